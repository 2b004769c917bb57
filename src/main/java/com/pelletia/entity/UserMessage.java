/*
 * Holds a member profile read-only, built once by the fifteen-argument constructor, which copies
 * each value into its field. Member id, province, city, university and coin are typed long or int,
 * so a caller must convert them before building; names, dates and the coin level stay strings.
 */
package com.pelletia.entity;

/**
 * A member's profile as maochao JsonTools.parseUserMessage reads it.
 */
public class UserMessage {

    private long memberId;
    private String nickName;
    private String gender;
    private String avatar;
    private int province;
    private int city;
    private int university;
    private String universityBeginDate;
    private int coin;
    private String peerID;
    private String coinLevel;
    private String provinceName;
    private String cityName;
    private String universityName;
    private String address;

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getProvince() {
        return province;
    }

    public int getUniversity() {
        return university;
    }

    public String getUniversityBeginDate() {
        return universityBeginDate;
    }

    public int getCoin() {
        return coin;
    }

    public String getCoinLevel() {
        return coinLevel;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getUniversityName() {
        return universityName;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Binding is positional, and four int arguments sit among the strings, with province, city and
     * university next to each other. Passing them in another order still compiles but stores the
     * wrong values. For example, swapping city and university makes getUniversity() return the
     * city value.
     */
    public UserMessage(long memberId, String nickName, String gender, String avatar, int province, int city, int university, String universityBeginDate, int coin, String peerID, String coinLevel, String provinceName, String cityName, String universityName, String address) {
        this.memberId = memberId;
        this.nickName = nickName;
        this.gender = gender;
        this.avatar = avatar;
        this.province = province;
        this.city = city;
        this.university = university;
        this.universityBeginDate = universityBeginDate;
        this.coin = coin;
        this.peerID = peerID;
        this.coinLevel = coinLevel;
        this.provinceName = provinceName;
        this.cityName = cityName;
        this.universityName = universityName;
        this.address = address;
    }
}
