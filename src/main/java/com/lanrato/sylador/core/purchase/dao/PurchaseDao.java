/*
 * Offers typed getters and setters, one per fixed key, and each of them delegates to the
 * SharePrefUtil overrides at the bottom. Those overrides forward to ApplicationPrefUtils with the
 * single storage name. String getters pass "" as the default, and most flags default to false. The
 * first-purchase flag defaults to true, so a fresh install counts as first until the flag is
 * cleared. setBundle writes caller-chosen keys straight into the same file, next to the fixed
 * ones.
 */
package com.lanrato.sylador.core.purchase.dao;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.sylador.common.utils.ApplicationPrefUtils;
import com.lanrato.sylador.core.model.SharePrefUtil;

/**
 * Keeps the last purchase context and payment flags in one shared preference file. Every key goes
 * through the overrides below, which all use SYLADOR_PURCHASE_SP_STORAGE.
 */
public class PurchaseDao implements SharePrefUtil {
    public static final String TAG = "PurchaseDao";

    private static final String PREF_CP_ORDERID = "PREF_CP_ORDERID";
    private static final String PREF_REMARK = "PREF_REMARK";
    private static final String PREF_SERVER_CODE = "PREF_SERVER_CODE";
    private static final String PREF_ROLE_ID = "PREF_ROLE_ID";
    private static final String PREF_ROLE_NAME = "PREF_ROLE_NAME";
    private static final String PREF_ROLE_LEVEL = "PREF_ROLE_LEVEL";

    private static final String PREF_PRODUCTID = "PREF_PRODUCTID";

    //第三方支付状态
    private static final String PREF_THRIDPAYMENT_STATUS = "PREF_THRIDPAYMENT_STATUS";

    //是否升级订单
    private static final String PREF_UPGRADE_BILL = "PREF_UPGRADE_BILL";

    //预注册奖励已领取
    private static final String PREF_PRE_REGISTER_RECEIVED = "PREF_PRE_REGISTER_RECEIVED";

    //游戏内首次充值
    private static final String PREF_FIRST_PURCHASE = "PREF_FIRST_PURCHASE";


    /**
     * Every override below passes this name, so fixed keys and setBundle keys share one namespace;
     * a bundle key equal to a PREF_ constant overwrites that value.
     */
    protected static String SYLADOR_PURCHASE_SP_STORAGE = "SYLADOR_PURCHASE_SP_STORAGE";

    public void setCpOrderId(Activity activity, String cpOrderId) {
        setString(activity, PREF_CP_ORDERID, cpOrderId);
    }

    public String getCpOrderId(Activity activity) {
        String cpOrderId = getString(activity, PREF_CP_ORDERID, "");
        return cpOrderId;
    }

    public void setRemark(Activity activity, String remark) {
        setString(activity, PREF_REMARK, remark);
    }

    public String getRemark(Activity activity) {
        String remark = getString(activity, PREF_REMARK, "");
        return remark;
    }

    public String getServerId(Activity activity) {
        String id = getString(activity, PREF_SERVER_CODE, "");
        return id;
    }

    public void setServerId(Activity activity, String id) {
        setString(activity, PREF_SERVER_CODE, id);
    }

    public String getRoleId(Activity activity) {
        String id = getString(activity, PREF_ROLE_ID, "");
        return id;
    }

    public void setRoleId(Activity activity, String id) {
        setString(activity, PREF_ROLE_ID, id);
    }

    public String getRoleName(Activity activity) {
        String name = getString(activity, PREF_ROLE_NAME, "");
        return name;
    }

    public void setRoleName(Activity activity, String name) {
        setString(activity, PREF_ROLE_NAME, name);
    }

    public String getRoleLevel(Activity activity) {
        String level = getString(activity, PREF_ROLE_LEVEL, "");
        return level;
    }

    public void setRoleLevel(Activity activity, String level) {
        setString(activity, PREF_ROLE_LEVEL, level);
    }

