/*
 * Packs an order's id, its product's price in micros and its currency code into a report Bundle,
 * and puts an empty string for any part that is missing.
 */
package com.lanrato.sylador.core.purchase.action2;

import android.os.Bundle;

import com.lanrato.sylador.core.purchase.action.BaseAction;
import com.lanrato.sylador.core.purchase.model.OrderInfo;
import com.lanrato.sylador.core.purchase.model.PurchaseProductDetails;

public class DeliverAsyncAction extends BaseAction {

    public static final String ACTION_NAME = "DeliverAsyncAction";

    private OrderInfo orderInfo;

    public DeliverAsyncAction(String actionName) {
        super(actionName);
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    @Override
    protected Bundle buildBundle() {
        Bundle reportBundle = new Bundle();
        reportBundle.putString("orderId", orderInfo == null ? "" : orderInfo.getOrderId());
        PurchaseProductDetails productDetails = orderInfo == null ? null : orderInfo.getProductDetails();
        reportBundle.putString("localMoney", productDetails == null ? "" : productDetails.getPriceMicros());
        reportBundle.putString("localCurrency", productDetails == null ? "" : productDetails.getCurrencyCode());

        return reportBundle;
    }
}
