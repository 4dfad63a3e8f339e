/*
 * Offers two static entry points for the purchase flow. openGooglePlayPurchase starts
 * GooglePlayV3Activity, passing the API key, the view class path and the PurchaseInfo as intent
 * extras. savePurchaseInfo copies seven PurchaseInfo fields into PurchaseDao, where its getters
 * read them back later.
 */
package com.lanrato.sylador.core.purchase.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.sylador.common.utils.CommonUtils;
import com.lanrato.sylador.core.purchase.activity.GooglePlayV3Activity;
import com.lanrato.sylador.core.purchase.dao.PurchaseDao;
import com.lanrato.sylador.core.purchase.model.PurchaseInfo;

/**
 * SDK Purchase Module
 */
public class PurchaseManager {
    public static final String TAG = "PurchaseManager";

    /**
     * A null purchaseInfo throws NullPointerException at the first getter call, before the
     * activity check.
     */
    public static void openGooglePlayPurchase(Activity activity, String apikey,String viewClassPath,PurchaseInfo purchaseInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("productId", purchaseInfo.getProductId());
        bundle.putString("serverId", purchaseInfo.getServerId());
        bundle.putString("roleId", purchaseInfo.getRoleId());
        bundle.putString("roleName", purchaseInfo.getRoleName());
        bundle.putString("roleLevel", purchaseInfo.getRoleLevel());
        bundle.putString("cpOrderId", purchaseInfo.getCpOrderId());
        bundle.putString("remark", purchaseInfo.getRemark());

        // When the activity fails this check, nothing is started and the caller gets no signal.
        if (CommonUtils.isValidActivity(activity)) {
            Intent intent = new Intent(activity, GooglePlayV3Activity.class);
            intent.putExtra(GooglePlayV3Activity.GOOGLE_API_KEY,apikey);
            intent.putExtra(GooglePlayV3Activity.IVIEW_CLASS_PATH, viewClassPath);
            // PurchaseInfo travels as a Parcelable; GooglePlayV3Activity reads it back with
            // getParcelableExtra under this key.
            intent.putExtra(GooglePlayV3Activity.PURCHASEINFO,purchaseInfo);

            activity.startActivity(intent);
        }

    }

    /**
     * Each field overwrites the stored value from the previous purchase; a null purchaseInfo
     * throws NullPointerException at the first getter.
     */
    public static void savePurchaseInfo(Activity activity, PurchaseInfo purchaseInfo){
        PurchaseDao purchaseDao = new PurchaseDao();
        purchaseDao.setProductId(activity, purchaseInfo.getProductId());
        purchaseDao.setServerId(activity, purchaseInfo.getServerId());
        purchaseDao.setRoleId(activity, purchaseInfo.getRoleId());
        purchaseDao.setRoleName(activity, purchaseInfo.getRoleName());
        purchaseDao.setRoleLevel(activity, purchaseInfo.getRoleLevel());
        purchaseDao.setCpOrderId(activity, purchaseInfo.getCpOrderId());
        purchaseDao.setRemark(activity, purchaseInfo.getRemark());
    }


}
