/*
 * Holds the id, nickname and avatar of one search result as strings, readable only through
 * getters.
 */
package com.pelletia.entity;

/**
 * One member found by the friend search.
 */
public class SearchFriends {

    private String member_id;
    private String nickname;
    private String avatar;

    public String getMember_id() {
        return member_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }
}
