/*
 * Holds three strings for a withdrawal: real name, checkNum and mobile number. The constructor
 * sets them, and setters can replace them.
 */
package com.pelletia.maochao.bean;

public class WithDrawInfo {
    private String realName;

    /**
     * No format check is made on mobile or checkNum; both are stored exactly as passed.
     */
    public WithDrawInfo(String realName, String checkNum, String mobile) {
        this.realName = realName;
        this.checkNum = checkNum;
        this.mobile = mobile;
    }

    public String getCheckNum() {
        return checkNum;
    }

    public String getMobile() {
        return mobile;
    }

    public String getRealName() {
        return realName;
    }

    public void setCheckNum(String checkNum) {
        this.checkNum = checkNum;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    private String checkNum;
    private String mobile;
}
