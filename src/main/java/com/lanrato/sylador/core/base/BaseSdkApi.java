/*
 * Holds the shared half of the SDK's public API, which concrete SDK classes extend. Lifecycle
 * calls go first to AdInstallManager; onResume then reloads the SdkContext config and onDestroy
 * clears it. onCreate and onNewIntent also pass the incoming intent to IntentRequest. Protected
 * helpers let subclasses choose the SDK locale, set up logging, answer the init callback and
 * lazily build the purchase business through their own factory. Results reach the game as a code
 * plus a string map, which carries "msg" on failure; the SKU query answers 1 or 0 and init answers
 * 1.
 */
package com.lanrato.sylador.core.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lanrato.sylador.common.log.file.FileLogger;
import com.lanrato.sylador.common.utils.ManifestUtil;
import com.lanrato.sylador.core.callback.ResultCallback;
import com.lanrato.sylador.core.purchase.business.BasePurchaseBusiness;
import com.lanrato.sylador.core.purchase.business.PurchaseUtils;
import com.lanrato.sylador.core.purchase.model.PurchaseInfo;
import com.lanrato.sylador.core.support.PurchaseHelper;
import com.lanrato.sylador.core.share.SocialType;
import com.lanrato.sylador.functions.facebook.FacebookWrapper;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.ApplicationPrefUtils;
import com.lanrato.sylador.common.utils.JsonUtil;
import com.lanrato.sylador.common.utils.PackageUtils;
import com.lanrato.sylador.common.utils.StringVerifyUtil;
import com.lanrato.sylador.core.ad.AdInstallManager;
import com.lanrato.sylador.core.api.SylaDorBaseApi;
import com.lanrato.sylador.core.callback.SDKCallback;
import com.lanrato.sylador.core.callback.ShowViewCallback;
import com.lanrato.sylador.core.controler.IntentRequest;
import com.lanrato.sylador.core.login.manager.LoginManager;
import com.lanrato.sylador.core.login.model.UserType;
import com.lanrato.sylador.core.model.DataBundle;
import com.lanrato.sylador.core.model.SdkContext;
import com.lanrato.sylador.core.util.SDKUtil;
import com.lanrato.sylador.functions.callback.FunctionCallback;
import com.lanrato.sylador.functions.googleplay.billing.BillingApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Shared behaviour: lifecycle forwarding to AdInstallManager, locale choice, SKU queries and the init
 * callback. Subclasses supply init, login, purchase, logout, user center and chat. Most optional
 * features are left as empty defaults.
 */
public abstract class BaseSdkApi implements SylaDorBaseApi {
    /**
     * Tag for this class's LogHelper messages.
     */
    public final static String TAG = "SylaDorBaseApiImpl";

    @Override
    public void sqSDKInit(Activity activity) {
        // Delegates with a null callback; handleInit skips the callback when it is null.
        sqSDKInit(activity, null);
    }

    @Override
    public void sqSDKSetLocalLanguage(Activity activity, int iso) {
        LogHelper.i(TAG, "sqSDKSetLocalLanguage iso = " + iso);
        // Storing the code under PREF_LOCALLANGUAGE makes initSDKLocale apply it on later starts
        // ahead of the config and the device language.
        ApplicationPrefUtils.setInt(activity, "PREF_LOCALLANGUAGE", iso);
        SDKUtil.configSDKLocale(activity, iso);
    }

    /**
     * Empty default: the callback is never invoked unless a subclass overrides this method, and
     * the same holds for the other empty overrides below.
     */
    @Override
    public void sqSDKGoogleLogin(Activity activity, SDKCallback loginCallback) {
    }

    @Override
    public void sqSDKPresentLoginView(Activity activity, SDKCallback loginCallback) {
    }

    @Override
    public void sqSDKTwitterLogin(Activity activity, SDKCallback loginCallback) {
    }

    @Override
    public void sqSDKBindPlatform(Activity activity, UserType userType, SDKCallback callback) {
    }

    @Override
    public void sqSDKUnbindPlatform(Activity activity, UserType userType, SDKCallback callback) {
    }

    @Override
    public void sqSDKSetSwitchAccountCallback(SDKCallback switchAccountCallback) {
    }

