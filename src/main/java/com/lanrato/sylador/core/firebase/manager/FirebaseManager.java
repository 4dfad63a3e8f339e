/*
 * Base for push-notification handling. It throttles a subclass-drawn dialog that asks the user to
 * enable notifications, and turns app launches from a notification into a report. On an
 * ACTION_OPEN_GAME launch, onCreate caches the intent's string extras as JSON in
 * FirebaseConfigStore and passes SEND_ID to onSendId. A later reportServerCode reads that JSON
 * back into a Bundle, and reportBundle hands it to onOpenGameBundle and clears the cache.
 * onNewIntent skips the cache and reports at once; subclasses supply the dialog, token refresh,
 * send-id and open-game handling.
 */
package com.lanrato.sylador.core.firebase.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.CommonUtils;
import com.lanrato.sylador.common.utils.JsonUtils;
import com.lanrato.sylador.common.utils.StringUtils;
import com.lanrato.sylador.core.firebase.storage.FirebaseConfigStore;
import com.lanrato.sylador.core.model.RoleInfo;
import com.lanrato.sylador.core.model.SdkContext;
import com.lanrato.sylador.core.support.NoticeChecker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Firebase管理抽象类
 */
public abstract class FirebaseManager {
    protected static final String TAG = "FirebaseManager";

    /**
     * Intent action that marks a launch from a notification; onCreate and onNewIntent ignore every
     * other action.
     */
    public static final String ACTION_OPEN_GAME = "ACTION_OPEN_GAME_ACTIVITY";

    //firebase push id
    public static final String SEND_ID_KEY = "SEND_ID";

    public static final String FB_SHARE = "fb_share";
    public static final String FB_SOCIAL = "fb_social";
    public static final String OPEN_WINDOW = "open_window";
    public static final String HIDE_WINDOW = "hide_window";
    public static final String HIDE_WINDOW_TEXT = "\u9690\u85cf\u6d6e\u5c42";
    public static final String OPEN_WINDOW_TEXT = "\u6253\u5f00\u6d6e\u5c42";
    public static final String WEBVIEW = "webview";
    public static final String BROWSER = "browser";

    protected FirebaseConfigStore configStore = FirebaseConfigStore.getInstance();
    protected Gson gson = JsonUtils.getGson();

    protected RoleInfo roleInfo;

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    /* ----------------- Begin Funs Of Push Notification Permission Dialog ----------------- */
    /**
     * 显示推送通知权限弹窗
     * @param activity Activity
     */
    public abstract void showDialog(Activity activity);

    /**
     *   获取 Firebase Token，有变化时上传
     * @param activity Activity
     */
    public abstract void refreshMessagingToken(Activity activity);

    /**
     *  用户未开启通知权限的情况下校验权限，按间隔给用户展示开启权限的弹窗
     * @param activity Activity
     */
    public void checkPermissionStatusInterGame(Activity activity) {
        // A true SylaDor.HideNoticeDialog value turns the whole check off, so neither the counter
        // nor the timestamp changes.
        boolean isHideDialog = SdkContext.getInstance().getConfig().getBoolData("SylaDor.HideNoticeDialog", false);
        if (isHideDialog) {// 配置要求不展示通知栏提示弹窗
            return;
        }

        if (!CommonUtils.isValidActivity(activity)) {
            LogHelper.e(TAG, "checkPermissionStatusInterGame activity[" + activity + "] is invaild!!");
            return;
        }
        LogHelper.d(TAG, "checkPermissionStatusInterGame");
        boolean isEnableNotification = NoticeChecker.isNotificationEnabled(activity.getApplicationContext());
        if (isEnableNotification) {
            // Once notifications are on the counter resets, so if they are later turned off the
            // dialog shows again on the very next check.
            configStore.setNoticeShowCount(activity.getApplicationContext(), 0);
        } else {
            long nowTime = System.currentTimeMillis();
            long lastTime = configStore.getLastNoticeShowTime(activity.getApplicationContext());
            int showedTime = configStore.getNoticeShowCount(activity.getApplicationContext());
            // Schedule by stored count: 0 shows now; 1 to 3 need more than 7 days (604,800,000 ms)
            // since the last show; 4 or more need more than 30 days (2,592,000,000 ms). After the
            // first immediate show come three weekly ones, then monthly ones.
            if (showedTime == 0) {//通知弹窗尚未展示过
                showNoticeIfNeeded(activity);
            } else if (showedTime > 3) {// 通知弹窗已经展示3次以上时，30天后再次展示
                if ((nowTime - lastTime) > (30L * 24L * 60L * 60L * 1000L)) {
                    showNoticeIfNeeded(activity);
                }
            } else {// 通知弹窗展示不超过3次时，一周后再次展示
                if ((nowTime - lastTime) > (7L * 24L * 60L * 60L * 1000L)) {
                    showNoticeIfNeeded(activity);
                }
            }
        }
    }

