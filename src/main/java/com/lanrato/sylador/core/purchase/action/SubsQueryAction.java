/*
 * Resolves product details for the chain's current product id, trying three sources in turn. It
 * checks the in-memory PurchaseProductStore, then the handler's live query, and after a failed
 * retry the file copy in PurchaseProductStore. Details found in any source are reported to the
 * config listener as success and handed on with actionChain.proceed. Live results are saved
 * through saveProductDetails first. Error and failure callbacks share handleQueryFailure, which
 * retries the live query once before falling back to the file copy. Cancels, null live results and
 * synchronous exceptions end the chain without retry, with code 20011.
 */
package com.lanrato.sylador.core.purchase.action;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.StringUtils;
import com.lanrato.sylador.core.purchase.model.PurchaseProductDetails;
import com.lanrato.sylador.core.purchase.model.PurchaseResult;
import com.lanrato.sylador.core.purchase.pur.chain.ActionChain;
import com.lanrato.sylador.core.purchase.result.PurchaseCallback;
import com.lanrato.sylador.core.purchase.utils.PurchaseProductStore;

import java.util.Map;

public class SubsQueryAction extends PurchaseAction<Object, PurchaseResult<PurchaseProductDetails>> {
    public static final String TAG = "SubsQueryAction";

    /**
     * Counts live-query retries on this instance. handleQueryFailure allows a retry only while it
     * is 0, and the count is appended to final failure messages, e.g. "timeout(1)".
     */
    protected int retryTimes = 0;

    public SubsQueryAction(String actionName) {
        super(actionName);
    }

    @Override
    public void run(final ActionState chain, final Object object) {
        LogHelper.i(TAG, "querySubsInventory params:" + StringUtils.toJsonString(object));
        final ActionChain actionChain = (ActionChain) chain;

        if (actionChain.config != null) {
            actionChain.config.queryProductStart(actionChain.purchaseInfo.getProductId());
        }

        // A memory hit skips the handler entirely, so success is reported without a live query.
        PurchaseProductDetails productDetails = PurchaseProductStore.getFromMemory(actionChain.purchaseInfo.getProductId());
        if (productDetails != null) {
            if (actionChain.config != null) {
                actionChain.config.queryProductEnd(1, "SUCCESS", productDetails);
            }
            LogHelper.i(TAG, "querySuccess get form memory productDetails=" + productDetails.toString());
            actionChain.proceed(productDetails);
        } else {
            querySubsProduct(actionChain);
        }
    }

    private void querySubsProduct(final ActionChain actionChain) {
        try {
            actionChain.handler.queryProductDetails(actionChain.getContext(), actionChain.purchaseInfo.getProductId(),
                    new PurchaseCallback<PurchaseProductDetails>() {
                        @Override
                        public void onCancel() {
                            LogHelper.w(TAG, "subsQuery onCancel!!");
                            if (actionChain.config != null) {
                                actionChain.config.queryProductEnd(20011, "CANCEL", null);
                            }
                            // Cancel is never retried and never falls back to the file copy.
                            actionChain.finished(TAG, -1, -1, "CANCEL", null);
                        }

                        @Override
                        public void onError(int i, String s, Map<String, Object> stringObjectMap) {
                            // The message with the retry count is only logged; handleQueryFailure
                            // receives the handler's plain message.
                            String errorMsg = s+" retryTimes="+retryTimes;
                            LogHelper.w(TAG, "querySubsInventory onError[" + actionChain.purchaseInfo.getProductId() + "] statusCode = " + i + " errorMsg = " + errorMsg);
                            handleQueryFailure(actionChain, i, s);
                        }

                        @Override
                        public void onFailure(int i, String s) {
                            String errorMsg = s+" retryTimes="+retryTimes;
                            LogHelper.w(TAG, "querySubsInventory onFailure[" + actionChain.purchaseInfo.getProductId() + "] statusCode = " + i + " errorMsg = " + errorMsg);
                            handleQueryFailure(actionChain, i, s);
                        }

                        @Override
                        public void onSuccess(PurchaseProductDetails productDetails) {
                            LogHelper.w(TAG, "subsQuery onSuccess!!productDetails=" + StringUtils.toJsonString(productDetails));
                            handleQueryResult(actionChain, productDetails);
                        }

                    });
        } catch (Exception e) {
            // Also reached on the retry, since handleQueryFailure calls this method again; a throw
            // then ends the chain through exceptionCallback with 20011.
            e.printStackTrace();
            if (actionChain.config != null) {
                actionChain.config.queryProductEnd(20011, e.toString(), null);
            }
            exceptionCallback(actionChain.getContext(), actionChain, TAG, 20011, e);
        }
    }

    /**
     * Trace: a first onFailure(5, "timeout") sees retryTimes 0, raises it to 1 and queries again.
     * A second onFailure(5, "timeout") with no file copy reports queryProductEnd(20011, "timeout")
     * and finishes with (0, 5, "timeout(1)").
     */
    protected void handleQueryFailure(ActionChain actionChain, int statusCode, String errorMsg) {
        if (retryTimes == 0) {
            retryTimes++;
            LogHelper.i(TAG, "subsQueryFailure retry again!!");
            querySubsProduct(actionChain);
        } else {
            // The file copy is consulted only once the retry has also failed, so a stale copy
            // never hides a working live query.
            PurchaseProductDetails productDetails = PurchaseProductStore.getFromFile(actionChain.getContext(), actionChain.purchaseInfo.getProductId());
            if (productDetails != null) {
                LogHelper.i(TAG, "subsQueryFailure use cache productDetails=" + productDetails.toString());
                if (actionChain.config != null) {
                    actionChain.config.queryProductEnd(1, "SUCCESS", productDetails);
                }
                actionChain.proceed(productDetails);
            } else {
                // This formatted message is only logged; the config listener and finished get the
                // plain message.
                String msg = "[ code = " + statusCode + " ] " + errorMsg;
                LogHelper.w(TAG, "querySubsInventory onError msg = " + msg);
                if (actionChain.config != null) {
                    actionChain.config.queryProductEnd(20011, errorMsg, null);
                }
                actionChain.finished(TAG, 0, statusCode, (errorMsg + "(" + retryTimes + ")"), null);
            }
        }
    }

    private void handleQueryResult(ActionChain actionChain, PurchaseProductDetails productDetails) {
        // A null live result is not retried and does not consult the file copy; it finishes with 0
        // and 20011.
        if (productDetails == null) {
            if (actionChain.config != null) {
                actionChain.config.queryProductEnd(20011, "query subs inventory error! productDetails is null", null);
            }
            LogHelper.w(TAG, "query subs inventory error! productDetails is null");
            actionChain.finished(TAG, 0,
                    20011, "query subs inventory error! productDetails is null(" + retryTimes + ")", null);
        } else {
            if (actionChain.config != null) {
                actionChain.config.queryProductEnd(1, "SUCCESS", productDetails);
            }
            LogHelper.i(TAG, "subsQuerySuccess retryTimes=" + retryTimes + " productDetails=" + productDetails.toString());
            // Saving before proceed keeps the file copy current for the fallback in
            // handleQueryFailure.
            PurchaseProductStore.saveProductDetails(actionChain.getContext(), actionChain.purchaseInfo.getProductId(), productDetails);
            actionChain.proceed(productDetails);
        }
    }

}
