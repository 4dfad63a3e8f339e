/*
 * Pairs a product id with the store purchase found for it; both fields start null, and nothing
 * checks that the id matches the purchase's own product id.
 */
package com.lanrato.sylador.core.purchase.model;

/**
 * An unconsumed purchase a store query found, by product.
 */
public class PurchaseQueryResult {
    private String productId;
    private StorePurchaseData purchaseData;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public StorePurchaseData getPurchaseData() {
        return purchaseData;
    }

    public void setPurchaseData(StorePurchaseData purchaseData) {
        this.purchaseData = purchaseData;
    }
}
