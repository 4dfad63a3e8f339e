/*
 * Decides whether and when a configured promotional popup may be shown, and keeps per-device
 * counters that limit how often it appears. Config JSON arrives through setPopupConfig,
 * applyConfig or the deprecated request path. It is parsed into PopupConfig while the raw text is
 * kept for getDeliverConfig. showPopup checks the config, the persisted daily count, the interval
 * and the hide days, filters ads by event and time window, and hands off to the subclass through
 * onShowContextPopup. onPopupFinished then updates the persisted counters, reports, calls
 * onShowActivityPopup and may schedule an auto-close that reportVisit cancels.
 */
package com.lanrato.sylador.core.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.CommonUtils;
import com.lanrato.sylador.common.utils.JsonUtils;
import com.lanrato.sylador.common.utils.ResourceUtils;
import com.lanrato.sylador.common.utils.ApplicationPrefUtils;
import com.lanrato.sylador.common.utils.TimeUtils;
import com.lanrato.sylador.core.SylaDorApplicationProxy;
import com.lanrato.sylador.core.callback.JsonCallback;
import com.lanrato.sylador.core.constant.ApiConstants;
import com.lanrato.sylador.core.model.AccountManager;
import com.lanrato.sylador.core.model.RequestEntity;
import com.lanrato.sylador.core.model.SdkContext;
import com.lanrato.sylador.core.monitor.RiverDataMonitor;
import com.lanrato.sylador.core.net.HttpClient;
import com.lanrato.sylador.core.webveiew.SDKWebView;
import com.lanrato.sylador.core.webveiew.model.WebviewOptions;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.support.annotation.Keep;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告弹窗逻辑
 */
public abstract class PopupManager {
    public static final String TAG = "PopupManager";
    /**
     * Preference store name for the last popup time, the daily show count and the hide days; all
     * state that outlives this instance is kept under it via ApplicationPrefUtils.
     */
    private static final String SP_STORAGE_NAME = "SYLADOR_POPUP_SP_STORAGE";
    // WEBView 标记
    public static final String TAG_WEBVIEW = "TAG_POPUP_WBVIEW";

    public static final String SDK_POPUP_KEY = "sdkPopup";
    public static final String ADD_SERVER_EVENT = "add_server";
    public static final String CHECKED_KEY = "checked";
    public static final String DAYS_KEY = "days";
    public static final String POPUP_IDS_KEY = "popupIds";
    public static final String POPUP_EVENT_KEY = "popupEvent";
    public static final String AD_LIST_KEY = "adList";
    /**
     * Minimum gap in ms (5000) between two launches; it is checked only against the in-memory
     * lastShowTime, so it does not survive a new instance.
     */
    public static final long AD_INTERVAL_MS = 5 * 1000;


    /**
     * Null until a parse succeeds; while it is null, showPopup returns at once.
     */
    private PopupConfig popupConfig;
    /**
     * Raw text of the same config, used by getDeliverConfig; a failed parse leaves both this field
     * and popupConfig at their previous values, because the exception fires before either
     * assignment.
     */
    private String configJson;
    /**
     * Event of the last showPopup call that passed every check; getDeliverConfig and
     * onPopupFinished use it to pick the ads again.
     */
    private String eventName;
    /**
     * Bound to the main looper so the auto-dismiss Runnable finishes the activity on the UI
     * thread; reportVisit clears every pending callback on it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Starts at 0, so the first showPopup always passes the 5 s gap check.
     */
    private long lastShowTime;


    public PopupManager() {
    }

