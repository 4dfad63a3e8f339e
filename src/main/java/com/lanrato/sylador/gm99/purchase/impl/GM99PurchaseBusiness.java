/*
 * Runs the in-app purchase flow on top of BasePurchaseBusiness, and hands order creation, delivery
 * and parameter building to a GM99PurchaseRequest kept in the inherited delegate field. doPurchase
 * caches the purchase and asks the server whether third-party payment is open. It stores that
 * answer in purchaseDao and only then picks a path. Unbound guest accounts first go through a bind
 * check that either restarts doPurchase or shows an upgrade dialog. Other accounts see a dialog
 * offering store or third-party web payment, or go straight to the store purchase activity.
 * Cancels and failures along the way end in reportPurchaseError with the caller's SDKCallback.
 */
package com.lanrato.sylador.gm99.purchase.impl;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.ResourceUtils;
import com.lanrato.sylador.component.core.model.PlatformInfo;
import com.lanrato.sylador.core.callback.DialogCallback;
import com.lanrato.sylador.core.callback.RequestCallback;
import com.lanrato.sylador.core.callback.SDKCallback;
import com.lanrato.sylador.core.login.model.UserType;
import com.lanrato.sylador.core.login.view.UpdateDialog;
import com.lanrato.sylador.core.model.AccountManager;
import com.lanrato.sylador.core.model.SdkContext;
import com.lanrato.sylador.core.monitor.RiverDataMonitor;
import com.lanrato.sylador.core.purchase.business.BasePurchaseBusiness;
import com.lanrato.sylador.core.purchase.business.PurchaseUtils;
import com.lanrato.sylador.core.purchase.callback.OnPurchaseAction;
import com.lanrato.sylador.core.purchase.model.DeliverResult;
import com.lanrato.sylador.core.purchase.model.OrderInfo;
import com.lanrato.sylador.core.purchase.model.PurchaseInfo;
import com.lanrato.sylador.core.purchase.model.PurchaseQueryResult;
import com.lanrato.sylador.core.purchase.model.PurchaseProductDetails;
import com.lanrato.sylador.core.purchase.model.StorePurchaseData;
import com.lanrato.sylador.core.purchase.result.PurchaseCallback;
import com.lanrato.sylador.core.webveiew.utils.WebViewUtil;
import com.lanrato.sylador.gm99.business.BusinessCallUtil;
import com.lanrato.sylador.gm99.business.GM99WebViewUtil;
import com.lanrato.sylador.gm99.purchase.view.GM99ThirdPaymentDialog;

import java.util.Map;

import org.json.JSONObject;

import android.support.annotation.Keep;

@Keep
public class GM99PurchaseBusiness extends BasePurchaseBusiness {
    private static final String TAG6 = "GM99PurchaseBusinessImp";

    /**
     * The inherited purchaseDao is handed to the request object, which sends every network call
     * this class makes. purchaseDao also holds the third-party payment flag and the upgrade flag
     * that the flow below reads and writes.
     */
    public GM99PurchaseBusiness() {
        delegate = new GM99PurchaseRequest(purchaseDao);
    }

    /**
     * Opens the customer service chat page, built as a passport URL of type AUTOCHAT with no extra
     * data.
     */
    @Override
    public void contactCS(final Activity activity) {
        LogHelper.d("GM99PurchaseBusinessImpl", "contactCS activity=" + activity);
        WebViewUtil.openUrl(activity, GM99WebViewUtil.buildPassportUrl(activity, WebViewUtil.WebType.AUTOCHAT, null));
    }

