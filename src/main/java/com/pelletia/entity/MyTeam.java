/*
 * Holds one team member's id, nickname, avatar, phone and two order counts as read-only strings;
 * with no setters or constructor arguments, values arrive only through reflection.
 */
package com.pelletia.entity;

/**
 * One member of my team (data.list).
 */
public class MyTeam {

    private String member_id;
    private String nickname;
    private String avatar;
    private String mobile;
    /**
     * Both counts stay text, so a caller must parse them before adding or comparing.
     */
    private String sending_orders_amount;//配送中订单数
    private String sent_orders_amount;//已送达订单数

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

    public String getSending_orders_amount() {
        return sending_orders_amount;
    }

    public String getSent_orders_amount() {
        return sent_orders_amount;
    }
}
