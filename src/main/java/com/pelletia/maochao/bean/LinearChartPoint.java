/*
 * One chart point pairing an attendTime label with an attendNum value. Both are text fixed by the
 * constructor and changeable by setters.
 */
package com.pelletia.maochao.bean;

public class LinearChartPoint {
    private String attendTime;

    public LinearChartPoint(String attendTime, String attendNum) {
        this.attendTime = attendTime;
        this.attendNum = attendNum;
    }

    /**
     * This value is text, not a number, so parse it before plotting.
     */
    public String getAttendNum() {
        return attendNum;
    }

    public String getAttendTime() {
        return attendTime;
    }

    public void setAttendNum(String attendNum) {
        this.attendNum = attendNum;
    }

    public void setAttendTime(String attendTime) {
        this.attendTime = attendTime;
    }

    private String attendNum;

}
