package com.pelletia.entity;

/**
 * One story category: cid and title.
 */
public class StroyTag {

    private String cid;
    private String title;

    public String getCid() {
        return cid;
    }

    public String getTitle() {
        return title;
    }
}
