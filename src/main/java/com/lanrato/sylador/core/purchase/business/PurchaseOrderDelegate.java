package com.lanrato.sylador.core.purchase.business;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.sylador.core.callback.RequestCallback;
import com.lanrato.sylador.core.purchase.model.OrderInfo;
import com.lanrato.sylador.core.purchase.model.PurchaseInfo;
import com.lanrato.sylador.core.purchase.model.PurchaseProductDetails;
import com.lanrato.sylador.core.purchase.model.StorePurchaseData;

import org.json.JSONObject;

/**
 * The publisher's purchase requests: whether third-party payment is open, the order id, the
 * delivery of a store purchase (with the addresses and parameters of PurchaseRequestUtils), and the
 * order they make.
 */
public interface PurchaseOrderDelegate extends PurchaseRequestUtils {

    OrderInfo buildOrder(String orderId, PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails);

    void getThirdPaymentStatus(Activity activity, PurchaseInfo purchaseInfo, RequestCallback<JSONObject> callback);

    void getSDKOrderId(Activity activity, PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails, Bundle ext,
                       RequestCallback<String> callback);

    void requestServerDeliver(Activity activity, PurchaseInfo purchaseInfo, StorePurchaseData purchaseData, Bundle ext,
                              RequestCallback<StorePurchaseData> callback);
}
