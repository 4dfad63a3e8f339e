/*
 * Turns the three field holders into JSON log lines and hands them to LiveDataManager.report. Each
 * object starts as a copy of sCommonColumns, device data gathered once when the class loads, and
 * then adds its own keys. Business events from reportEvent are buffered in sReportList and sent as
 * one list once three are held, or earlier through flushReportData; error and performance reports
 * go out at once as single-item lists. reportEvent, flushReportData and sendReportRequest share
 * the buffer under the class lock, because both public callers are synchronized.
 */
package com.tencent.qgame.live.report;

import android.os.Build;
import android.text.TextUtils;

import com.tencent.qgame.component.utils.DeviceInfoUtil;
import com.tencent.qgame.component.utils.NetworkUtils;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.util.LiveLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONObject;

public class ReportUtil {
    /**
     * Raising this makes batches larger and holds events longer before they are sent; it also sets
     * the Vector's initial capacity.
     */
    private final static int MAX_COUNT = 3;
    private static final String TAG = "ReportUtil";


    public static final String BUSINESS_TYPE = "1";
    public static final String QUALITY_TYPE = "2";
    public static final String PERFORMANCE_TYPE = "3";
    public static final String NEW_PERFORMANCE_TYPY = "4";
    /**
     * Role compared in reportEvent: only a profile with this role sends its uid as aid, any other
     * gives "0".
     */
    public static final int USER_ROLE_ANCHOR = 1020;

    /**
     * Vector makes each single call thread-safe. reportEvent and flushReportData additionally hold
     * the class lock across their check-then-send sequences.
     */
    private static volatile Vector<JSONObject> sReportList = new Vector<>(MAX_COUNT);

    /**
     * 公用的上报字段
     */
    private static HashMap<String, Object> sCommonColumns;

    static {
        // Runs once when the class is first initialized, so LiveSdkManager must return the
        // application by then; if a lookup throws, the keys put before it stay and the rest are
        // missing from every report for the life of the process.
        try {
            sCommonColumns = new HashMap<>();
            sCommonColumns.put("ui", DeviceInfoUtil.getIMEI(LiveSdkManager.getInstance().getApplication()));
            sCommonColumns.put("domain", BUSINESS_TYPE);
            sCommonColumns.put("md", Build.MODEL);
            // Screen size as width*height, e.g. 1080*1920.
            String sr = DeviceInfoUtil.getDisplayWidth(LiveSdkManager.getInstance().getApplication()) + "*" + DeviceInfoUtil.getDisplayHeight(LiveSdkManager.getInstance().getApplication());
            sCommonColumns.put("sr", sr);
            // The network name is read only here, so later reports keep the value from class load
            // time even after the network changes.
            sCommonColumns.put("cn", NetworkUtils.getNetWorkName(LiveSdkManager.getInstance().getApplication()));
        } catch (Exception e) {
            LiveLog.d(TAG, "sCommonColumns put error", e);
        }
    }

    public static synchronized void reportEvent(ReportFields fields) {
        if (fields != null) {
            // JSONObject copies the map's entries, so the puts below change only this event and
            // not the shared columns.
            JSONObject jsonObject = new JSONObject(sCommonColumns);
            try {
                // Null String fields are not written: JSONObject.put with a null value removes the
                // key, so such keys are absent rather than empty.
                jsonObject.put("av", fields.appVersion);
                jsonObject.put("login_type", fields.loginType);// 无意义
                jsonObject.put("ch", "");
                jsonObject.put("report_source", BUSINESS_TYPE);
                // With no user profile, both login_id and open_id are empty strings.
                String tempLoginId = LiveDataManager.getInstance().mUserProfile != null ? String.valueOf(LiveDataManager.getInstance().mUserProfile.uid) : "";
                jsonObject.put("login_id", tempLoginId);
                String tempOpenId = LiveDataManager.getInstance().mUserProfile != null ? String.valueOf(LiveDataManager.getInstance().mUserProfile.uin) : "";
                jsonObject.put("open_id", tempOpenId);
                int tempOrien = DeviceInfoUtil.getCurrentScreenOrien(LiveSdkManager.getInstance().getApplication());
                // An orientation value of 2 is sent as "0"; any other value is sent as "1".
                String orien = tempOrien == 2 ? "0" : "1";
                jsonObject.put("screen_type", orien);
                boolean isAnchor = LiveDataManager.getInstance().mUserProfile != null;
                // aid is the uid only when a profile exists and its role equals USER_ROLE_ANCHOR;
                // the null check comes first, so role is never read from a missing profile.
                String str = isAnchor && USER_ROLE_ANCHOR == LiveDataManager.getInstance().mUserProfile.role ? String.valueOf(LiveDataManager.getInstance().mUserProfile.uid) : "0";
                jsonObject.put("aid", str);
                jsonObject.put("page_id", fields.pageId);
                jsonObject.put("oper_module", fields.operModule);
                jsonObject.put("oper_type", fields.operType);
                jsonObject.put("oper_id", fields.operId); // 0 未知
                jsonObject.put("game_id", fields.gameId);
                jsonObject.put("flag_info", fields.flagInfo);
                jsonObject.put("flag_type", BUSINESS_TYPE);// 为后续扩展用，暂时填1
                jsonObject.put("room_id", fields.roomId);
                jsonObject.put("room_text", fields.roomText);
                jsonObject.put("fail_flag", fields.failFlag);
                // Writes all 31 slots, ext0 to ext30; null slots are dropped by put like the
                // fields above.
                int size = fields.extras.length;
                for (int i = 0; i < size; i++) {
                    jsonObject.put("ext" + i, fields.extras[i]);
                }
                // Trace: the first two calls leave sizes 1 and 2 and only buffer; the third makes
                // size 3, sendReportRequest sends all three and clears the list, and the next call
                // starts again at 1.
                sReportList.add(jsonObject);
                LiveLog.d(TAG, "reportEvent, report list size=", sReportList.size());
                if (sReportList.size() >= MAX_COUNT) {
                    // 发送上报请求
                    LiveLog.d(TAG, "reportEvent, real report");
                    sendReportRequest();
                } else {
                    LiveLog.d(TAG, "reportEvent, just add to list");
                }
            } catch (Exception e) {
                // Failures are only logged; if one happens before the add, the event is dropped
                // and nothing is retried.
                LiveLog.d(TAG, "reportEvent error", e);
            }
        }
    }

