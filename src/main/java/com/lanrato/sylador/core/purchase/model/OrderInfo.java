/*
 * Holds one order as plain mutable fields: the game's role and server, the game's and the store's
 * product ids, the price tag, purchase type, mode, status and timestamp, the platform and the
 * store's product details. Nothing is checked on set, so any field may stay null (or 0 for the two
 * ints) until a caller fills it. Orders compare by their timestamp strings read as numbers, so a
 * sorted list puts the largest timestamp first.
 */
package com.lanrato.sylador.core.purchase.model;

import com.lanrato.sylador.component.core.model.PlatformInfo;

/**
 * An order of the SDK: the game's purchase request with the store's product and the SDK's ids, as the resupply store keeps it.
 */
public class OrderInfo implements Comparable<OrderInfo> {
    private String gameId;
    private String transId;
    private String orderId;
    private String orderState;
    /**
     * Both the Uid and the UserId accessor pairs use this field, so setting either one changes
     * what both getters return.
     */
    private String userId;
    private String loginAccount;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String cpOrderId;
    private String cpProductId;
    private String productId;
    private String productDesc;
    private String tagCurrency;
    /**
     * Kept as text like the other price fields; nothing here parses or formats it.
     */
    private String tagMoney;
    private String remark;
    private String ext;
    /**
     * Kept as text; compareTo parses it as a long, and a value that is null or not a plain integer
     * counts as 0.
     */
    private String timestamp;
    private int purchaseType;
    private String purchaseMode;
    private int status;
    private String reward;
    private PlatformInfo.Platform platform;
    /**
     * Held by reference, so changes made to the details object after setProductDetails show
     * through getProductDetails.
     */
    private PurchaseProductDetails productDetails;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    /** The player's user id, as the resupply store keeps it (UID). */
    public String getUid() {
        return userId;
    }

    public void setUid(String uid) {
        this.userId = uid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getCpProductId() {
        return cpProductId;
    }

    public void setCpProductId(String cpProductId) {
        this.cpProductId = cpProductId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getTagCurrency() {
        return tagCurrency;
    }

    public void setTagCurrency(String tagCurrency) {
        this.tagCurrency = tagCurrency;
    }

    public String getTagMoney() {
        return tagMoney;
    }

    public void setTagMoney(String tagMoney) {
        this.tagMoney = tagMoney;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public int getPurchaseType() {
        return purchaseType;
    }

    public void setPurchaseType(int purchaseType) {
        this.purchaseType = purchaseType;
    }

    public String getPurchaseMode() {
        return purchaseMode;
    }

    public void setPurchaseMode(String purchaseMode) {
        this.purchaseMode = purchaseMode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String isReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public PlatformInfo.Platform getPlatform() {
        return platform;
    }

    public void setPlatform(PlatformInfo.Platform platform) {
        this.platform = platform;
    }

    public PurchaseProductDetails getProductDetails() {
        return productDetails;
    }

    public void setProductDetails(PurchaseProductDetails productDetails) {
        this.productDetails = productDetails;
    }

    /** Newest first (by timestamp, epoch milliseconds); an order without one sorts last. */
    @Override
    public int compareTo(OrderInfo other) {
        // The arguments are swapped (other before this) so larger times come first: for timestamps
        // "2000" and "1000", the "2000" order gets Long.compare(1000, 2000), which is negative, so
        // it sorts ahead. Two orders whose timestamps both read as 0 compare equal.
        return Long.compare(millis(other.timestamp), millis(timestamp));
    }

    private static long millis(String timestamp) {
        try {
            // Long.parseLong throws NumberFormatException for null, empty or non-numeric text such
            // as "12a" and for values beyond the long range, and each of these cases lands in the
            // catch.
            return Long.parseLong(timestamp);
        } catch (NumberFormatException e) {
            // 0 is below any positive epoch time, which is why an order whose timestamp can't be
            // parsed falls to the end of a newest-first sort.
            return 0L;
        }
    }
}
