/*
 * Holds one member profile as twenty-four strings and two string arrays. It can be built empty and
 * filled through setters or reflection, or built at once by the long constructor, which copies all
 * twenty-six values into their fields with no checks or defaults. Twelve fields have only a
 * setter, and status has only a getter, so status can be set only through the constructor or
 * reflection.
 */
package com.pelletia.entity;

/**
 * A member's profile: JsonTools.getProfileInfo fills it, App.getCUserInfo() builds the current
 * member from preferences (the last eight arguments are not kept there).
 */
public class UserInfo {

    private String id;//member_id
    private String peerid;
    private String username;
    private String mobile;
    private String initial;
    private String avatar;
    private String is_ceo;
    private String is_allow_edit;
    private String gender;//male/female
    /**
     * province, city and university are set independently of province_text, city_text and
     * university_text; changing one never updates its text counterpart.
     */
    private String province;
    private String city;
    private String university;
    private String address;
    private String birthday;
    private String university_begin_date;
    private String tweet_background;
    /**
     * coin and coin_preceded_text are separate strings; coin stays text, so any arithmetic on it
     * needs parsing.
     */
    private String coin;
    private String nickname;
    private String province_text;
    private String city_text;
    private String university_text;
    private String coin_preceded_text;
    /**
     * project_id and title are stored by reference as passed in, and getTitle returns the same
     * array, so changes made through it reach this object. Pairing project_id[i] with title[i]
     * relies on the two arrays arriving in the same order and length.
     */
    private String[] project_id;//参加的项目id
    private String[] title;//参加的项目名称
    /**
     * is_linked is a string flag, so checks compare text rather than a boolean.
     */
    private String is_linked;//是否好友
    /**
     * status has no setter; only the constructor or reflection can give it a value.
     */
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPeerid() {
        return peerid;
    }

    public void setPeerid(String peerid) {
        this.peerid = peerid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setIs_ceo(String is_ceo) {
        this.is_ceo = is_ceo;
    }

    public void setIs_allow_edit(String is_allow_edit) {
        this.is_allow_edit = is_allow_edit;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setUniversity(String university) {
        this.university = university;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setUniversity_begin_date(String university_begin_date) {
        this.university_begin_date = university_begin_date;
    }

    public void setTweet_background(String tweet_background) {
        this.tweet_background = tweet_background;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getProvince_text() {
        return province_text;
    }

    public void setProvince_text(String province_text) {
        this.province_text = province_text;
    }

    public String getCity_text() {
        return city_text;
    }

    public void setCity_text(String city_text) {
        this.city_text = city_text;
    }

    public String getUniversity_text() {
        return university_text;
    }

    public void setUniversity_text(String university_text) {
        this.university_text = university_text;
    }

    public String getCoin_preceded_text() {
        return coin_preceded_text;
    }

    public void setCoin_preceded_text(String coin_preceded_text) {
        this.coin_preceded_text = coin_preceded_text;
    }

    public void setProject_id(String[] project_id) {
        this.project_id = project_id;
    }

    public String[] getTitle() {
        return title;
    }

    public void setTitle(String[] title) {
        this.title = title;
    }

    public String getIs_linked() {
        return is_linked;
    }

    public void setIs_linked(String is_linked) {
        this.is_linked = is_linked;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Arguments bind by position, not name. Because all but two are String, swapping two string
     * arguments compiles and silently stores each value in the other's field. For example, passing
     * city_text before province_text makes getProvince_text() return the city name.
     */
    public UserInfo(String id, String peerid, String username, String mobile, String initial, String avatar, String is_ceo, String is_allow_edit, String gender, String province, String city, String university, String address, String birthday, String university_begin_date, String tweet_background, String coin, String nickname, String province_text, String city_text, String university_text, String coin_preceded_text, String[] project_id, String[] title, String is_linked, String status) {
        this.id = id;
        this.peerid = peerid;
        this.username = username;
        this.mobile = mobile;
        this.initial = initial;
        this.avatar = avatar;
        this.is_ceo = is_ceo;
        this.is_allow_edit = is_allow_edit;
        this.gender = gender;
        this.province = province;
        this.city = city;
        this.university = university;
        this.address = address;
        this.birthday = birthday;
        this.university_begin_date = university_begin_date;
        this.tweet_background = tweet_background;
        this.coin = coin;
        this.nickname = nickname;
        this.province_text = province_text;
        this.city_text = city_text;
        this.university_text = university_text;
        this.coin_preceded_text = coin_preceded_text;
        this.project_id = project_id;
        this.title = title;
        this.is_linked = is_linked;
        this.status = status;
    }

    /**
     * Leaves every field null, so each getter returns null until a setter or reflection fills it.
     */
    public UserInfo() {
    }
}
