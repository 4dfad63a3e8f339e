/*
 * Adds purchase bookkeeping to the generic chain. It caches the order and the store purchase data
 * per PurchaseInfo and decides by step name how a successful step continues, and it lets consume
 * and query steps fail without ending the run. Both caches are static and are removed when the run
 * ends with success, error or cancel, and the ids they hold go into the reported result. A
 * purchase query that returns purchases inserts a ConsumeListAction right after itself in the
 * shared list. Failures are reported as errors, so they carry the same identifiers.
 */
package com.lanrato.sylador.core.purchase.pur.chain;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.StringUtils;
import com.lanrato.sylador.core.purchase.PurchaseFlow;
import com.lanrato.sylador.core.purchase.PurchaseHandler;
import com.lanrato.sylador.core.purchase.action.ConsumeListAction;
import com.lanrato.sylador.core.purchase.action.PurchaseAction;
import com.lanrato.sylador.core.purchase.model.OrderInfo;
import com.lanrato.sylador.core.purchase.model.PurchaseInfo;
import com.lanrato.sylador.core.purchase.model.PurchaseResult;
import com.lanrato.sylador.core.purchase.model.StorePurchaseData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import android.support.annotation.Keep;

public class PurchaseActionChain extends ActionChain {
    private static final String TAG4 = "PurchaseActionChain";
    /**
     * Static ConcurrentHashMaps keyed by PurchaseInfo equality and shared across chains and
     * threads; neither null keys nor null values are accepted.
     */
    protected static final Map<PurchaseInfo, OrderInfo> orderCache = new ConcurrentHashMap<>();
    protected static final Map<PurchaseInfo, StorePurchaseData> purchaseDataCache = new ConcurrentHashMap<>();

    public PurchaseActionChain(Context context, List<PurchaseAction> actions, int index, PurchaseHandler handler, PurchaseFlow builder) {
        super(context, actions, index, handler, builder);
    }

    public PurchaseActionChain(Context context, List<PurchaseAction> actions, int index, PurchaseHandler handler, PurchaseFlow builder, String indexFlow) {
        super(context, actions, index, handler, builder, indexFlow);
    }


    @Override
    protected ActionChain createNext(Context context, List<PurchaseAction> actions, int index, PurchaseHandler handler, PurchaseFlow builder, String indexFlow) {
        // Keeps later links of this type, so the step handling below runs at each step.
        return new PurchaseActionChain(getContext(), actions, index, handler, builder, indexFlow);
    }

