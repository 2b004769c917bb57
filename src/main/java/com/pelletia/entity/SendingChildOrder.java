package com.pelletia.entity;

/**
 * One goods line of a sending order: title, price (decimal text), amount (integer text).
 */
public class SendingChildOrder {

    private String id;
    private String title;
    private String price;
    private String amount;

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getAmount() {
        return amount;
    }

    public SendingChildOrder(String id, String title, String price, String amount) {
        this.id = id;
        this.title = title;
        this.price = price;
        this.amount = amount;
    }
}
