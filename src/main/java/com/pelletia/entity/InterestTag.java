package com.pelletia.entity;

/**
 * One interest tag: tag_id and tag_name.
 */
public class InterestTag {

    private String tag_id;
    private String tag_name;

    public String getTag_id() {
        return tag_id;
    }

    public String getTag_name() {
        return tag_name;
    }
}