    /**
     * Asks an unbound guest to upgrade the account before paying. Cancelling reports code -1 with
     * the localized cancel text. Confirming first passes the same code and text to
     * showWebViewBeforePurchase and then opens the UPDATE web page; nothing on this path calls
     * doPurchase again.
     */
    private void showUpgradeDialog(final Activity activity, final PurchaseInfo purchaseInfo, final SDKCallback callback) {
        LogHelper.d("GM99PurchaseBusinessImpl", "showUpgradeDialog activity=" + activity
                + " purchaseInfo=" + purchaseInfo + " callback=" + callback);
        // Kept final because both button handlers below capture it.
        final String cancelText = activity.getString(ResourceUtils.getStringId(activity, "a1_sdk_cancel_text"));

        String confirmText = activity.getString(ResourceUtils.getStringId(activity, "a1_sdk_confirm"));
        String title = activity.getString(ResourceUtils.getStringId(activity, "a1_dialog_upgrade_account"));
        String content = activity.getString(ResourceUtils.getStringId(activity, "a1_dialog_upgrade_info"));

        DialogCallback dialogCallback = new DialogCallback() {
            @Override
            public void onCancel() {
                GM99PurchaseBusiness.this.reportPurchaseError(purchaseInfo, -1, cancelText, callback);
            }

            @Override
            public void onConfirm() {
                GM99PurchaseBusiness.this.showWebViewBeforePurchase(purchaseInfo, -1, cancelText, callback);
                GM99WebViewUtil.openWebTypeInActivity(activity, WebViewUtil.WebType.UPDATE, null);
            }
        };

        UpdateDialog.Builder builder = new UpdateDialog.Builder()
                .setCancelText(cancelText)
                .setComfirmText(confirmText)
                .setTitle(title)
                .setContent(content)
                .setOnBtnClickListener(dialogCallback);
        builder.build(activity).show();
    }

    /**
     * Checks with the server whether this guest account is bound, with three outcomes. A network
     * error reports code 0 with the message prefixed by "[10001]", so "timeout" becomes
     * "[10001]timeout". A failure with code 90001 marks the account unbound and shows the upgrade
     * dialog, while any other failure code reports code 0 with the server's message. Success marks
     * the account bound and calls doPurchase again, which now skips the guest branch in
     * choosePaymentMode because isBind returns true.
     */
    private void handleUserUpgrade(final Activity activity, final PurchaseInfo purchaseInfo, final SDKCallback callback) {
        LogHelper.d("GM99PurchaseBusinessImpl", "handleUserUpgrade activity=" + activity
                + " purchaseInfo=" + purchaseInfo + " callback=" + callback);
        BusinessCallUtil.getUserBindStatus(activity, new RequestCallback<JSONObject>() {
            @Override
            public void onError(int code, String message) {
                LogHelper.e(TAG6, "sqSDKInAppPurchase request user bind info fail! net error=" + message);
                message = "[10001]" + message;
                GM99PurchaseBusiness.this.reportPurchaseError(purchaseInfo, 0, message, callback);
            }

            @Override
            public void onFailure(int code, String message) {
                LogHelper.w(TAG6, "sqSDKInAppPurchase bind failed!");
                if (code == 90001) {
                    AccountManager.getInstance().setBind(false);
                    showUpgradeDialog(activity, purchaseInfo, callback);
                } else {
                    GM99PurchaseBusiness.this.reportPurchaseError(purchaseInfo, 0, message, callback);
                }
            }

            @Override
            public void onSuccess(int code, JSONObject data) {
                LogHelper.i(TAG6, "sqSDKInAppPurchase bind success!");
                AccountManager.getInstance().setBind(true);
                // optString gives an empty string rather than null when BINDING_USER is absent, so
                // setBindingUser receives "" in that case.
                String bindUserId = data.optString("BINDING_USER");
                AccountManager.getInstance().setBindingUser(bindUserId);
                GM99PurchaseBusiness.this.doPurchase(activity, purchaseInfo, callback);
            }
        });
    }

    /**
     * Entry point of a purchase. The purchase info is cached before any network call or dialog.
     * The payment mode is chosen only inside the status callback, so choosePaymentMode reads the
     * third-party flag that getThirdPaymentStatus has just written.
     */
    @Override
    public void doPurchase(final Activity activity, final PurchaseInfo purchaseInfo, final SDKCallback callback) {
        LogHelper.d("GM99PurchaseBusinessImpl", "purchase activity=" + activity
                + " purchaseInfo=" + purchaseInfo + " callback=" + callback);

        cachePurchaseInfo(activity, purchaseInfo);
        // the payment mode is chosen once the server has answered whether third-party payment is open
        getThirdPaymentStatus(activity, purchaseInfo, new Runnable() {
            @Override
            public void run() {
                choosePaymentMode(activity, purchaseInfo, callback);
            }
        });
    }

