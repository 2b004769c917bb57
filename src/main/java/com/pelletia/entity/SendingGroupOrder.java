/*
 * Holds a group-buy order for settlement. It has the same order fields as the shipping-check
 * record: id, price, receiver details, payment and shipping codes with their texts, date and child
 * orders. It adds an array of Team entries and has no exception flag. Only a full constructor is
 * declared, so each instance starts with all twelve values, though the setters can replace any of
 * them later.
 */
package com.pelletia.entity;

//订单结算：拼团订单
public class SendingGroupOrder {
    private String orderid; //订单号
    private String price; //价格
    private String receiver_name; //收货人姓名
    private String receiver_tel; //收货人电话
    private String receiver_address; //收货人地址
    private String pay_method; //付款方式
    private String send_status; //发货状态
    private String addtime; //下单日期
    /**
     * Kept apart from send_status and not derived from it, so the two can disagree if only one is
     * updated.
     */
    private String send_status_text; //发货状态文本值
    private String pay_method_text; //付款方式文本值
    /**
     * Stored by reference and not copied, so changes a caller makes to the array afterwards show
     * through this object. It may be null or empty.
     */
    private SendingChildOrder[] items; //子订单列表
    /**
     * Stored by reference like the child orders. Nothing here checks that the team array and the
     * child order array relate to each other or match in length.
     */
    private Team[] team;//团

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

    public SendingChildOrder[] getItems() {
        return items;
    }

    public void setItems(SendingChildOrder[] items) {
        this.items = items;
    }

    /**
     * Returns the same array the object holds, so a caller that writes into it changes this
     * order's teams.
     */
    public Team[] getTeam() {
        return team;
    }

    public void setTeam(Team[] team) {
        this.team = team;
    }

    /**
     * No no-arg constructor is declared, so new SendingGroupOrder() does not compile and every
     * creation goes through this one. Its ten String parameters are positional, so crossed
     * arguments compile silently, and a null argument simply leaves that field null.
     */
    public SendingGroupOrder(String orderid, String price, String receiver_name, String receiver_tel, String receiver_address, String pay_method, String send_status, String addtime, String send_status_text, String pay_method_text, SendingChildOrder[] items, Team[] team) {
        this.orderid = orderid;
        this.price = price;
        this.receiver_name = receiver_name;
        this.receiver_tel = receiver_tel;
        this.receiver_address = receiver_address;
        this.pay_method = pay_method;
        this.send_status = send_status;
        this.addtime = addtime;
        this.send_status_text = send_status_text;
        this.pay_method_text = pay_method_text;
        this.items = items;
        this.team = team;
    }
}
