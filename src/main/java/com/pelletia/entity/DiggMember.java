package com.pelletia.entity;

/**
 * One member who liked a MaoYou post (element of MaoYou.digg_members).
 */
public class DiggMember {

    private String nickname;

    public String getNickname() {
        return nickname;
    }
}
