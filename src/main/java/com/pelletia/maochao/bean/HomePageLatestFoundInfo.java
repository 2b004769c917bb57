/*
 * Holds two strings, found and noMsg. With no constructor, both stay null until their setters run.
 */
package com.pelletia.maochao.bean;

public class HomePageLatestFoundInfo {
    private String found;
    private String noMsg;

    public String getFound() {
        return found;
    }

    public String getNoMsg() {
        return noMsg;
    }

    public void setFound(String found) {
        this.found = found;
    }

    public void setNoMsg(String noMsg) {
        this.noMsg = noMsg;
    }
}
