/*
 * Requests an order id for the chain's product on a background executor, retries on errors, and
 * reports the outcome through the chain's config callbacks. run builds product details from the
 * chain's product info, signals the start, submits the first request through scheduleRetry, and
 * then proceeds the chain at once without waiting. The request's callback runs later. On success
 * it stamps the order, stores a PurchaseResult and calls chain.finished. On error it goes back
 * into scheduleRetry through retryOnError. The retry counter is an instance field shared by every
 * attempt of this action.
 */
package com.lanrato.sylador.core.purchase.action2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.ExecutorManager;
import com.lanrato.sylador.common.utils.StringUtils;
import com.lanrato.sylador.core.purchase.action.ActionState;
import com.lanrato.sylador.core.purchase.action.PurchaseAction;
import com.lanrato.sylador.core.purchase.pur.chain.ActionChain;
import com.lanrato.sylador.core.purchase.model.OrderInfo;
import com.lanrato.sylador.core.purchase.model.PurchaseProductDetails;
import com.lanrato.sylador.core.purchase.model.PurchaseResult;
import com.lanrato.sylador.core.purchase.result.PurchaseCallback;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class GetOrderIdAsyncAction extends PurchaseAction<Object, PurchaseResult<OrderInfo>> {

    public static final String ACTION_NAME = "GetOrderIdAsyncAction";

    private static final int MAX_RETRY_COUNT = 3;

    /**
     * Counts submitted attempts. It is incremented before each submission and never reset, so one
     * instance uses up its allowance only once.
     */
    private AtomicInteger retryCount = new AtomicInteger(0);

    public GetOrderIdAsyncAction(String actionName) {
        super(actionName);
    }

    /**
     * 获取订单ID（异步）
     */
    private void requestOrderId(final Context context,
                                final ActionChain chain,
                                final PurchaseProductDetails details,
                                final Bundle reportExtras) {
        // getSDKOrderId receives null here when the context is not an Activity.
        Activity activity = context instanceof Activity ? (Activity) context : null;

        PurchaseCallback<OrderInfo> callback = new PurchaseCallback<OrderInfo>() {
            @Override
            public void onSuccess(OrderInfo orderInfo) {
                LogHelper.i(ACTION_NAME, "getOrderIdAsync onSuccess orderInfo=" + StringUtils.toJsonString(orderInfo));

                // The order is stamped with the current wall-clock millis before it reaches
                // getOrderIdEnd and the stored result.
                orderInfo.setTimestamp(String.valueOf(System.currentTimeMillis()));
                chain.config.getOrderIdEnd(1,
                        "SUCCESS", orderInfo);

                PurchaseResult<OrderInfo> result = new PurchaseResult<>(1,
                        1, "SUCCESS", true, orderInfo);
                setPurchaseResult(result);
                chain.finished(ACTION_NAME, 1, 1,
                        "SUCCESS", null);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                LogHelper.w(ACTION_NAME, "getOrderIdAsync onFailure[" + details.toString() + "] statusCode = " +
                        statusCode + " errorMsg = " + errorMsg);

                // Failure and cancel both report code 20021. Unlike success, neither stores a
                // result nor calls chain.finished.
                chain.config.getOrderIdEnd(20021,
                        errorMsg, null);
            }

            @Override
            public void onCancel() {
                LogHelper.i(ACTION_NAME, "getOrderIdAsync onCancel");

                chain.config.getOrderIdEnd(20021,
                        "CANCEL", null);
            }

            @Override
            public void onError(int code, String msg, Map<String, Object> extraInfo) {
                LogHelper.w(ACTION_NAME, "getOrderIdAsync onError code=" + code +
                        " msg=" + msg +
                        " retryTime=" + String.valueOf(retryCount));

                // The 20020 end report fires only when the counter equals exactly MAX_RETRY_COUNT
                // at the moment of the error, which is after the third submission.
                if (retryCount.get() == MAX_RETRY_COUNT) {
                    chain.config.getOrderIdEnd(20020,
                            msg, null);
                }

                retryOnError(context, chain, details, msg);
            }
        };

        chain.detailsFactory.getSDKOrderId(activity, chain.purchaseInfo, details, reportExtras, callback);
    }

    @Override
    public void run(ActionState chain, Object input) {
        LogHelper.i(ACTION_NAME, "getSDKOrderId productDetails:" + StringUtils.toJsonString(input));

        ActionChain actionChain = (ActionChain) chain;
        final PurchaseProductDetails details = new PurchaseProductDetails(actionChain.builder.getProductInfo());

        actionChain.config.getOrderIdStart(actionChain.purchaseInfo, details);
        // Only errors raised while submitting the task land here. Exceptions inside requestOrderId
        // happen later, on the executor thread.
        try {
            scheduleRetry(actionChain.getContext(), actionChain, details, (Bundle) null);

        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.exception(ACTION_NAME, e);

            actionChain.config.getOrderIdEnd(20021, e.toString(), null);
        }

        actionChain.proceed(input);
    }

    private void scheduleRetry(Context context, ActionChain chain, PurchaseProductDetails details, Bundle reportExtras) {
        // The check runs before the increment. Starting from 0, counts 0 through 3 each pass, so
        // at most four submissions happen. The first carries no extras, and the fourth is tagged
        // retry=3.
        if (retryCount.get() <= MAX_RETRY_COUNT) {
            retryCount.getAndIncrement();

            ExecutorManager.getInstance().submitTask(new Runnable() {
                @Override
                public void run() {
                    requestOrderId(context, chain, details, reportExtras);
                }
            });
        }
    }

    private void retryOnError(Context context, ActionChain chain, PurchaseProductDetails details, String errMsg) {
        // The bundle records how many attempts were made before this one.
        Bundle bundle = new Bundle();
        bundle.putString("retry", String.valueOf(retryCount.get()));

        scheduleRetry(context, chain, details, bundle);
    }

}
