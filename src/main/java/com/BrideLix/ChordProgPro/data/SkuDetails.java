/*
 * Stores the details of one in-app product through plain setters and getters: id, type, title,
 * description, price text, currency code and price in micros. Products are ordered by price.
 */
package com.BrideLix.ChordProgPro.data;

public class SkuDetails implements Comparable<SkuDetails>{
    String productId;
    String type;
    String priceString;
    public static final String INAPP = "inapp";
    long priceAmountMicros = 0;
    String description;
    String priceCurrencyCode;
    String title;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setPriceString(String priceString) {
        this.priceString = priceString;
    }

    public String getPriceString() {
        return priceString;
    }

    public void setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Orders ascending by priceAmountMicros alone, so a product at 990000 sorts before one at
     * 1990000. Equal amounts compare as 0 whatever their currency.
     */
    @Override
    public int compareTo(SkuDetails o) {
        if (priceAmountMicros > o.priceAmountMicros) return 1;
        if (priceAmountMicros < o.priceAmountMicros) return -1;
        return 0;
    }
}
