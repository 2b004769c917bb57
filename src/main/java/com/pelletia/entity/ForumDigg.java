/*
 * One like of a forum post: who liked it and when, as strings filled reflectively and read through
 * getters.
 */
package com.pelletia.entity;

/**
 * One like of a forum post (JsonTools.getForumDigg).
 */
public class ForumDigg {

    private String member_id;
    private String nickname;
    private String avatar;
    private String addtime;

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
}