    public String getProductId(Activity activity) {
        String productId = getString(activity, PREF_PRODUCTID, "");
        return productId;
    }

    public void setProductId(Activity activity, String productId) {
        setString(activity, PREF_PRODUCTID, productId);
    }

    public void setThridPaymentStatus(Activity activity, boolean status) {
        setBool(activity, PREF_THRIDPAYMENT_STATUS, status);
    }

    /**
     * Reads false until setThridPaymentStatus has stored a value.
     */
    public boolean getThridPaymentStatus(Activity activity) {
        boolean isFirst = getBool(activity, PREF_THRIDPAYMENT_STATUS, false);
        return isFirst;
    }

    public void setUpgradeBill(Activity activity, boolean isUpgradeBill) {
        setBool(activity, PREF_UPGRADE_BILL, isUpgradeBill);
    }

    public boolean getUpgradeBill(Activity activity) {
        boolean isUpgradeBill = getBool(activity, PREF_UPGRADE_BILL, false);
        return isUpgradeBill;
    }

    public void setFirstPurchase(Activity activity, boolean isFirstPurchase) {
        setBool(activity, PREF_FIRST_PURCHASE, isFirstPurchase);
    }

    /**
     * Defaults to true. PurchasePresenter.reportFirstPurchase reads it and writes false on the
     * first call, so only that call reports.
     */
    public boolean getFirstPurchase(Activity activity) {
        boolean isFirstPurchase = getBool(activity, PREF_FIRST_PURCHASE, true);
        return isFirstPurchase;
    }

    /** Stores the purchase context a bundle holds: its int values as ints, the rest as strings. */
    public void setBundle(Context context, Bundle bundle) {
        // Only Integer values keep their type. For example, {"level": 5, "name": "A", "vip": true}
        // stores level via setInt, name as "A" and vip as the string "true". A Long 5L becomes
        // "5". A null value is stored as "". Int entries must be read back with getInt, and the
        // others with getString.
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof Integer) {
                setInt(context, key, (Integer) value);
            } else {
                setString(context, key, value == null ? "" : String.valueOf(value));
            }
        }
    }

    /**
     * Stays false until finishPreRegister runs; nothing here resets it.
     */
    public boolean isPreRegisterRewardReceived(Context context) {
        return getBool(context, PREF_PRE_REGISTER_RECEIVED, false);
    }

    /** The pre-register reward was delivered: it is not asked for again. */
    public void finishPreRegister(Context context) {
        setBool(context, PREF_PRE_REGISTER_RECEIVED, true);
    }

    @Override
    public void setBool(Context context, String keyStr, boolean value) {
        ApplicationPrefUtils.setBoolean(context, SYLADOR_PURCHASE_SP_STORAGE, keyStr, value);
    }

    @Override
    public boolean getBool(Context context, String keyStr, boolean defaultVlue) {
        return ApplicationPrefUtils.getBoolean(context, SYLADOR_PURCHASE_SP_STORAGE, keyStr, defaultVlue);
    }

    @Override
    public void setString(Context context, String keyStr, String value) {
        ApplicationPrefUtils.setString(context, SYLADOR_PURCHASE_SP_STORAGE, keyStr, value);
    }

    @Override
    public String getString(Context context, String keyStr, String defaultValue) {
        String str = ApplicationPrefUtils.getString(context, SYLADOR_PURCHASE_SP_STORAGE, keyStr, "");
        return str;
    }

    @Override
    public int getInt(Context context, String keyStr, int defaultValue) {
        return ApplicationPrefUtils.getInt(context, SYLADOR_PURCHASE_SP_STORAGE, keyStr, defaultValue);
    }

    @Override
    public void setInt(Context context, String keyStr, int value) {
        ApplicationPrefUtils.setInt(context, SYLADOR_PURCHASE_SP_STORAGE, keyStr, value);
    }


}
