package com.lanrato.sylador.core.purchase.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.component.core.model.PlatformInfo;
import com.lanrato.sylador.core.login.model.UserInfo;
import com.lanrato.sylador.core.purchase.PurchaseFlow;
import com.lanrato.sylador.core.purchase.PurchaseHandler;
import com.lanrato.sylador.core.purchase.PurchaseParams;
import com.lanrato.sylador.core.purchase.action.ConsumeAction;
import com.lanrato.sylador.core.purchase.action.InAppPurchaseAction;
import com.lanrato.sylador.core.purchase.action.InitAction;
import com.lanrato.sylador.core.purchase.action.PurchaseAction;
import com.lanrato.sylador.core.purchase.action.QueryPurchasesAction;
import com.lanrato.sylador.core.purchase.action.ResupplyAction;
import com.lanrato.sylador.core.purchase.action.SubsQueryAction;
import com.lanrato.sylador.core.purchase.action2.DeliverAsyncAction;
import com.lanrato.sylador.core.purchase.action2.GetOrderIdAsyncAction;
import com.lanrato.sylador.core.purchase.model.OrderInfo;
import com.lanrato.sylador.core.purchase.model.PurchaseInfo;
import com.lanrato.sylador.core.purchase.model.StorePurchaseData;
import com.lanrato.sylador.core.purchase.pur.chain.AsyncPurchaseActionChain;
import com.lanrato.sylador.core.purchase.pur.chain.PurchaseActionChain;
import com.lanrato.sylador.core.purchase.result.PurchaseCallback;
import com.lanrato.sylador.core.purchase.support.PurchaseListener;
import com.lanrato.sylador.core.purchase.support.PurchaseResultChecker;
import com.lanrato.sylador.core.resupply.ResupplyManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Starts the purchase flows: each one is a PurchaseFlow run as an action chain over the store's
 * PurchaseHandler (Google Play), and stays here until it finishes.
 */
public class PurchaseFlowManager {

    private static final String TAG = "PurchaseFlowManager";
    private static final PurchaseFlowManager INSTANCE = new PurchaseFlowManager();
    /** The purchase type of the asynchronous flow (ResupplyManager finds its publisher under it). */
    private static final int ASYNC_PURCHASE = 2;

    /**
     * Records the order before the store's purchase, so that a purchase whose flow was cut short
     * (the game closed before the store answered) is delivered with its order by the resupply.
     */
    private static final PurchaseListener ORDER_RECORDER = new PurchaseListener() {
        @Override
        public void inAppPurchaseStart(OrderInfo orderInfo) {
            ResupplyManager.getInstance().saveOrderInfo(orderInfo);
        }
    };

    private final PurchaseHandler handler = new PurchaseHandler();
    private final List<PurchaseFlow> flows = new CopyOnWriteArrayList<>();

    public static PurchaseFlowManager getInstance() {
        return INSTANCE;
    }

    /**
     * Buys the product of purchaseInfo in the asynchronous flow: the order id is asked of the
     * publisher's server at once, while the store is set up, the product read and bought; the
     * purchase is then delivered under that order and consumed. A limited product first has the
     * store's unconsumed purchases checked. The flow has its own transaction id (an async one, which
     * the resupply finds the publisher by), given to the store with the purchase.
     */
    public void launchPurchase(Activity activity, PlatformInfo.Platform platform, PurchaseInfo purchaseInfo,
                               PurchaseParams purchaseParams, PurchaseOrderBuilder orderBuilder,
                               PurchaseResultChecker checker, PurchaseCallback<Bundle> callback,
                               ResupplyAction.ContactCSCallback contactCallback) {
        purchaseInfo.setPlatform(platform);
        purchaseInfo.setTransId(PurchaseUtils.generateTransId(purchaseInfo));
        purchaseInfo.setPurchaseType(ASYNC_PURCHASE);
        PurchaseLookup.register(String.valueOf(ASYNC_PURCHASE), purchaseParams);
        List<PurchaseAction> actions = new ArrayList<>();
        actions.add(new GetOrderIdAsyncAction(GetOrderIdAsyncAction.ACTION_NAME));
        actions.add(new InitAction("InitAction"));
        if (checker != null) {
            actions.add(new QueryPurchasesAction(QueryPurchasesAction.ACTION_NAME));
        }
        actions.add(new SubsQueryAction("QueryAction"));
        actions.add(new InAppPurchaseAction("InAppPurchaseAction"));
        actions.add(new DeliverAsyncAction(DeliverAsyncAction.ACTION_NAME));
        actions.add(new ConsumeAction("ConsumeAction"));
        PurchaseFlow flow = new PurchaseFlow(purchaseInfo, purchaseParams, ORDER_RECORDER, checker, callback);
        flows.add(flow);
        new AsyncPurchaseActionChain(activity, actions, 0, handler, flow).proceed(null);
    }

    /** Claims the pre-register reward product through the purchase flow. */
    public void launchPreRegisterPurchase(Activity activity, PlatformInfo.Platform platform, PurchaseInfo purchaseInfo,
                                          UserInfo userInfo, PurchaseParams purchaseParams,
                                          PurchaseOrderBuilder orderBuilder, PurchaseCallback<Bundle> callback) {
        launchPurchase(activity, platform, purchaseInfo, purchaseParams, orderBuilder, null, callback, null);
    }

    /**
     * The store's unconsumed purchases: the listener hears of them (queryPurchaseEnd), then of those
     * consumed (consumeEnd); params answers their deliveries from now on.
     */
    public void queryPurchases(Context context, PurchaseInfo purchaseInfo, PlatformInfo.Platform platform,
                               PurchaseListener listener, PurchaseCallback<List<StorePurchaseData>> callback) {
        List<PurchaseAction> actions = new ArrayList<>();
        actions.add(new QueryPurchasesAction(QueryPurchasesAction.ACTION_NAME));
        start(context, new PurchaseFlow(purchaseInfo, null, listener, null, callback), actions);
    }

    /** The store reports purchases through its listener (billing 4), so no activity result is read. */
    public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogHelper.d(TAG, "handleActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
    }

    /** The purchase screen closed: the running flows stop before their next cancelable step. */
    public void handleActivityDestroy(Activity activity) {
        for (PurchaseFlow flow : flows) {
            flow.cancel();
        }
    }

    public void clear() {
        handleActivityDestroy(null);
        flows.clear();
        handler.release();
    }

    public void remove(PurchaseFlow flow) {
        flows.remove(flow);
    }

    private void start(Context context, PurchaseFlow flow, List<PurchaseAction> actions) {
        flows.add(flow);
        new PurchaseActionChain(context, actions, 0, handler, flow).proceed(null);
    }
}
