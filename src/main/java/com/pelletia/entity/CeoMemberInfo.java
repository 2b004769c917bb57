/*
 * Holds a CEO member summary as strings only, including income and project count. The class has
 * setters and no getters, so values can be written in but not read back through it.
 */
package com.pelletia.entity;

/**
 * CEO member summary: data.member_info plus income and project_count.
 */
public class CeoMemberInfo {

    private String nickname;
    private String avatar;
    private String rank;
    private String university;
    private String income;
    private String project_count;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setUniversity(String university) {
        this.university = university;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public void setProject_count(String project_count) {
        this.project_count = project_count;
    }
}
