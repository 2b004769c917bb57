/*
 * One MaoYou post with its text, time, image URLs, comments and likers. The fields have getters
 * only, so values come from reflective filling. The array and lists are returned as held, not
 * copied, and may be null if never filled.
 */
package com.pelletia.entity;

import java.util.List;

/**
 * One MaoYou post of data.tweets, with its comments and likers.
 */
public class MaoYou {

    private String tweet_id;
    private String member_id;
    private String nickname;
    private String avatar;
    private String content;
    private String addtime;
    private String[] images;
    private List<MaoYouComment> comments;
    /**
     * Likers are DiggMember entries, each carrying only a nickname.
     */
    private List<DiggMember> digg_members;

    public String getTweet_id() {
        return tweet_id;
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

    public String getContent() {
        return content;
    }

    public String getAddtime() {
        return addtime;
    }

    public String[] getImages() {
        return images;
    }

    public List<MaoYouComment> getComments() {
        return comments;
    }

    public List<DiggMember> getDigg_members() {
        return digg_members;
    }
}
