/*
 * Pairs a school label with a picture reference for one similar activity, each read and replaced
 * through a plain getter and setter.
 */
package com.pelletia.entity;

/**
 * 同类活动: school from tag_name, picture from thumb_one.
 */
public class SameAction {

    private String school;
    private String picture;

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
