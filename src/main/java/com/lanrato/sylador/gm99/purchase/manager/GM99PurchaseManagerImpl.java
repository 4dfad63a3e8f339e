/*
 * Drives an in-app purchase for a logged-in user: anonymous, unbound accounts go to an
 * account-binding check, and everyone else either opens the Google Play purchase view directly or
 * first chooses between Google Play and a third-party recharge web page. Once Google Play product
 * details are known, getSDKOrderId asks the server for an order id, and purchaseFinished later
 * posts the finished purchase's data for server checking. Both sign their parameters with an MD5
 * that includes the configured secret and report through a RequestCallback. The third-party
 * payment flag is shared state kept in GM99PurchaseDao, written by getThirdPaymentStatus and read
 * by purchase.
 */
package com.lanrato.sylador.gm99.purchase.manager;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.sylador.common.encrypt.Md5Utils;
import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.CommonUtils;
import com.lanrato.sylador.common.utils.ResourceUtils;
import com.lanrato.sylador.core.callback.NetCallback;
import com.lanrato.sylador.core.callback.DialogCallback;
import com.lanrato.sylador.core.callback.RequestCallback;
import com.lanrato.sylador.core.callback.SDKCallback;
import com.lanrato.sylador.core.login.model.UserType;
import com.lanrato.sylador.core.login.view.UpdateDialog;
import com.lanrato.sylador.core.model.RequestEntity;
import com.lanrato.sylador.core.model.SdkContext;
import com.lanrato.sylador.core.model.AccountManager;
import com.lanrato.sylador.core.net.HttpClient;
import com.lanrato.sylador.core.purchase.callback.OnPurchaseAction;
import com.lanrato.sylador.core.purchase.dao.PurchaseDao;
import com.lanrato.sylador.core.purchase.manager.PurchaseManager;
import com.lanrato.sylador.core.purchase.model.PurchaseInfo;
import com.lanrato.sylador.core.webveiew.utils.WebViewUtil;
import com.lanrato.sylador.functions.googleplay.billing.lib.Purchase;
import com.lanrato.sylador.functions.googleplay.billing.lib.SkuDetails;
import com.lanrato.sylador.gm99.purchase.dao.GM99PurchaseDao;
import com.lanrato.sylador.gm99.purchase.view.GM99ThirdPaymentDialog;
import com.lanrato.sylador.gm99.business.BusinessCallUtil;
import com.lanrato.sylador.gm99.utils.GM99WebViewUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every member is static; the class layers this module's routing and server calls over
 * PurchaseManager, whose savePurchaseInfo and openGooglePlayPurchase it calls unqualified.
 */
public class GM99PurchaseManagerImpl extends PurchaseManager {

    public static final String TAG = "GM99PurchaseManagerImpl";

    /**
     * Entry point for a purchase. When the user is not logged in, the callback gets code 2 with a
     * map whose msg entry holds the localized login prompt; that is the only place this file calls
     * onResult.
     */
    public static void purchase(final Activity activity, final PurchaseInfo info, final SDKCallback callback) {
        LogHelper.i(TAG, "purchase info = " + info.toString());

        if (AccountManager.getInstance().isLogin()) {
            // 如果之前没有绑定成功，点击充值的时候判断是否需要免注册绑定账户，免注册的时候提示进行账号绑定
            savePurchaseInfo(activity, info);
            // Asks for the third-party payment status for this product and role; the answer is
            // written to GM99PurchaseDao rather than returned, and the branch below reads that
            // stored flag.
            getThirdPaymentStatus(activity, info);
            PurchaseDao purchaseDao = GM99PurchaseDao.getInstance();
            // Anonymous accounts that are not yet bound are flagged as an upgrade bill and sent
            // through the bind check instead of paying now.
            if ((AccountManager.getInstance().getUserType() == UserType.ANYNOMOUS_TYPE) && (!AccountManager.getInstance().isBind())) {
                LogHelper.i(TAG, "sqSDKInAppPurchase userType:" + AccountManager.getInstance().getUserType() + " isBind:" + AccountManager.getInstance().isBind());
                purchaseDao.setUpgradeBill(activity, true);
                handleUserUpgrade(activity, info, callback);
            } else {
                String googlePayStatus = SdkContext.getInstance().getMetaDataBundle().getStringData("SylaDor.PublishPlatform");
                boolean isThirdPlayment = purchaseDao.getThridPaymentStatus(activity);
                // The chooser dialog appears when the publish platform meta-data is anything other
                // than googlePlay, including absent, or when the stored third-party flag is true;
                // only a googlePlay build with the flag false goes straight to the Google Play
                // purchase view.
                if ((!"googlePlay".equals(googlePayStatus)) || isThirdPlayment) {
                    LogHelper.i(TAG, "sqSDKInAppPurchase googlePlay:" + googlePayStatus);
                    showChooseRechargeModeDialog(activity, info);
                } else {
                    openPurchaseActivity(activity, info);
                }
            }
        } else {
            LogHelper.w(TAG, "sqSDKInAppPurchase error msg = not login!");
            Map<String, String> data = new HashMap<>();
            data.put("msg", activity.getString(ResourceUtils.getStringId(activity, "a1_toast_login_info")));
            callback.onResult(2, data);
        }
    }

