/*
 * Starts the store purchase for one OrderInfo, bracketed by the config's inAppPurchaseStart and
 * inAppPurchaseEnd hooks. Unlike ConsumeListAction, config is used without a null check, so the
 * flow must supply one. inAppPurchaseEnd gets 1 with the purchase on success, and 20030 with null
 * on every other outcome. The chain, through finished, gets the outcome's own status and the
 * store's code. The chain's context must be an Activity.
 */
package com.lanrato.sylador.core.purchase.action;

import android.app.Activity;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.StringUtils;
import com.lanrato.sylador.core.purchase.model.OrderInfo;
import com.lanrato.sylador.core.purchase.model.PurchaseResult;
import com.lanrato.sylador.core.purchase.model.StorePurchaseData;
import com.lanrato.sylador.core.purchase.pur.chain.ActionChain;
import com.lanrato.sylador.core.purchase.result.PurchaseCallback;

import java.util.Map;

/**
 * Buys the order's product (a consumable item) through the store's purchase screen, under the
 * flow's transaction id; the store's purchase is the step's result.
 */
public class InAppPurchaseAction extends PurchaseAction<OrderInfo, PurchaseResult<StorePurchaseData>> {

    public InAppPurchaseAction(String actionName) {
        super(actionName);
    }

    @Override
    public void run(ActionState chain, final OrderInfo orderInfo) {
        final ActionChain actionChain = (ActionChain) chain;
        // The flow's transaction id is filled in before inAppPurchaseStart, so a listener that
        // saves the order, such as the resupply's recorder, sees it.
        if (StringUtils.isEmpty(orderInfo.getTransId())) {
            orderInfo.setTransId(actionChain.purchaseInfo.getTransId());
        }
        actionChain.config.inAppPurchaseStart(orderInfo);
        try {
            // If the context is not an Activity, the cast throws ClassCastException; being a
            // RuntimeException, it is caught below and reported under 20030.
            actionChain.handler.purchase((Activity) actionChain.getContext(), orderInfo, new PurchaseCallback<StorePurchaseData>() {
                @Override
                public void onSuccess(StorePurchaseData purchase) {
                    actionChain.config.inAppPurchaseEnd(1, "SUCCESS", purchase);
                    // The result is stored before finished, so it is in place when the chain moves
                    // on.
                    setPurchaseResult(new PurchaseResult<>(1, 1, "SUCCESS", true, purchase));
                    actionChain.finished(actionName, 1, 1, "SUCCESS", null);
                }

                @Override
                public void onFailure(int statusCode, String errorMsg) {
                    LogHelper.w(actionName, "purchase failed statusCode=" + statusCode + " errorMsg=" + errorMsg);
                    // The hook always gets 20030, while the chain gets status 0 with the store's
                    // statusCode.
                    actionChain.config.inAppPurchaseEnd(20030, errorMsg, null);
                    actionChain.finished(actionName, 0, statusCode, errorMsg, null);
                }

                @Override
                public void onError(int statusCode, String errorMsg, Map<String, Object> ext) {
                    actionChain.config.inAppPurchaseEnd(20030, errorMsg, null);
                    actionChain.finished(actionName, 2, statusCode, errorMsg, ext);
                }

                @Override
                public void onCancel() {
                    actionChain.config.inAppPurchaseEnd(20030, "CANCEL", null);
                    // Cancel is status -1 with code -1, which sets it apart from failure (0) and
                    // error (2).
                    actionChain.finished(actionName, -1, -1, "CANCEL", null);
                }
            });
        } catch (RuntimeException e) {
            // The hook hears of the exception's text first; exceptionCallback then logs it and
            // ends the step with status 0 and code 20030. Checked exceptions are not caught here.
            actionChain.config.inAppPurchaseEnd(20030, e.toString(), null);
            exceptionCallback(actionChain.getContext(), actionChain, actionName, 20030, e);
        }
    }
}
