/*
 * Holds a member entry with status_text in place of the in-delivery count; all six fields are
 * strings exposed only through getters.
 */
package com.pelletia.entity;

/**
 * One member who left or was removed from my team.
 */
public class MyTeamOut {

    private String member_id;
    private String nickname;
    private String avatar;
    private String mobile;
    private String status_text;
    /**
     * Only the delivered-order count is kept here, as unparsed text, so any arithmetic on it needs
     * parsing first.
     */
    private String sent_orders_amount;

    public String getMember_id() {
        return member_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public String getStatus_text() {
        return status_text;
    }

    public String getSent_orders_amount() {
        return sent_orders_amount;
    }
}
