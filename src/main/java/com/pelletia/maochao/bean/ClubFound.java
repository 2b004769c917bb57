/*
 * Pairs a list of ClubFoundItem entries with a time string. The list reference is stored and
 * returned as given, not copied.
 */
package com.pelletia.maochao.bean;

import java.util.List;

public class ClubFound {
    private List<ClubFoundItem> dataList;

    public ClubFound(List<ClubFoundItem> dataList, String time) {
        this.dataList = dataList;
        this.time = time;
    }

    /**
     * May be null or empty, since the constructor accepts either.
     */
    public List<ClubFoundItem> getDataList() {
        return dataList;
    }

    public String getTime() {
        return time;
    }

    public void setDataList(List<ClubFoundItem> dataList) {
        this.dataList = dataList;
    }

    public void setTime(String time) {
        this.time = time;
    }

    private String time;
}
