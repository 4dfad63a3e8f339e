/*
 * Launches a subscription purchase for an OrderInfo through the chain's handler and maps each
 * callback to a config end event and a chain finish. The config listener hears inAppPurchaseStart
 * before the null check, so even a null order produces a start and an end event with code 20031.
 * Only onSuccess stores a PurchaseResult, carrying the returned StorePurchaseData. Cancel, error,
 * failure and exceptions finish without setting one.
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

public class SubsPurchaseAction extends PurchaseAction<OrderInfo, PurchaseResult<StorePurchaseData>> {
    public static final String TAG = "SubsPurchaseAction";

    public SubsPurchaseAction(String actionName) {
        super(actionName);
    }

    @Override
    public void run(ActionState chain, final OrderInfo orderInfo) {
        LogHelper.i(TAG, "launchSubscriptionPurchaseFlow orderInfo:" + StringUtils.toJsonString(orderInfo));
        final ActionChain actionChain = (ActionChain) chain;

        if (actionChain.config != null) {
            actionChain.config.inAppPurchaseStart(orderInfo);
        }
        // A null order finishes with 0 and 20031 and never reaches the handler.
        if (orderInfo == null) {
            LogHelper.e(TAG, "launchSubscriptionPurchaseFlow error! orderId is null!");
            if (actionChain.config != null) {
                actionChain.config.inAppPurchaseEnd(20031, "launchSubscriptionPurchaseFlow error! orderId is null!", null);
            }
            actionChain.finished(TAG, 0, 20031, "launchSubscriptionPurchaseFlow error! orderId is null!", null);
        } else {
            try {
                // The cast sits inside the try, so a context that is not an Activity is caught
                // below and reported as 20031 through exceptionCallback.
                Activity activity = (Activity) actionChain.getContext();
                actionChain.handler.purchaseSubscription(activity,
                        orderInfo,
                        new PurchaseCallback<StorePurchaseData>() {
                            @Override
                            public void onCancel() {
                                LogHelper.w(TAG, "subsPurchase onCancel!!");
                                if (actionChain.config != null) {
                                    actionChain.config.inAppPurchaseEnd(20031, "CANCEL", null);
                                }
                                // Cancel finishes with -1 for both codes; onError uses 2 with the
                                // handler's status code and reserved fields; onFailure uses 0 with
                                // no reserved fields. The config listener gets 20031 for all
                                // three.
                                actionChain.finished(TAG, -1, -1, "CANCEL", null);
                            }

                            @Override
                            public void onError(int statusCode, String errorMsg, Map<String, Object> reservedField) {
                                // The product id logged here comes from the chain's purchaseInfo,
                                // not from orderInfo.
                                LogHelper.w(TAG, "subsPurchase onError[" + actionChain.purchaseInfo.getProductId() + "] statusCode = " + statusCode + " errorMsg = " + errorMsg);
                                if (actionChain.config != null) {
                                    actionChain.config.inAppPurchaseEnd(20031, errorMsg, null);
                                }
                                actionChain.finished(TAG, 2, statusCode, errorMsg, reservedField);
                            }

                            @Override
                            public void onFailure(int statusCode, String errorMsg) {
                                LogHelper.w(TAG, "subsPurchase onFailure[" + actionChain.purchaseInfo.getProductId() + "] statusCode = " + statusCode + " errorMsg = " + errorMsg);
                                if (actionChain.config != null) {
                                    actionChain.config.inAppPurchaseEnd(20031, errorMsg, null);
                                }
                                actionChain.finished(TAG, 0, statusCode, errorMsg, null);
                            }

                            @Override
                            public void onSuccess(StorePurchaseData purchase) {
                                LogHelper.w(TAG, "subsPurchase onSuccess!!!! purchase=" + StringUtils.toJsonString(purchase));
                                if (actionChain.config != null) {
                                    actionChain.config.inAppPurchaseEnd(1, "SUCCESS", purchase);
                                }
                                // The qualified receiver stores the result on this action, before
                                // finished runs.
                                SubsPurchaseAction.this.setPurchaseResult(new PurchaseResult<StorePurchaseData>(1,
                                        1,
                                        "SUCCESS",
                                        true, purchase));
                                // Success finishes with 1 for both codes and no reserved fields,
                                // matching the stored result's codes.
                                actionChain.finished(TAG, 1, 1, "SUCCESS", null);
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                if (actionChain.config != null) {
                    actionChain.config.inAppPurchaseEnd(20031, e.toString(), null);
                }
                exceptionCallback(actionChain.getContext(), actionChain, TAG, 20031, e, null);
            }
        }
    }
}
