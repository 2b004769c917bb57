/*
 * Bundles six values into one object: the isOpenStore text, a HomePageLatestInfo, a
 * HomePgaeLatestOrderInfo, a HomePageLatestFoundInfo, a HomeOrganize and the askCode text. Nested
 * objects are stored and returned by reference, so edits made through a getter's result change
 * what later callers see.
 */
package com.pelletia.maochao.bean;

public class HomeDate {
    private String isOpenStore;

    /**
     * Takes all six values at once with no null checks. Any nested part may be null, and callers
     * must test it before reading its fields.
     */
    public HomeDate(String isOpenStore, HomePageLatestInfo latestInfo, HomePgaeLatestOrderInfo latestOrderInfo, HomePageLatestFoundInfo latestFoundInfo, HomeOrganize organize, String askCode) {
        this.isOpenStore = isOpenStore;
        this.latestInfo = latestInfo;
        this.latestOrderInfo = latestOrderInfo;
        this.latestFoundInfo = latestFoundInfo;
        this.organize = organize;
        this.askCode = askCode;
    }

    public String getAskCode() {
        return askCode;
    }

    /**
     * Returned as raw text; interpreting it as yes or no is left to the caller.
     */
    public String getIsOpenStore() {
        return isOpenStore;
    }

    public HomePageLatestFoundInfo getLatestFoundInfo() {
        return latestFoundInfo;
    }

    public HomePageLatestInfo getLatestInfo() {
        return latestInfo;
    }

    public HomePgaeLatestOrderInfo getLatestOrderInfo() {
        return latestOrderInfo;
    }

    public HomeOrganize getOrganize() {
        return organize;
    }

    public void setAskCode(String askCode) {
        this.askCode = askCode;
    }

    public void setIsOpenStore(String isOpenStore) {
        this.isOpenStore = isOpenStore;
    }

    public void setLatestFoundInfo(HomePageLatestFoundInfo latestFoundInfo) {
        this.latestFoundInfo = latestFoundInfo;
    }

    public void setLatestInfo(HomePageLatestInfo latestInfo) {
        this.latestInfo = latestInfo;
    }

    public void setLatestOrderInfo(HomePgaeLatestOrderInfo latestOrderInfo) {
        this.latestOrderInfo = latestOrderInfo;
    }

    public void setOrganize(HomeOrganize organize) {
        this.organize = organize;
    }

    private HomePageLatestInfo latestInfo;
    private HomePgaeLatestOrderInfo latestOrderInfo;
    private HomePageLatestFoundInfo latestFoundInfo;
    private HomeOrganize organize;
    private String askCode;

}