    /**
     * The Google Play choice continues into the same purchase view as the direct path, while the
     * third-party choice opens the recharge web page and does not use the PurchaseInfo.
     */
    private static void showChooseRechargeModeDialog(final Activity activity, final PurchaseInfo info) {
        LogHelper.i(TAG, "showChooseRechargeModeDialog");
        GM99ThirdPaymentDialog paymentDialog = new GM99ThirdPaymentDialog(activity, new OnPurchaseAction() {
            @Override
            public void onGooglePlayPayment() {
                openPurchaseActivity(activity, info);
            }

            @Override
            public void onThridPayment() {
                GM99WebViewUtil.openWebView(activity, WebViewUtil.WebType.RECHARGE, null);
            }
        });
        paymentDialog.show();
    }

    /**
     * Any successful reply enables third-party payment whatever its code or body, and any error
     * disables it; the flag stays in GM99PurchaseDao until the next call overwrites it.
     */
    public static void getThirdPaymentStatus(final Activity activity, PurchaseInfo info) {
        BusinessCallUtil.doGetThirdPaymentStatus(activity, info.getServerId(), info.getProductId(), info.getRoleId(), info.getRoleName(), info.getRoleLevel(), new RequestCallback() {
            @Override
            public void onSuccess(final int resultCode, Object data) {
                JSONObject result = (JSONObject) data;
                setThirdPaymentEnabled(resultCode,result);
            }

            public void setThirdPaymentEnabled(final int resultCode ,JSONObject result){
                GM99PurchaseDao.getInstance().setThridPaymentStatus(activity, true);
            }

            @Override
            public void onError(int code, String msg) {
                GM99PurchaseDao.getInstance().setThridPaymentStatus(activity, false);
            }
        });
    }

    /**
     * A successful bind-status reply re-enters purchase with the same info and callback, then
     * marks the account as bound and stores the BINDING_USER value from the reply. Error code
     * 90001 shows the upgrade dialog; any other error is only logged, so the callback hears
     * nothing.
     */
    private static void handleUserUpgrade(final Activity activity, final PurchaseInfo purchaseInfo, final SDKCallback callback) {
        BusinessCallUtil.getUserBindStatus(activity, new RequestCallback() {
            @Override
            public void onSuccess(int code, Object data) {
                JSONObject result = (JSONObject) data;
                handleBindSuccess(code, result);
            }

            public void handleBindSuccess(int code, JSONObject result) {
                LogHelper.i(TAG, "sqSDKInAppPurchase bind success!");
                GM99PurchaseManagerImpl.purchase(activity, purchaseInfo, callback);
                AccountManager.getInstance().setBind(true);
                AccountManager.getInstance().setBindingUser(result.optString("BINDING_USER"));
            }

            @Override
            public void onError(int errorCode, String resultMsg) {
                LogHelper.i(TAG, "sqSDKInAppPurchase bind failed!");
                if (errorCode == 90001) {
                    showUpgradeDialog(activity);
                }
            }
        });
    }

