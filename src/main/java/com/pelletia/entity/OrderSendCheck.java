/*
 * Holds one order for the shipping check. It stores the order id, price, receiver name, phone and
 * address, and payment method and shipping status with their display texts. It also stores the
 * order date, an array of child orders, and an exception flag with its message. Values are kept
 * exactly as given; the class neither derives the text fields from the codes nor sets the
 * exception flag from the children. Callers fill it all at once through the full constructor, or
 * field by field after the no-arg one.
 */
package com.pelletia.entity;

public class OrderSendCheck {
    private String orderid; //订单号
    private String price; //价格
    private String receiver_name; //收货人姓名
    private String receiver_tel; //收货人电话
    private String receiver_address; //收货人地址
    private String pay_method; //付款方式
    /**
     * The raw status and its display text in send_status_text are separate fields that nothing
     * here keeps in step. Changing one through a setter leaves the other as it was.
     */
    private String send_status; //发货状态
    private String addtime; //下单日期
    private String send_status_text; //发货状态文本值
    private String pay_method_text; //付款方式文本值
    /**
     * The array reference is stored and returned as is, with no copy. A caller that later changes
     * the array changes this order's children too. The field is null when never set.
     */
    private SendingChildOrder[] items; //子订单列表
    /**
     * A text flag, so checks must compare against "0" or "1" as strings. It is null when unset,
     * and the exception message is not cleared when the flag changes.
     */
    private String has_exception; //子订单是否有异常 0否 1是
    private String exception; //异常信息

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

    public String getHas_exception() {
        return has_exception;
    }

    public void setHas_exception(String has_exception) {
        this.has_exception = has_exception;
    }

    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    /**
     * Takes thirteen positional parameters, twelve of them Strings, in field order. Swapping two
     * Strings, such as send_status and send_status_text, still compiles and stores them crossed.
     */
    public OrderSendCheck(String orderid, String price, String receiver_name, String receiver_tel, String receiver_address, String pay_method, String send_status, String addtime, String send_status_text, String pay_method_text, SendingChildOrder[] items, String has_exception, String exception) {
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
        this.has_exception = has_exception;
        this.exception = exception;
    }

    /**
     * Leaves every field null, including items, so code that walks the children must allow for a
     * null array.
     */
    public OrderSendCheck() {
    }
}
