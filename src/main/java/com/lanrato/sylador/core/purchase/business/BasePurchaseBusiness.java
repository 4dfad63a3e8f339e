/*
 * Shared purchase flow for store-specific subclasses. openPurchaseActivity and openPurchaseView
 * fill in account data, copy the platform's store keys from SDK config into PlatformInfo, register
 * this object with PurchaseLookup, and start GooglePlayV3Activity with the platform, key, view
 * class path and PurchaseInfo as extras. startPurchase, checkPurchaseHistory and
 * getGooglePreRegisterRewardIfNeed hand the work to the PurchaseFlowManager singleton, and the
 * lifecycle methods forward to that same singleton. checkPurchaseHistory sets the AccountManager
 * pre-register flags, and the later reward flow reads them. Orders come from an optional delegate,
 * falling back to PurchaseUtils, and two inner callbacks turn request results into
 * PurchaseCallback events.
 */
package com.lanrato.sylador.core.purchase.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.CommonUtils;
import com.lanrato.sylador.common.utils.StringUtils;
import com.lanrato.sylador.component.core.model.PlatformInfo;
import com.lanrato.sylador.core.callback.RequestCallback;
import com.lanrato.sylador.core.callback.ResultCallback;
import com.lanrato.sylador.core.callback.SDKCallback;
import com.lanrato.sylador.core.callback.SDKCallbackInstance;
import com.lanrato.sylador.core.callback.ShowViewCallback;
import com.lanrato.sylador.core.model.AccountManager;
import com.lanrato.sylador.core.model.SdkContext;
import com.lanrato.sylador.core.monitor.RiverDataMonitor;
import com.lanrato.sylador.core.purchase.PurchaseParams;
import com.lanrato.sylador.core.purchase.action.ResupplyAction;
import com.lanrato.sylador.core.purchase.activity.GooglePlayV3Activity;
import com.lanrato.sylador.core.purchase.support.PurchaseListener;
import com.lanrato.sylador.core.purchase.dao.PurchaseDao;
import com.lanrato.sylador.core.purchase.model.OrderInfo;
import com.lanrato.sylador.core.purchase.model.PurchaseInfo;
import com.lanrato.sylador.core.purchase.model.PurchaseProductDetails;
import com.lanrato.sylador.core.purchase.model.PurchaseQueryResult;
import com.lanrato.sylador.core.purchase.model.PurchaseResult;
import com.lanrato.sylador.core.purchase.model.StorePurchaseData;
import com.lanrato.sylador.core.purchase.request.PurchaseRequester;
import com.lanrato.sylador.core.purchase.result.PurchaseCallback;
import com.lanrato.sylador.core.purchase.strategy.LimitedPurchaseStrategy;
import com.lanrato.sylador.core.resupply.ResupplyManager;

import android.support.annotation.Keep;

import java.util.List;
import java.util.Map;

/**
 * 抽象出HUAWEI、Google(Google Play开放api版本)支付基础业务
 */
public abstract class BasePurchaseBusiness implements PurchaseParams, ResupplyAction.ContactCSCallback, PurchaseOrderBuilder {
    private static final String TAG = "BasePurchaseBusinessImp";

    /**
     * Optional order builder. When it is null, buildPurchaseOrder falls back to
     * PurchaseUtils.buildPurchaseModel.
     */
    protected PurchaseOrderDelegate delegate;
    /**
     * One DAO instance shared by cachePurchaseInfo, the pre-register reward check and
     * resetPurchaseState. The cached bundle and the reward-received state therefore live in the
     * same store.
     */
    protected final PurchaseDao purchaseDao = new PurchaseDao();

    @Keep
    public void openPurchaseActivity(Activity activity, PurchaseInfo purchaseInfo) {
        LogHelper.d("BasePurchaseBusinessImpl", "openPurchaseActivity activity=" + activity + " purchaseInfo=" + purchaseInfo);
        openPurchaseView(activity, getPurchaseViewClassPath(), purchaseInfo);
    }

