/*
 * Describes one goods line of an order with thirteen strings: barcod, code, count, image,
 * oriPrice, price, productName, skuId, skuName, sn, weight, storeProductId and source. A single
 * constructor fills all of them, and each has a getter and setter, with no checks or derived
 * values.
 */
package com.pelletia.maochao.bean;

public class ShopOrderGoods {
    private String barcod;

    /**
     * Parameter order is barcod, code, count, image, oriPrice, price, productName, skuId, skuName,
     * sn, weight, storeProductId, source. Same-typed neighbours such as oriPrice and price can be
     * swapped without a compile error.
     */
    public ShopOrderGoods(String barcod, String code, String count, String image, String oriPrice, String price, String productName, String skuId, String skuName, String sn, String weight, String storeProductId, String source) {
        this.barcod = barcod;
        this.code = code;
        this.count = count;
        this.image = image;
        this.oriPrice = oriPrice;
        this.price = price;
        this.productName = productName;
        this.skuId = skuId;
        this.skuName = skuName;
        this.sn = sn;
        this.weight = weight;
        this.storeProductId = storeProductId;
        this.source = source;
    }

    public String getBarcod() {
        return barcod;
    }

    public String getCode() {
        return code;
    }

    /**
     * Count is text, so a line total needs parsing first. For example, count "2" and price "3.50"
     * give 7.00 only after both are converted to numbers.
     */
    public String getCount() {
        return count;
    }

    public String getImage() {
        return image;
    }

    /**
     * Kept separately from price, and no relation between the two is enforced, so price may exceed
     * oriPrice.
     */
    public String getOriPrice() {
        return oriPrice;
    }

    public String getPrice() {
        return price;
    }

    public String getProductName() {
        return productName;
    }

    public String getSkuId() {
        return skuId;
    }

    public String getSkuName() {
        return skuName;
    }

    public String getSn() {
        return sn;
    }

    public String getSource() {
        return source;
    }

    public String getStoreProductId() {
        return storeProductId;
    }

    /**
     * Weight is stored as given, with no unit attached here.
     */
    public String getWeight() {
        return weight;
    }

    public void setBarcod(String barcod) {
        this.barcod = barcod;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setOriPrice(String oriPrice) {
        this.oriPrice = oriPrice;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStoreProductId(String storeProductId) {
        this.storeProductId = storeProductId;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    private String code;
    private String count;
    private String image;
    private String oriPrice;
    private String price;
    private String productName;
    private String skuId;
    private String skuName;
    private String sn;
    private String source;
    private String storeProductId;
    private String weight;
}
