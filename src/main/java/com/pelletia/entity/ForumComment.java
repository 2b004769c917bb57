/*
 * One forum comment as text fields. With no constructor arguments or setters, its values come only
 * from reflection-based filling and stay null otherwise.
 */
package com.pelletia.entity;

/**
 * One comment of a forum post (JsonTools.getForumComment).
 */
public class ForumComment {

    private String member_id;
    private String nickname;
    private String avatar;
    private String content;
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

    public String getContent() {
        return content;
    }

    public String getAddtime() {
        return addtime;
    }
}