    /**
     * An empty view path or a null PurchaseInfo only logs an error and returns. Nothing is
     * registered or started, and no callback is told.
     */
    public void openPurchaseView(Activity activity, String viewClassPath, PurchaseInfo purchaseInfo) {
        if (StringUtils.isEmpty(viewClassPath)) {
            LogHelper.e(TAG, "viewClassPath is empty!!!!");
            return;
        }
        if (purchaseInfo == null) {
            LogHelper.e(TAG, "purchaseInfo is null!!!!");
            return;
        }
        // Must run before the intent is built, so the PurchaseInfo placed in the extras already
        // carries the account fields.
        PurchaseUtils.fillAccountInfo(purchaseInfo);
        PlatformInfo.Platform purchasePlatform = purchaseInfo.getPlatform();
        // ONESTORE sets only the OneStore keys and leaves the Google key unchanged. HUAWEI has no
        // break, so it sets the Huawei key and then the Google key. Every other platform sets just
        // the Google key.
        switch (purchasePlatform) {
            case ONESTORE:
                String oneStoreApiKey = SdkContext.getInstance().getConfig().getStringData("ONESTORE_API_KEY");
                String oneStoreAppId = SdkContext.getInstance().getConfig().getStringData("ONESTORE_APPID");
                PlatformInfo.setOneStoreKeys(oneStoreAppId, oneStoreApiKey);
                break;
            case HUAWEI:
                PlatformInfo.setHuaweiApiKey(SdkContext.getInstance().getConfig().getStringData("GOOGLE_API_KEY"));
                purchasePlatform = PlatformInfo.Platform.HUAWEI;
                // 继续执行 default，同时设置 Google key
            default:
                String gpBase64Key = SdkContext.getInstance().getConfig().getStringData("GOOGLE_API_KEY");
                PlatformInfo.setGoogleApiKey(gpBase64Key);
                break;
        }
        // If the activity is not valid, nothing more happens. This object is not registered and no
        // activity starts.
        if (CommonUtils.isValidActivity(activity)) {
            LogHelper.i(TAG, "startActivity GooglePlayV3Activity platform=" + purchasePlatform + " purchaseInfo=" + StringUtils.toJsonString(purchaseInfo));
            Intent intent = new Intent(activity, GooglePlayV3Activity.class);
            // Registered under the purchase type turned into a string, so type 2 becomes the key
            // "2". This happens before startActivity so the entry exists when the activity starts.
            PurchaseLookup.register(String.valueOf(purchaseInfo.getPurchaseType()), this);
            intent.putExtra("PURCHASE_PLATFORM", purchasePlatform);
            // For ONESTORE this is whatever Google key PlatformInfo already holds, because that
            // branch does not set one.
            intent.putExtra("GOOGLE_API_KEY", PlatformInfo.getGoogleApiKey());
            intent.putExtra("IVIEW_CLASS_PATH", viewClassPath);
            intent.putExtra("PURCHASEINFO", purchaseInfo);
            activity.startActivity(intent);
        }
    }

    /**
     * Hook that subclasses may override. The default conversion is delegated to PurchaseUtils.
     */
    protected PurchaseInfo buildPurchaseInfo(OrderInfo orderInfo) {
        return PurchaseUtils.toPurchaseInfo(orderInfo);
    }

