/*
 * Describes a line chart as yMax and yMin bound strings plus a list of LinearChartPoint values,
 * kept in list order.
 */
package com.pelletia.maochao.bean;

import java.util.List;

public class LinearChart {
    private String yMax;

    /**
     * No check ties the points to the bounds; a point outside the yMin to yMax range is stored as
     * given.
     */
    public LinearChart(String yMax, String yMin, List<LinearChartPoint> countData) {
        this.yMax = yMax;
        this.yMin = yMin;
        this.countData = countData;
    }

    public List<LinearChartPoint> getCountData() {
        return countData;
    }

    public String getyMax() {
        return yMax;
    }

    public String getyMin() {
        return yMin;
    }

    public void setCountData(List<LinearChartPoint> countData) {
        this.countData = countData;
    }

    public void setyMax(String yMax) {
        this.yMax = yMax;
    }

    public void setyMin(String yMin) {
        this.yMin = yMin;
    }

    private String yMin;
    private List<LinearChartPoint> countData;

}
