/*
 * Stores the login and club profile in one private SharedPreferences file, through static setters
 * and getters that each map to a fixed key. Several setters are alternate names that write the
 * same key as another setter, so a value saved under either name is read back by the single
 * getter. Each string getter returns null for a key never written, and hasShop defaults to false.
 * Writes use apply, so they reach memory at once and disk later.
 */
package com.pelletia.maochao.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evlavio.base.BaseApplication;

/**
 * 登录与社团信息。首页写入、各页面读取的同一项数据共用一个键
 */
public class UserSession {
    private static final String USER_ID = "userId";
    private static final String TOKEN = "token";
    private static final String USER_NAME = "userName";
    private static final String PASSWORD = "password";
    private static final String OPEN_STORE = "openStore";
    private static final String UNIVERSITY_NAME = "universityName";
    private static final String CLUB_ID = "clubId";
    private static final String CLUB_NAME = "clubName";
    private static final String CLUB_AVATAR = "clubAvatar";
    private static final String CLUB_SHORT_DESC = "clubShortDesc";
    private static final String RECOMMEND_CODE = "recommendCode";
    private static final String CLUB_FOUND = "clubFound";
    private static final String CLUB_BG = "clubBg";
    private static final String SHOW_CLUB_FOUND_POP = "showClubFoundPop";

    /**
     * Looked up again on each call through the application-wide context, rather than kept in a
     * field.
     */
    private static SharedPreferences prefs() {
        return BaseApplication.getContext().getSharedPreferences("user_session", Context.MODE_PRIVATE);
    }

    private static String get(String key) {
        // Null is the default, so callers must treat a missing value as not yet saved.
        return prefs().getString(key, null);
    }

    private static void put(String key, String value) {
        // Each put opens its own editor and applies on its own, so no two keys are written as one
        // transaction.
        prefs().edit().putString(key, value).apply();
    }

    /**
     * The id and the token go through two separate applies, not one atomic write.
     */
    public static void saveLogin(String userId, String token) {
        put(USER_ID, userId);
        put(TOKEN, token);
    }

    /**
     * Writes the same user-name key as saveLastUser, so either call replaces the name that clear
     * later keeps.
     */
    public static void saveAccount(String userName, String md5Password) {
        put(USER_NAME, userName);
        put(PASSWORD, md5Password);
    }

    public static void saveLastUser(String userName) {
        put(USER_NAME, userName);
    }

    /**
     * 退出登录：只留下上次登录的用户名，供登录页填入
     */
    public static void clear() {
        String userName = getUserName();
        // The name is read before clear and then written back in the same editor. The single apply
        // therefore removes every other key, including the token, the password and the shop flag.
        prefs().edit().clear().putString(USER_NAME, userName).apply();
    }

    public static String getUserId() {
        return get(USER_ID);
    }

    public static String getUserName() {
        return get(USER_NAME);
    }

    public static String getToken() {
        return get(TOKEN);
    }

    /**
     * Same value as getToken, because both names read one key.
     */
    public static String getAccessToken() {
        return getToken();
    }

    public static void setOpenStore(boolean open) {
        prefs().edit().putBoolean(OPEN_STORE, open).apply();
    }

    /**
     * False when openStore was never set, for example right after clear.
     */
    public static boolean hasShop() {
        return prefs().getBoolean(OPEN_STORE, false);
    }

    public static void setUniversityName(String universityName) {
        put(UNIVERSITY_NAME, universityName);
    }

    public static void setOrganize(String clubId, String clubName) {
        put(CLUB_ID, clubId);
        put(CLUB_NAME, clubName);
    }

    public static String getClubId() {
        return get(CLUB_ID);
    }

    public static String getClubName() {
        return get(CLUB_NAME);
    }

    /**
     * 完整社团名 = 学校名 + 社团名
     */
    public static String getClubNamePrefix() {
        // Returns only the university name. The club-name half comes from getClubNameSuffix, which
        // reads the key written by setOrganize.
        return get(UNIVERSITY_NAME);
    }

    public static String getClubNameSuffix() {
        return getClubName();
    }

    /**
     * Alias of setClubAvatar; both write the clubAvatar key.
     */
    public static void setOrgAvatar(String url) {
        setClubAvatar(url);
    }

    public static void setClubAvatar(String url) {
        put(CLUB_AVATAR, url);
    }

    public static String getClubAvatar() {
        return get(CLUB_AVATAR);
    }

    /**
     * Alias of setClubShortDesc; both write the clubShortDesc key.
     */
    public static void setShortDesc(String shortDesc) {
        setClubShortDesc(shortDesc);
    }

    public static void setClubShortDesc(String shortDesc) {
        put(CLUB_SHORT_DESC, shortDesc);
    }

    public static String getClubShortDesc() {
        return get(CLUB_SHORT_DESC);
    }

    /**
     * Writes the recommendCode key, so getRecommendCode returns the value passed here.
     */
    public static void setAskCode(String askCode) {
        put(RECOMMEND_CODE, askCode);
    }

    public static String getRecommendCode() {
        return get(RECOMMEND_CODE);
    }

    /**
     * Writes clubFound, which is read back by getClubFound.
     */
    public static void setOrgFound(String found) {
        put(CLUB_FOUND, found);
    }

    public static String getClubFound() {
        return get(CLUB_FOUND);
    }

    /**
     * Alias of setClubBg; both write the clubBg key.
     */
    public static void setBackUrl(String url) {
        setClubBg(url);
    }

    public static void setClubBg(String url) {
        put(CLUB_BG, url);
    }

    public static String getClubBg() {
        return get(CLUB_BG);
    }

    /**
     * Stored as text, not as a boolean, so readers compare the exact string that was saved. Null
     * means it was never set.
     */
    public static void setShowClubFoundPop(String show) {
        put(SHOW_CLUB_FOUND_POP, show);
    }

    public static String getShowClubFoundPop() {
        return get(SHOW_CLUB_FOUND_POP);
    }
}
