/*
 * Mutable holder of organization details: id, name, avatar, found, short description, university
 * name and backUrl. Every field is a String that starts as null.
 */
package com.pelletia.maochao.bean;

/**
 * There is no constructor, so an instance is built empty and filled through setters; any field not
 * set reads as null.
 */
public class HomeOrganize {
    private String backUrl;
    private String id;

    public String getBackUrl() {
        return backUrl;
    }

    public String getId() {
        return id;
    }

    public String getOrgAvatar() {
        return orgAvatar;
    }

    /**
     * Returned as stored text; its format is not checked here.
     */
    public String getOrgFound() {
        return orgFound;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public String getUniversityName() {
        return universityName;
    }

    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrgAvatar(String orgAvatar) {
        this.orgAvatar = orgAvatar;
    }

    public void setOrgFound(String orgFound) {
        this.orgFound = orgFound;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    public void setUniversityName(String universityName) {
        this.universityName = universityName;
    }

    private String orgAvatar;

    private String orgFound;
    private String orgName;
    private String shortDesc;
    private String universityName;

}
