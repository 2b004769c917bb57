/*
 * Holds one project read-only: text and time fields, two counts, an apply flag and an array of
 * slide images. With no setters and only the default constructor, values arrive only through
 * reflection such as Gson.
 */
package com.pelletia.entity;

/**
 * One project (Gson, "data" of maochao JsonTools.getProjectData).
 */
public class Project {

    private String title;
    private String content;
    private String admin_avatar;
    private String begin_time;
    private String end_time;
    private String regions;
    private String people_number;
    /**
     * people_number and joined_people_number are strings, so checking whether places remain means
     * parsing both first.
     */
    private String joined_people_number;
    private String is_apply;//0未报名 1已报名
    /**
     * getSlide returns the array itself rather than a copy, so writing into it changes this
     * project.
     */
    private String[] slide;//轮播图

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAdmin_avatar() {
        return admin_avatar;
    }

    public String getBegin_time() {
        return begin_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getRegions() {
        return regions;
    }

    public String getPeople_number() {
        return people_number;
    }

    public String getJoined_people_number() {
        return joined_people_number;
    }

    public String getIs_apply() {
        return is_apply;
    }

    public String[] getSlide() {
        return slide;
    }
}