    /**
     * Selects the path for the current account from the user type, the bind state and the
     * third-party flag stored just before this runs.
     */
    private void choosePaymentMode(final Activity activity, PurchaseInfo purchaseInfo, final SDKCallback callback) {
        // Unbound guest accounts have their bind status checked before purchasing
        if (AccountManager.getInstance().getUserType() == UserType.ANYNOMOUS_TYPE
                && AccountManager.getInstance().isBind() == false) {
            LogHelper.i(TAG6, "sqSDKInAppPurchase userType:" + AccountManager.getInstance().getUserType() + " isBind:" + AccountManager.getInstance().isBind());
            // The upgrade flag is stored before the bind check starts, so it stays set whatever
            // that check answers.
            purchaseDao.setUpgradeBill(activity, true);

            handleUserUpgrade(activity, purchaseInfo, callback);
        } else {
            // The publish platform comes from config and falls back to "googlePlay" when the key
            // is missing.
            String googlePlay = SdkContext.getInstance().getConfig().getStringData("SylaDor.PublishPlatform", "googlePlay");
            boolean thirdPaymentsActive = purchaseDao.getThridPaymentStatus(activity);
            // In this branch the choice dialog shows only when isHuaweiPurchase is false and
            // either third-party payment is open or the publish platform is not "googlePlay". For
            // example, a "googlePlay" build with the flag false goes straight to the purchase
            // activity, while the same build with the flag true shows the dialog. A purchase for
            // which isHuaweiPurchase is true goes straight to the purchase activity whatever the
            // flag says.
            if (!isHuaweiPurchase(purchaseInfo)
                    && (thirdPaymentsActive || !"googlePlay".equals(googlePlay))) {
                LogHelper.i(TAG6, "sqSDKInAppPurchase googlePlay:" + googlePlay);
                showChooseRechargeModeDialog(activity, purchaseInfo, callback);
            } else {
                openPurchaseActivity(activity, purchaseInfo);
            }
        }
    }

    /**
     * Reduces the server's three-way answer to a stored boolean: success stores true, while error
     * and failure store false. Only the error path also tracks the request failure. In each of the
     * three callbacks, answered runs after the flag is written.
     */
    public void getThirdPaymentStatus(final Activity activity, final PurchaseInfo purchaseInfo, final Runnable answered) {
        LogHelper.d("GM99PurchaseBusinessImpl", "getThirdPaymentStatus activity=" + activity
                + " purchaseInfo=" + purchaseInfo);
        delegate.getThirdPaymentStatus(activity, purchaseInfo, new RequestCallback<JSONObject>() {
            @Override
            public void onSuccess(int code, JSONObject data) {
                GM99PurchaseBusiness.this.purchaseDao.setThridPaymentStatus(activity, true);
                answered.run();
            }

            @Override
            public void onError(int code, String message) {
                GM99PurchaseBusiness.this.purchaseDao.setThridPaymentStatus(activity, false);

                PurchaseUtils.trackRequestError(purchaseInfo, code, message);
                answered.run();
            }

            @Override
            public void onFailure(int code, String message) {
                GM99PurchaseBusiness.this.purchaseDao.setThridPaymentStatus(activity, false);
                answered.run();
            }
        });
    }

    /**
     * Lets the user choose between store payment and third-party web payment. The store choice
     * tracks "google", tags the purchase and opens the purchase activity. The third-party choice
     * tracks "third_part" and opens the RECHARGE passport page carrying the purchase info.
     * Cancelling reports code -1 with the localized cancel text.
     */
    public void showChooseRechargeModeDialog(final Activity activity, final PurchaseInfo purchaseInfo, final SDKCallback callback) {
        LogHelper.d("GM99PurchaseBusinessImpl", "showChooseRechargeModeDialog activity=" + activity
                + " purchaseInfo=" + purchaseInfo + " callback=" + callback);
        final PurchaseInfo purchaseInfoFinal = purchaseInfo;

        GM99ThirdPaymentDialog thirdPaymentDialog = new GM99ThirdPaymentDialog(activity, new OnPurchaseAction() {
            @Override
            public void onGooglePlayPayment() {
                //Google
                RiverDataMonitor.getInstance().trackConcretePurchase(purchaseInfoFinal, "google");
                // GooglePlayRequestUtils sends this value as channelSource when the order is
                // submitted.
                purchaseInfoFinal.setChannelSource("thirdPage");
                openPurchaseActivity(activity, purchaseInfoFinal);
            }

            @Override
            public void onThridPayment() {
                String cancel = activity.getString(ResourceUtils.getStringId(activity, "r1_thrid_payment_close"));
                // Code 20070 and the localized close text are handed over before the web page
                // opens; the upgrade route uses -1 instead.
                showWebViewBeforePurchase(purchaseInfo,
                        20070, cancel, callback);
                RiverDataMonitor.getInstance().trackConcretePurchase(purchaseInfoFinal, "third_part");
                Bundle data = new Bundle();
                // buildPassportUrl receives the purchase info only through this bundle, under the
                // "purchase_info" key.
                data.putParcelable("purchase_info", purchaseInfoFinal);
                String url = GM99WebViewUtil.buildPassportUrl(
                        activity,
                        WebViewUtil.WebType.RECHARGE,
                        data);
                GM99WebViewUtil.openUrl(activity, url);
            }

            @Override
            public void onCancel() {
                //cancel
                String cancelText = activity.getString(ResourceUtils.getStringId(activity, "a1_sdk_cancel_text"));
                reportPurchaseError(purchaseInfoFinal, -1, cancelText, callback);
            }
        });

        thirdPaymentDialog.show();
    }

