/*
 * Holds the data for the "my services" page as plain strings. It stores the coin balance and the
 * text shown before it, plus the user's name and avatar. It also stores a hide flag, a title and a
 * target address for each of ten entries: red packet, orders, enterprise, achievement, account,
 * team, footprint, apply, forum and favorite. Nothing in the class reads, checks or converts these
 * values. It only stores them through the setters or the full constructor, so any rule about them,
 * such as a hide flag being 0 or 1, is kept by whoever fills the object.
 */
package com.pelletia.entity;

//我的猫超页面(我的服务页面)
public class MyMaoChao {
    /**
     * Kept as a String, like every field here, so the class does no arithmetic on the balance.
     * Code that needs a number must parse it and cope with null or non-numeric text.
     */
    private String coin;                    //猫币
    /**
     * Stored apart from the coin value so the page can show its own wording before the number. The
     * two are never joined in this class.
     */
    private String coin_preceded_text;      //猫币前面文字
    private String username;//姓名
    /**
     * Holds whatever avatar reference the caller supplies. There is no check that it is non-empty
     * or points anywhere.
     */
    private String avatar;//头像
    /**
     * The flag is text, not a boolean, so visibility checks must compare it against "0" or "1" as
     * strings. An unset field stays null, which matches neither value.
     */
    private String redpacketisHide;//红包是否隐藏  0显示  1隐藏
    private String redpackettitle;//红包名称
    private String redpacketurl;//红包点击跳转地址
    /**
     * A String flag of the same kind as the red packet one, but nothing in this class restricts it
     * to "0" or "1" or gives it a default.
     */
    private String orderisHide;//我的订单是否隐藏
    private String ordertitle;//我的订单名称
    private String orderurl;//我的订单点击跳转地址
    private String enterpriseisHide;//我的企业是否隐藏
    private String enterprisetitle;//我的企业名称
    private String enterpriseurl;//我的企业点击跳转地址
    private String achievementisHide;//我的业绩是否隐藏
    private String achievementtitle;//我的业绩名称
    private String achievementurl;//我的业绩点击跳转地址
    private String accountisHide;//我的账户是否隐藏
    private String accounttitle;//我的账户名称
    private String accounturl;//我的账户点击跳转地址
    private String teamisHide;//我的团队是否隐藏
    private String teamtitle;//我的团队名称
    private String teamurl;//我的团队点击跳转地址
    /**
     * The entries from here to the last field repeat the pattern flag, title, address. Keeping
     * that grouping lets the full constructor list its parameters in the same order.
     */
    private String footprintisHide;    //我的足迹是否隐藏  0显示  1隐藏
    private String footprinttitle;    //我的足迹名称
    private String footprinturl;    //我的足迹点击跳转地址
    private String applyisHide;        //如何加盟是否隐藏  0显示  1隐藏
    private String applytitle;        //如何加盟名称
    private String applyurl;        //如何加盟点击跳转地址
    private String forumisHide;        //我的论坛是否隐藏  0显示  1隐藏
    private String forumtitle;        //我的论坛名称
    private String forumurl;        //我的论坛点击跳转地址
    private String favoriteisHide;    //我的收藏是否隐藏  0显示  1隐藏
    private String favoritetitle;    //我的收藏名称
    private String favoriteurl;        //我的收藏点击跳转地址

    /**
     * Each accessor from here on reads or writes exactly one field, with no copying, defaulting or
     * validation. A getter therefore returns null until its field has been set.
     */
    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getCoin_preceded_text() {
        return coin_preceded_text;
    }

