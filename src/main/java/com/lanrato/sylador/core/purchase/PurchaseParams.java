package com.lanrato.sylador.core.purchase;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.sylador.component.core.model.PlatformInfo;
import com.lanrato.sylador.core.purchase.business.PurchaseOrderBuilder;
import com.lanrato.sylador.core.purchase.model.OrderInfo;
import com.lanrato.sylador.core.purchase.model.PurchaseInfo;
import com.lanrato.sylador.core.purchase.model.PurchaseProductDetails;
import com.lanrato.sylador.core.purchase.model.PurchaseQueryResult;
import com.lanrato.sylador.core.purchase.model.StorePurchaseData;
import com.lanrato.sylador.core.purchase.result.PurchaseCallback;

import java.util.Map;

/**
 * What a purchase flow asks of the publisher: the order (its id from the server, the SDK's order of
 * PurchaseOrderBuilder) and the delivery of the store's purchase (its address, parameters and request).
 */
public interface PurchaseParams extends PurchaseOrderBuilder {

    void getSDKOrderId(Activity activity, PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails, Bundle ext,
                       PurchaseCallback<OrderInfo> listener);

    void deliver(Activity activity, PurchaseInfo purchaseInfo, StorePurchaseData purchaseData, Bundle ext,
                 PurchaseCallback<PurchaseQueryResult> listener);

    Map<String, String> getDeliverParams(PurchaseInfo purchaseInfo, StorePurchaseData purchaseData, Bundle ext);

    Map<String, String> getOrderDeliverParams(OrderInfo orderInfo, StorePurchaseData purchaseData);

    String getDeliverURL(PlatformInfo.Platform platform);
}
