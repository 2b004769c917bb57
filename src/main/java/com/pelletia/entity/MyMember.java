package com.pelletia.entity;

/**
 * One team member offered when assigning orders.
 */
public class MyMember {

    private String member_id;
    private String nickname;

    public String getMember_id() {
        return member_id;
    }

    public String getNickname() {
        return nickname;
    }
}