    /**
     * Not synchronized and never touches the buffer: each call builds one JSON object and reports
     * it alone right away.
     */
    public static void reportErrorMessage(ErrorFields fields) {
        if (fields != null) {
            JSONObject jsonObject = new JSONObject(sCommonColumns);
            try {
                // Null or empty strings become "", so unlike reportEvent every key is present;
                // flagType is put without this fallback and is dropped when null.
                jsonObject.put("av", TextUtils.isEmpty(fields.appVersion) ? "" : fields.appVersion);
                jsonObject.put("gameid", TextUtils.isEmpty(fields.gameId) ? "" : fields.gameId);
                jsonObject.put("pid", TextUtils.isEmpty(fields.pid) ? "" : fields.pid);
                jsonObject.put("sid", TextUtils.isEmpty(fields.sid) ? "" : fields.sid);
                jsonObject.put("push_url", TextUtils.isEmpty(fields.push_url) ? "" : fields.push_url);
                jsonObject.put("uid", TextUtils.isEmpty(fields.uid) ? "" : fields.uid);
                jsonObject.put("login_type", fields.loginType);
                jsonObject.put("open_id", TextUtils.isEmpty(fields.openId) ? "" : fields.openId);
                jsonObject.put("flag_type", fields.flagType);
                jsonObject.put("error_type", fields.errorType); // 错误类型
                jsonObject.put("error_code", fields.errorCode);
                jsonObject.put("error_msg", TextUtils.isEmpty(fields.errorMsg) ? "" : fields.errorMsg);
                jsonObject.put("request_cmd", TextUtils.isEmpty(fields.requestCmd) ? "" : fields.requestCmd);
                jsonObject.put("oper_id", fields.operId); // 0 未知
                jsonObject.put("oper_result", fields.operResult);// 1成功，2: 失败
                int size = fields.extras.length;
                for (int i = 0; i < size; i++) {
                    // ErrorFields has ten slots, so this writes ext0 to ext9.
                    jsonObject.put("ext" + i, TextUtils.isEmpty(fields.extras[i]) ? "" : fields.extras[i]);
                }
                ArrayList<String> logs = new ArrayList<>();
                logs.add(jsonObject.toString());
                // A one-item list, so each error costs its own report call.
                LiveDataManager.getInstance().report(logs);
            } catch (Exception e) {
                LiveLog.d(TAG, "reportErrorMessage error", e);
            }
        }
    }

