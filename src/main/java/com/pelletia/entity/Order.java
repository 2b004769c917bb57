/*
 * Holds one order's header fields, its goods lines and a selection flag. Every value is a string,
 * including price and dates, so sums or comparisons need parsing by the caller. The items list is
 * stored and returned by reference, so changing the returned list changes this order. The check
 * flag carries no order data: a list can toggle it for each row and then collect the orders whose
 * isCheck() returns true.
 */
package com.pelletia.entity;

import java.util.List;

/**
 * One order to assign or deliver (Gson, Data<List<Order>>). check marks it selected in the list.
 */
public class Order {

    private String orderid;//订单号
    private String price;//价格
    private String receiver_name;//收货人姓名
    private String receiver_tel;//收货人电话
    private String receiver_address;//收货人地址
    /**
     * pay_method and send_status hold raw values while pay_method_text and send_status_text hold
     * their display text; all four are set independently, and nothing here keeps each pair in
     * step.
     */
    private String pay_method;//付款方式
    private String send_status;//发货状态
    private String addtime;//下单日期
    /**
     * sender holds the deliverer's id and sender_name the shown name; they are set separately, so
     * one can change without the other.
     */
    private String sender;//配送人id
    private String sender_name;//配送人
    private String assign_time;//分配时间
    private String send_status_text;//发货状态文本值
    private String pay_method_text;//付款方式文本值
    /**
     * items is null until set, so callers should check it before iterating.
     */
    private List<OrderGoods> items;//商品列表
    /**
     * A primitive boolean, so every new Order starts unselected (false) until setCheck(true) is
     * called.
     */
    private boolean check;//是否选中

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getReceiver_name() {
        return receiver_name;
    }

    public void setReceiver_name(String receiver_name) {
        this.receiver_name = receiver_name;
    }

    public String getReceiver_tel() {
        return receiver_tel;
    }

    public void setReceiver_tel(String receiver_tel) {
        this.receiver_tel = receiver_tel;
    }

    public String getReceiver_address() {
        return receiver_address;
    }

    public void setReceiver_address(String receiver_address) {
        this.receiver_address = receiver_address;
    }

    public String getPay_method() {
        return pay_method;
    }

    public void setPay_method(String pay_method) {
        this.pay_method = pay_method;
    }

    public String getSend_status() {
        return send_status;
    }

    public void setSend_status(String send_status) {
        this.send_status = send_status;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getSender_name() {
        return sender_name;
    }

    public void setSender_name(String sender_name) {
        this.sender_name = sender_name;
    }

    public String getAssign_time() {
        return assign_time;
    }

    public void setAssign_time(String assign_time) {
        this.assign_time = assign_time;
    }

    public String getSend_status_text() {
        return send_status_text;
    }

    public void setSend_status_text(String send_status_text) {
        this.send_status_text = send_status_text;
    }

    public String getPay_method_text() {
        return pay_method_text;
    }

    public void setPay_method_text(String pay_method_text) {
        this.pay_method_text = pay_method_text;
    }

    public List<OrderGoods> getItems() {
        return items;
    }

    public void setItems(List<OrderGoods> items) {
        this.items = items;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
