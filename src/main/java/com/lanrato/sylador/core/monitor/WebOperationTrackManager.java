package com.lanrato.sylador.core.monitor;

import android.content.Context;
import android.net.Uri;

import com.lanrato.sylador.common.utils.ApplicationPrefUtils;
import com.lanrato.sylador.common.utils.JsonUtil;
import com.lanrato.sylador.core.SylaDorApplicationProxy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * What the player does on the SDK's web pages: the operations the pages push and the SDK pages
 * visited are kept (in the preferences, so that a page closed by a crash is not lost) until they
 * are reported as one event, when the web view closes or at the next init.
 */
public class WebOperationTrackManager {
    private static final String SP_STORAGE = "SYLADOR_WEB_OPERATION_SP_STORAGE";
    private static final String KEY_OPERATIONS = "PREF_WEB_OPERATIONS";
    private static final WebOperationTrackManager INSTANCE = new WebOperationTrackManager();

    private String sdkBaseUrl = "";

    public static WebOperationTrackManager getInstance() {
        return INSTANCE;
    }

    /** The host of the SDK's own pages; visits of other pages are not kept. */
    public void setSDKBaseUrl(String baseUrl) {
        sdkBaseUrl = baseUrl == null ? "" : baseUrl;
    }

    /** A page finished loading: a visit of an SDK page is kept as an operation. */
    public void interceptUrl(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host != null && !sdkBaseUrl.isEmpty() && host.endsWith(sdkBaseUrl)) {
            JSONObject visit = new JSONObject();
            try {
                visit.put("type", "visit");
                visit.put("url", url);
            } catch (JSONException e) {
                return;
            }
            add(visit);
        }
    }

    /** An operation a page pushed (a JSON object). */
    public synchronized void addOperation(String params) {
        try {
            add(new JSONObject(params));
        } catch (JSONException | NullPointerException e) {
            // not an operation record
        }
    }

    /** Reports the kept operations and forgets them. */
    public synchronized void reportOperations() {
        Context context = SylaDorApplicationProxy.getApplication();
        JSONArray operations = load(context);
        if (operations.length() == 0) {
            return;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("operations", operations.toString());
        RiverDataMonitor.getInstance().trackEvent("custom_web_operation", "operations", data);
        ApplicationPrefUtils.setString(context, SP_STORAGE, KEY_OPERATIONS, "[]");
    }

    /** At init: reports what an earlier run kept and did not report. */
    public void reportExistedOperations() {
        reportOperations();
    }

    /** The result of a third-party payment page (a JSON object). */
    public void reportThirdPartPayResult(String params) {
        Map<String, String> data;
        try {
            data = JsonUtil.jsonObject2Map(new JSONObject(params));
        } catch (JSONException | NullPointerException e) {
            data = new HashMap<>();
            data.put("params", String.valueOf(params));
        }
        RiverDataMonitor.getInstance().trackEvent("custom_purchase", "third_part_pay_result", data);
    }

    private synchronized void add(JSONObject operation) {
        Context context = SylaDorApplicationProxy.getApplication();
        JSONArray operations = load(context);
        operations.put(operation);
        ApplicationPrefUtils.setString(context, SP_STORAGE, KEY_OPERATIONS, operations.toString());
    }

    private static JSONArray load(Context context) {
        try {
            return new JSONArray(ApplicationPrefUtils.getString(context, SP_STORAGE, KEY_OPERATIONS, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
}
