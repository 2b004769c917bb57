/*
 * Holds one club member record: id, member type, name, level, avatar address and creation time.
 * The six-argument constructor fixes all of them, and setters can change them later.
 */
package com.pelletia.maochao.bean;

public class ClubFansInfo {
    private String id;
    private String memberType;
    private String memberName;

    /**
     * Arguments are stored in order with no checks. Because this constructor is declared, there is
     * no no-argument form, so every instance is built with all six values, any of which may be
     * null.
     */
    public ClubFansInfo(String id, String memberType, String memberName, String level, String memberAvatar, String createTime) {
        this.id = id;
        this.memberType = memberType;
        this.memberName = memberName;
        this.level = level;
        this.memberAvatar = memberAvatar;
        this.createTime = createTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    /**
     * Level is kept as text, so ordering by level needs parsing first; as plain strings, "10"
     * sorts before "9".
     */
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

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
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

    private String level;
    private String memberAvatar;
    private String createTime;


}
