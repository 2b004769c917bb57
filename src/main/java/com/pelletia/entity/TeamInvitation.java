/*
 * Holds one team invitation: a team id and a member's id, nickname, avatar, gender and
 * description, all strings exposed only through getters.
 */
package com.pelletia.entity;

/**
 * One team invitation (data.list).
 */
public class TeamInvitation {

    private String team_id;
    private String member_id;
    private String nickname;
    private String avatar;
    private String gender;//male/female
    private String description;

    public String getTeam_id() {
        return team_id;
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

    public String getGender() {
        return gender;
    }

    public String getDescription() {
        return description;
    }
}
