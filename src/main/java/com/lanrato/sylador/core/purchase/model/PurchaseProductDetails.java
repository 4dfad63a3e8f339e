/*
 * Holds one store product's id, its price in micros as text, its currency code and a read time,
 * tied to the platform chosen at construction, which has no setter. The copy constructor takes all
 * five fields, so a copy can be changed without touching the source.
 */
package com.lanrato.sylador.core.purchase.model;

import com.lanrato.sylador.component.core.model.PlatformInfo;

/**
 * A store product's price as the store gives it (price in micros and its currency), and when the
 * SDK last read it.
 */
public class PurchaseProductDetails {
    private PlatformInfo.Platform platform;
    private String productId;
    private String priceMicros;
    private String currencyCode;
    /**
     * Stays 0 until setTimestamp is called.
     */
    private long timestamp;

    public PurchaseProductDetails(PlatformInfo.Platform platform) {
        this.platform = platform;
    }

    public PurchaseProductDetails(PurchaseProductDetails other) {
        this.platform = other.platform;
        this.productId = other.productId;
        this.priceMicros = other.priceMicros;
        this.currencyCode = other.currencyCode;
        this.timestamp = other.timestamp;
    }

    /** It names a product with its price and currency. */
    public boolean isVaild() {
        // Each of the three strings must be non-null and non-empty: id "p1" with price "990000"
        // and currency "" fails on the currency.
        return productId != null && !productId.isEmpty() && priceMicros != null && !priceMicros.isEmpty()
                && currencyCode != null && !currencyCode.isEmpty();
    }

    public PlatformInfo.Platform getPlatform() {
        return platform;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPriceMicros() {
        return priceMicros;
    }

    public void setPriceMicros(String priceMicros) {
        this.priceMicros = priceMicros;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
