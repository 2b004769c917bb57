package com.pelletia.entity;

/**
 * One goods line of an Order: title, amount (integer text), price (decimal text).
 */
public class OrderGoods {

    private String title;
    private String amount;
    private String price;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
