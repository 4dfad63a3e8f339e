/*
 * Holds one store purchase as the store reported it: its ids, package, product, time, state,
 * payload, token, the raw purchase JSON with its signature, and a local consume status. The
 * platform is fixed at construction and is the only final field; every other field is set
 * afterwards through setters, with no checks.
 */
package com.lanrato.sylador.core.purchase.model;

import com.lanrato.sylador.component.core.model.PlatformInfo;

/**
 * A purchase as a store reports it (its JSON and signature among it), with whether the SDK has
 * consumed it.
 */
public class StorePurchaseData {
    /**
     * Final, so an instance always belongs to the platform it was built for.
     */
    private final PlatformInfo.Platform platform;
    private String orderId;
    private String packageName;
    private String productId;
    private String purchaseId;
    private String purchaseTime;
    private int purchaseState;
    private String developerPayload;
    private String purchaseToken;
    /**
     * Stored as a single string alongside the parsed fields; nothing here keeps the two in step.
     */
    private String originPurchaseData;
    private String signature;
    private String timestamp;
    /**
     * Starts at 0, like purchaseState, until a setter writes it.
     */
    private int consumeStatus;

    /**
     * The class does not override equals or hashCode, so two instances built for the same purchase
     * count as different keys in a map or set.
     */
    public StorePurchaseData(PlatformInfo.Platform platform) {
        this.platform = platform;
    }

    public PlatformInfo.Platform getPlatform() {
        return platform;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public void setPurchaseId(String purchaseId) {
        this.purchaseId = purchaseId;
    }

    public String getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(String purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public void setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getOriginPurchaseData() {
        return originPurchaseData;
    }

    public void setOriginPurchaseData(String originPurchaseData) {
        this.originPurchaseData = originPurchaseData;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public int getConsumeStatus() {
        return consumeStatus;
    }

    public void setConsumeStatus(int consumeStatus) {
        this.consumeStatus = consumeStatus;
    }
}