    /**
     * Builds a confirm/cancel prompt from localized string resources; confirming opens the
     * account-upgrade web page, and cancelling does nothing further.
     */
    private static void showUpgradeDialog(final Activity activity) {
        String cancel = activity.getString(ResourceUtils.getStringId(activity, "a1_sdk_cancel_text"));
        String sure = activity.getString(ResourceUtils.getStringId(activity, "a1_sdk_comfirm_text"));
        String title = activity.getString(ResourceUtils.getStringId(activity, "a1_dialog_upgrade_account"));
        String content = activity.getString(ResourceUtils.getStringId(activity, "a1_dialog_upgrade_info"));

        DialogCallback listener = new DialogCallback() {
            @Override
            public void onConfirm() {
                GM99WebViewUtil.openWebView(activity, WebViewUtil.WebType.UPDATE, null);
            }

            @Override
            public void onCancel() {
            }

        };

        UpdateDialog dialog = new UpdateDialog.Builder().setCancelText(cancel).setComfirmText(sure).setContent(content)
                .setTitle(title).setOnBtnClickListener(listener).build(activity);
        dialog.show();
    }

    private static void openPurchaseActivity(Activity activity, PurchaseInfo info) {

        // The API key comes from the SDK config map, and the purchase view is named by a
        // class-name string rather than a class reference, so the compiler will not catch a rename
        // of GM99PurchaseView.
        String GOOGLE_API_KEY = SdkContext.getInstance().getSdkConfigMap().getStringData("GOOGLE_API_KEY");
        String className = "com.lanrato.sylador.gm99.purchase.view.GM99PurchaseView";
        openGooglePlayPurchase(activity, GOOGLE_API_KEY, className, info);
    }

    /**
     * 获取订单号
     *
     * @param activity     activity
     * @param purchaseInfo 购买商品的信息
     * @param skuDetails   google play的商品信息
     */
    public static void getSDKOrderId(final Activity activity, final PurchaseInfo purchaseInfo, final SkuDetails skuDetails, final RequestCallback<String> callback) {
        // Requests a server order id for a Google Play product; the local currency and amount sent
        // come from skuDetails, not from PurchaseInfo.
        LogHelper.d(TAG, "getOrderId skuDetails:" + skuDetails);

        String respCurrency = skuDetails.getCurrencyCode(); // 法币类型
        String respAmount = skuDetails.getPriceMicros(); // 法币金额
        // The timestamp is taken once and used both in the signature and as the timeStamp
        // parameter, so the two always match.
        String timeStamp = CommonUtils.getSystemTimeMillis();
        String userId = AccountManager.getInstance().getUserId();
        // SECRETKEY, PRODUCTID and GAMECODE are read from the SDK config map on every call; the
        // secret only goes into the hash and is never sent as a parameter.
        String secret = SdkContext.getInstance().getSdkConfigMap().getStringData("SECRETKEY");
        String account = AccountManager.getInstance().getLoginAccount();
        String gameId = SdkContext.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        String gameCode = SdkContext.getInstance().getSdkConfigMap().getStringData("GAMECODE");

        // The MD5 input is secret + gameId + serverId + account + productId + cpOrderId + amount +
        // currency + timeStamp with no separators; for example, serverId s1, account a, productId
        // p, cpOrderId c, amount 990000, currency USD and timeStamp T give signStr
        // s1apc990000USDT. The order of concatenation is therefore part of the signature.
        String signStr = purchaseInfo.getServerId() + account + purchaseInfo.getProductId() + purchaseInfo.getCpOrderId() + respAmount
                + respCurrency + timeStamp;
        String sign = Md5Utils.md5(secret + gameId + signStr);
        String url = "https://store.example/google_play/submit";

        Bundle params = new Bundle();
        params.putString("productId", purchaseInfo.getProductId());
        params.putString("serverId", purchaseInfo.getServerId());
        params.putString("roleId", purchaseInfo.getRoleId());
        params.putString("roleName", purchaseInfo.getRoleName());
        params.putString("roleLevel", purchaseInfo.getRoleLevel());
        params.putString("cpOrderId", purchaseInfo.getCpOrderId());
        params.putString("remark", purchaseInfo.getRemark());

        params.putString("loginAccount", account);
        params.putString("userId", userId);
        params.putString("localMoney", respAmount);
        params.putString("localCurrency", respCurrency);

        params.putString("sign", sign);
        params.putString("timeStamp", timeStamp);
        params.putString("gameId", gameId);
        params.putString("gameCode", gameCode);

        params.putString("serverId", purchaseInfo.getServerId());
        RequestEntity requestEntity = new RequestEntity(params);

        HttpClient.getInstance().doPostRequest(activity, url, requestEntity, false, new NetCallback() {
            @Override
            public void callbackSuccess(Object object) {
                JSONObject result = (JSONObject) object;
                handleResponse(result);
            }

            @Override
            public void callbackError(String errorMsg) {
                // Transport failures are reported as code 0 with the client's error message, the
                // same code used when the server rejects the request.
                callback.onError(0, errorMsg);
            }

            // Only result 1 counts as success, and it passes data.orderId to onSuccess with code
            // 1. Any other result reaches onError with code 0 and the server's msg, and a null
            // response calls neither method.
            private void handleResponse(JSONObject result) {
                if (result != null) {
                    int code = result.optInt("result");
                    String msg = result.optString("msg");

                    if (code == 1) {
                        JSONObject data = result.optJSONObject("data");
                        String orderId = data.optString("orderId");
                        callback.onSuccess(1, orderId);
                    } else {
                        callback.onError(0, msg);
                    }
                }
            }
        });
    }

