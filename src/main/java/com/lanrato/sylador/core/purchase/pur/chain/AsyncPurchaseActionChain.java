/*
 * Extends the purchase chain for a flow where the order id arrives asynchronously and delivery and
 * consumption are reached by action name. Every step enters through the overridden proceed. It
 * clears the shared purchaseAborted flag at index 0, gives the in-app purchase a cached or newly
 * built OrderInfo, gives DeliverAsyncAction the cached order, and checks the earlier step's result
 * before ConsumeAction starts. A successful or failed delivery jumps to the ConsumeAction
 * position. Consume results and errors report the result of the step started before the consume.
 * An order id arriving after any final outcome is ignored.
 */
package com.lanrato.sylador.core.purchase.pur.chain;

import android.content.Context;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.StringUtils;
import com.lanrato.sylador.core.purchase.PurchaseFlow;
import com.lanrato.sylador.core.purchase.PurchaseHandler;
import com.lanrato.sylador.core.purchase.action.ConsumeAction;
import com.lanrato.sylador.core.purchase.action.PurchaseAction;
import com.lanrato.sylador.core.purchase.action2.DeliverAsyncAction;
import com.lanrato.sylador.core.purchase.model.OrderInfo;
import com.lanrato.sylador.core.purchase.model.PurchaseInfo;
import com.lanrato.sylador.core.purchase.model.PurchaseProductDetails;
import com.lanrato.sylador.core.purchase.model.PurchaseResult;
import com.lanrato.sylador.core.purchase.model.StorePurchaseData;

import java.util.List;
import java.util.Map;

public class AsyncPurchaseActionChain extends PurchaseActionChain {
    private static final String TAG5 = "AsyncPurchaseActionChain";
    // Shared by all chains; set once a result has been reported, cleared when a purchase starts.
    private static boolean purchaseAborted = false;

    public AsyncPurchaseActionChain(Context context, List<PurchaseAction> actions, int index, PurchaseHandler handler, PurchaseFlow builder) {
        super(context, actions, index, handler, builder);
    }

    public AsyncPurchaseActionChain(Context context, List<PurchaseAction> actions, int index, PurchaseHandler handler, PurchaseFlow builder, String indexFlow) {
        super(context, actions, index, handler, builder, indexFlow);
    }

    private OrderInfo findCachedOrder(PurchaseInfo purchaseInfo) {
        // Keyed by purchaseInfo in the inherited static cache, so all chains of the same purchase
        // share one OrderInfo; null when none is cached.
        return orderCache.get(purchaseInfo);
    }

    @Override
    public void proceed(Object params, int currentIndex) {
        // Index 0 marks the start of a new run and clears the abort flag left by any earlier
        // outcome.
        if (currentIndex == 0) {
            LogHelper.d(TAG5, "proceed purchase start!!");
            purchaseAborted = false;
        }
        // Out-of-range indices go straight to the base handling: a negative one throws, and one
        // past the end reports the final outcome.
        if (currentIndex < 0 || currentIndex >= actions.size()) {
            super.proceed(params, currentIndex);
            return;
        }
        PurchaseAction action = actions.get(currentIndex);
        // Only these three action names get extra work before the action starts.
        switch (action.actionName) {
            case "InAppPurchaseAction":
                handleInAppPurchase(params, currentIndex);
                break;
            case "ConsumeAction":
                handleConsumeStart((ConsumeAction) action, params, currentIndex);
                break;
            case "DeliverAsyncAction":
                DeliverAsyncAction deliverAsyncAction = (DeliverAsyncAction) action;
                // The action receives the cached OrderInfo object, possibly null, which is the
                // same object handleGetOrderIdSucc updates in place.
                deliverAsyncAction.setOrderInfo(findCachedOrder(purchaseInfo));
                // falls through
            default:
                super.proceed(params, currentIndex);
                break;
        }
    }

