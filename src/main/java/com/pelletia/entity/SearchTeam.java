/*
 * Holds one team-search result as five read-only strings: id, nickname, avatar, gender and
 * university text.
 */
package com.pelletia.entity;

/**
 * One member found by the team search.
 */
public class SearchTeam {

    private String member_id;
    private String nickname;
    private String avatar;
    /**
     * gender is plain text, so checks must match the exact value stored.
     */
    private String gender;//male/female
    private String university_text;

    public String getMember_id() {
        return member_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getGender() {
        return gender;
    }

    public String getUniversity_text() {
        return university_text;
    }
}