    /**
     * 校验支付数据
     *
     * @param activity
     * @param purchase
     */
    public static void purchaseFinished(final Activity activity, final Purchase purchase, final RequestCallback<String> callback) {
        // Sends the completed purchase's original JSON and its signature to the server for
        // checking, with the purchase's developer payload sent as orderId.
        LogHelper.d(TAG, "purchaseFinished purchase:" + purchase);

        String timeStamp = CommonUtils.getSystemTimeMillis();
        String secret = SdkContext.getInstance().getSdkConfigMap().getStringData("SECRETKEY");
        String purchaseJson = purchase.getOriginalJson();
        String signature = purchase.getSignature();
        String orderId = purchase.getDeveloperPayload();
        AccountManager.getInstance().getLoginAccount();
        String gameId = SdkContext.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        String gameCode = SdkContext.getInstance().getSdkConfigMap().getStringData("GAMECODE");
        // The MD5 input here is secret + purchase JSON + signature + orderId + timeStamp; unlike
        // getSDKOrderId, gameId is not part of the hash, although it is still sent as a parameter.
        String sign = Md5Utils.md5(secret + purchaseJson + signature + orderId + timeStamp);

        String url = "https://store.example/google_play/callback";
        Bundle params = new Bundle();
        params.putString("gameId", gameId);
        params.putString("productId", purchase.getSku());
        params.putString("timeStamp", timeStamp);
        params.putString("sign", sign);
        params.putString("purchaseData", purchaseJson);
        params.putString("dataSignature", signature);
        params.putString("orderId", orderId);
        params.putString("gameCode", gameCode);
        RequestEntity requestEntity = new RequestEntity(params);
        HttpClient.getInstance().doPostRequest(activity, url, requestEntity, false, new NetCallback() {
            @Override
            public void callbackSuccess(Object object) {
                JSONObject result = (JSONObject) object;
                handleResponse(result);
            }

            @Override
            public void callbackError(String errorMsg) {
                if (callback != null) {
                    callback.onError(0, errorMsg);
                }
            }

            // On result 1 the success value is the purchased SKU rather than an order id. Other
            // results go to onError with code 0 and the server's msg, and a null response triggers
            // no callback.
            private void handleResponse(JSONObject result) {
                if (result != null) {
                    int code = result.optInt("result");
                    String msg = result.optString("msg");

                    if (code == 1) {
                        callback.onSuccess(1, purchase.getSku());
                    } else {
                        callback.onError(0, msg);
                    }
                }
            }
        });
    }
}
