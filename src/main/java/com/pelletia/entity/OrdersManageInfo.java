/*
 * Holds one order-management row as five strings; it shares order id, time, deliverer and delivery
 * time with OrderInfo but adds pay_method and has no contact fields.
 */
package com.pelletia.entity;

/**
 * 订单管理: one order of maochao JsonTools.OrdersManageInfoGet.
 */
public class OrdersManageInfo {

    private String order_id;
    private String order_time;
    private String deliver;
    private String deliver_time;
    /**
     * pay_method is kept as stored text, with no mapping to a display label in this class.
     */
    private String pay_method;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_time() {
        return order_time;
    }

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

    public String getDeliver() {
        return deliver;
    }

    public void setDeliver(String deliver) {
        this.deliver = deliver;
    }

    public String getDeliver_time() {
        return deliver_time;
    }

    public void setDeliver_time(String deliver_time) {
        this.deliver_time = deliver_time;
    }

    public String getPay_method() {
        return pay_method;
    }

    public void setPay_method(String pay_method) {
        this.pay_method = pay_method;
    }
}
