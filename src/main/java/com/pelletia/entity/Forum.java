package com.pelletia.entity;

/**
 * 猫社区: one forum post. Gson fills it (field names = JSON keys); the forum fragments also keep
 * it with FinalDb (key id, column type = "1".."4" for the four lists).
 */
public class Forum {

    private String id;
    private String member_id;
    private String nickname;
    private String avatar;
    private String addtime;
    private String title;
    private String introduction;
    private String content;
    private String[] images;
    private String url;
    private String digg;//点赞数
    private String comment;//评论数
    private String is_digg;//0未赞 1已赞
    private String type;//本地列表类型

    public String getId() {
        return id;
    }

    public String getMember_id() {
        return member_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getTitle() {
        return title;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getContent() {
        return content;
    }

    public String[] getImages() {
        return images;
    }

    public String getUrl() {
        return url;
    }

    public String getDigg() {
        return digg;
    }

    public void setDigg(String digg) {
        this.digg = digg;
    }

    public String getComment() {
        return comment;
    }

    public String getIs_digg() {
        return is_digg;
    }

    public void setIs_digg(String is_digg) {
        this.is_digg = is_digg;
    }

    public void setType(String type) {
        this.type = type;
    }
}