    /**
     * Shows nothing itself. It registers a WEBVIEW-slot callback, and when that view is dismissed
     * the error is reported through reportPurchaseError, so the report is deferred until
     * dismissal.
     */
    protected void showWebViewBeforePurchase(final PurchaseInfo purchaseInfo, final int errorCode, final String msg, final ResultCallback resultCallback) {

        ShowViewCallback showViewCallback = new ShowViewCallback(){

            @Override
            public void onViewDismiss() {
                reportPurchaseError(purchaseInfo, errorCode, msg, null);
            }

            @Override
            public void onViewShow() {
            }

        };
        SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.WEBVIEW, showViewCallback);
    }

    /**
     * Saves the purchase fields under PREF_* keys through the DAO. The application context is
     * passed so the stored data does not hold the activity. purchaseInfo must be non-null, since
     * its getters are called directly.
     */
    public void cachePurchaseInfo(Activity activity, PurchaseInfo purchaseInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("PREF_PRODUCTID", purchaseInfo.getProductId());
        bundle.putString("PREF_SERVER_CODE", purchaseInfo.getServerId());
        bundle.putString("PREF_ROLE_ID", purchaseInfo.getRoleId());
        bundle.putString("PREF_ROLE_NAME", purchaseInfo.getRoleName());
        bundle.putString("PREF_ROLE_LEVEL", purchaseInfo.getRoleLevel());
        bundle.putString("PREF_CP_ORDERID", purchaseInfo.getCpOrderId());
        bundle.putString("PREF_REMARK", purchaseInfo.getRemark());
        bundle.putInt("PREF_PURCHASE_TYPE", purchaseInfo.getPurchaseType());
        purchaseDao.setBundle(activity.getApplicationContext(), bundle);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        PurchaseFlowManager.getInstance().handleActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Goes through the WEBVIEW deferral with a null PurchaseInfo, so the error reaches the
     * purchase callback only after that view is dismissed.
     */
    protected void notifyPurchaseError(int errCode, String msg, ResultCallback resultCallback) {
        showWebViewBeforePurchase(null, errCode, msg, resultCallback);
    }

    /**
     * The result is sent to whatever callback sits in SDKCallbackInstance's PURCHASE slot, with
     * null extra data.
     */
    protected void reportPurchaseError(PurchaseInfo purchaseInfo, int errCode, String msg, ResultCallback resultCallback) {
        PurchaseRequester.notifyResult(purchaseInfo, errCode, msg, null, SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.PURCHASE));
    }

    /**
     * True only when config SylaDor.PublishPlatform equals exactly "googlePlay" (case-sensitive; a
     * null value gives false) and a pre-register product id is configured.
     */
    private boolean isPreRegisterAvailable(Context context) {
        String googlePlayPlatform = SdkContext.getInstance().getConfig().getStringData("SylaDor.PublishPlatform");
        if (!"googlePlay".equals(googlePlayPlatform)) {
            return false;
        }
        String preRegisterProductId = getPreRegisterProductId(context);
        return StringUtils.isNotEmpty(preRegisterProductId);
    }

    private String getPreRegisterProductId(Context context) {
    	return PurchaseUtils.getPreRegisterProductId(context);
    }

    /**
     * Null-safe: a null PurchaseInfo gives false.
     */
    protected boolean isHuaweiPurchase(PurchaseInfo purchaseInfo) {
        return purchaseInfo != null && purchaseInfo.getPlatform() == PlatformInfo.Platform.HUAWEI;
    }


    public void onActivityDestroy(Activity activity) {
        PurchaseFlowManager.getInstance().handleActivityDestroy(activity);
    }

    /**
     * Clears PurchaseFlowManager's singleton state, which is shared by every instance of this
     * class.
     */
    public void release() {
        PurchaseFlowManager.getInstance().clear();
    }

    /**
     * Asks isOpenLimited to decide between a LimitedPurchaseStrategy and a null strategy. This
     * object is passed in three argument positions, as the parameter source, contact callback and
     * order builder it implements. A null purchaseInfo throws here.
     */
    public void startPurchase(final Activity activity, PlatformInfo.Platform platform, final PurchaseInfo purchaseInfo,
                              PurchaseCallback<Bundle> callback){
        LimitedPurchaseStrategy purchaseStrategy = purchaseInfo.isOpenLimited() ? new LimitedPurchaseStrategy() : null;
        PurchaseFlowManager.getInstance().launchPurchase(activity, platform, purchaseInfo, this, this, purchaseStrategy, callback, this);

    }

    /**
     * Registers first, then does work only when the current platform is GOOGLEPLAY. On any other
     * platform it just registers and returns.
     */
    public void checkPurchaseHistory(final Context context) {
        final Context applicationContext = context.getApplicationContext();
        // Registered under a null key, unlike openPurchaseView, which keys by purchase type.
        PurchaseLookup.register(null, this);
        PlatformInfo.Platform platform = PurchaseUtils.getPurchasePlatform();
        if (platform == PlatformInfo.Platform.GOOGLEPLAY) {
            String gpBase64Key = SdkContext.getInstance().getConfig().getStringData("GOOGLE_API_KEY");
            PlatformInfo.setGoogleApiKey(gpBase64Key);

            // The listener does the real work. The PurchaseCallback passed alongside it only logs.
            PurchaseListener listener = new PurchaseListener() {
                private static final String LISTENER_TAG = "CheckPurchaseHistory";

                @Override
                public void consumeEnd(int stateCode, String stateMsg, List<StorePurchaseData> consumeList, Map<StorePurchaseData, PurchaseResult> consumeMap) {
                    LogHelper.d(LISTENER_TAG, "consumeEnd code=" + stateCode + " msg=" + stateMsg + " consumeList=" + StringUtils.toJsonString((Object) consumeList));
                    // State code 1 counts as success, and only a non-empty consumed list is
                    // written back to ResupplyManager.
                    if (stateCode == 1 && consumeList != null && consumeList.size() > 0) {
                        ResupplyManager.getInstance().updateConsumeStatusBatch(consumeList);
                    }

                }

                @Override
                public void queryPurchaseEnd(int stateCode, String stateMsg, List<StorePurchaseData> storePurchaseDatas) {
                    LogHelper.d(LISTENER_TAG, "queryPurchaseEnd code=" + stateCode + " msg=" + stateMsg + " storePurchaseDatas=" + StringUtils.toJsonString((Object) storePurchaseDatas));
                    if (stateCode != 1) {
                        return;
                    }

                    // Order matters: handlePreRegister removes the pre-register purchase from this
                    // same list, so it runs first and that purchase is never queued for resupply.
                    handlePreRegister(context, storePurchaseDatas);
                    ResupplyManager.getInstance().addTaskBatch(storePurchaseDatas, false);
                }
            };
            // Uses the application context and an empty PurchaseInfo, since the query is not tied
            // to any one order.
            PurchaseFlowManager.getInstance().queryPurchases(applicationContext, new PurchaseInfo(), PlatformInfo.Platform.GOOGLEPLAY, listener, new PurchaseCallback<List<StorePurchaseData>>() {
                    @Override
                    public void onCancel() {
                        LogHelper.w(TAG, "checkPurchaseHistory onCancel");
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg, Map<String, Object> extras) {
                        String msg = "[ code = " + errorCode + " ] " + errorMsg;
                        LogHelper.w(TAG, "checkPurchaseHistory onFailure msg = " + msg);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        String msg = "[ code = " + errorCode + " ] " + errorMsg;
                        LogHelper.w(TAG, "checkPurchaseHistory onFailure msg = " + msg);
                    }

                    @Override
                    public void onSuccess(List<StorePurchaseData> res) {
                        LogHelper.d(TAG, "checkPurchaseHistory onSuccess res = " + (res == null ? "null" : res.toString()));
                    }
                });
        }
    }

    /**
     * If no pre-register id is configured, it returns without touching the flags. A null or empty
     * list sets preRegistered to false. Each matching entry sets both flags and tracks an event,
     * and the last match is removed from the list, so the caller's list changes. Example: id
     * "pre_1" and list [a, pre_1, b] set the flags and leave [a, b]. A non-empty list with no
     * match leaves the flags as they were.
     */
    @Keep
    private void handlePreRegister(final Context context, List<StorePurchaseData> storePurchaseDataList){
        LogHelper.d("BasePurchaseBusinessImpl", "handlePreRegister context=" + context + " res=" + storePurchaseDataList);
        String preRegisterProductId = getPreRegisterProductId(context);
        if (StringUtils.isEmpty(preRegisterProductId)) {
            LogHelper.i(TAG, "handlePreRegister preProductId is null!!!");
            return;
        }

        if (storePurchaseDataList == null || storePurchaseDataList.size() == 0) {
            LogHelper.i(TAG, "handlePreRegister success, but not found preRegisterId!!!");
            AccountManager.getInstance().setPreRegistered(false);//如果没有查询到，就表示木有预约到
            return;
        }
        StorePurchaseData preRegisterBean = null;
        for(StorePurchaseData purchaseData : storePurchaseDataList) {
            if (preRegisterProductId.equals(purchaseData.getProductId())) {
                RiverDataMonitor.getInstance().trackEvent("custom_pre_register_reward", "from_pre_register");
                preRegisterBean = purchaseData;
                AccountManager.getInstance().setPreRegisterPurchase(preRegisterBean);
                AccountManager.getInstance().setPreRegistered(true);
            }
        }
        if (preRegisterBean != null) {
            storePurchaseDataList.remove(preRegisterBean);
        }
    }

    @Override
    public OrderInfo buildPurchaseOrder(String orderId, PurchaseInfo purchaseInfo, PurchaseProductDetails purchaseProductDetails) {
        // Read into a local once, so the null check and the call use the same delegate.
        PurchaseOrderDelegate delegate = this.delegate;
        if (delegate != null) {
            return delegate.buildOrder(orderId, purchaseInfo, purchaseProductDetails);
        }
        return PurchaseUtils.buildPurchaseModel(orderId, purchaseInfo, purchaseProductDetails);
    }

    /**
     * Passes three gates in order: pre-register must be available, the user must be flagged as
     * pre-registered, and the reward must not already be recorded in the DAO. Any failed gate logs
     * and returns with no callback.
     */
    @Keep
    public void getGooglePreRegisterRewardIfNeed(final Activity activity, String serverCode, String roleId, String roleName, PurchaseParams serverPurchaseAction) {
        LogHelper.d("BasePurchaseBusinessImpl", "getGooglePreRegisterRewardIfNeed activity=" + activity + " serverCode=" + serverCode + " roleId=" + roleId + " roleName=" + roleName + " serverPurchaseAction=" + serverPurchaseAction);
        final Context context = activity.getApplicationContext();
        if (!isPreRegisterAvailable(context)) {
            LogHelper.d(TAG, "getGooglePreRegisterRewardIfNeed invalid pre register!!");
            return;
        }

        // Either the flag or a stored pre-register purchase is enough. The purchase is stored by
        // handlePreRegister during checkPurchaseHistory.
        boolean preRegisterGet = AccountManager.getInstance().isPreRegistered() || AccountManager.getInstance().hasPreRegisterPurchase();
        if (!preRegisterGet) {
            LogHelper.d(TAG, "用户不是来自于预注册！");
            return;
        }

        String productId = getPreRegisterProductId(activity.getApplicationContext());
        LogHelper.i(TAG, "getGooglePreRegisterRewardIfNeed productId=" + productId);

        boolean received = purchaseDao.isPreRegisterRewardReceived(activity);
        if (received) {
            LogHelper.i(TAG, "you had got the pre-register reward. id=" + productId);
            return;
        }

        final PurchaseInfo purchaseInfo = new PurchaseInfo(roleId, roleName, "1", serverCode, productId, "", "", "1");
        PurchaseUtils.fillAccountInfo(purchaseInfo);

        // The Google key is set before launch because this path never goes through
        // openPurchaseView, which would otherwise set it.
        PlatformInfo.setGoogleApiKey(SdkContext.getInstance().getConfig().getStringData("GOOGLE_API_KEY"));

        PurchaseFlowManager.getInstance().launchPreRegisterPurchase(activity, PlatformInfo.Platform.GOOGLEPLAY, purchaseInfo, AccountManager.getInstance().getUserInfo(),
                serverPurchaseAction, this, new PurchaseCallback<Bundle>() {
                    @Override
                    public void onCancel() {
                        LogHelper.w(TAG, "getPreRegisterReward onCancel");
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg, Map<String, Object> extras) {
                        // Extras are dropped and the error takes the same path as a failure.
                        onFailure(errorCode, errorMsg);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        String msg = "[ code = " + errorCode + " ] " + errorMsg;
                        LogHelper.w(TAG, "getPreRegisterReward onFailure msg = " + msg);
                        // Code 20051 resets the state like a success, with no failure tracking.
                        // Any other code is tracked as a failed purchase and leaves the state
                        // untouched, so a later call will try again.
                        if (errorCode == 20051) {
                            resetPurchaseState(context);
                        } else {
                            RiverDataMonitor.getInstance().trackPurchaseFailed(purchaseInfo, PlatformInfo.Platform.GOOGLEPLAY, errorCode, errorMsg);
                        }
                    }

                    @Override
                    public void onSuccess(Bundle data) {
                        LogHelper.i(TAG, "getPreRegisterReward onSuccess");
                        resetPurchaseState(context);
                    }
                });
    }

    /**
     * Updates the DAO record and the AccountManager state together, so later gate checks agree.
     */
    private void resetPurchaseState(final Context context) {
        purchaseDao.finishPreRegister(context);
        AccountManager.getInstance().completePreRegister();
    }

    public abstract void doPurchase(Activity activity, PurchaseInfo purchaseInfo, SDKCallback sdkCallback);

    /** The class of the purchase screen's view (an IView the purchase activity shows). */
    public abstract String getPurchaseViewClassPath();

    /**
     * A non-static inner class so onSuccess can call the outer buildPurchaseOrder, including its
     * delegate. With a null listener, every result is dropped and no order is built.
     */
    public class PurchaseOrderCallback implements RequestCallback<String> {
        private PurchaseCallback<OrderInfo> listener;

        private PurchaseInfo purchaseInfo;

        private PurchaseProductDetails productDetails;

        public PurchaseOrderCallback(PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails, PurchaseCallback<OrderInfo> listener) {
            this.purchaseInfo = purchaseInfo;
            this.productDetails = productDetails;
            this.listener = listener;
        }

        @Override
        public void onError(int errorCode, String msg) {
            if (null != listener) {
                listener.onError(errorCode, msg, null);
            }
        }

        @Override
        public void onFailure(int resultCode, String msg) {
            if (null != listener) {
                listener.onFailure(resultCode, msg);
            }
        }

        @Override
        public void onSuccess(int resultCode, String rsa) {
            if (null != listener) {
                // The success string is used as the order id for the built OrderInfo.
                OrderInfo orderInfo = buildPurchaseOrder(rsa, purchaseInfo, productDetails);
                listener.onSuccess(orderInfo);
            }
        }

    }

    /**
     * Wraps a single StorePurchaseData in a PurchaseQueryResult, copying its product id alongside
     * it.
     */
    public class PurchaseQueryCallback implements RequestCallback<StorePurchaseData> {
        private PurchaseCallback<PurchaseQueryResult> listener;

        public PurchaseQueryCallback(PurchaseCallback<PurchaseQueryResult> listener) {
            this.listener = listener;
        }

        @Override
        public void onError(int errorCode, String msg) {
            if (null != listener) {
                listener.onError(errorCode, msg, null);
            }
        }

        @Override
        public void onFailure(int resultCode, String msg) {
            if (null != listener) {
                listener.onFailure(resultCode, msg);
            }
        }

        @Override
        public void onSuccess(int resultCode, StorePurchaseData googlePlayPurchaseBean) {
            if (null != listener) {
                PurchaseQueryResult googlePlayQueryRes = new PurchaseQueryResult();
                // The returned purchase data must be non-null here, because its product id is read
                // directly.
                googlePlayQueryRes.setProductId(googlePlayPurchaseBean.getProductId());
                googlePlayQueryRes.setPurchaseData(googlePlayPurchaseBean);
                listener.onSuccess(googlePlayQueryRes);
            }
        }

    }

}
