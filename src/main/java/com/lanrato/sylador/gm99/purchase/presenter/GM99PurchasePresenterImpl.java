/*
 * Runs a Google Play in-app purchase as a chain of asynchronous callbacks. Billing is initialised,
 * then the product is queried. From there it either consumes and delivers purchases left over from
 * earlier, or fetches an order id from the SDK server, launches the purchase, consumes it and
 * reports it for delivery. Each step starts the next only from its success callback, so the order
 * is fixed, and most failures go to the caller's callback and end the chain. The lifecycle hooks
 * dispose the shared billing singleton on destroy and forward activity results to it.
 */
package com.lanrato.sylador.gm99.purchase.presenter;

import android.app.Activity;
import android.content.Intent;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.ResourceUtils;
import com.lanrato.sylador.common.utils.StringVerifyUtil;
import com.lanrato.sylador.core.callback.DialogCallback;
import com.lanrato.sylador.core.callback.RequestCallback;
import com.lanrato.sylador.core.purchase.model.PurchaseInfo;
import com.lanrato.sylador.core.purchase.presenter.PurchasePresenter;
import com.lanrato.sylador.core.view.ResupplyDialog;
import com.lanrato.sylador.functions.callback.FunctionCallback;
import com.lanrato.sylador.functions.googleplay.billing.BillingApi;
import com.lanrato.sylador.functions.googleplay.billing.lib.Purchase;
import com.lanrato.sylador.functions.googleplay.billing.lib.SkuDetails;
import com.lanrato.sylador.gm99.purchase.manager.GM99PurchaseManagerImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no per-purchase fields; the activity, info and callback of a purchase live only in the
 * variables captured by its chain of anonymous callbacks.
 */
public class GM99PurchasePresenterImpl extends PurchasePresenter {
    public static final String TAG = "GM99PurchasePresenterImpl";

    @Override
    public void startPurchase(Activity activity, String key, PurchaseInfo info, PurchaseCallback callback) {

        // Every purchase starts with billing initialisation, including one made after onDestroy
        // has disposed the billing singleton.
        init(activity,key,info,callback);

    }
    public void init(final Activity activity ,String key, final PurchaseInfo info, final PurchaseCallback callback) {
        BillingApi.getInstance().init(activity,key, new FunctionCallback() {
            @Override
            public void onSuccess(Object obj) {
                // The Integer state is passed on but queryAfterInit ignores it, so the query runs
                // on any success value.
                queryAfterInit((Integer)obj);
            }
            @Override
            public void onFailure(int code, String msg) {
                if(callback != null){
                    callback.onFailure(code,msg);
                }
            }

            public void queryAfterInit(Integer state){
                queryInventory(activity,info,callback);
            }
        });
    }

