package com.pelletia.entity;

/**
 * One like of a XingDongTai post. Gson fills it from the post's "digg" array; XingDongtaiActivity
 * builds one locally with only the nickname.
 */
public class Digg {

    private String tweet_id;
    private String member_id;
    private String nickname;
    private String avatar;

    public String getNickname() {
        return nickname;
    }

    public Digg(String tweet_id, String member_id, String nickname, String avatar) {
        this.tweet_id = tweet_id;
        this.member_id = member_id;
        this.nickname = nickname;
        this.avatar = avatar;
    }
}