    /**
     * Same pattern as reportErrorMessage for a PerformanceFields holder: one object, empty strings
     * for missing text, sent alone at once.
     */
    public static void reportPerformanceMessage(PerformanceFields fields) {
        if (fields != null) {
            JSONObject jsonObject = new JSONObject(sCommonColumns);
            try {
                // Replaces the common "domain" string "1" with the number 1, in this copy only.
                jsonObject.put("domain", 1);
                jsonObject.put("av", TextUtils.isEmpty(fields.appVersion) ? "" : fields.appVersion);
                jsonObject.put("gameid", TextUtils.isEmpty(fields.gameId) ? "" : fields.gameId);


                jsonObject.put("flag_type", TextUtils.isEmpty(fields.flagType) ? "" : fields.flagType);
                // liveDuration is put as is, with no empty-string fallback.
                jsonObject.put("live_duration", fields.liveDuration);
                jsonObject.put("min_speed", TextUtils.isEmpty(fields.minSpeed) ? "" : fields.minSpeed);
                jsonObject.put("max_speed", TextUtils.isEmpty(fields.maxSpeed) ? "" : fields.maxSpeed);
                jsonObject.put("average_speed", TextUtils.isEmpty(fields.averageSpeed) ? "" : fields.averageSpeed);
                jsonObject.put("min_vra", TextUtils.isEmpty(fields.minVra) ? "" : fields.minVra);
                jsonObject.put("max_vra", TextUtils.isEmpty(fields.maxVra) ? "" : fields.maxVra);
                jsonObject.put("average_vra", TextUtils.isEmpty(fields.averageVra) ? "" : fields.averageVra);
                jsonObject.put("min_cpu_usage", TextUtils.isEmpty(fields.minCpuUsage) ? "" : fields.minCpuUsage);
                jsonObject.put("max_cpu_usage", TextUtils.isEmpty(fields.maxCpuUsage) ? "" : fields.maxCpuUsage);
                jsonObject.put("average_cpu_usage", TextUtils.isEmpty(fields.averageCpuUsage) ? "" : fields.averageCpuUsage);
                jsonObject.put("min_total_cpu_usage", TextUtils.isEmpty(fields.minTotalCpuUsage) ? "" : fields.minTotalCpuUsage);
                jsonObject.put("max_total_cpu_usage", TextUtils.isEmpty(fields.maxTotalCpuUsage) ? "" : fields.maxTotalCpuUsage);
                jsonObject.put("average_total_cpu_usage", TextUtils.isEmpty(fields.averageTotalCpuUsage) ? "" : fields.averageTotalCpuUsage);
                jsonObject.put("start_temperature", TextUtils.isEmpty(fields.startTemperature) ? "" : fields.startTemperature);
                jsonObject.put("stop_temperature", TextUtils.isEmpty(fields.stopTemperature) ? "" : fields.stopTemperature);
                jsonObject.put("average_temperature", TextUtils.isEmpty(fields.averageTemperature) ? "" : fields.averageTemperature);
                // 进程所占用内存值
                jsonObject.put("free_start_memory", TextUtils.isEmpty(fields.startPss) ? "" : fields.startPss);
                // free_end_memory is filled from endPss and max_memory from averagePss.
                jsonObject.put("free_end_memory", TextUtils.isEmpty(fields.endPss) ? "" : fields.endPss);
                jsonObject.put("max_memory", TextUtils.isEmpty(fields.averagePss) ? "" : fields.averagePss);
                // 无效字段
                jsonObject.put("net_disconnect_errCount", TextUtils.isEmpty(fields.netDisconnectErrorCount) ? "" : fields.netDisconnectErrorCount);
                jsonObject.put("net_busy_warnCount", TextUtils.isEmpty(fields.netBusyWarnCount) ? "" : fields.netBusyWarnCount);
                jsonObject.put("net_reconnect_warnCount", TextUtils.isEmpty(fields.netReconnectWarnCount) ? "" : fields.netReconnectWarnCount);
                jsonObject.put("zero_speed_count", TextUtils.isEmpty(fields.zeroSpeedCount) ? "" : fields.zeroSpeedCount);
                jsonObject.put("zero_vra_count", TextUtils.isEmpty(fields.zeroVraCount) ? "" : fields.zeroVraCount);

                // The number of extN keys follows the length of the PerformanceFields extras
                // array.
                int size = fields.extras.length;
                for (int i = 0; i < size; i++) {
                    jsonObject.put("ext" + i, TextUtils.isEmpty(fields.extras[i]) ? "" : fields.extras[i]);
                }
                ArrayList<String> logs = new ArrayList<>();
                logs.add(jsonObject.toString());
                LiveDataManager.getInstance().report(logs);
            } catch (Exception e) {
                LiveLog.d(TAG, "reportPerformanceMessage error", e);
            }
        }
    }

    /**
     * Sends whatever is buffered even when below MAX_COUNT. This method is synchronized, like
     * reportEvent.
     */
    public static synchronized void flushReportData() {
        LiveLog.d(TAG, "flushReportData, size=", sReportList.size());
        // Sends a partial batch, e.g. two buffered events that would otherwise wait for a third
        // reportEvent call.
        if (sReportList.size() > 0) sendReportRequest();
    }

    /**
     * The caller must hold the class lock, as both callers do, so the size read, copy and clear
     * all see the same list; each buffered object becomes its JSON text, the buffer is cleared and
     * the whole batch goes out in one report call.
     */
    private static void sendReportRequest() {
        LiveLog.d(TAG, "sendReportRequest, size=", sReportList.size());
        // Returning on an empty buffer keeps an empty list from reaching report.
        if (sReportList.size() == 0) return;
        ArrayList<String> logs = new ArrayList<>();
        int len = sReportList.size();
        for (int i = 0; i < len; i++) {
            logs.add(sReportList.get(i).toString());
        }
        // The buffer is cleared before report is called, so each buffered event goes out in one
        // batch only and the next reportEvent starts a new one.
        sReportList.clear();
        LiveDataManager.getInstance().report(logs);
    }

}
