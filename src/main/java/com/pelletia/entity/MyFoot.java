/*
 * Pairs a time string with a content string for one footprint; both are read and replaced through
 * plain getters and setters.
 */
package com.pelletia.entity;

/**
 * 我的足迹: one footprint (key log_time).
 */
public class MyFoot {

    private String logo_time;
    private String content;

    public String getLogo_time() {
        return logo_time;
    }

    public void setLogo_time(String logo_time) {
        this.logo_time = logo_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
