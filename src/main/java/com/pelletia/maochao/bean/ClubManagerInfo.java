/*
 * Describes one manager slot or member, using two constructor forms that fill different fields.
 * Both set id and memberType. One also sets sum and now; the other sets name, level and avatar.
 * Whatever a form does not set stays null.
 */
package com.pelletia.maochao.bean;

public class ClubManagerInfo {
    private String id;
    private String memberType;
    private String sum;

    /**
     * Slot form: memberName, level and memberAvatar stay null, so display code that reads them
     * must cope with null.
     */
    public ClubManagerInfo(String id, String memberType, String sum, String now) {
        this.id = id;
        this.memberType = memberType;
        this.sum = sum;
        this.now = now;
    }

    /**
     * Member form: sum and now stay null here. Five String arguments in a row give no compile-time
     * guard against reordering.
     */
    public ClubManagerInfo(String id, String memberType, String memberName, String level, String memberAvatar) {
        this.id = id;
        this.memberType = memberType;
        this.memberName = memberName;
        this.level = level;
        this.memberAvatar = memberAvatar;
    }

    public String getId() {
        return id;
    }

    public String getLevel() {
        return level;
    }

    public String getMemberAvatar() {
        return memberAvatar;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getMemberType() {
        return memberType;
    }

    public String getNow() {
        return now;
    }

    public String getSum() {
        return sum;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setMemberAvatar(String memberAvatar) {
        this.memberAvatar = memberAvatar;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public void setNow(String now) {
        this.now = now;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    private String now;
    private String level;
    private String memberAvatar;
    private String memberName;

}
