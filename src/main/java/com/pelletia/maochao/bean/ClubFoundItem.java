/*
 * Describes one entry of a ClubFound list: a nickname, an action type and two number-like values,
 * goodsNum and trueNum, all held as text.
 */
package com.pelletia.maochao.bean;

public class ClubFoundItem {
    private String nickName;
    private String actionType;

    /**
     * The four values are taken in the order nickname, action, goodsNum, trueNum. Swapping the
     * last two still compiles because both are String.
     */
    public ClubFoundItem(String nickName, String actionType, String goodsNum, String trueNum) {
        this.nickName = nickName;
        this.actionType = actionType;
        this.goodsNum = goodsNum;
        this.trueNum = trueNum;
    }

    public String getActionType() {
        return actionType;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public String getNickName() {
        return nickName;
    }

    public String getTrueNum() {
        return trueNum;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setGoodsNum(String goodsNum) {
        this.goodsNum = goodsNum;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setTrueNum(String trueNum) {
        this.trueNum = trueNum;
    }

    private String goodsNum;
    private String trueNum;


}