    public void setCoin_preceded_text(String coin_preceded_text) {
        this.coin_preceded_text = coin_preceded_text;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * The red packet trio is the first of ten flag, title and address groups. Adding an entry to
     * the page needs all three fields, their six accessors and three matching parameters in the
     * full constructor.
     */
    public String getRedpacketisHide() {
        return redpacketisHide;
    }

    public void setRedpacketisHide(String redpacketisHide) {
        this.redpacketisHide = redpacketisHide;
    }

    public String getRedpackettitle() {
        return redpackettitle;
    }

    public void setRedpackettitle(String redpackettitle) {
        this.redpackettitle = redpackettitle;
    }

    public String getRedpacketurl() {
        return redpacketurl;
    }

    public void setRedpacketurl(String redpacketurl) {
        this.redpacketurl = redpacketurl;
    }

    public String getOrderisHide() {
        return orderisHide;
    }

    public void setOrderisHide(String orderisHide) {
        this.orderisHide = orderisHide;
    }

    public String getOrdertitle() {
        return ordertitle;
    }

    public void setOrdertitle(String ordertitle) {
        this.ordertitle = ordertitle;
    }

    public String getOrderurl() {
        return orderurl;
    }

    public void setOrderurl(String orderurl) {
        this.orderurl = orderurl;
    }

    public String getEnterpriseisHide() {
        return enterpriseisHide;
    }

    public void setEnterpriseisHide(String enterpriseisHide) {
        this.enterpriseisHide = enterpriseisHide;
    }

    public String getEnterprisetitle() {
        return enterprisetitle;
    }

    public void setEnterprisetitle(String enterprisetitle) {
        this.enterprisetitle = enterprisetitle;
    }

    public String getEnterpriseurl() {
        return enterpriseurl;
    }

    public void setEnterpriseurl(String enterpriseurl) {
        this.enterpriseurl = enterpriseurl;
    }

    public String getAchievementisHide() {
        return achievementisHide;
    }

    public void setAchievementisHide(String achievementisHide) {
        this.achievementisHide = achievementisHide;
    }

    public String getAchievementtitle() {
        return achievementtitle;
    }

    public void setAchievementtitle(String achievementtitle) {
        this.achievementtitle = achievementtitle;
    }

    public String getAchievementurl() {
        return achievementurl;
    }

    public void setAchievementurl(String achievementurl) {
        this.achievementurl = achievementurl;
    }

    public String getAccountisHide() {
        return accountisHide;
    }

    public void setAccountisHide(String accountisHide) {
        this.accountisHide = accountisHide;
    }

    public String getAccounttitle() {
        return accounttitle;
    }

    public void setAccounttitle(String accounttitle) {
        this.accounttitle = accounttitle;
    }

    public String getAccounturl() {
        return accounturl;
    }

    public void setAccounturl(String accounturl) {
        this.accounturl = accounturl;
    }

    public String getTeamisHide() {
        return teamisHide;
    }

    public void setTeamisHide(String teamisHide) {
        this.teamisHide = teamisHide;
    }

    public String getTeamtitle() {
        return teamtitle;
    }

    public void setTeamtitle(String teamtitle) {
        this.teamtitle = teamtitle;
    }

    public String getTeamurl() {
        return teamurl;
    }

    public void setTeamurl(String teamurl) {
        this.teamurl = teamurl;
    }

    public String getFootprintisHide() {
        return footprintisHide;
    }

    public void setFootprintisHide(String footprintisHide) {
        this.footprintisHide = footprintisHide;
    }

    public String getFootprinttitle() {
        return footprinttitle;
    }

    public void setFootprinttitle(String footprinttitle) {
        this.footprinttitle = footprinttitle;
    }

    public String getFootprinturl() {
        return footprinturl;
    }

    public void setFootprinturl(String footprinturl) {
        this.footprinturl = footprinturl;
    }

    public String getApplyisHide() {
        return applyisHide;
    }

    public void setApplyisHide(String applyisHide) {
        this.applyisHide = applyisHide;
    }

    public String getApplytitle() {
        return applytitle;
    }

    public void setApplytitle(String applytitle) {
        this.applytitle = applytitle;
    }

    public String getApplyurl() {
        return applyurl;
    }

    public void setApplyurl(String applyurl) {
        this.applyurl = applyurl;
    }

    public String getForumisHide() {
        return forumisHide;
    }

    public void setForumisHide(String forumisHide) {
        this.forumisHide = forumisHide;
    }

    public String getForumtitle() {
        return forumtitle;
    }

    public void setForumtitle(String forumtitle) {
        this.forumtitle = forumtitle;
    }

    public String getForumurl() {
        return forumurl;
    }

    public void setForumurl(String forumurl) {
        this.forumurl = forumurl;
    }

    public String getFavoriteisHide() {
        return favoriteisHide;
    }

    public void setFavoriteisHide(String favoriteisHide) {
        this.favoriteisHide = favoriteisHide;
    }

    public String getFavoritetitle() {
        return favoritetitle;
    }

    public void setFavoritetitle(String favoritetitle) {
        this.favoritetitle = favoritetitle;
    }

    public String getFavoriteurl() {
        return favoriteurl;
    }

    public void setFavoriteurl(String favoriteurl) {
        this.favoriteurl = favoriteurl;
    }

    /**
     * Takes all 34 values positionally in field declaration order. The order is coin, its leading
     * text, username and avatar, then flag, title and address for red packet, order, enterprise,
     * achievement, account, team, footprint, apply, forum and favorite. Every parameter is a
     * String, so swapping two arguments still compiles and silently stores values in the wrong
     * fields.
     */
    public MyMaoChao(String coin, String coin_preceded_text, String username, String avatar, String redpacketisHide, String redpackettitle, String redpacketurl, String orderisHide, String ordertitle, String orderurl, String enterpriseisHide, String enterprisetitle, String enterpriseurl, String achievementisHide, String achievementtitle, String achievementurl, String accountisHide, String accounttitle, String accounturl, String teamisHide, String teamtitle, String teamurl, String footprintisHide, String footprinttitle, String footprinturl, String applyisHide, String applytitle, String applyurl, String forumisHide, String forumtitle, String forumurl, String favoriteisHide, String favoritetitle, String favoriteurl) {
        this.coin = coin;
        this.coin_preceded_text = coin_preceded_text;
        this.username = username;
        this.avatar = avatar;
        this.redpacketisHide = redpacketisHide;
        this.redpackettitle = redpackettitle;
        this.redpacketurl = redpacketurl;
        this.orderisHide = orderisHide;
        this.ordertitle = ordertitle;
        this.orderurl = orderurl;
        this.enterpriseisHide = enterpriseisHide;
        this.enterprisetitle = enterprisetitle;
        this.enterpriseurl = enterpriseurl;
        this.achievementisHide = achievementisHide;
        this.achievementtitle = achievementtitle;
        this.achievementurl = achievementurl;
        this.accountisHide = accountisHide;
        this.accounttitle = accounttitle;
        this.accounturl = accounturl;
        this.teamisHide = teamisHide;
        this.teamtitle = teamtitle;
        this.teamurl = teamurl;
        this.footprintisHide = footprintisHide;
        this.footprinttitle = footprinttitle;
        this.footprinturl = footprinturl;
        this.applyisHide = applyisHide;
        this.applytitle = applytitle;
        this.applyurl = applyurl;
        this.forumisHide = forumisHide;
        this.forumtitle = forumtitle;
        this.forumurl = forumurl;
        this.favoriteisHide = favoriteisHide;
        this.favoritetitle = favoritetitle;
        this.favoriteurl = favoriteurl;
    }

    /**
     * Leaves all 34 fields null, so an object built this way must be filled through the setters
     * before a page reads it.
     */
    public MyMaoChao() {
    }
}
