/*
 * Read-only holder for the MaoYou page owner's nickname, avatar and tweet background, filled
 * reflectively.
 */
package com.pelletia.entity;

/**
 * The owner of a MaoYou page (data.host).
 */
public class Host {

    private String nickname;
    private String avatar;
    private String tweet_background;

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTweet_background() {
        return tweet_background;
    }
}
