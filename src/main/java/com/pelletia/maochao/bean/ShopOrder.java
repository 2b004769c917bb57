/*
 * Represents one order with member, order id, status, pay time, total amount, buyer and a list of
 * ShopOrderGoods lines. The constructor fills these fields, and a getter and setter expose each
 * one.
 */
package com.pelletia.maochao.bean;

import java.util.List;

public class ShopOrder {
    private String member;
    private String orderId;
    private String status;
    private String payTime;
    private String totalAmount;

    /**
     * The goods list is stored by reference, so adding to it later changes this order's details.
     * totalAmount is not recomputed from the lines.
     */
    public ShopOrder(String member, String orderId, String status, String payTime, String s, String totalAmount, String buyMember, List<ShopOrderGoods> details) {
        this.member = member;
        this.orderId = orderId;
        this.status = status;
        this.payTime = payTime;
        this.totalAmount = totalAmount;
        this.buyMember = buyMember;
        this.details = details;
    }

    public String getBuyMember() {
        return buyMember;
    }

    public List<ShopOrderGoods> getDetails() {
        return details;
    }

    public String getMember() {
        return member;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Returned as stored text. It is not derived from details, so it can differ from the sum of
     * each line's price times its count.
     */
    public String getTotalAmount() {
        return totalAmount;
    }

    public void setBuyMember(String buyMember) {
        this.buyMember = buyMember;
    }

    public void setDetails(List<ShopOrderGoods> details) {
        this.details = details;
    }

    public void setMember(String member) {
        this.member = member;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    private String buyMember;
    private List<ShopOrderGoods> details;

}