    /**
     * Builds the same user fields that requestPopupConfig builds inline, from the SdkContext
     * product id and the current AccountManager values.
     */
    public Bundle getUserInfoBundle() {
        String gameId = SdkContext.getInstance().getConfig().getStringData("PRODUCTID");
        String loginAccount = AccountManager.getInstance().getLoginAccount();
        String uid = AccountManager.getInstance().getUserId();
        String roleId = AccountManager.getInstance().getRoleId();
        String serverId = AccountManager.getInstance().getServerId();
        String roleLeven = AccountManager.getInstance().getRoleLevel();
        String roleName = AccountManager.getInstance().getRoleName();

        Bundle userInfoBundle = new Bundle();
        userInfoBundle.putString("gameId", gameId);
        userInfoBundle.putString("loginAccount", loginAccount);
        userInfoBundle.putString("uid", uid);
        userInfoBundle.putString("roleId", roleId);
        userInfoBundle.putString("roleLevel", roleLeven);
        userInfoBundle.putString("serverId", serverId);
        userInfoBundle.putString("roleName", roleName);

        return userInfoBundle;
    }

    @Deprecated
    public void parseConfig(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String config = jsonObject.optString(SDK_POPUP_KEY);
                popupConfig = JsonUtils.getGson().fromJson(config, PopupConfig.class);
                configJson = config;
            } catch (JsonSyntaxException | JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The config is serialised back to text so that Gson can map it and the same text can be kept;
     * config must not be null, because only JsonSyntaxException is caught.
     */
    public void applyConfig(JSONObject config) {
        try {
            String json = config.toString();
            popupConfig = JsonUtils.getGson().fromJson(json, PopupConfig.class);
            configJson = json;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public void requestPopupConfig(final Activity activity) {
        Context applicationContext = activity.getApplicationContext();
        LogHelper.i(TAG, "getPopupConfig");

        // 发起获取广告弹窗请求
        String gameId = SdkContext.getInstance().getConfig().getStringData("PRODUCTID");
        String loginAccount = AccountManager.getInstance().getLoginAccount();
        String uid = AccountManager.getInstance().getUserId();
        String roleId = AccountManager.getInstance().getRoleId();
        String serverId = AccountManager.getInstance().getServerId();
        String roleLeven = AccountManager.getInstance().getRoleLevel();
        String roleName = AccountManager.getInstance().getRoleName();

        Bundle userInfoBundle = new Bundle();
        userInfoBundle.putString("gameId", gameId);
        userInfoBundle.putString("loginAccount", loginAccount);
        userInfoBundle.putString("uid", uid);
        userInfoBundle.putString("roleId", roleId);
        userInfoBundle.putString("roleLevel", roleLeven);
        userInfoBundle.putString("serverId", serverId);
        userInfoBundle.putString("roleName", roleName);

        RequestEntity requestEntity = RequestEntity.obtain(userInfoBundle);
        String url = ApiConstants.BASE_URL + "sdkInit/enterServer";

        final Context finalApplicationContext = applicationContext;
        JsonCallback<JSONObject> callback = new JsonCallback<JSONObject>() {
            @Override
            public void callbackError(String message) {
                LogHelper.e(TAG, "getPopupConfig error :" + message);
            }

            @Override
            public void callbackSuccess(JSONObject resultData) {
                LogHelper.w(TAG, "getPopupConfig callbackSuccess result:" + (resultData == null ? "null" : resultData.toString()));
                if (resultData != null) {
                    int result = resultData.optInt("result");
                    if (result == 1) {// 获取结果成功
                        String data = resultData.optString("data");
                        parseConfig(data);
                        // Runs before showPopup so that shouldSuppress compares the limit against
                        // a count already reset for a new day.
                        markFirstShow(finalApplicationContext);
                        showPopup(activity, ADD_SERVER_EVENT);
                    } else {
                        LogHelper.i(TAG, "getPopupConfig Success,But inVaild!");
                    }
                }
            }
        };

        HttpClient.getInstance().request(applicationContext, url, requestEntity, false, callback);
    }

    /**
     * Resets the stored daily count when the last popup was not today; for example, a count of 3
     * left from yesterday becomes 0, so the daily limit starts again.
     */
    private void markFirstShow(Context context) {
        long lastPopupTime = getLastPopupTime(context);
        if (!TimeUtils.isToday(lastPopupTime)) {
            setShowNumInDay(context, 0);
        }
    }

    private long getLastPopupTime(Context context) {
        return ApplicationPrefUtils.getLong(context, SP_STORAGE_NAME, "PREF_LAST_POPUP_TIME", 0L);
    }


    /**
     * Applies three rules in order: the daily cap, the minimum hours since the last popup, then
     * the hide-days window; popupConfig must be non-null. A count left from an earlier day still
     * counts here unless markFirstShow or incrementShowNum has reset it.
     */
    private boolean shouldSuppress(Context context) {
        long lastPopupTime = getLastPopupTime(context);

        long intervalTime = System.currentTimeMillis() - lastPopupTime;

        // Integer division truncates: a gap of 3 h 59 min gives 3, which is still suppressed when
        // showInterval is 4.
        int intervalHour = (int) (intervalTime / (60 * 60 * 1000));

        if (getShowNumInDay(context) >= popupConfig.getMaxTimesInDay()) {
            LogHelper.i(TAG, "show nums has reached the limit");

            return true;
        } else if (intervalHour < popupConfig.getShowInterval()) {
            LogHelper.i(TAG, "last popup time is during the limit interval time.");

            return true;
        } else {
            int hideDays = getHideDays(context);

            // The 24L keeps the product in long arithmetic. With hideDays 2 and a last popup 30 h
            // ago, 30 h < 48 h, so the popup is suppressed; hideDays 0 turns the rule off.
            return hideDays > 0 && intervalTime < hideDays * 24L * 60 * 60 * 1000;
        }
    }

    @Keep
    public void setPopupConfig(final Activity activity, JSONObject data) {
        LogHelper.d(TAG, "setPopupConfig activity=" + activity + " data=" + data);
        if (data != null) {
            applyConfig(data);
            markFirstShow(activity.getApplicationContext());
            showPopup(activity, ADD_SERVER_EVENT);
        }
    }

    /**
     * Launches the caller's intent as a full-screen, transparent, closeable web page, but only
     * when the activity passed in is the current one; the options travel as extras next to the URL
     * and the tag.
     */
    public static void showWebPopup(final Activity activity, Intent intent, String webUrl) {
        if (SylaDorApplicationProxy.getCurrentActivity() != activity) {
            LogHelper.w(TAG, "current activity is not the game activity. cant show popup window!");
            return;
        }
        WebviewOptions webOptions = new WebviewOptions();
        webOptions.setCloseable(true);
        webOptions.setFullScreen(true);
        webOptions.setTransparent(true);
        webOptions.setExitAnimId(ResourceUtils.getAnimId(activity, "r1_webview_hide_anim")); // 关闭为渐隐效果
        Bundle options = new Bundle();
        options.putParcelable("WEBVIEW_OPTIONS", webOptions);
        options.putString("URL", webUrl);
        intent.putExtras(options);
        intent.putExtra("URL_PRELOADED", true); // URL已加载

        intent.putExtra("WEBVIEW_TAG", TAG_WEBVIEW);
        activity.startActivity(intent);

        // 开启渐显
        activity.overridePendingTransition(ResourceUtils.getAnimId(activity, "r1_webview_enter_anim"), ResourceUtils.getAnimId(activity, "r1_webview_hide_anim"));
    }

    /**
     * @param event 事件名称
     */
    public void showPopup(Activity context, String event) {
        // Checks run from cheapest to most specific; only when all of them pass is eventName
        // stored, the preload tracked, the subclass called and lastShowTime set.
        if (popupConfig == null || event == null) {
            return;
        }
        List<PopupAdInfo> adInfoList = popupConfig.getAdInfoList();
        if (adInfoList == null || adInfoList.isEmpty()) {
            return;
        }
        if (TextUtils.isEmpty(popupConfig.getPopupLink())) {
            return;
        }
        if (shouldSuppress(context)) {
            return;
        }
        List<PopupAdInfo> popupIds = getMatchingAds(event);
        if (popupIds.isEmpty()) {
            LogHelper.w(TAG, "no match advertisement!");
        } else {
            //弹窗间隔控制
            if (System.currentTimeMillis() - lastShowTime < AD_INTERVAL_MS) {
                return;
            }
            eventName = event;

            trackPreload(event, popupIds);
            onShowContextPopup(context, popupConfig);

            lastShowTime = System.currentTimeMillis();
        }
    }

    /**
     * Reports the event and the matching ids before the popup is shown, as a preload_window event.
     */
    private void trackPreload(String event, List<PopupAdInfo> popupIds) {
        Map<String, Object> paramData = new HashMap<>();
        paramData.put(POPUP_EVENT_KEY, event);
        paramData.put(POPUP_IDS_KEY, joinPopupIds(popupIds));
        RiverDataMonitor.getInstance().trackEvent("custom_popup_window", "preload_window", paramData);
    }

    /**
     * Joins the ids with "|": ads with ids 7, 9 and 12 give "7|9|12"; a null or empty list gives
     * "".
     */
    private String joinPopupIds(List<PopupAdInfo> popupIds) {
        String ids = "";
        if (popupIds != null && !popupIds.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            sb.append(popupIds.get(0).getPopupId());
            if (popupIds.size() > 1) {
                for (int i = 1; i < popupIds.size(); i++) {
                    sb.append("|").append(popupIds.get(i).getPopupId());
                }
            }
            ids = sb.toString();
        }
        return ids;
    }

    /**
     * Returns an empty list for an empty event; otherwise it returns the ads whose event name
     * matches and whose time window contains now. popupConfig and its ad list must be non-null.
     */
    private List<PopupAdInfo> getMatchingAds(String event) {
        List<PopupAdInfo> popupIds = new ArrayList<>();
        if (!TextUtils.isEmpty(event)) {
            List<PopupAdInfo> adInfoList = popupConfig.getAdInfoList();
            for (PopupAdInfo popupAdInfo : adInfoList) {
                if (isAdActive(event, popupAdInfo)) {
                    popupIds.add(popupAdInfo);
                }
            }
        }
        return popupIds;
    }

    /**
     * Both bounds are strict, so an ad is excluded at exactly its start or end millisecond; the
     * times are compared with currentTimeMillis, so they must be epoch ms. event must be non-null.
     */
    private boolean isAdActive(String event, PopupAdInfo popupAdInfo) {
        long now = System.currentTimeMillis();
        boolean inBetween = now > popupAdInfo.getAdStartTime() && now < popupAdInfo.getAdEndTime();
        return event.equals(popupAdInfo.getEventName()) && inBetween;
    }

    /**
     * Returns the raw config with adList cut down to the ads active for eventName, keeping the
     * other fields. For example, three ads of which one matches give a one-entry adList. Any
     * exception, such as no stored config, no adList or a null eventName, yields "".
     */
    public String getDeliverConfig() {
        String deliverConfig = "";
        try {
            JSONObject configJson = new JSONObject(this.configJson);
            JSONArray adList = configJson.getJSONArray(AD_LIST_KEY);
            List<JSONObject> affectiveAdList = new ArrayList<>();
            for (int i = 0; i < adList.length(); i++) {
                JSONObject ad = adList.getJSONObject(i);
                // Each entry is mapped only to test it with isAdActive; the original JSON object
                // is the one kept, so fields that PopupAdInfo lacks survive.
                PopupAdInfo popupAdInfo = JsonUtils.getGson().fromJson(ad.toString(), PopupAdInfo.class);
                if (isAdActive(eventName, popupAdInfo)) {
                    affectiveAdList.add(ad);
                }
            }
            JSONArray newAdList = new JSONArray(affectiveAdList);
            configJson.put(AD_LIST_KEY, newAdList);
            deliverConfig = configJson.toString();

            LogHelper.d(TAG, "deliverPopupConfig=" + deliverConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deliverConfig;
    }

    /**
     * Steps run in order: bump the count, clear the hide days, record the time, report
     * show_window, call the subclass with the current activity, then schedule the auto-close.
     */
    public void onPopupFinished(Context context, SDKWebView popupView) {
        LogHelper.i(TAG, "onPopupWindowFinished");

        // Must run before setLastPopupTime, because it reads the previous time to decide whether
        // the count starts again for a new day.
        incrementShowNum(context);
        // Each shown popup clears any earlier "hide for N days" choice.
        setHideDays(context, 0);
        setLastPopupTime(context, System.currentTimeMillis());

        Map<String, Object> paramData = new HashMap<>();
        paramData.put(POPUP_EVENT_KEY, eventName);
        paramData.put(POPUP_IDS_KEY, joinPopupIds(getMatchingAds(eventName)));
        RiverDataMonitor.getInstance().trackEvent("custom_popup_window", "show_window", paramData);

        Context currentActivity = SylaDorApplicationProxy.getCurrentActivity();
        onShowActivityPopup((Activity) currentActivity, popupConfig);

        // autoDismiss is in seconds: 10 schedules the close after 10000 ms. popupView's context
        // must be a MutableContextWrapper, or the cast fails inside the Runnable.
        if (popupConfig.getAutoDismiss() > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MutableContextWrapper context = (MutableContextWrapper) popupView.getContext();
                    if (CommonUtils.isValidActivity(context)) {
                        ((Activity) context.getBaseContext()).finish();
                    }
                }
            }, popupConfig.getAutoDismiss() * 1000);
        }
    }

    /**
     * Last popup today with a count of 2 gives 3; any other day gives 1.
     */
    private void incrementShowNum(Context context) {
        long lastPopupTime = getLastPopupTime(context);

        if (TimeUtils.isToday(lastPopupTime)) {
            int showNumInDay = getShowNumInDay(context);
            setShowNumInDay(context, showNumInDay + 1);
        } else {
            setShowNumInDay(context, 1);
        }
    }

    /**
     * 记录关闭广告后不再显示的天数，valid 为 true 时上报事件
     */
    public void hideWithinDays(Context context, boolean valid, int days, String popupIds, String event) {
        if (valid) {
            Map<String, Object> paramData = new HashMap<>();
            paramData.put("show_times_in_a_day", getShowNumInDay(context));
            paramData.put("hide_days", days);
            paramData.put(POPUP_IDS_KEY, popupIds);
            paramData.put(POPUP_EVENT_KEY, event);
            RiverDataMonitor.getInstance().trackEvent("custom_popup_window", "within_days_hide", paramData);
        }
        setHideDays(context, days);
    }

    private void setLastPopupTime(Context context, long currentTimeMillis) {
        ApplicationPrefUtils.setLong(context, SP_STORAGE_NAME, "PREF_LAST_POPUP_TIME", currentTimeMillis);
    }


    /**
     * Returns 0 when nothing has been stored yet.
     */
    public int getShowNumInDay(Context context) {
        return ApplicationPrefUtils.getInt(context, SP_STORAGE_NAME, "PREF_WINDOW_SHOW_NUM_IN_DAY", 0);
    }

    public void setShowNumInDay(Context context, int showNumInDay) {
        ApplicationPrefUtils.setInt(context, SP_STORAGE_NAME, "PREF_WINDOW_SHOW_NUM_IN_DAY", showNumInDay);
    }

    public void setHideDays(Context context, int hideDays) {
        ApplicationPrefUtils.setInt(context, SP_STORAGE_NAME, "PREF_HIDE_DAYS", hideDays);
    }

    public int getHideDays(Context context) {
        return ApplicationPrefUtils.getInt(context, SP_STORAGE_NAME, "PREF_HIDE_DAYS", 0);
    }

    /**
     * Reports the visit data as a map; pending auto-dismiss callbacks are removed only if parsing
     * and tracking both succeed, because the removal sits after trackEvent inside the try.
     */
    public void reportVisit(String data) {
        try {
            Map paramData = JsonUtils.getGson().fromJson(data, Map.class);
            RiverDataMonitor.getInstance().trackEvent("custom_popup_window", "visit", paramData);

            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by onPopupFinished with the current activity and the active config.
     */
    public abstract void onShowActivityPopup(final Activity context, PopupConfig popupConfig);

    /**
     * Called by showPopup once every check has passed and the preload has been reported.
     */
    public abstract void onShowContextPopup(final Context context, PopupConfig popupConfig);
}
