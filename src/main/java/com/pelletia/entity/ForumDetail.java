/*
 * One entry of a forum post's detail: author, time, title, content, brick and image URLs. There
 * are no setters, so all of it is filled reflectively.
 */
package com.pelletia.entity;

/**
 * One entry of a forum post's detail list (maochao JsonTools.getPostDetail).
 */
public class ForumDetail {

    private String member_id;
    private String nickname;
    private String avatar;
    private String addtime;
    private String title;
    private String content;
    private String brick;
    private String[] images;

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

    public String getContent() {
        return content;
    }

    public String getBrick() {
        return brick;
    }

    public String[] getImages() {
        // Returns the array itself, not a copy; it may be null if never filled.
        return images;
    }
}
