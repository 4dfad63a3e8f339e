/*
 * Wraps the install-attribution tracker (AdTracker) and Facebook app-event logging in a lazily
 * created singleton. init must run first: it rejects an empty config map or request bundle, turns
 * on the Adwords and AppsFlyer parts of AdTracker only when their keys are non-empty, starts
 * AdTracker and caches its attribution channel string. The Activity lifecycle methods forward to
 * AdTracker. onCreate and onResume refresh the cached channels, and onResume and onPause also
 * start and stop Facebook app-event logging. reportInstall hands the bundle stored by init to
 * SDKTrackerManager.
 */
package com.lanrato.sylador.core.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.ad.sdk.AdTracker;
import com.ad.sdk.config.AdTrackerConfig;
import com.facebook.appevents.AppEventsLogger;
import com.lanrato.sylador.common.utils.StringVerifyUtil;
import com.lanrato.sylador.core.model.DataMap;

/**
 * 广告统计第三方封装
 */
public class AdInstallManager {

    public static final String TAG = "AdInstallManager";

    /**
     * Key of a boolean preference that SDKTrackerManager sets to true only after the server
     * confirms the install report; while it is false, the account's first-run flag is set to 1.
     */
    public static final String FIRST_RUN_FLAG = "FirstRunFlag";

    // 原包的所有归因渠道
    private static String mApps;

    /**
     * volatile makes the double-checked locking in getInstance work, so no thread sees a
     * half-built instance.
     */
    private static volatile AdInstallManager instance = null;
    /**
     * Static and set only by init; reportInstall passes it on as is, so it is null until init has
     * run.
     */
    private static Bundle mRequestBundle;
    /**
     * onResume reads FACEBOOK_APP_ID from this map, so init must run before the first onResume.
     */
    private DataMap mSdkConfigMap;

    public static AdInstallManager getInstance() {
        if (instance == null) {
            synchronized (AdInstallManager.class) {
                if (instance == null) {
                    instance = new AdInstallManager();
                }
            }
        }
        return instance;
    }

    public void init(Context act, DataMap sdkConfigMap, Bundle requestBundle) {
        // Both inputs must hold at least one entry; null and empty are rejected alike with
        // IllegalArgumentException before any state is stored.
        if (sdkConfigMap == null || sdkConfigMap.size() == 0) {
            throw new IllegalArgumentException("the sdk config map is null!");
        }

        if (requestBundle == null || requestBundle.size() == 0) {
            throw new IllegalArgumentException("the request bundle is null!");
        }

        mRequestBundle = requestBundle;
        mSdkConfigMap = sdkConfigMap;
        AdTrackerConfig configBuilder = new AdTrackerConfig();
        String adwordsAppId = sdkConfigMap.getStringData("ADWORDS_APP_ID");
        String adwordsInstallLabel = sdkConfigMap.getStringData("ADWORDS_APP_INSTALL_LABEL");
        String adwordsInstallValue = sdkConfigMap.getStringData("ADWORDS_APP_INSTALL_VALUE");
        // Adwords is enabled only when the app id is non-empty; the label and value are passed as
        // read, even when they are empty.
        if (!StringVerifyUtil.isEmpty(adwordsAppId)) {
            configBuilder.setAdwordsConfig(true, adwordsAppId, adwordsInstallLabel, adwordsInstallValue);
        }

        String appflyerKey = sdkConfigMap.getStringData("APPFLYER_KEY");
        if (!StringVerifyUtil.isEmpty(appflyerKey)) {
            configBuilder.setAppsFlyerConfig(true, appflyerKey);
        }

        AdTracker.init(configBuilder);
        // Caching the channels right after init means getApps has a value before any lifecycle
        // callback runs.
        mApps = AdTracker.getInstance().getApps(act);
    }

    /**
     * 游戏工程启动时调用（游戏主Activity的onCreate回调）
     */
    public void onCreate(Activity activity) {
        AdTracker.getInstance().onCreate(activity);
        mApps = AdTracker.getInstance().getApps(activity);
    }

    /**
     * Reports the install (and each first runs' start) to the URL init was given, with init's
     * signed parameters; init must have run.
     */
    public void reportInstall(Context context) {
        SDKTrackerManager.onCreate(context, mRequestBundle);
    }

    /**
     * 游戏工程启动时调用（游戏主Activity的onStart回调）
     */
    public void onStart(Activity activity) {
        AdTracker.getInstance().onStart(activity);
    }

    /**
     * 游戏工程启动时调用（游戏主Activity的onResume回调）
     */
    public void onResume(Activity activity) {
        AdTracker.getInstance().onResume(activity);
        mApps = AdTracker.getInstance().getApps(activity);
        // FaceBook
        AppEventsLogger.activateApp(activity, mSdkConfigMap.getStringData("FACEBOOK_APP_ID"));
    }

    /**
     * 游戏工程启动时调用（游戏主Activity的onPause回调）
     */
    public void onPause(Activity activity) {
        AdTracker.getInstance().onPause(activity);
        // FaceBook
        AppEventsLogger.deactivateApp(activity);
    }

    /**
     * 游戏工程启动时调用（游戏主Activity的onStop回调）
     */
    public void onStop(Activity activity) {
        AdTracker.getInstance().onStop(activity);
    }

    /**
     * 游戏工程启动时调用（游戏主Activity的onDestroy回调）
     */
    public void onDestroy(Activity activity) {
        AdTracker.getInstance().onDestroy(activity);
    }

    /**
     * Returns the string cached by the most recent init, onCreate or onResume, or null if none of
     * them has run.
     */
    public String getApps() {
        return mApps;
    }
}
