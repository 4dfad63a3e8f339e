/*
 * Asks the chain's purchase handler for the store purchases of the current product and turns the
 * callback into a chain outcome. run reports the start to the optional config listener. Each
 * callback branch then reports an end and calls actionChain.finished. Success first passes the
 * list through the helper's limited-purchase check, and only a zero check result stores a
 * successful PurchaseResult holding the list. A synchronous exception from the handler call is
 * reported with code 20009 through exceptionCallback instead.
 */
package com.lanrato.sylador.core.purchase.action;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.core.purchase.model.PurchaseResult;
import com.lanrato.sylador.core.purchase.model.StorePurchaseData;
import com.lanrato.sylador.core.purchase.pur.chain.ActionChain;
import com.lanrato.sylador.core.purchase.result.PurchaseCallback;

import java.util.List;
import java.util.Map;

public class QueryPurchasesAction extends PurchaseAction<Object, PurchaseResult<List<StorePurchaseData>>> {
    public static final String ACTION_NAME = "QueryPurchasesAction";

    public QueryPurchasesAction(String actionName) {
        super(actionName);
    }

    @Override
    public void run(ActionState chain, Object param) {
        // The cast comes before the try block, so a state that is not an ActionChain throws
        // ClassCastException here instead of being routed to exceptionCallback.
        ActionChain actionChain = (ActionChain) chain;

        if (actionChain.config != null) {
            actionChain.config.queryPurchaseStart(actionChain.purchaseInfo);
        }

        try {
            actionChain.handler.queryPurchases(actionChain.getContext(), actionChain.purchaseInfo.getProductId(), new PurchaseCallback<List<StorePurchaseData>>() {
                @Override
                public void onCancel() {
                    if (actionChain.config != null) {
                        actionChain.config.queryPurchaseEnd(20009, "CANCEL", null);
                    }
                    // A cancel finishes with -1 in both code positions rather than a handler
                    // status code.
                    actionChain.finished(ACTION_NAME, -1, -1, "CANCEL", null);
                }

                @Override
                public void onError(int statusCode, String errorMsg, Map<String, Object> reservedField) {
                    LogHelper.e(ACTION_NAME, "queryPurchase error = " + errorMsg);
                    if (actionChain.config != null) {
                        actionChain.config.queryPurchaseEnd(20009, errorMsg, null);
                    }
                    // onError passes 2 and keeps the handler's status code and reserved fields,
                    // while onFailure below passes 0 and drops them; the config listener gets
                    // 20009 for both.
                    actionChain.finished(ACTION_NAME, 2, statusCode, errorMsg, reservedField);
                }

                @Override
                public void onFailure(int statusCode, String errorInfo) {
                    LogHelper.e(ACTION_NAME, "queryPurchase error = " + errorInfo);
                    if (actionChain.config != null) {
                        actionChain.config.queryPurchaseEnd(20009, errorInfo, null);
                    }
                    actionChain.finished(ACTION_NAME, 0, statusCode, errorInfo, null);
                }

                @Override
                public void onSuccess(List<StorePurchaseData> data) {
                    handleQueryResult(actionChain, data, param);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (actionChain.config != null) {
                actionChain.config.queryPurchaseEnd(20009, e.toString(), null);
            }
            exceptionCallback(actionChain.getContext(), actionChain, ACTION_NAME, 20009, e);
        }
    }

    private void handleQueryResult(ActionChain actionChain, List<StorePurchaseData> data, Object param) {
        int checkStatus = 0;
        // Without a helper, checkStatus stays 0 and the list is always accepted as a success.
        if (actionChain.helper != null) {
            checkStatus = actionChain.helper.checkLimitedPurchase(actionChain.purchaseInfo, data);
        }

        // checkStatus can only become non-zero through the helper, so helper is non-null in this
        // branch. The limited-purchase handling then takes over the chain, and no PurchaseResult
        // is set on this path.
        if (checkStatus != 0) {
            actionChain.helper.handleLimitedPurchase(checkStatus, actionChain, data);
        } else {
            if (actionChain.config != null) {
                actionChain.config.queryPurchaseEnd(1, "SUCCESS", data);
            }
            // The result is stored before finished is called, so it is already set when finished
            // runs.
            setPurchaseResult(new PurchaseResult<List<StorePurchaseData>>(1,
                    1,
                    "SUCCESS",
                    true, data));
            actionChain.finished(ACTION_NAME, 1, 1, "SUCCESS", null);
        }
    }
}
