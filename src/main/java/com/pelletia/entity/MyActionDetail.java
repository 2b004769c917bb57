/*
 * Holds the detail of one activity as five raw strings, each filled through its own setter without
 * checks or parsing.
 */
package com.pelletia.entity;

/**
 * 我的活动详情 (maochao JsonTools.myActionDetailGet).
 */
public class MyActionDetail {

    private String regisons;
    private String content;
    private String people_num;
    /**
     * begin_time and end_time are kept as text, so any date format is stored exactly as given.
     */
    private String begin_time;
    private String end_time;

    public void setRegisons(String regisons) {
        this.regisons = regisons;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPeople_num(String people_num) {
        this.people_num = people_num;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
}
