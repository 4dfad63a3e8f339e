/*
 * Carries a purchase request between Android components by implementing Parcelable. writeToParcel
 * flattens every field into a Parcel, the Parcel constructor reads them back in the same order,
 * and CREATOR is the entry point the platform calls to rebuild the object. Fields beyond the eight
 * set by the short constructor are filled with setters: the store product id, price tag, user,
 * login account, channel source, purchase type, limit flag and platform. No field is validated;
 * strings may be null and travel as null.
 */
package com.lanrato.sylador.core.purchase.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanrato.sylador.component.core.model.PlatformInfo;

/**
 * The game's purchase request: the role, the product and the game's own order, handed to the
 * purchase screen in its intent.
 */
public class PurchaseInfo implements Parcelable {
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String productId;
    private String cpOrderId;
    private String remark;
    private String reward;
    private String cpProductId;
    private String productDesc;
    private String tagCurrency;
    private String tagMoney;
    private String transId;
    private String userId;
    private String loginAccount;
    private String channelSource;
    private int purchaseType;
    private boolean openLimited;
    private PlatformInfo.Platform platform;

    /**
     * Leaves every string null, purchaseType 0, openLimited false and platform null until setters
     * fill them.
     */
    public PurchaseInfo() {
    }

    /** A request for a product that the player is given (reward "1") or buys ("0"). */
    public PurchaseInfo(String roleId, String roleName, String roleLevel, String serverId, String productId,
                        String cpOrderId, String remark, String reward) {
        // The other fields keep their defaults here, so callers set the store product, the user
        // and the platform afterwards.
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverId = serverId;
        this.productId = productId;
        this.cpOrderId = cpOrderId;
        this.remark = remark;
        this.reward = reward;
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them, since a Parcel has no
     * field names; adding, removing or moving a field on one side only shifts every later value
     * into the wrong field.
     */
    protected PurchaseInfo(Parcel in) {
        roleId = in.readString();
        roleName = in.readString();
        roleLevel = in.readString();
        serverId = in.readString();
        productId = in.readString();
        cpOrderId = in.readString();
        remark = in.readString();
        reward = in.readString();
        cpProductId = in.readString();
        productDesc = in.readString();
        tagCurrency = in.readString();
        tagMoney = in.readString();
        transId = in.readString();
        userId = in.readString();
        loginAccount = in.readString();
        channelSource = in.readString();
        purchaseType = in.readInt();
        // The flag travels as an int: 1 reads back as true and any other value as false.
        openLimited = in.readInt() == 1;
        // The platform travels as its enum name; null stays null, and a name that matches no
        // Platform constant makes valueOf throw IllegalArgumentException.
        String name = in.readString();
        platform = name == null ? null : PlatformInfo.Platform.valueOf(name);
    }

    /**
     * Writes sixteen strings, two ints and the platform name, in a fixed order that the Parcel
     * constructor mirrors.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(roleId);
        out.writeString(roleName);
        out.writeString(roleLevel);
        out.writeString(serverId);
        out.writeString(productId);
        out.writeString(cpOrderId);
        out.writeString(remark);
        out.writeString(reward);
        out.writeString(cpProductId);
        out.writeString(productDesc);
        out.writeString(tagCurrency);
        out.writeString(tagMoney);
        out.writeString(transId);
        out.writeString(userId);
        out.writeString(loginAccount);
        out.writeString(channelSource);
        out.writeInt(purchaseType);
        out.writeInt(openLimited ? 1 : 0);
        // Writing name() pairs with valueOf on the read side; renaming an enum constant breaks the
        // reading of parcels written with the old name.
        out.writeString(platform == null ? null : platform.name());
    }

    /**
     * 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field by name to rebuild a PurchaseInfo, for example
     * from an intent extra, so it must stay named CREATOR.
     */
    public static final Creator<PurchaseInfo> CREATOR = new Creator<PurchaseInfo>() {
        @Override
        public PurchaseInfo createFromParcel(Parcel in) {
            return new PurchaseInfo(in);
        }

        @Override
        public PurchaseInfo[] newArray(int size) {
            // Returns an array of nulls of the requested length, as the Parcelable contract
            // expects.
            return new PurchaseInfo[size];
        }
    };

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

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String isReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public String getCpProductId() {
        return cpProductId;
    }

    public void setCpProductId(String cpProductId) {
        this.cpProductId = cpProductId;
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

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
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

    public String getChannelSource() {
        return channelSource;
    }

    public void setChannelSource(String channelSource) {
        this.channelSource = channelSource;
    }

    public int getPurchaseType() {
        return purchaseType;
    }

    public void setPurchaseType(int purchaseType) {
        this.purchaseType = purchaseType;
    }

    public boolean isOpenLimited() {
        return openLimited;
    }

    public void setOpenLimited(boolean openLimited) {
        this.openLimited = openLimited;
    }

    public PlatformInfo.Platform getPlatform() {
        return platform;
    }

    public void setPlatform(PlatformInfo.Platform platform) {
        this.platform = platform;
    }
}