    @Override
    public void sqSDKReportServerCode(Activity activity, String serverId) {
        // The short form passes empty strings for the role and data JSON to the subclass's
        // four-argument form.
        sqSDKReportServerCode(activity, serverId, "", "");
    }

    @Override
    public abstract void sqSDKReportServerCode(Activity activity, String serverId, String roleInfoJson, String dataInfoJson);

    @Override
    public void sqSDKPresentFAQView(Activity activity, ShowViewCallback callback) {
    }

    @Override
    public void sqSDKReportGoogleEvent(Context context, String eventName, String params) {
    }

    @Override
    public void sqSDKReportFacebookEvent(Context context, String eventName, double price, String params) {
    }

    @Override
    public void sqSDKPresentNoticeView(Context context, ShowViewCallback callback) {
    }

    @Override
    public void sqSDKFacebookShare(Activity activity, String title, String description, String imageUrl, String linkUrl, String quoteText, SDKCallback callback) {
    }

    @Override
    public void sqSDKPresentFacebookSocialCenter(Activity activity, String title, String description, String appImgurl) {
    }

    @Override
    public boolean sqSDKhasLogin() {
        return LoginManager.hasLogin();
    }

    @Override
    public void sqSDKRequestGoogleSkuDetail(final Activity activity, List<String> skus, final SDKCallback detailCallback) {
        // A null list is logged as size "0" so the size expression does not dereference it.
        LogHelper.i(TAG, "sqSDKRequestGoogleSkuDetail the skuList size = " + (skus == null ? "0" : String.valueOf(skus.size())));

        final Map<String, String> resultMap = new HashMap<String, String>();
        // A null or empty list is answered at once with code 0 and a "msg", and Google Play is not
        // queried; detailCallback must be non-null here.
        if (skus == null || skus.size() == 0) {
            LogHelper.i(TAG, "sqSDKRequestGoogleSkuDetail the skuList is empty");
            resultMap.put("msg", "the skuList is empty!");
            detailCallback.onResult(0, resultMap);
            return;
        }

        // The billing key comes from the SdkContext config map, so that map must be loaded and
        // must not have been cleared by onDestroy.
        String mPublicKey = SdkContext.getInstance().getSdkConfigMap().getStringData("GOOGLE_API_KEY");
        BillingApi billingKey = BillingApi.getInstance();
        billingKey.requestGoogleSkuDetail(activity, mPublicKey, skus, new FunctionCallback() {
            @Override
            public void onSuccess(Object data) {
                handleSkuDetailResponse((JSONObject) data);
            }

            public void handleSkuDetailResponse(JSONObject result) {
                // On success the JSON reply is flattened into a string map by JsonUtil and
                // returned with code 1.
                detailCallback.onResult(1, JsonUtil.jsonObject2Map(result));
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // On failure only the message is passed back, with code 0; errorCode is not put
                // into the map.
                resultMap.put("msg", errorMsg);
                detailCallback.onResult(0, resultMap);
            }
        });
    }

    @Override
    public void onCreate(Activity activity) {
        // Logs the app's signature hash at creation.
        LogHelper.i(TAG, "the app keyhash: "+ PackageUtils.getAppSignature(activity));

        // 获取启动此应用的Intent，并传递给对应模块处理
        new IntentRequest(activity).handleInboundIntent(activity.getIntent());

        // Refreshes AdTracker and the cached attribution channels after the launching intent has
        // been handled.
        AdInstallManager.getInstance().onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        AdInstallManager.getInstance().onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        // Ad tracking resumes before the config reload, so AdInstallManager uses the config map it got at
        // init.
        AdInstallManager.getInstance().onResume(activity);

        // 重新加载SDK配置项
        SdkContext.getInstance().reInitData(activity, "com.lanrato.sylador.core.config.SDKConfig");
    }