    @Override
    protected void onStepResult(String step, PurchaseResult currResult, Object nextParams) {
        // Unlike the base class, any step not named here ends the run with onSuccess instead of
        // moving on.
        switch (step) {
            case "GetOrderIdAction":
                handleOrderResult(currResult);
                break;
            case "InAppPurchaseAction":
                // 20030 and 20031 are reported when a purchase step's data is not
                // StorePurchaseData.
                handleStorePurchase(currResult, 20030);
                break;
            case "SubsPurchaseAction":
                handleStorePurchase(currResult, 20031);
                break;
            case "ConsumeAction":
            case "ConsumeListAction":
                try {
                    // Consume steps pass their own params on unchanged to the next action.
                    Object params = actions.get(index - 1).getParams();
                    proceed(params);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
                break;
            case "QueryPurchasesAction":
                // The query's data is taken to be a list of purchases; nextParams is the query's
                // own params, used when the list is empty.
                chainConsumeList(this, (List<StorePurchaseData>) currResult.getData(), nextParams);
                break;
            default:
                onSuccess(currResult.getData());
                break;
        }
    }

    @Override
    protected void handleCallbackFailed(String step, int statusCode, String errorMsg, Map<String, Object> ext) {
        // A failed consume or query does not end the run; the next action starts with the finished
        // action's params.
        switch (step) {
            case "ConsumeAction":
            case "ConsumeListAction":
            case "QueryPurchasesAction":

                try {
                    Object o = actions.get(index - 1).getParams();
                    LogHelper.d(TAG4, "handleCallbackFailed continue next step. params:" + StringUtils.toJsonString(o));
                    proceed(o);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    super.handleCallbackFailed(step, statusCode, errorMsg, ext);
                }
                break;
            default:
                super.handleCallbackFailed(step, statusCode, errorMsg, ext);
                break;
        }
    }

    @Override
    @Keep
    protected void handleCallbackError(String step, int statusCode, String errorMsg, Map<String, Object> ext) {
        LogHelper.d(TAG4, "handleCallbackError step=" + step + " errorCode=" + statusCode
                + " errorMsg=" + errorMsg + " ext=" + ext);
        switch (step) {
            case "ConsumeAction":
            case "ConsumeListAction":
            case "QueryPurchasesAction":
            // DeliverAction errors also continue, which the failed-callback handling does not
            // allow.
            case "DeliverAction":

                try {
                    Object o = actions.get(index - 1).getParams();
                    LogHelper.d(TAG4, "handleCallbackError continue next step. params:" + StringUtils.toJsonString(o));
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

    @Override
    protected void handleCallbackCancel(String step, int statusCode, String errorMsg, Map<String, Object> ext) {
        switch (step) {
            // Only a cancelled ConsumeListAction continues; any other cancel goes to the base
            // handling.
            case "ConsumeListAction":

                try {
                    Object o = actions.get(index - 1).getParams();
                    LogHelper.d(TAG4, "handleCallbackCancel continue next step. params:" + StringUtils.toJsonString(o));
                    proceed(o);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    super.handleCallbackCancel(step, statusCode, errorMsg, ext);
                }
                break;
            default:
                super.handleCallbackCancel(step, statusCode, errorMsg, ext);
                break;
        }
    }

    private void handleOrderResult(PurchaseResult result) {
        try {
            // Result data must be a non-null OrderInfo, since ConcurrentHashMap rejects null
            // values; data of a different type reports 20021.
            OrderInfo orderInfo = (OrderInfo) result.getData();
            orderCache.put(purchaseInfo, orderInfo);
            proceed(orderInfo);
        } catch (ClassCastException e) {
            e.printStackTrace();
            onError(20021, ERROR_DURING_PURCHASE, null);
        }
    }

    protected void handleStorePurchase(PurchaseResult currResult, int failCode) {
        try {
            StorePurchaseData params = (StorePurchaseData) currResult.getData();
            // Cached so that onSuccess and onError can report the store's order id.
            purchaseDataCache.put(purchaseInfo, params);
            proceed(params);
        } catch (ClassCastException e) {
            e.printStackTrace();
            onError(failCode, ERROR_DURING_PURCHASE, null);
        }
    }

    protected void chainConsumeList(ActionChain actionChain, List<StorePurchaseData> params, Object defaultParams) {
        // With no purchases the run continues with the query's own params and no consume step is
        // added.
        if (params == null || params.size() == 0) {
            actionChain.proceed(defaultParams);
            return;
        }
        ConsumeListAction consumeListAction = new ConsumeListAction("ConsumeListAction");
        // Inserted at the index the chain starts next, so it runs immediately; actions [A, Query,
        // B] with index 2 become [A, Query, ConsumeListAction, B].
        actionChain.insertAction(actionChain.index, consumeListAction);
        // The consume-list step receives the purchase list as its params.
        actionChain.proceed(params);
    }

    @Override
    public void onCancel() {
        orderCache.remove(purchaseInfo);
        purchaseDataCache.remove(purchaseInfo);
        super.onCancel();
    }

    @Override
    public void onError(int errorCode, String errorMsg, Map<String, Object> ext) {
        // Removing the entries here ends their use for this purchase; a missing entry reports an
        // empty id.
        OrderInfo orderInfo = orderCache.remove(purchaseInfo);
        StorePurchaseData purchaseData = purchaseDataCache.remove(purchaseInfo);
        // A caller's ext map is filled in place; a null one is replaced with a new map.
        if (ext == null) {
            ext = new HashMap<>();
        }
        String productId = purchaseInfo.getProductId();
        String transId = purchaseInfo.getTransId();
        // PURCHASE_STEP names the action that just ran, at index - 1.
        String action = actions.get(index - 1).actionName;
        String orderId = orderInfo != null ? orderInfo.getOrderId() : "";
        String coOrderId = purchaseData != null ? purchaseData.getOrderId() : "";
        ext.put("PRODUCT_ID", productId);
        ext.put("SDK_TRANS_ID", transId);
        ext.put("SDK_ORDER_ID", orderId);
        ext.put("CO_ORDER_ID", coOrderId);
        ext.put("PURCHASE_STEP", action);
        super.onError(errorCode, errorMsg, ext);
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        // Failures become errors, so the callback gets the same identifiers.
        onError(errorCode, errorMsg, null);
    }

    @Override
    public void onSuccess(Object purchaseResult) {
        OrderInfo orderInfo = orderCache.remove(purchaseInfo);
        StorePurchaseData purchaseData = purchaseDataCache.remove(purchaseInfo);
        // The callback receives this Bundle of identifiers, not the purchaseResult argument.
        Bundle params = new Bundle();
        String productId = purchaseInfo.getProductId();
        String transId = purchaseInfo.getTransId();
        String orderId = orderInfo != null ? orderInfo.getOrderId() : "";
        String coOrderId = purchaseData != null ? purchaseData.getOrderId() : "";
        params.putString("PRODUCT_ID", productId);
        params.putString("SDK_TRANS_ID", transId);
        params.putString("SDK_ORDER_ID", orderId);
        params.putString("CO_ORDER_ID", coOrderId);
        super.onSuccess(params);
    }
}
