/*
 * Holds one order detail as seven strings: the order id and time, the contact's name, phone and
 * address, and the deliverer with the delivery time. Each field has a plain getter and setter with
 * no checks, so null or empty values come back exactly as stored.
 */
package com.pelletia.entity;

/**
 * 订单详情: data.order of maochao JsonTools.OrdersInfoGet.
 */
public class OrderInfo {

    private String order_id;
    /**
     * order_time is unparsed text, so ordering orders by time needs parsing first.
     */
    private String order_time;
    private String contact_name;
    private String contact_mobile;
    private String contact_address;
    /**
     * deliver and deliver_time are set separately, so one can be filled while the other is still
     * null.
     */
    private String deliver;
    private String deliver_time;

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

    public String getContact_name() {
        return contact_name;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public String getContact_mobile() {
        return contact_mobile;
    }

    public void setContact_mobile(String contact_mobile) {
        this.contact_mobile = contact_mobile;
    }

    public String getContact_address() {
        return contact_address;
    }

    public void setContact_address(String contact_address) {
        this.contact_address = contact_address;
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
}
