/*
 * Plain holder for a version check result: version text, download address, the isFource flag and
 * an update description. All four are Strings and stay null until set.
 */
package com.pelletia.maochao.bean;

public class CheckVersion {
    private String appVersion;
    private String downloadUrl;
    private String isFource;

    public String getAppVersion() {
        return appVersion;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * Returns the flag as raw text; deciding whether an update is forced is left to the caller.
     */
    public String getIsFource() {
        return isFource;
    }

    public String getUpdateDesc() {
        return updateDesc;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setIsFource(String isFource) {
        this.isFource = isFource;
    }

    public void setUpdateDesc(String updateDesc) {
        this.updateDesc = updateDesc;
    }

    private String updateDesc;
}
