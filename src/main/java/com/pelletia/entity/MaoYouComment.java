package com.pelletia.entity;

/**
 * One comment of a MaoYou post (element of MaoYou.comments).
 */
public class MaoYouComment {

    private String nickname;
    private String comment_content;

    public String getNickname() {
        return nickname;
    }

    public String getComment_content() {
        return comment_content;
    }
}
