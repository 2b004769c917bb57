/*
 * Changeable bean for one home-page activity, with a getter and a setter for each of its six
 * fields. Every value, count included, is a string, so numeric use of count needs parsing. Nothing
 * is validated, so a caller can leave any field null.
 */
package com.pelletia.entity;

/**
 * 首页 Action: one activity of data.activity (desc from description, count from star).
 */
public class IndexAction {

    private String id;
    private String project_id;
    private String title;
    private String desc;
    private String count;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProject_id() {
        return project_id;
    }

    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
