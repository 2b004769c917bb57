/*
 * Bundles the identity details of a project application. The constructor sets each field once, and
 * no accessor reads them.
 */
package com.pelletia.entity;

import java.util.List;

/**
 * 身份认证信息: identity details of a project application (JsonTools.parseInfo).
 */
public class DetailInfo {

    private String title;
    private String trueName;
    private String eMail;
    private String adress;
    private String universityName;
    private List<String> photoUrl;//证件照片地址

    public DetailInfo(String title, String trueName, String eMail, String adress, String universityName, List<String> photoUrl) {
        this.title = title;
        this.trueName = trueName;
        this.eMail = eMail;
        this.adress = adress;
        this.universityName = universityName;
        // Keeps the caller's list itself, so later changes to that list show here.
        this.photoUrl = photoUrl;
    }
}
