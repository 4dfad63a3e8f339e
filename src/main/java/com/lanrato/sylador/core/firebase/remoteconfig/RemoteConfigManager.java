/*
 * Fires Firebase analytics events when Firebase Remote Config boolean flags named in JSON input
 * are true, and keeps a condition-event setting in memory and in FirebaseConfigStore.
 * checkPredictionEvents takes an array of SingleCondition objects and may repeat events whose
 * repeat is "1". checkPredictionFunc takes two parallel name arrays and fires an event only if
 * EventDao has no record of it. saveConditionEvent and getConditionEvent share the conditionEvent
 * field, which the getter fills lazily from the store; the static helpers derive per-package
 * config keys.
 */
package com.lanrato.sylador.core.firebase.remoteconfig;

import android.content.Context;
import android.text.TextUtils;

import com.lanrato.sylador.analytics.RiverSingleAnalytics;
import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.JsonUtils;
import com.lanrato.sylador.common.utils.LogFormatUtils;
import com.lanrato.sylador.common.utils.PackageUtils;
import com.lanrato.sylador.core.firebase.storage.FirebaseConfigStore;
import com.lanrato.sylador.core.monitor.analytics.AnalyticsProvider;
import com.lanrato.sylador.core.monitor.dao.EventDao;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonSyntaxException;

import org.json.JSONArray;

/**
 * Firebase远程配置管理类
 */
public class RemoteConfigManager {
    public static final String TAG = "RemoteConfigManager";

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile RemoteConfigManager instance;

    /**
     * Parsed copy of the condition event, set by saveConditionEvent or loaded on the first
     * getConditionEvent.
     */
    private ConditionEvent conditionEvent;

    private RemoteConfigManager() {}

    /**
     * 获取单例实例
     * @return instance
     */
    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            synchronized (RemoteConfigManager.class) {
                if (instance == null) {
                    instance = new RemoteConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * 判断一组单条件是否满足并校验已上报的单条件集合,并上报firebase对应事件
     * @param context Context
     * @param predictionEvents String
     */
    public void checkPredictionEvents(Context context, String predictionEvents) {
        LogHelper.w(TAG, "checkPredictionEvents:\n" + LogFormatUtils.formatJson(predictionEvents));
        if (!TextUtils.isEmpty(predictionEvents)) {
            try {
                SingleCondition[] singleConditions = JsonUtils.getGson().fromJson(predictionEvents, SingleCondition[].class);
                FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

                for (SingleCondition singleCondition : singleConditions) {
                    String conditionName = singleCondition.getEventName();
                    String reportName = singleCondition.getReportName();
                    // A repeat of "1" lets the event fire on every check; otherwise it fires only
                    // while EventDao has no earlier record for reportName.
                    boolean isReported = "1".equals(singleCondition.getRepeat());
                    // 是否执行过上报
                    boolean reportedEvent = EventDao.getInstance().hasReportedEvent(context, reportName);

                    // Example: a true flag with repeat "0" and an existing record is skipped; a
                    // false flag is skipped whatever the other values are.
                    if (firebaseRemoteConfig.getBoolean(conditionName) && (isReported || !reportedEvent)) {
                        LogHelper.i(TAG, "checkPoint:" + conditionName + "_value:" + firebaseRemoteConfig.getBoolean(conditionName) + " reportEvent:" + reportName + " has been executed");
                        RiverSingleAnalytics.trackEvent(AnalyticsProvider.FIREBASE, reportName, null);
                    }
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存上报事件与关联firebase的condition Event json
     * @param context Context
     * @param conditionEvent String
     */
    public void saveConditionEvent(Context context, String conditionEvent) {
        LogHelper.w(TAG, "remoteconfig conditionEvent:\n" + LogFormatUtils.formatJson(conditionEvent));
        if (!TextUtils.isEmpty(conditionEvent)) {
            try {
                // Parsing comes first: invalid JSON throws before the store write, leaving both
                // the field and the stored copy unchanged.
                this.conditionEvent = JsonUtils.getGson().fromJson(conditionEvent, ConditionEvent.class);
                FirebaseConfigStore.getInstance().saveConditionEvent(context, conditionEvent);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 检测是否需要上报配置好的触发点事件
     * @param context Context
     * @param predictionFuncEvent String
     */
    public void checkPredictionFunc(Context context, String predictionFuncEvent) {
        LogHelper.w(TAG, "predictionEvent:\n" + LogFormatUtils.formatJson(predictionFuncEvent));
        if (!TextUtils.isEmpty(predictionFuncEvent)) {
            try {
                // Expected shape: [["flag_a","flag_b"],["evt_a","evt_b"]]; names pair by index, so
                // flag_a true with no record of evt_a sends evt_a.
                JSONArray jsonArray = new JSONArray(predictionFuncEvent);
                JSONArray predictionFuncNames = jsonArray.getJSONArray(0);
                JSONArray reportNames = jsonArray.getJSONArray(1);
                // Unequal lengths would misalign the pairs, so the whole batch is skipped.
                if (predictionFuncNames.length() != reportNames.length()) {
                    LogHelper.w(TAG, "warning:Firebase remote config predictionfunc not match");
                    return;
                }
                for (int index = 0; index < predictionFuncNames.length(); index++) {
                    String conditionName = predictionFuncNames.getString(index);
                    LogHelper.i(TAG, "checkPoint:" + conditionName);
                    FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

                    String reportName = reportNames.getString(index);
                    // 判断是否已上报
                    boolean reportedEvent = EventDao.getInstance().hasReportedEvent(context, reportName);
                    // There is no repeat option here: an event EventDao has recorded is never sent
                    // again from this path.
                    if (firebaseRemoteConfig.getBoolean(conditionName) && !reportedEvent) {
                        LogHelper.i(TAG, "checkPoint:" + conditionName + "_value:" + firebaseRemoteConfig.getBoolean(conditionName) + " reportEvent:" + reportName);

                        RiverSingleAnalytics.trackEvent(AnalyticsProvider.FIREBASE, reportName, null);
                    }
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 远程配置弹窗配置信息key
     * @param context Context
     * @return String
     */
    public static String getPopupConfigKey(Context context) {
        // Dots are stripped from the package name, e.g. com.example.game gives
        // popup_config_comexamplegame.
        String popupConfigKey = "popup_config_" + PackageUtils.getPackageName(context).replace(".","");
        LogHelper.i(TAG, "condition event key=" + popupConfigKey);
        return popupConfigKey;
    }

    /**
     * 获得服务端配置的条件上报配置message信息关键key
     * @param context Context
     * @return String
     */
    public static String getConditionKey(Context context) {
        // The same derivation as the popup key, e.g. com.example.game gives
        // condition_comexamplegame.
        String conditionKey = "condition_" + PackageUtils.getPackageName(context).replace(".","");
        LogHelper.i(TAG, "condition event key=" + conditionKey);
        return conditionKey;
    }

    public ConditionEvent getConditionEvent(Context context) {
        // If the stored JSON is absent or does not parse, the field stays null, so the next call
        // reads the store again.
        if (conditionEvent == null) {
            String json = FirebaseConfigStore.getInstance().getConditionEvent(context);
            try {
                conditionEvent = JsonUtils.getGson().fromJson(json, ConditionEvent.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return conditionEvent;
    }
}
