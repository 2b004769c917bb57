package com.pelletia.entity;

/**
 * 资讯: one article of a project. Stored with FinalDb: id is the key, projectid the column that
 * GroupMainActivity selects by.
 */
public class Article {

    private String id;
    private String title;
    private String thumb;
    private String addTime;
    private String url;
    private String projectid;//所属项目id

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getUrl() {
        return url;
    }

    public void setProjectid(String projectid) {
        this.projectid = projectid;
    }

    public Article(String id, String title, String thumb, String addTime, String url, String projectid) {
        this.id = id;
        this.title = title;
        this.thumb = thumb;
        this.addTime = addTime;
        this.url = url;
        this.projectid = projectid;
    }

    public Article() {
    }
}