    private void showNoticeIfNeeded(Activity activity) {
        // The dialog is shown before the time and count are written, and the count is read back
        // from the store rather than passed in, so each call adds one to whatever is stored.
        showDialog(activity);
        long nowTime = System.currentTimeMillis();
        configStore.setLastNoticeShowTime(activity.getApplicationContext(), nowTime);
        int showedTime = configStore.getNoticeShowCount(activity.getApplicationContext());
        int showTime = showedTime + 1;
        configStore.setNoticeShowCount(activity.getApplicationContext(), showTime);
    }
    /* ----------------- End Funs Of Push Notification Permission Dialog ----------------- */

    /* ---------------------- Begin Funs Of Push Notification ------------------------------- */
    /**
     * 上报push notification数据，并清除本地缓存
     * @param activity Activity
     * @param bundle Bundle
     */
    protected void reportBundle(Activity activity, Bundle bundle) {
        // Clearing with an empty string makes reportServerCode's emptiness check skip next time,
        // so a cached launch is reported once.
        if (bundle != null) {// 通过推送打开游戏时上报
            /* 通知栏上报 */
            onOpenGameBundle(activity, bundle);
            //上报后清除数据
            configStore.saveNotificationData(activity.getApplicationContext(), "");
        }
    }

    /**
     * 从本地读取push notification json数据，并上报
     * @param activity Activity
     */
    public void reportServerCode(Activity activity) {
        String data = configStore.getNotificationData(activity.getApplicationContext());
        LogHelper.d(TAG, "onReportServerCode:" + "data=" + data);
        // Stored data that fails to parse leaves map null, so nothing is reported and the cached
        // string stays in place.
        if (!TextUtils.isEmpty(data)) {
            Map<String, Object> map = null;
            try {
                map = gson.fromJson(data, new TypeToken<Map<String, Object>>(){}.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (map != null) {
                Bundle bundle = new Bundle();
                Set<String> keySet = map.keySet();
                for (String key : keySet) {
                    // Values are cast to String; onCreate writes only String extras, so data it
                    // cached rebuilds those extras as they were.
                    bundle.putString(key, (String)map.get(key));
                }
                //通过点击通知栏打开游戏
                reportBundle(activity, bundle);
            }
        }
    }
    /* ---------------------- End Funs Of Push Notification ------------------------------- */

    /* ---------------------- Begin Funs Of App LifeCycle Listener ------------------------------- */
    /**
     * 通过点击通知栏打开游戏时，将通知数据缓存到本地
     * @param context Context
     * @param intent Intent
     */
    public void onCreate(Context context, Intent intent) {
        LogHelper.d(TAG, "onCreate");
        // Requires a non-null intent, since its action is read directly.
        if (ACTION_OPEN_GAME.equals(intent.getAction())) {// 通过点击通知栏打开的游戏
            //缓存数据
            if (intent.getExtras() != null) {
                Bundle bundle = intent.getExtras();
                Map<String, String> rawMap = new HashMap<>();
                for (String key : bundle.keySet()) {
                    Object obj = bundle.get(key);
                    LogHelper.d(TAG, "onCreate intent key:" + key + ",value:" + obj);
                    // Only String extras survive caching; numbers, parcelables and other types are
                    // dropped before the JSON is built.
                    if (obj instanceof String) {
                        rawMap.put(key, (String) obj);
                    }
                }
                String data = null;
                try {
                    data = gson.toJson(rawMap);
                    LogHelper.d(TAG, "onCreate notification data=" + data);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // With no string extras the JSON is still the text of an empty map, "{}", so the
                // store write and onSendId are still reached.
                if (StringUtils.isNotEmpty(data)) {
                    configStore.saveNotificationData(context, data);
                    onSendId(context, bundle.getString(SEND_ID_KEY));
                }
            }
        }
    }

    /**
     * 处理onNewIntent传入的通知栏打开游戏的数据
     * @param activity Activity
     * @param intent Intent
     */
    public void onNewIntent(Activity activity, Intent intent) {
        LogHelper.d(TAG, "onNewIntent action:" + (intent == null ? "null" : intent.getAction()));
        // A null intent is tolerated here; unlike onCreate, the bundle is reported at once rather
        // than cached, and reportBundle still clears any cached data.
        if (intent != null
                && ACTION_OPEN_GAME.equals(intent.getAction())) {// 通过点击通知栏打开的游戏
            if (intent.getExtras() != null) {
                Bundle bundle = intent.getExtras();
                onSendId(activity, bundle.getString(SEND_ID_KEY));
                reportBundle(activity, bundle);
            }
        }
    }

    /**
     * Receives the SEND_ID extra, which is null when the notification carried none.
     */
    protected abstract void onSendId(Context context, String pushId);

    /**
     * Gets the notification bundle to report; reportBundle clears the cache right after this
     * returns.
     */
    protected abstract void onOpenGameBundle(Activity activity, Bundle bundle);
    /* ---------------------- End Funs Of App LifeCycle Listener ------------------------------- */
}
