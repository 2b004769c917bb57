/*
 * Pairs an order string with a noMsg string. The constructor takes them as noMsg first, then
 * order, and setters can replace either.
 */
package com.pelletia.maochao.bean;

public class HomePgaeLatestOrderInfo {
    private String noMsg;

    public HomePgaeLatestOrderInfo(String noMsg, String order) {
        this.noMsg = noMsg;
        this.order = order;
    }

    public String getNoMsg() {
        return noMsg;
    }

    public String getOrder() {
        return order;
    }

    public void setNoMsg(String noMsg) {
        this.noMsg = noMsg;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    private String order;
}
