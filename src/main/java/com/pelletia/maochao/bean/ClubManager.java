/*
 * Wraps a list of ClubManagerInfo entries as duty, optionally together with configSum and nowNum
 * strings.
 */
package com.pelletia.maochao.bean;

import java.util.List;

public class ClubManager {
    private List<ClubManagerInfo> duty;

    /**
     * Leaves configSum and nowNum null; use the three-argument form when both are known.
     */
    public ClubManager(List<ClubManagerInfo> duty) {
        this.duty = duty;
    }

    public ClubManager(List<ClubManagerInfo> duty, String configSum, String nowNum) {
        this.duty = duty;
        this.configSum = configSum;
        this.nowNum = nowNum;
    }


    public String getConfigSum() {
        return configSum;
    }

    /**
     * Returns the stored list itself, so changes made through it are seen by this object.
     */
    public List<ClubManagerInfo> getDuty() {
        return duty;
    }

    public String getNowNum() {
        return nowNum;
    }

    public void setConfigSum(String configSum) {
        this.configSum = configSum;
    }

    public void setDuty(List<ClubManagerInfo> duty) {
        this.duty = duty;
    }

    public void setNowNum(String nowNum) {
        this.nowNum = nowNum;
    }

    private String configSum;
    private String nowNum;

}
