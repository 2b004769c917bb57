/*
 * Holds five latest-value strings, active, donate, attend, donateNum and crash, which the
 * constructor sets together.
 */
package com.pelletia.maochao.bean;

public class HomePageLatestInfo {
    private String active;

    /**
     * All five parameters are String, so swapping a pair such as donate and donateNum still
     * compiles and stores the values in the wrong fields.
     */
    public HomePageLatestInfo(String active, String donate, String attend, String donateNum, String crash) {
        this.active = active;
        this.donate = donate;
        this.attend = attend;
        this.donateNum = donateNum;
        this.crash = crash;
    }

    public String getActive() {
        return active;
    }

    public String getAttend() {
        return attend;
    }

    public String getCrash() {
        return crash;
    }

    public String getDonate() {
        return donate;
    }

    /**
     * Kept as text even though it is named as a number. Parse it before adding or comparing,
     * because as strings "9" sorts after "10".
     */
    public String getDonateNum() {
        return donateNum;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public void setAttend(String attend) {
        this.attend = attend;
    }

    public void setCrash(String crash) {
        this.crash = crash;
    }

    public void setDonate(String donate) {
        this.donate = donate;
    }

    public void setDonateNum(String donateNum) {
        this.donateNum = donateNum;
    }

    private String donate;
    private String attend;
    private String donateNum;
    private String crash;

}