    private void handleConsumeStart(ConsumeAction action, Object params, int currentIndex) {
        LogHelper.d(TAG5, "handleConsumeStart indexFlow=" + indexFlow);
        // currentIndex is not yet in indexFlow here, so this normally yields the last started
        // index; flow "0123" with currentIndex 4 gives 3. An empty flow falls back to currentIndex
        // - 1.
        int prevIndex = indexFromFlow(currentIndex);
        if (prevIndex == -1) {
            prevIndex = currentIndex - 1;
        }
        PurchaseAction prevAction = actions.get(prevIndex);
        PurchaseResult purchaseResult = prevAction.getPurchaseResult();
        // Consumption goes ahead when the earlier step succeeded or its status is 0; a missing
        // result reports 20040, and any other result reports its own error.
        if (prevAction.getPurchaseResult() == null) {
            onFailure(20040, ERROR_DURING_PURCHASE);
        } else if (purchaseResult.isSuccess() || purchaseResult.getStatus() == 0) {
            super.proceed(params, currentIndex);
        } else {
            onError(purchaseResult.getErrorCode(), purchaseResult.getErrorMsg(), null);
        }
    }

    private void handleInAppPurchase(Object currParams, int currentIndex) {
        // Params count as product details only when they are PurchaseProductDetails; otherwise
        // details is null.
        OrderInfo order = findCachedOrder(purchaseInfo);
        PurchaseProductDetails details = currParams instanceof PurchaseProductDetails ?
                (PurchaseProductDetails) currParams : null;
        // The first in-app step of this purchase builds the order and caches it, so later steps
        // and delivery see the same object.
        if (order == null) {
            order = detailsFactory.buildPurchaseOrder("", purchaseInfo, details);
            orderCache.put(purchaseInfo, order);
        }
        // Keeps cached product details while they are valid; otherwise replaces them with the
        // incoming ones, which may be null.
        if (order.getProductDetails() == null || !order.getProductDetails().isVaild()) {
            order.setProductDetails(details);
        }
        // The purchase action receives the order instead of the incoming params.
        super.proceed(order, currentIndex);
    }


    @Override
    protected ActionChain createNext(Context context, List<PurchaseAction> actions, int index, PurchaseHandler handler, PurchaseFlow builder, String indexFlow) {
        // Keeps every later link an AsyncPurchaseActionChain, so these overrides apply at each
        // step.
        return new AsyncPurchaseActionChain(getContext(), actions, index, handler, builder, indexFlow);
    }

    @Override
    protected void handleCallbackFailed(String step, int statusCode, String errorMsg, Map<String, Object> ext) {
        switch (step) {
            case "ConsumeAction":
                handleConsumeError(statusCode, errorMsg, ext);
                break;
            case "DeliverAsyncAction":
                int preIndex = index - 1;
                // index - 1 is the delivery that just failed; the cast relies on the step name
                // matching the action's type.
                DeliverAsyncAction action = (DeliverAsyncAction) actions.get(preIndex);
                try {
                    // A failed delivery still moves on to the ConsumeAction position with the
                    // delivery's params; proceed throws if no ConsumeAction is listed, because
                    // indexOfAction then returns -1.
                    proceed(action.getParams(), indexOfAction("ConsumeAction"));
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    onFailure(action.getPurchaseResult().getErrorCode(), action.getPurchaseResult().getErrorMsg());
                }
                break;
            default:
                super.handleCallbackFailed(step, statusCode, errorMsg, ext);
                break;
        }
    }

    @Override
    protected void handleCallbackError(String step, int statusCode, String errorMsg, Map<String, Object> ext) {
        switch (step) {
            case "ConsumeAction":
                handleConsumeError(statusCode, errorMsg, ext);
                break;
            case "DeliverAsyncAction":

                // Unlike the failed case, a delivery error continues at the next position rather
                // than jumping to ConsumeAction.
                int preIndex = index;
                try {
                    Object o = actions.get(preIndex - 1).getParams();
                    LogHelper.d(TAG5, "handleCallbackError continue next step. params:" + StringUtils.toJsonString(o));
                    proceed(o);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    super.handleCallbackError(step, statusCode, errorMsg, ext);
                }
                break;
            default:
                super.handleCallbackError(step, statusCode, errorMsg, ext);
                break;
        }
    }

