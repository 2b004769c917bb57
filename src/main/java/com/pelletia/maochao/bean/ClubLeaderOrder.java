/*
 * Carries one order row as eight strings: contact name, finish time, team amount, id, product,
 * member, total price and buyMember. One constructor sets everything, and matching getters and
 * setters expose each field, with no validation or derived values.
 */
package com.pelletia.maochao.bean;

public class ClubLeaderOrder {
    private String contactName;

    /**
     * The eight String parameters are assigned in the order they are declared. Because the types
     * are identical, the compiler cannot catch transposed arguments such as totalPrice and
     * teamAmount.
     */
    public ClubLeaderOrder(String contactName, String finishTime, String teamAmount, String id, String product, String member, String totalPrice, String buyMember) {
        this.contactName = contactName;
        this.finishTime = finishTime;
        this.teamAmount = teamAmount;
        this.id = id;
        this.product = product;
        this.member = member;
        this.totalPrice = totalPrice;
        this.buyMember = buyMember;
    }

    public String getBuyMember() {
        return buyMember;
    }

    public String getContactName() {
        return contactName;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public String getId() {
        return id;
    }

    public String getMember() {
        return member;
    }

    public String getProduct() {
        return product;
    }

    public String getTeamAmount() {
        return teamAmount;
    }

    /**
     * Returned as stored text. Summing prices requires parsing each value first, and the caller
     * must handle a null from an order where this field was never set.
     */
    public String getTotalPrice() {
        return totalPrice;
    }

    public void setBuyMember(String buyMember) {
        this.buyMember = buyMember;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMember(String member) {
        this.member = member;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setTeamAmount(String teamAmount) {
        this.teamAmount = teamAmount;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    private String finishTime;
    private String teamAmount;
    private String id;
    private String product;
    private String member;
    private String totalPrice;
    private String buyMember;


}