    public void queryInventory(final Activity activity ,final PurchaseInfo info, final PurchaseCallback callback){
        // Queries by product id only; the success payload is read as a Map with the keys
        // hasConsume, purchase_list and skuDetail.
        BillingApi.getInstance().queryInventory(activity, info.getProductId(), new FunctionCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleInventoryLoaded((Map<String, Object>) obj);
            }

            @Override
            public void onFailure(int code, String msg) {
                if(callback != null){
                    // With code 6 and msg "x" this gives "[ code = 6 ] x", which is only logged;
                    // the caller receives the bare msg, and nothing is logged when callback is
                    // null.
                    String errorMessage = "[ code = " + code + " ] " + msg;
                    LogHelper.w(TAG, "queryInventory onError msg = " + errorMessage);
                    Map errorTrack = new HashMap();
                    errorTrack.put("msg", errorMessage);
                    callback.onFailure(code, msg);
                }
            }

            public void handleInventoryLoaded(Map<String, Object> ret){
                handleQuerySuccess(activity,info,ret,callback);
            }
        });
    }



    private void handleQuerySuccess(Activity activity ,PurchaseInfo info, Map<String, Object> ret , PurchaseCallback callback) {


            // Earlier purchases still unconsumed: consume and deliver them first
            Boolean needReportServer = (Boolean) (ret.get("hasConsume"));
            // When earlier purchases are pending, only they are consumed and delivered; the
            // requested product is not bought in this call, so the caller must start the purchase
            // again.
            if(needReportServer){
                comsumeMultiAsyn(activity,(List<Purchase>) ret.get("purchase_list"),callback);
                return;
            }
            getSDKOrderId(activity,info,(SkuDetails) ret.get("skuDetail"),callback);

    }
    private void getSDKOrderId(final Activity activity,final PurchaseInfo info,SkuDetails skuDetails, final PurchaseCallback callback) {

        // Asks the server for an order id for this product before any Google Play flow is shown.
        GM99PurchaseManagerImpl.getSDKOrderId(activity,info, skuDetails,new RequestCallback() {

            @Override
            public void onSuccess(int code, Object obj) {
                String orderId = (String)obj;
                // A null or empty order id ends the chain silently: neither launch nor callback
                // happens.
                if (StringVerifyUtil.isNotEmpty(orderId)) {
                    // The server order id is handed to the purchase flow together with the product
                    // id.
                    launchGPPurchase(activity,info.getProductId(),orderId,callback);

                }
            }

            @Override
            public void onError(int code, String msg) {
                if(callback != null){
                    callback.onFailure(code,msg);
                }
            }
        });
    }

    private void launchGPPurchase(final Activity activity,final  String productId, String sdkOrderId, final PurchaseCallback callback) {
        // launch the billing process
        BillingApi.getInstance().launchPurchaseFlow(activity, productId, sdkOrderId, new FunctionCallback() {
            @Override
            public void onSuccess(Object obj) {
                handlePurchaseResult((Purchase) obj);
            }

            @Override
            public void onFailure(int code, String msg) {
                if(callback != null){
                    callback.onFailure(code,msg);
                }
            }

            public void handlePurchaseResult(Purchase purchase){

                // Consumption comes before delivery, so the same purchase cannot be bought again
                // until this step succeeds.
                comsumeAsyn(activity,purchase,callback);
            }
        });
    }

    private void comsumeAsyn(final Activity activity,  Purchase purchase, final PurchaseCallback callback) {
        // Consume product async
        BillingApi.getInstance().consumeAsync(activity, purchase, new FunctionCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleConsumed((Purchase)obj);
            }

            @Override
            public void onFailure(int code, String msg) {
                if(callback != null){
                    callback.onFailure(code,msg);
                }
            }

            public void handleConsumed(Purchase currentPurchase){
                // Delivers the purchase returned by the consume call, flagged as last since a
                // single purchase is involved.
                sendGoods(activity,true,currentPurchase,callback);
            }
        });
    }


    private void comsumeMultiAsyn(Activity activity, List<Purchase> purchaseList, final PurchaseCallback callback) {
        // Consume products async
        BillingApi.getInstance().consumeAsync(activity, purchaseList, new FunctionCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleMultiConsumeResult((Map<String,Object>) obj);
            }

            @Override
            public void onFailure(int code, String msg) {
                if(callback != null){
                    callback.onFailure(code,msg);
                }

            }
            public void handleMultiConsumeResult(Map<String,Object> ret){
                // The multi-consume result carries a map of failures and a list of successes; the
                // success list is read but not used below.
                HashMap<String,String> consumeFailMap = (HashMap) ret.get("consume_fail_map");

                List<Purchase> consumeSuccList = (List<Purchase>) ret.get("consume_succ_list");

                // Delivery runs only when every purchase consumed; if any failed, the caller's
                // callback is never called.
                if (consumeFailMap.size() == 0) {
                    // Send goods to user one by one
                    handleMulitPurchasesSendGoods(activity, purchaseList,callback);
                }

            }
        });
    }

    /**
     * Each sendGoods call is asynchronous, so results may arrive in any order and ISLAST marks
     * list position rather than completion order. For three purchases the flags are false, false,
     * true. A null or empty list is only logged and the callback is never called.
     */
    private void handleMulitPurchasesSendGoods(Activity activity, List<Purchase> purchaseList, PurchaseCallback callback) {

        LogHelper.i(TAG, "handleMulitPurchasesSendGoods purchaseList size = " + (purchaseList == null ? "null" : purchaseList.size()));

        if (purchaseList != null && purchaseList.size() != 0) {
            for (int i = 0; i < purchaseList.size(); i++) {
                if (i == purchaseList.size() - 1) {    // Only the last purchase is flagged as last
                    sendGoods(activity,true,purchaseList.get(i),callback);

                }else{
                    sendGoods(activity,false,purchaseList.get(i),callback);
                }
            }
        } else {
            LogHelper.i(TAG, "handleMulitPurchasesSendGoods purchaseList is empty!");
        }
    }



    private void sendGoods(final Activity activity, final boolean isLast, final Purchase purchase, final PurchaseCallback callback){
        // Reports the consumed purchase to the server for delivery; on success the returned object
        // is read as the product id.
        GM99PurchaseManagerImpl.purchaseFinished(activity,purchase, new RequestCallback() {
            @Override
            public void onSuccess(int code, Object obj) {
                handleSendSuccess(code, (String) obj);
            }

            @Override
            public void onError(int code, String msg) {
                // The caller is told of the failure at once while a retry dialog also opens, so a
                // later successful retry will not reach this caller.
                if(callback!=null){
                    callback.onFailure(code, msg);
                }
                // The finished function did not send correctly, retry
                retrySendGood(activity, purchase);
            }

            public void handleSendSuccess(int code,String productId){
                // Called before the caller's callback on every successful delivery, including
                // retries.
                reportFirstPurchase(activity);
                if(callback!=null){
                    Map<String, String> returnMap = new HashMap<String, String>();
                    // The flag is passed as the string "true" or "false".
                    returnMap.put("ISLAST", String.valueOf(isLast));
                    returnMap.put("productId", productId);
                    callback.onSuccess(returnMap);
                }
            }
        });
    }

    private void retrySendGood(final Activity activity,final Purchase purchase) {
        // Let the user retry delivering the goods
        ResupplyDialog resupplyDialog =
                new ResupplyDialog(activity,
                        activity.getString(ResourceUtils.getStringId(activity, "a1_sdk_network_error")),
                        activity.getString(ResourceUtils.getStringId(activity, "a1_sdk_retry_tips")),
                        activity.getString(ResourceUtils.getStringId(activity, "a1_sdk_retry")),
                        activity.getString(ResourceUtils.getStringId(activity, "a1_sdk_cancel_text")),
                        new DialogCallback() {
                            @Override
                            public void onConfirm() {
                                // A retry is always flagged last and carries no callback; if it
                                // fails again, another dialog opens, so retries can repeat until
                                // delivery succeeds or the user cancels.
                                sendGoods(activity,true,purchase,null);
                            }

                            // Cancelling leaves the purchase undelivered with no further action
                            // here.
                            @Override
                            public void onCancel() {
                            }
                        });
        // The dialog closes only through its buttons, not by touching outside it.
        resupplyDialog.setCanceledOnTouchOutside(false);
        resupplyDialog.show();
    }


    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    /**
     * Disposes the billing singleton shared by every purchase.
     */
    @Override
    public void onDestroy(Activity activity) {
        //Dispose the billing process
        BillingApi.getInstance().dispose();
    }

    @Override
    public void onRestart(Activity activity) {

    }

    /**
     * Every result is forwarded with no filter on requestCode.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Pass the activity result on to the billing api
        BillingApi.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }
}
