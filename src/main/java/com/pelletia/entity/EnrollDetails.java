/*
 * Unchangeable row of an enrolment list: school, nickname and status text, set by the constructor
 * and read only through getters.
 */
package com.pelletia.entity;

/**
 * 报名详情: one enrolled member, built by EnrollDetailsActivity.
 */
public class EnrollDetails {

    private String schoolName;//学校
    private String nickName;//昵称
    private String statusName;//状态

    public String getSchoolName() {
        return schoolName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getStatusName() {
        return statusName;
    }

    public EnrollDetails(String schoolName, String nickName, String statusName) {
        this.schoolName = schoolName;
        this.nickName = nickName;
        this.statusName = statusName;
    }
}
