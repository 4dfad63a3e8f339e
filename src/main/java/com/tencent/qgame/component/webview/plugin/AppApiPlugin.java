/*
 * Connects "app" JavaScript bridge calls from a web page to native package queries and downloads,
 * and reports download and install events back to the page. doHandleJsRequest hands bridge results
 * to handleJsBridgeResult, which parses the first argument as JSON. It then starts or restarts
 * downloads through the client's DownloadInterface, stores a JS callback name, or answers a
 * package query through callJs. Download events come in through the DownloadListener methods,
 * which find tracked tasks by URL in a shared synchronized list and push JSON to the stored
 * callback. onCreate sets the list and logger and onWebViewCreated sets the download interface, so
 * both must run before requests or events arrive.
 */
package com.tencent.qgame.component.webview.plugin;

import android.app.Activity;

import com.tencent.qgame.component.webview.WebViewManager;
import com.tencent.qgame.component.webview.download.DownloadInfo;
import com.tencent.qgame.component.webview.download.DownloadListener;
import com.tencent.qgame.component.webview.interfaces.DownloadInterface;
import com.tencent.qgame.component.webview.interfaces.LogInterface;
import com.tencent.qgame.component.webview.parser.JsBridgeParserResult;
import com.tencent.qgame.component.webview.parser.ParserResult;
import com.tencent.qgame.component.webview.ui.CustomWebView;
import com.tencent.qgame.component.webview.utils.PackageUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppApiPlugin extends WebUiPlugin implements DownloadListener {

    public static final String TAG = "AppApiPlugin";

    private static final String BUSINESS_NAME = "app";
    /**
     * Tasks added by startDownload and restartDownload; within this class an entry leaves the list
     * only in onDownloadError.
     */
    private List<DownloadInfo> mDownloadList=null;
    /**
     * Name of the JS function that receives every download and install event; it is set only by
     * registerDownloadCallBackListener, so events before that go to the empty name.
     */
    private String downloadCallback="";
    public static final int TASK_NOT_EXIST = -1;
    private DownloadInterface mDownload = null;
    private LogInterface mLog = null;
    private long mLastUpdateTime = 0;
    /**
     * Minimum gap in milliseconds between progress pushes to the page in onDownloadUpdate.
     */
    public static final long UPDATE_TIME_LIMIT = 1500L;

    @Override
    protected void onCreate() {
        super.onCreate();
        mDownloadList = Collections.synchronizedList(new ArrayList<DownloadInfo>());
        mLog = WebViewManager.getInstance().getClient().mLog;
    }

    @Override
    protected void onWebViewCreated(CustomWebView webView) {
        super.onWebViewCreated(webView);
        mDownload = WebViewManager.getInstance().getClient().mDownload;
        // Resetting to zero makes the first progress update after a new WebView pass the throttle
        // at once, since the current time far exceeds 1500.
        mLastUpdateTime = 0;
    }

    @Override
    protected void onDestroy(CustomWebView webview) {
        super.onDestroy(webview);
        // Drops the download listeners registered for this WebView by startDownload and
        // restartDownload.
        mDownload.unregisterWebDownloadListener(webview);
    }

    @Override
    protected void doHandleJsRequest(CustomWebView webView, ParserResult result) {
        if (webView == null) {
            mLog.w(TAG, "handleJsRequest error, webView is null");
            return;
        }
        if (result instanceof JsBridgeParserResult) {
            handleJsBridgeResult(webView, (JsBridgeParserResult) result);
        }
    }

    /**
     * Returns true once the request is for "app" with arguments, even when it stops early for a
     * finishing activity or a missing download interface; returns false for other businesses, null
     * arguments or any exception while handling.
     */
    private boolean handleJsBridgeResult(final CustomWebView webView, JsBridgeParserResult result) {
        boolean handled = false;
        if (webView == null) {
            mLog.w(TAG, "handleJsBridgeResult error, webView is null");
            return handled;
        }
        String businessName = result.businessName;
        String methodName = result.methodName;
        String methodUrl = result.url;
        String[] mMethodArgs = result.args;
        if (BUSINESS_NAME.equals(businessName) && mMethodArgs != null) {
            int length = mMethodArgs.length;
            handled = true;
            // Assumes the WebView was created with an Activity context; another context type would
            // throw ClassCastException before the try block.
            Activity actiivity = (Activity)webView.getContext();
            if (actiivity == null || actiivity.isFinishing()) {
                mLog.w(TAG, "handleJsBridgeResult error, activity is illegal");
                return handled;
            }

            mLog.d(TAG, businessName + "." + methodName + ", url=" + methodUrl);
            try {
                //the first argument is a JSON object holding the parameters and the callback name
                JSONObject json = new JSONObject(mMethodArgs[0]);
                mLog.d(TAG, BUSINESS_NAME + "." + methodName + ", json=" + json);
                // optString yields an empty string when no callback is given, and results are then
                // sent to that empty name.
                String callback = json.optString("callback");
                if ("downloadApp".equals(methodName)) {
                    if(mDownload == null) {
                        return handled;
                    }
                    startDownload(webView,json);
                } else if ("registerDownloadCallBackListener".equals(methodName)) {
                    // Only records the callback for later events; no reply is sent to the page.
                    downloadCallback = callback;
                } else if ("restartAppBatch".equals(methodName)) {
                    if(mDownload == null) {
                        return handled;
                    }
                    // A missing "list" makes getJSONArray throw JSONException, which the catch
                    // below turns into handled = false.
                    JSONArray arry = json.getJSONArray("list");
                    if (arry == null) {
                        return handled;
                    }
                    for (int i=0;i<arry.length();i++){
                        restartDownload(webView,arry.getJSONObject(i));
                    }
                } else {
                    final Object methodResult;
                    // Each query method needs exactly one bridge argument; a call with more
                    // arguments falls through to the "Wrong MethodName" reply.
                    if ("isAppInstalled".equals(methodName)&& (length == 1)) {
                        methodResult = PackageUtil.isAppInstalled(actiivity,json.optString("identifier"));
                    }else if ("checkAppInstalled".equals(methodName)&& (length == 1)) {
                        methodResult = PackageUtil.checkAppInstalled(actiivity,json.optString("identifier"));
                    }else if ("checkAppInstalledBatch".equals(methodName)&& (length == 1)) {
                        methodResult = PackageUtil.checkAppInstalledBatch(actiivity,json.optString("identifier"));
                    }else if ("isAppInstalledBatch".equals(methodName)&& (length == 1)) {
                        methodResult = PackageUtil.isAppInstalledBatch(actiivity,json.optString("identifier"));
                    }else if ("launchApp".equals(methodName)&& (length == 1)) {
                        methodResult = PackageUtil.startAppWithPkgName(actiivity,json.optString("identifier"),null);
                    }else if ("getAppsVerionCodeBatch".equals(methodName)&& (length == 1)) {
                        methodResult = PackageUtil.getAppsVerionCodeBatch(actiivity,json.optString("identifier"));
                    }else {
                        methodResult = "Wrong MethodName";
                    }
                    // A null result from PackageUtil sends nothing back; any other result is sent
                    // as its toString form.
                    if (methodResult != null) {
                        callJs(webView, callback, methodResult.toString());
                    }
                }
            } catch (Exception e) {
                // Covers bad JSON, a missing first argument and failures in the download or
                // package calls alike.
                mLog.d(TAG, "error in QQApi." + methodName + ": " + e.getMessage());
                handled = false;
            }

        }
        return handled;
    }

    /**
     * Reads the download fields from the JSON, with optString and optInt supplying empty strings
     * and zero for absent keys. Registering the listener before starting lets events raised during
     * the start reach this plugin. The contains check keeps one entry per equal DownloadInfo, so
     * repeated calls for the same task do not duplicate it.
     */
    public void startDownload(CustomWebView webView,JSONObject json){
        String appid = json.optString("appid");
        String urlStr = json.optString("urlStr");
        String packageName = json.optString("packageName");
        int actionCode = json.optInt("actionCode");
        String via = json.optString("via");
        String appName = json.optString("appName");
        mDownload.registerWebDownloadListener(urlStr,webView,this);
        mDownload.startDownload(webView,appid, urlStr, packageName, actionCode, via, appName);
        DownloadInfo task = new DownloadInfo(urlStr, appid, packageName);
        if(!mDownloadList.contains(task)){
            mDownloadList.add(task);
        }
    }

    /**
     * Same flow as startDownload but calls restartDownload, used once per element of a
     * restartAppBatch list.
     */
    public void restartDownload(CustomWebView webView,JSONObject json){
        String appid = json.optString("appid");
        String urlStr = json.optString("urlStr");
        String packageName = json.optString("packageName");
        int actionCode = json.optInt("actionCode");
        String via = json.optString("via");
        String appName = json.optString("appName");
        mDownload.registerWebDownloadListener(urlStr,webView,this);
        mDownload.restartDownload(webView,appid, urlStr, packageName, actionCode, via, appName);
        DownloadInfo task = new DownloadInfo(urlStr, appid, packageName);
        if(!mDownloadList.contains(task)){
            mDownloadList.add(task);
        }
    }

    @Override
    public String getBusinessName() {
        return BUSINESS_NAME;
    }

    @Override
    public void onDownloadStateChange(CustomWebView webView, String url, int state, int resultCode) {
        // Only state codes 0 through 8 are forwarded; anything else, or a null URL, is dropped.
        if (url == null || state < 0 || state > 8) {
            return;
        }
        // Events for URLs this plugin never started are ignored.
        int index = indexDownloadTask(url);
        if (index != TASK_NOT_EXIST) {
            DownloadInfo task = mDownloadList.get(index);
            try {
                JSONObject json = new JSONObject();
                json.put("appid", task.mAppid);
                json.put("state", state);
                json.put("packagename", task.mPackagename);
                json.put("url", task.mUrl);
                json.put("resultCode", resultCode);
                callJs(webView, downloadCallback, json.toString());
            } catch (JSONException e) {
                mLog.e(TAG, "onDownloadStateChange error:" + e.getMessage());
            }
        }
    }

    @Override
    public void onDownloadError(CustomWebView webView, String url, int nErrCode, String strMsg, int state) {
        if (url == null || state < 0 || state > 8) {
            return;
        }
        int index = indexDownloadTask(url);
        if (index != TASK_NOT_EXIST) {
            DownloadInfo task = mDownloadList.get(index);
            try {
                JSONObject json = new JSONObject();
                json.put("appid", task.mAppid);
                json.put("errorState", state);
                // Errors are always reported as state 6, with the state passed in kept as
                // errorState.
                json.put("state", 6);
                json.put("errorMsg", strMsg == null ? "" : strMsg);
                json.put("errorCode", nErrCode);
                json.put("packagename", task.mPackagename);
                json.put("url", task.mUrl);
                callJs(webView, downloadCallback, json.toString());
            } catch (JSONException e) {
                mLog.e(TAG, "onDownloadStateChange error:" + e.getMessage());
            }
            // Removing the task means later events for this URL are ignored until it is started or
            // restarted again.
            mDownloadList.remove(task);
        }
    }

    @Override
    public void onDownloadUpdate(CustomWebView webView, String url, int progress) {
        if (url == null) {
            return;
        }
        int index = indexDownloadTask(url);
        if (index != TASK_NOT_EXIST) {
            DownloadInfo task = mDownloadList.get(index);
            // Progress is stored even when the push below is skipped, so the next push carries the
            // latest value.
            task.setProgress(progress);
            // Throttles pushes: with the last push at 10000 ms, an update at 11200 ms (gap 1200)
            // only stores progress, while one at 11600 ms (gap 1600) sends the batch and moves the
            // mark to 11600.
            if (System.currentTimeMillis() - mLastUpdateTime > UPDATE_TIME_LIMIT) {
                mLastUpdateTime = System.currentTimeMillis();
                try {
                    JSONArray array = new JSONArray();
                    // Sends one entry for every tracked task, not only the one that changed, each
                    // with state 0 and its last stored progress.
                    for (DownloadInfo t : mDownloadList) {
                        JSONObject json = new JSONObject();
                        json.put("appid", t.mAppid);
                        json.put("state", 0);
                        json.put("packagename", t.mPackagename);
                        json.put("url", t.mUrl);
                        json.put("pro", t.mProgress);
                        array.put(json);
                    }
                    callJs(webView, downloadCallback, array.toString());
                } catch (JSONException e) {
                    mLog.e(TAG, "onDownloadStateChange error:" + e.getMessage());
                }
            }
        }
    }

    @Override
    public void onInstallSuccess(CustomWebView webView, String packageName) {
        try {
            JSONObject json = new JSONObject();
            // Install, uninstall and replace events are not matched against tracked tasks; they
            // are sent for any package, using state codes 9, 10 and 11.
            json.put("state", 9);
            json.put("packagename", packageName);
            callJs(webView, downloadCallback, json.toString());
        } catch (JSONException e) {
            mLog.e(TAG, "onInstallSuccess error:" + e.getMessage());
        }
    }

    @Override
    public void onUninstallSuccess(CustomWebView webView, String packageName) {
        try {
            JSONObject json = new JSONObject();
            json.put("packagename", packageName);
            json.put("state", 10);
            callJs(webView, downloadCallback, json.toString());
        } catch (JSONException e) {
            mLog.e(TAG, "onInstallSuccess error:" + e.getMessage());
        }
    }

    @Override
    public void onReplaceSuccess(CustomWebView webView, String packageName) {
        try {
            JSONObject json = new JSONObject();
            json.put("packagename", packageName);
            json.put("state", 11);
            callJs(webView, downloadCallback, json.toString());
        } catch (JSONException e) {
            mLog.e(TAG, "onInstallSuccess error:" + e.getMessage());
        }
    }

    private int indexDownloadTask(String url) {
        // The probe carries only the URL, so lookup depends on DownloadInfo equality matching a
        // stored task by URL alone.
        DownloadInfo task = new DownloadInfo(url, null, null);
        // Returns TASK_NOT_EXIST when the list is null or empty; otherwise indexOf gives the first
        // match or -1, the same value.
        return mDownloadList != null && mDownloadList.size() > 0 ?  mDownloadList.indexOf(task) : TASK_NOT_EXIST;
    }
}
