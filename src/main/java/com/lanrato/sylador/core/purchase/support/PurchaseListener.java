/*
 * Base class for observers of a purchase flow. The purchase query, product query, order id, in-app
 * purchase and resupply steps each have a start hook and an end hook that carries a state code and
 * message. Consumption has an end hook only.
 */
package com.lanrato.sylador.core.purchase.support;

import com.lanrato.sylador.core.purchase.model.OrderInfo;
import com.lanrato.sylador.core.purchase.model.PurchaseInfo;
import com.lanrato.sylador.core.purchase.model.PurchaseProductDetails;
import com.lanrato.sylador.core.purchase.model.PurchaseResult;
import com.lanrato.sylador.core.purchase.model.StorePurchaseData;

import java.util.List;
import java.util.Map;

/**
 * Hears each purchase step start and end (with its code, message and data); every hook does
 * nothing until a subclass overrides it.
 */
public abstract class PurchaseListener {

    public void queryPurchaseStart(PurchaseInfo purchaseInfo) {
    }

    public void queryPurchaseEnd(int stateCode, String stateMsg, List<StorePurchaseData> purchases) {
    }

    public void queryProductStart(String productId) {
    }

    public void queryProductEnd(int stateCode, String stateMsg, PurchaseProductDetails details) {
    }

    public void getOrderIdStart(PurchaseInfo purchaseInfo, PurchaseProductDetails details) {
    }

    public void getOrderIdEnd(int stateCode, String stateMsg, OrderInfo orderInfo) {
    }

    public void inAppPurchaseStart(OrderInfo orderInfo) {
    }

    public void inAppPurchaseEnd(int stateCode, String stateMsg, StorePurchaseData purchase) {
    }

    public void resupplyStart(StorePurchaseData purchase) {
    }

    public void resupplyEnd(int stateCode, String stateMsg, StorePurchaseData purchase) {
    }

    /**
     * Keys of consumeMap compare by identity, since StorePurchaseData does not override equals, so
     * a lookup needs the very object that was put in.
     */
    public void consumeEnd(int stateCode, String stateMsg, List<StorePurchaseData> consumeList,
                           Map<StorePurchaseData, PurchaseResult> consumeMap) {
    }
}
