/*
 * Decides whether a purchase of a limited product should be blocked because the same product
 * already has an unfinished purchase, and rewires the action chain when it is.
 * checkLimitedPurchase first matches the store's unconsumed purchases, resolving each one's
 * developer payload to a saved order, and then falls back to resupply records. It returns 0 for no
 * match, 1 for a match among unconsumed store purchases, and 2 for a match among resupply orders.
 * The lookups run on the shared executor, but the caller blocks for up to 3000 ms on each one.
 * handleLimitedPurchase then inserts finishing actions and continues the chain.
 */
package com.lanrato.sylador.core.purchase.strategy;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.ExecutorManager;
import com.lanrato.sylador.common.utils.StringUtils;
import com.lanrato.sylador.core.purchase.action.ConsumeListAction;
import com.lanrato.sylador.core.purchase.pur.chain.ActionChain;
import com.lanrato.sylador.core.purchase.support.PurchaseResultChecker;
import com.lanrato.sylador.core.purchase.model.OrderInfo;
import com.lanrato.sylador.core.purchase.model.PurchaseInfo;
import com.lanrato.sylador.core.purchase.model.StorePurchaseData;
import com.lanrato.sylador.core.resupply.ResupplyManager;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import android.support.annotation.Keep;

public class LimitedPurchaseStrategy implements PurchaseResultChecker {
    private static final String TAG = "CustomLimitedStrategy";

    /**
     * Returns 1 at the first purchase whose stored order has a non-empty product id equal to the
     * purchase's non-empty cp product id, and 0 otherwise. Each entry costs one blocking lookup,
     * so three unmatched entries that all time out can stall the caller for about 9 seconds.
     */
    private int hasUnconsumedLimited(PurchaseInfo purchaseInfo, List<StorePurchaseData> unconsumedPurchases) {
        int limitedPos = 0;

        for (StorePurchaseData storePurchaseData : unconsumedPurchases) {
            String devPayload = storePurchaseData.getDeveloperPayload();
            OrderInfo orderInfo = fetchOrderInfo(devPayload);
            LogHelper.d(TAG, "----------hasLimitedInUnConsumePurs-------------");
            LogHelper.d(TAG, "storePurchaseData:" + StringUtils.toJsonString(storePurchaseData));
            LogHelper.d(TAG, "orderInfo:" + StringUtils.toJsonString(orderInfo));
            // A purchase with no payload, a failed lookup or no stored order is skipped, not
            // matched.
            if (orderInfo == null) {
                continue;
            }

            String cpProductId = purchaseInfo.getCpProductId();
            String channelProductId = orderInfo.getProductId();
            if (StringUtils.isNotEmpty(cpProductId) && StringUtils.isNotEmpty(channelProductId)) {
                if (cpProductId.equals(channelProductId)) {
                    limitedPos = 1;
                    break;
                }
            }
        }

        return limitedPos;
    }

    @Override
    public int checkLimitedPurchase(PurchaseInfo purchaseInfo, List<StorePurchaseData> unconsumedPurchases) {
        int limitedPos = 0;
        // When limiting is off or purchaseInfo is null, the result is 0 and no lookup runs.
        if (purchaseInfo != null && purchaseInfo.isOpenLimited()) {

            // 1. 检查未消耗订单中是否存在相同商品
            if (unconsumedPurchases != null && unconsumedPurchases.size() > 0) {
                limitedPos = hasUnconsumedLimited(purchaseInfo, unconsumedPurchases);
            }

            // 2. 检查补单记录中是否存在相同商品
            if (limitedPos == 0) {
                limitedPos = hasLimitedInStore(purchaseInfo);
            }
        }

        return limitedPos;
    }

    /**
     * 根据transId取出原先获取的订单信息
     */
    private OrderInfo fetchOrderInfo(final String transId) {
        OrderInfo orderInfo = null;
        // The developer payload is used as the transaction id. An empty one returns null without
        // using the executor.
        if (StringUtils.isEmpty(transId)) {
            return orderInfo;
        }

        Future<OrderInfo> submitTask = ExecutorManager.getInstance().submitWithDefaultTimeout(
                new Callable<OrderInfo>() {
                    @Override
                    public OrderInfo call() throws Exception {
                        return ResupplyManager.getInstance().getOrderInfoByTransId(transId);
                    }
                }, null);
        try {
            // A timeout, a cancellation or any failure inside the lookup is logged and gives null,
            // which callers treat as no order.
            orderInfo = submitTask.get(3000, TimeUnit.MILLISECONDS);
        } catch (TimeoutException | CancellationException e) {
            LogHelper.exception(TAG, e);
        } catch (Exception e) {
            LogHelper.exception(TAG, e);
        }

        return orderInfo;
    }

    /**
     * 判断当前订单是否是限购订单(未消耗订单,相同商品)
     */
    private int hasLimitedInStore(PurchaseInfo purchaseInfo) {
        int limitedPos = 0;

        List<OrderInfo> unconsumedPurchases = queryUnconsumedPurchases();
        if (unconsumedPurchases == null || unconsumedPurchases.size() == 0) {
            return limitedPos;
        }

        for (OrderInfo oder : unconsumedPurchases) {
            // equals is called on the record's product id, so a null cp product id never matches.
            if (StringUtils.isNotEmpty(oder.getProductId()) &&
                    oder.getProductId().equals(purchaseInfo.getCpProductId())) {
                limitedPos = 2;
                break;
            }
        }

        return limitedPos;
    }

    private List<OrderInfo> queryUnconsumedPurchases() {
        Future<List<OrderInfo>> submitTask = ExecutorManager.getInstance().submitWithDefaultTimeout(
                new Callable<List<OrderInfo>>() {
                    @Override
                    public List<OrderInfo> call() throws Exception {
                        return ResupplyManager.getInstance().collectResupplyOrders();
                    }
                }, null);

        List<OrderInfo> payloads = null;
        try {
            // Gives null on timeout or error, which hasLimitedInStore treats as no records.
            payloads = submitTask.get(3000, TimeUnit.MILLISECONDS);
        } catch (TimeoutException | CancellationException e) {
            LogHelper.exception(TAG, e);
        } catch (Exception e) {
            LogHelper.exception(TAG, e);
        }
        return payloads;
    }

    @Keep
    @Override
    public void handleLimitedPurchase(int limitedPos, ActionChain realChain, List<StorePurchaseData> unConsumePurchases) {
        LogHelper.d(TAG, "handleLimitedPurchase limitedPos=" + limitedPos +
                " realChain=" + realChain + " unConsumePurchases=" + unConsumePurchases);

        // The query stage is reported as a success with the unconsumed list, whatever limitedPos
        // is.
        realChain.config.queryPurchaseEnd(1,
                "SUCCESS", unConsumePurchases);

        FinishAction finishAction = new FinishAction("FinishAction");
        // FinishAction is inserted at the current index for both 1 and 2. For 1, a
        // ConsumeListAction is then inserted at that same index. After that the chain proceeds
        // with the unconsumed purchases as input.
        realChain.insertAction(realChain.index, finishAction);

        if (limitedPos == 1) {
            ConsumeListAction consumeListAction = new ConsumeListAction("ConsumeListAction");
            realChain.insertAction(realChain.index, consumeListAction);
        }

        realChain.proceed(unConsumePurchases);
    }
}