    @Override
    public void onPause(Activity activity) {
        // Also stops Facebook app-event logging, through AdInstallManager.
        AdInstallManager.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        AdInstallManager.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        AdInstallManager.getInstance().onDestroy(activity);
        // Runs after AdInstallManager is told, so anything reading SdkContext after this needs a fresh
        // init.
        SdkContext.getInstance().clearData();
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /**
     * 判断是否已经设置过语言，若没有则按配置或系统语言设置SDK语言
     * @param activity 传入开发者的activity实例
     */
    protected void initSDKLocale(Context activity) {
        // 0 is the default, so it means no language has been stored; any non-zero code wins over
        // the config and the device settings.
        int localLanguage = ApplicationPrefUtils.getInt(activity, "PREF_LOCALLANGUAGE", 0);
        if(0 != localLanguage){// 不为0，就是被设置过语言了
            SDKUtil.configSDKLocale(activity, localLanguage);
            return;
        }

        // A LANGUAGE config value must be a decimal integer, since Integer.valueOf throws
        // NumberFormatException otherwise. For example, "3" is stored as 3, so later calls take
        // the first branch.
        String iso = SdkContext.getInstance().getSdkConfigMap().getStringData("LANGUAGE");
        if(StringVerifyUtil.isNotEmpty(iso)){
            int isoCode = Integer.valueOf(iso);
            ApplicationPrefUtils.setInt(activity, "PREF_LOCALLANGUAGE", isoCode);
            SDKUtil.configSDKLocale( activity, isoCode);
            return;
        }

        // As a last resort the device language and country are joined with a hyphen, so "en" and
        // "US" give "en-US". This choice is not stored, so it is worked out again on each call
        // until a code is set.
        String language = SdkContext.getInstance().getLanguage();
        String country = SdkContext.getInstance().getCountry();
        String languageCode = (language + "-" + country);
        SDKUtil.configAppLanguage(language, languageCode);
    }

    @Override
    public abstract void sqSDKInit(Activity activity, SDKCallback initCallback);

    @Override
    public void sqSDKFacebookLogin(Activity activity, SDKCallback facebookCallback) {
    }

    @Override
    public void sqSDKGuestLogin(Activity activity, SDKCallback guestCallback) {
    }

    @Override
    public abstract void sqSDKAutoLogin(Activity activity, SDKCallback autoLoginCallback);

    /**
     * Buys the product pid for the role (roleInfo: JSON with roleId, roleName, roleLevel) through
     * the publisher's purchase business; payload is the game's order id, dataInfo its remark.
     */
    @Override
    public void sqSDKInAppPurchase(Activity activity,
                                            String pid,
                                            final String amount,
                                            final String serverId,
                                            final String roleInfo,
                                            final String dataInfo,
                                            final String payload,
                                            final String paypalPaymentResult,
                                            SDKCallback purchaseCallback) {
        // A null role string is parsed as "{}" and malformed JSON becomes an empty object, so
        // purchase setup never throws on the role.
        JSONObject role;
        try {
            role = new JSONObject(roleInfo == null ? "{}" : roleInfo);
        } catch (org.json.JSONException e) {
            role = new JSONObject();
        }
        // optString gives "" for each missing key, so an empty role yields empty role id, name and
        // level; the last argument is always "0".
        PurchaseInfo purchaseInfo = new PurchaseInfo(role.optString("roleId"), role.optString("roleName"),
                role.optString("roleLevel"), serverId, pid, payload, dataInfo, "0");
        // The amount string is kept as the order's tag money unchanged.
        purchaseInfo.setTagMoney(amount);
        // The same platform value picks the purchase business in getPurchaseBusiness, so the order
        // and the business agree.
        purchaseInfo.setPlatform(PurchaseUtils.getPurchasePlatform());
        // the purchase's result reaches the game through the result stages (status codes, failure
        // tracking, error dialog)
        PurchaseHelper.startPurchase(activity, 0, purchaseInfo, 0, payload, purchaseCallback);
        // The purchase business receives the same order and callback; it is created on the first
        // purchase and reused afterwards.
        getPurchaseBusiness().doPurchase(activity, purchaseInfo, purchaseCallback);
    }

    @Override
    public abstract void sqSDKLogout(Context context, SDKCallback logoutCallback);

    @Override
    public abstract void sqSDKPresentUserCenterView(Activity activity, ShowViewCallback callback);

    @Override
    public abstract void sqSDKPresentOnlineChatView(Activity activity);

    /**
     * 开启调试时初始化日志
     */
    protected void configSDKValue(String tag, boolean isOpenDebugLog){
        // When debug is off, LogHelper is left as it was set before, for example by initLogParams.
        if (isOpenDebugLog) {
            LogHelper.init(tag, isOpenDebugLog);// 初始化日志
        }
    }

    /** The newer SDK's form: the log tag was already set by initLogParams. */
    protected void handleInit(Context context, DataBundle extraInfo, SDKCallback initCallback) {
        // Passes a null tag, so configSDKValue does not replace the tag that initLogParams set.
        handleInit(context, null, extraInfo, initCallback);
    }

    protected void handleInit(Context context, String privateKey, DataBundle extraInfo, SDKCallback initCallback){
        // Here DebugMode defaults to true when the bundle lacks it, whereas initLogParams defaults
        // the manifest value to false.
        boolean isOpenDebugLog = extraInfo.getBoolData("SylaDor.DebugMode", true);
        configSDKValue(privateKey, isOpenDebugLog);

        // The pid is read even without a callback, but it is used only in the callback map.
        String pid = extraInfo.getStringData("SylaDor.Pid");

        // 回调
        if (initCallback != null) {
            // The callback fires at once with code 1 and is skipped when null. The values are read
            // from the SdkContext config map, so that map must be loaded before handleInit.
            Map<String, String> map = new HashMap<String, String>();
            map.put("packageName", context.getPackageName());
            map.put("gid", SdkContext.getInstance().getSdkConfigMap().getStringData("PRODUCTID"));
            map.put("ptCode", SdkContext.getInstance().getSdkConfigMap().getStringData("PTCODE"));
            map.put("device", SdkContext.getInstance().getDeviceType());
            map.put("pid", pid);
            initCallback.onResult(1, map);
        }
    }

    /**
     * Built once per instance through getPurchaseBusiness.
     */
    private BasePurchaseBusiness purchaseBusiness;

    /** The publisher's purchase business for the store the game is set up for (SylaDor.Store). */
    public abstract BasePurchaseBusiness createPurchaseBusiness(String purchaseType);

    /** The colour of the purchase error dialog's theme. */
    protected abstract int getPurchaseErrDialogThemeColorRes(Context context);

    protected BasePurchaseBusiness getPurchaseBusiness() {
        if (purchaseBusiness == null) {
            // The factory receives the enum name of the current purchase platform. The business is
            // cached, so a later platform change does not rebuild it.
            purchaseBusiness = createPurchaseBusiness(PurchaseUtils.getPurchasePlatform().name());
        }
        return purchaseBusiness;
    }

    /** The SDK's log: its tag, and debug output (with the log file) when SylaDor.DebugMode is set. */
    protected void initLogParams(Context context, String tag) {
        // DebugMode comes from the manifest meta-data and defaults to false.
        LogHelper.init(tag, ManifestUtil.getAllMetaData(context).getBoolean("SylaDor.DebugMode", false));
        // FileLogger gets the context so it can write the debug log file.
        FileLogger.setContext(context);
    }

    protected void facebookInit(Context context) {
        // Facebook setup goes through FacebookWrapper.
        FacebookWrapper.getInstance().initFacebookSDK(context);
    }

    /** Answers the game with the error's code and message ("msg"). */
    protected void errorCallback(int code, String msg, ResultCallback callback) {
        // The code is passed through unchanged and the map holds only "msg"; callback must be
        // non-null.
        Map<String, String> map = new HashMap<String, String>();
        map.put("msg", msg);
        callback.onResult(code, map);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        // Later intents take the same path as the launching intent in onCreate.
        new IntentRequest(activity).handleInboundIntent(intent);
    }

    /** Reports the role with its details (serverCode, roleId, roleName, roleLevel, vipLevel, diamonds, castleLevel). */
    public void sqSDKReportServerCode(Activity activity, Bundle reportAddServerBundle) {
    }

    /**
     * Optional feature with an empty default; nothing happens and no callback fires unless a
     * subclass overrides it, and the same holds for the methods below.
     */
    public void sqSDKOpenWebFloatView(Activity activity, String serverId, String roleId, String roleName) {
    }

    public void sqSDKShareToSocialAPP(Activity activity, SocialType type, String awardId, Uri picUri, String serverId,
                                      String roleId, String roleName, SDKCallback callback) {
    }

    public void sqSDKTrackGameEvent(String eventType, String eventName, String eventValue) {
    }

    public void sqSDKOpenLink(Activity activity, String url, ShowViewCallback callback) {
    }

    public void sqSDKSetAdChannelDataCallback(Activity activity, SDKCallback callback) {
    }
}
