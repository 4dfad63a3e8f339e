/*
 * Builds signed request parameters and endpoint URLs for HMS store purchases: one set submits an
 * order before payment, the other reports the finished store purchase for delivery. Each parameter
 * method copies order details and a current timestamp into a Bundle, merges any extra parameters
 * over them, and converts the Bundle to a map. It then adds a sign value, the MD5 of a query
 * string built from that map and the configured secret key. Each URL is the mstore base URL plus
 * an HMS path.
 */
package com.lanrato.sylador.gm99.purchase.impl;

import android.os.Bundle;

import com.lanrato.sylador.component.core.model.PlatformInfo;
import com.lanrato.sylador.common.encrypt.CodecUtils;
import com.lanrato.sylador.common.encrypt.Md5Utils;
import com.lanrato.sylador.common.utils.CommonUtils;
import com.lanrato.sylador.core.model.RequestEntity;
import com.lanrato.sylador.core.model.SdkContext;
import com.lanrato.sylador.core.purchase.business.PurchaseRequestUtils;
import com.lanrato.sylador.core.purchase.model.PurchaseInfo;
import com.lanrato.sylador.core.purchase.model.PurchaseProductDetails;
import com.lanrato.sylador.core.purchase.model.StorePurchaseData;
import com.lanrato.sylador.gm99.config.PlatformEndpoints;

import java.util.HashMap;
import java.util.Map;

/**
 * HMS 购买请求参数及地址封装
 */
public class PurchaseRequestBuilder implements PurchaseRequestUtils {

    @Override
    public Map<String, String> getSubmitParams(PurchaseInfo purchaseInfo, PurchaseProductDetails purchaseProductDetails, Bundle extraParams) {
        String userId = purchaseInfo.getUserId();
        String gameCode = SdkContext.getInstance().getConfig().getStringData("GAMECODE");
        String localCurrency = purchaseProductDetails.getCurrencyCode();
        // The value from getPriceMicros is sent as localMoney unchanged.
        String localMoney = purchaseProductDetails.getPriceMicros();
        String timeStamp = CommonUtils.getSystemTimeMillis();
        // The secret key is read from config and used only to build the signed query; it is not
        // placed among the parameters.
        String secretKey = SdkContext.getInstance().getConfig().getStringData("SECRETKEY");

        String userEmail = purchaseInfo.getLoginAccount();
        String gameId = SdkContext.getInstance().getConfig().getStringData("PRODUCTID");

        Bundle params = new Bundle();
        params.putString("productId", purchaseInfo.getProductId());
        params.putString("serverId", purchaseInfo.getServerId());
        params.putString("roleId", purchaseInfo.getRoleId());
        params.putString("roleName", purchaseInfo.getRoleName());
        params.putString("roleLevel", purchaseInfo.getRoleLevel());
        params.putString("cpOrderId", purchaseInfo.getCpOrderId());
        params.putString("remark", purchaseInfo.getRemark());
        params.putString("channelSource", purchaseInfo.getChannelSource());

        params.putString("loginAccount", userEmail);
        params.putString("userId", userId);
        params.putString("localMoney", localMoney);
        params.putString("localCurrency", localCurrency);
        params.putString("gameId", gameId);
        params.putString("gameCode", gameCode);
        params.putString("timeStamp", timeStamp);

        // Extras are merged last, so a key in extraParams overrides the same key set above, and it
        // is covered by the signature.
        if (extraParams != null && extraParams.size() > 0) {
            params.putAll(extraParams);
        }

        // sign is added after the query string is built, so it is not part of the signed content;
        // any parameter changed after this point would no longer match the sign.
        HashMap<String, String> map = RequestEntity.obtain(params);
        String paramString = CodecUtils.buildSignedQuery(map, secretKey);
        String token = Md5Utils.md5(paramString);
        map.put("sign", token);
        return map;
    }

    @Override
    public Map<String, String> getDeliverParams(PurchaseInfo purchaseInfo, StorePurchaseData storePurchaseData, Bundle extraParams) {
        String timeStamp = CommonUtils.getSystemTimeMillis();
        String secretKey = SdkContext.getInstance().getConfig().getStringData("SECRETKEY");

        Bundle params = new Bundle();
        params.putString("timeStamp", timeStamp);
        params.putString("purchaseData", storePurchaseData.getOriginPurchaseData());
        params.putString("dataSignature", storePurchaseData.getSignature());
        // The store's developer payload is sent as orderId.
        params.putString("orderId", storePurchaseData.getDeveloperPayload());

        // Without purchaseInfo, only the timestamp, the store purchase data, its signature, the
        // order id and any extras are sent and signed.
        if (purchaseInfo != null) {
            params.putString("loginAccount", purchaseInfo.getLoginAccount());
            params.putString("isReward", purchaseInfo.isReward());
            params.putString("userId", purchaseInfo.getUserId());
            params.putString("serverId", purchaseInfo.getServerId());
            params.putString("roleName", purchaseInfo.getRoleName());
            params.putString("roleId", purchaseInfo.getRoleId());
            params.putString("roleLevel", purchaseInfo.getRoleLevel());
            params.putString("productId", purchaseInfo.getProductId());
            params.putString("remark", purchaseInfo.getRemark());
            params.putString("cpOrderId", purchaseInfo.getCpOrderId());
            params.putString("cpProductId", purchaseInfo.getCpProductId());
            params.putString("channelSource", purchaseInfo.getChannelSource());
        }

        if (extraParams != null && extraParams.size() > 0) {
            params.putAll(extraParams);
        }

        HashMap<String, String> map = RequestEntity.obtain(params);
        String paramString = CodecUtils.buildSignedQuery(map, secretKey);
        String token = Md5Utils.md5(paramString);
        map.put("sign", token);
        return map;
    }

    @Override
    public String getDeliverURL(PlatformInfo.Platform platform) {
        return PlatformEndpoints.MSTORE_BASE_URL + PlatformEndpoints.HMS_CALLBACK_PATH;
    }

    @Override
    public String getSubmitURL(PlatformInfo.Platform platform) {
        return PlatformEndpoints.MSTORE_BASE_URL + PlatformEndpoints.HMS_SUBMIT_PATH;
    }
}
