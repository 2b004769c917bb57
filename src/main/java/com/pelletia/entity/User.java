/*
 * Holds one member as a mix of list data and login-reply data: identity and display fields, a sort
 * letter, plus status, desc and token. Every field except id has a getter and setter; id has only
 * a getter, so it is filled only through reflection, such as a database layer. Fields are
 * independent, so setting one never updates another.
 */
package com.pelletia.entity;

/**
 * A member in a friend list, kept with FinalDb (key id, column member_id); maochao LoginActivity
 * also gets the login status, message and token in one.
 */
public class User {

    /**
     * id is a primitive int, so an unfilled User reports 0, not null.
     */
    private int id;
    private String member_id;
    private String peerid;
    private String userName;
    private String nickname;
    private String avatar;
    /**
     * sortLetters is set directly and is never derived from nickname or userName here, so whoever
     * fills it must keep it in step with the name.
     */
    private String sortLetters;//首字母
    private String gender;
    private String university_name;
    /**
     * status, desc and token are unrelated plain strings; the class does not check that a token is
     * present when a status is set.
     */
    private String status;
    private String desc;//message.desc
    private String token;

    public int getId() {
        return id;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getPeerid() {
        return peerid;
    }

    public void setPeerid(String peerid) {
        this.peerid = peerid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getUniversity_name() {
        return university_name;
    }

    public void setUniversity_name(String university_name) {
        this.university_name = university_name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
