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
import com.lanrato.sylador.core.purchase.action.PurchaseAction;
import com.lanrato.sylador.core.purchase.action.QueryPurchasesAction;
import com.lanrato.sylador.core.purchase.action.ResupplyAction;
import com.lanrato.sylador.core.purchase.model.PurchaseInfo;
import com.lanrato.sylador.core.purchase.model.StorePurchaseData;
import com.lanrato.sylador.core.purchase.pur.chain.PurchaseActionChain;
import com.lanrato.sylador.core.purchase.result.PurchaseCallback;
import com.lanrato.sylador.core.purchase.support.PurchaseListener;
import com.lanrato.sylador.core.purchase.support.PurchaseResultChecker;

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

    private final PurchaseHandler handler = new PurchaseHandler();
    private final List<PurchaseFlow> flows = new CopyOnWriteArrayList<>();

    public static PurchaseFlowManager getInstance() {
        return INSTANCE;
    }

    /**
     * Buys the product of purchaseInfo. The store purchase's own steps (product, order id, purchase,
     * delivery, consume) are not in this build yet, so the flow ends at its first step with 20000.
     */
    public void launchPurchase(Activity activity, PlatformInfo.Platform platform, PurchaseInfo purchaseInfo,
                               PurchaseParams purchaseParams, PurchaseOrderBuilder orderBuilder,
                               PurchaseResultChecker checker, PurchaseCallback<Bundle> callback,
                               ResupplyAction.ContactCSCallback contactCallback) {
        LogHelper.w(TAG, "launchPurchase platform=" + platform + ": the store purchase steps are not in this build");
        PurchaseLookup.register(String.valueOf(purchaseInfo.getPurchaseType()), purchaseParams);
        callback.onFailure(20000, "[" + platform + "][3]The store purchase steps are not in this build");
    }

    /** Claims the pre-register reward product; like launchPurchase, it ends at its first step for now. */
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
