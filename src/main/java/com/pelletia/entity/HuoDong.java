package com.pelletia.entity;

/**
 * 货拉拉: one activity. Gson fills it; the activity fragments keep it with FinalDb (key id,
 * column type = "runing" or "soon").
 */
public class HuoDong {

    private String id;
    private String project_id;
    private String title;
    private String description;
    private String url;
    private String is_new;//0不显示
    private String is_hot;//0不显示
    private String star;//"0".."5"
    private String type;//本地列表类型

    public String getId() {
        return id;
    }

    public String getProject_id() {
        return project_id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getIs_new() {
        return is_new;
    }

    public String getIs_hot() {
        return is_hot;
    }

    public String getStar() {
        return star;
    }

    public void setType(String type) {
        this.type = type;
    }
}
