/*
 * Supplies the parameter maps and fixed endpoints for store order submission and delivery;
 * GM99PurchaseRequest picks this class when the first platform it sees is not HUAWEI. Both
 * parameter builders read the secret key, game id and game code from config and stamp the current
 * time. Each then signs with MD5 over a fixed field order and fills a Bundle. Any non-empty ext is
 * merged last, and the Bundle is converted with RequestEntity.obtain.
 */
package com.lanrato.sylador.gm99.purchase.impl;

import android.os.Bundle;

import com.lanrato.sylador.common.encrypt.Md5Utils;
import com.lanrato.sylador.common.utils.CommonUtils;
import com.lanrato.sylador.component.core.model.PlatformInfo;
import com.lanrato.sylador.core.model.RequestEntity;
import com.lanrato.sylador.core.model.SdkContext;
import com.lanrato.sylador.core.purchase.business.PurchaseRequestUtils;
import com.lanrato.sylador.core.purchase.model.PurchaseInfo;
import com.lanrato.sylador.core.purchase.model.PurchaseProductDetails;
import com.lanrato.sylador.core.purchase.model.StorePurchaseData;

import java.util.Map;

public class GooglePlayRequestUtils implements PurchaseRequestUtils {
    /**
     * The signature joins, with no separators, secret key, game id, server id, login account,
     * product id, cp order id, price in micros, currency code and timestamp. Price and currency
     * come from the store's product details, not from purchaseInfo, and go out as localMoney and
     * localCurrency. Micros follow the store convention, so a price of 0.99 is sent as "990000".
     */
    @Override
    public Map<String, String> getSubmitParams(PurchaseInfo purchaseInfo, PurchaseProductDetails purchaseProductDetails, Bundle ext) {
        String productMainMoney = purchaseProductDetails.getCurrencyCode();
        String productSmallMoney = purchaseProductDetails.getPriceMicros();
        String timeStamp = CommonUtils.getSystemTimeMillis();
        String userId = purchaseInfo.getUserId();
        String secretKey = SdkContext.getInstance().getConfig().getStringData("SECRETKEY");
        String loginAccount = purchaseInfo.getLoginAccount();
        String productId = SdkContext.getInstance().getConfig().getStringData("PRODUCTID");
        String gameCode = SdkContext.getInstance().getConfig().getStringData("GAMECODE");
        String sign = Md5Utils.md5(secretKey + productId + purchaseInfo.getServerId()
                + loginAccount + purchaseInfo.getProductId() + purchaseInfo.getCpOrderId() + productSmallMoney
                + productMainMoney + timeStamp);

        Bundle bundle = new Bundle();
        bundle.putString("productId", purchaseInfo.getProductId());
        bundle.putString("serverId", purchaseInfo.getServerId());
        bundle.putString("roleId", purchaseInfo.getRoleId());
        bundle.putString("roleName", purchaseInfo.getRoleName());
        bundle.putString("roleLevel", purchaseInfo.getRoleLevel());
        bundle.putString("cpProductId", purchaseInfo.getCpProductId());
        bundle.putString("cpOrderId", purchaseInfo.getCpOrderId());
        bundle.putString("remark",purchaseInfo.getRemark());
        bundle.putString("channelSource",purchaseInfo.getChannelSource());
        bundle.putString("loginAccount", loginAccount);
        bundle.putString("userId", userId);
        bundle.putString("localMoney", productSmallMoney);
        bundle.putString("localCurrency", productMainMoney);
        bundle.putString("sign", sign);
        bundle.putString("timeStamp", timeStamp);
        bundle.putString("gameId", productId);
        bundle.putString("gameCode", gameCode);
        bundle.putString("serverId", purchaseInfo.getServerId());
        // Merged last, so any key in ext replaces the value set above, including sign and
        // timeStamp. A null or empty ext adds nothing.
        if (ext != null && ext.size() > 0) {
            bundle.putAll(ext);
        }

        return RequestEntity.obtain(bundle);
    }

    /**
     * Signs secret key, the raw store purchase data, its signature, the developer payload and
     * timestamp, in that order. The developer payload is sent as orderId. When purchaseInfo is
     * null, only the store fields, game ids, timestamp, sign and ext are sent.
     */
    @Override
    public Map<String, String> getDeliverParams(PurchaseInfo purchaseInfo, StorePurchaseData purchaseData, Bundle ext) {
        String timeStamp = CommonUtils.getSystemTimeMillis();
        String secretKey = SdkContext.getInstance().getConfig().getStringData("SECRETKEY");
        String productId = SdkContext.getInstance().getConfig().getStringData("PRODUCTID");
        String gameCode = SdkContext.getInstance().getConfig().getStringData("GAMECODE");
        String sign = Md5Utils.md5(secretKey + purchaseData.getOriginPurchaseData() + purchaseData.getSignature()
                + purchaseData.getDeveloperPayload() + timeStamp);
        Bundle bundle = new Bundle();
        bundle.putString("gameId", productId);
        bundle.putString("productId", purchaseData.getProductId());
        bundle.putString("timeStamp", timeStamp);
        bundle.putString("sign", sign);
        bundle.putString("purchaseData", purchaseData.getOriginPurchaseData());
        bundle.putString("dataSignature", purchaseData.getSignature());
        bundle.putString("orderId", purchaseData.getDeveloperPayload());
        bundle.putString("gameCode", gameCode);
        if (purchaseInfo != null) {
            bundle.putString("loginAccount", purchaseInfo.getLoginAccount());
            bundle.putString("isReward", purchaseInfo.isReward());
            bundle.putString("userId", purchaseInfo.getUserId());
            bundle.putString("serverId", purchaseInfo.getServerId());
            bundle.putString("roleName", purchaseInfo.getRoleName());
            bundle.putString("roleId", purchaseInfo.getRoleId());
        }

        if (ext != null && ext.size() > 0) {
            bundle.putAll(ext);
        }

        return RequestEntity.obtain(bundle);
    }

    /**
     * Both URLs are fixed and ignore the platform argument.
     */
    @Override
    public String getDeliverURL(PlatformInfo.Platform platformName) {
        return "https://shop.example/google_play/callback";
    }

    @Override
    public String getSubmitURL(PlatformInfo.Platform platformName) {
        return "https://shop.example/google_play/submit";
    }
}