    /**
     * The delegate reports a plain order id string, while the listener expects an OrderInfo.
     * PurchaseOrderCallback is also given the purchase and product details, and it stands between
     * the two.
     */
    @Override
    public void getSDKOrderId(Activity activity, PurchaseInfo purchaseInfo, PurchaseProductDetails purchaseProductDetails, Bundle ext, PurchaseCallback<OrderInfo> listener) {
        LogHelper.d("GM99PurchaseBusinessImpl", "getSDKOrderId activity=" + activity
                + " purchaseInfo=" + purchaseInfo
                + " productDetails=" + purchaseProductDetails
                + " ext=" + ext + " listener=" + listener);
        delegate.getSDKOrderId(activity, purchaseInfo, purchaseProductDetails, ext,
                new PurchaseOrderCallback(
                        purchaseInfo, purchaseProductDetails, listener
                ));
    }

    /**
     * PurchaseQueryCallback stands between the delegate's StorePurchaseData result and the
     * listener's PurchaseQueryResult.
     */
    @Override
    public void deliver(Activity activity, PurchaseInfo purchaseInfo, StorePurchaseData storePurchaseData, Bundle ext, PurchaseCallback<PurchaseQueryResult> listener) {
        LogHelper.d("GM99PurchaseBusinessImpl", "deliver activity=" + activity
                + " purchaseInfo=" + purchaseInfo
                + " storePurchaseData=" + storePurchaseData + " ext=" + ext + " listener=" + listener);
        delegate.requestServerDeliver(activity, purchaseInfo, storePurchaseData, ext,
                new PurchaseQueryCallback(listener));
    }

    @Override
    public Map<String, String> getDeliverParams(PurchaseInfo purchaseInfo, StorePurchaseData storePurchaseData, Bundle ext) {
        LogHelper.d("GM99PurchaseBusinessImpl", "getDeliverParams purchaseInfo=" + purchaseInfo
                + " storePurchaseData=" + storePurchaseData + " ext=" + ext);
        return delegate.getDeliverParams(purchaseInfo, storePurchaseData, ext);
    }

    /**
     * Used when only a stored order is at hand. buildPurchaseInfo rebuilds the purchase info from
     * it, and ext is passed as null, so no extra keys are merged into the delivery parameters.
     */
    @Override
    public Map<String, String> getOrderDeliverParams(OrderInfo orderInfo, StorePurchaseData storePurchaseData) {
        LogHelper.d("GM99PurchaseBusinessImpl", "getDeliverParams orderInfo=" + orderInfo
                + " storePurchaseData=" + storePurchaseData);
        PurchaseInfo purchaseInfo = buildPurchaseInfo(orderInfo);
        return getDeliverParams(purchaseInfo, storePurchaseData, null);
    }

    @Override
    public String getDeliverURL(PlatformInfo.Platform platformName) {
        LogHelper.d("GM99PurchaseBusinessImpl", "getDeliverURL platform=" + platformName);
        return delegate.getDeliverURL(platformName);
    }

    /**
     * The view class is named only as a fully qualified string, so this class has no direct
     * reference to it.
     */
    @Override
    public String getPurchaseViewClassPath() {
        LogHelper.d("GM99PurchaseBusinessImpl", "getPurchaseViewClassPath");
        return "com.lanrato.sylador.gm99.purchase.view.GM99PurchaseView";
    }

}