    private void handleConsumeError(int statusCode, String errorMsg, Map<String, Object> ext) {
        // preIndex is the consume that reported, and the step started before it decides the
        // outcome; flow "0123" with index 4 gives preIndex 3, found at position 3, so prevPreIndex
        // is 2.
        int preIndex = index - 1;
        int prevPreIndex = indexFromFlow(preIndex);
        if (prevPreIndex == -1) {
            prevPreIndex = preIndex - 1;
        }
        PurchaseResult purchaseResult = actions.get(prevPreIndex).getPurchaseResult();
        if (purchaseResult == null) {
            onError(statusCode, errorMsg, ext);
        } else {
            if (!purchaseResult.isSuccess()) {
                onError(purchaseResult.getErrorCode(), purchaseResult.getErrorMsg(), null);
            } else {
                // A consume error after a successful earlier step is still reported as success
                // with that step's data.
                try {
                    onSuccess(purchaseResult.getData());
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    onError(statusCode, errorMsg, ext);
                }
            }
        }
    }

    @Override
    protected void onStepResult(String step, PurchaseResult currResult, Object nextParams) {
        switch (step) {
            // Only records the order id; the chain does not advance from this step here.
            case "GetOrderIdAsyncAction":
                handleGetOrderIdSucc(currResult);
                break;
            case "DeliverAsyncAction":
                try {
                    // After a successful delivery the run jumps to the ConsumeAction position with
                    // the delivery's params.
                    proceed(nextParams, indexOfAction("ConsumeAction"));
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    onSuccess(currResult.getData());
                }
                break;
            case "ConsumeAction":
                handleConsumeResult(currResult);
                break;
            default:
                super.onStepResult(step, currResult, nextParams);
                break;
        }
    }

    private void handleGetOrderIdSucc(PurchaseResult result) {
        // Any final outcome sets this flag, so an order id arriving after the purchase ended is
        // dropped.
        if (purchaseAborted) {
            LogHelper.d(TAG5, "handleGetOrderIdSucc purchase was abort!!");
            return;
        }
        if (result != null && result.getData() instanceof OrderInfo) {
            OrderInfo orderInfo = (OrderInfo) result.getData();
            OrderInfo cachedOrderInfo = findCachedOrder(purchaseInfo);
            // Updates the cached object in place rather than replacing it, because other steps may
            // already hold that reference; an empty id never overwrites it.
            if (cachedOrderInfo == null) {
                orderCache.put(purchaseInfo, orderInfo);
            } else {
                if (StringUtils.isNotEmpty(orderInfo.getOrderId())) {
                    cachedOrderInfo.setOrderId(orderInfo.getOrderId());
                }
            }
        }
    }

    private void handleConsumeResult(PurchaseResult result) {
        int preIndex = index - 1;
        int prePreIndex = indexFromFlow(preIndex);
        if (prePreIndex == -1) {
            prePreIndex = preIndex - 1;
        }
        // index - 1 is the consume action; the step started before it supplies the reported result
        // when that step has one, otherwise the consume result is used.
        PurchaseAction consumedAction = actions.get(preIndex);
        StorePurchaseData data = (StorePurchaseData) consumedAction.getParams();
        PurchaseAction action = actions.get(prePreIndex);
        if (action.getPurchaseResult() != null) {
            result = action.getPurchaseResult();
        }
        if (result == null) {
            // 20040 when neither result exists.
            onError(20040, ERROR_DURING_PURCHASE, null);
        } else {
            if (!result.isSuccess()) {
                onError(result.getErrorCode(), result.getErrorMsg(), null);
            } else {
                try {
                    onSuccess(result.getData());
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    onError(20040, ERROR_DURING_PURCHASE, null);
                }
            }
        }
    }

    @Override
    public void onError(int statusCode, String errorMsg, Map<String, Object> ext) {
        // Each final outcome sets the static flag, which is shared by every chain, until the next
        // run starts at index 0.
        purchaseAborted = true;
        super.onError(statusCode, errorMsg, ext);
    }

    @Override
    public void onCancel() {
        purchaseAborted = true;
        super.onCancel();
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        purchaseAborted = true;
        super.onFailure(errorCode, errorMsg);
    }

    @Override
    public void onSuccess(Object purchaseResult) {
        purchaseAborted = true;
        super.onSuccess(purchaseResult);
    }
}
