/*
 * Records one income entry: creation time, action type and goodsNum. All three are strings fixed
 * at construction and replaceable by setters.
 */
package com.pelletia.maochao.bean;

public class ClubLeaderIncome {
    private String createTime;
    private String actionType;

    /**
     * Argument order is time, action, goods number. All are String, so a swapped call compiles and
     * stores the wrong values.
     */
    public ClubLeaderIncome(String createTime, String actionType, String goodsNum) {
        this.createTime = createTime;
        this.actionType = actionType;
        this.goodsNum = goodsNum;
    }

    public String getActionType() {
        return actionType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setGoodsNum(String goodsNum) {
        this.goodsNum = goodsNum;
    }

    private String goodsNum;


}
