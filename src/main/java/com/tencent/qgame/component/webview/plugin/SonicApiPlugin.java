/*
 * Exposes two Sonic SDK calls to page script under the "sonic" bridge business. doHandleJsRequest,
 * which WebUiPlugin runs on the main thread, matches the method name. getDiffData hands the
 * script's callback name to the WebView's current Sonic session, and preload asks the shared Sonic
 * engine to pre-create a session for a URL with a default config. Both read a JSON object from the
 * first argument and log JSON errors instead of replying.
 */
package com.tencent.qgame.component.webview.plugin;

import com.tencent.qgame.component.webview.WebViewManager;
import com.tencent.qgame.component.webview.interfaces.LogInterface;
import com.tencent.qgame.component.webview.parser.JsBridgeParserResult;
import com.tencent.qgame.component.webview.parser.ParserResult;
import com.tencent.qgame.component.webview.sonic.SonicSessionClientImpl;
import com.tencent.qgame.component.webview.ui.CustomWebView;
import com.tencent.sonic.sdk.SonicSessionConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class SonicApiPlugin extends WebUiPlugin {
    private static final String TAG = "SonicImpl_ApiPlugin";
    private static final String BUSINESS_NAME = "sonic";
    private static final String METHOD_NAME_GET_DIFF_DATA = "getDiffData";
    private static final String METHOD_NAME_PRELOAD = "preload";

    private LogInterface mLog = null;

    public SonicApiPlugin() {
        super();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // mLog is set only here, so onCreate must run before any request that can hit a JSON
        // error.
        mLog = WebViewManager.getInstance().getClient().mLog;
    }

    @Override
    public String getBusinessName() {
        return BUSINESS_NAME;
    }

    @Override
    protected void doHandleJsRequest(CustomWebView webView, ParserResult result) {
        if (result instanceof JsBridgeParserResult) {
            JsBridgeParserResult jsBridgeParserResult = (JsBridgeParserResult) result;
            // Unknown method names under sonic are dropped with no log and no reply.
            if (BUSINESS_NAME.equals(jsBridgeParserResult.businessName)) {
                if (METHOD_NAME_GET_DIFF_DATA.equals(jsBridgeParserResult.methodName)) {
                    doHandleJsRequest_GetDiffData(webView, jsBridgeParserResult.args);
                } else if (METHOD_NAME_PRELOAD.equals(jsBridgeParserResult.methodName)) {
                    doHandleJsRequest_Preload(webView, jsBridgeParserResult.args);
                }
            }
        }
    }

    private void doHandleJsRequest_GetDiffData(CustomWebView webView, String[] args) {
        if (webView == null) {
            return;
        }
        if (args == null || args.length <= 0) {
            return;
        }
        // Pages without a Sonic session client get no reply.
        SonicSessionClientImpl sessionClient = webView.getSonicSessionClient();
        if (sessionClient == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(args[0]);
            // A missing callback key throws JSONException here, and onWebReady is then not called.
            String callBack = jsonObject.getString("callback");
            sessionClient.getSession().onWebReady(callBack, null);
        } catch (JSONException e) {
            mLog.i(TAG, "doHandleJsRequest_GetDiffData error:" + e.getMessage());
        }
    }

    private void doHandleJsRequest_Preload(CustomWebView webView, String[] args) {
        if (webView == null) {
            return;
        }
        if (args == null || args.length <= 0) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(args[0]);
            // Requires a url key; the session is pre-created on the engine shared through
            // WebViewManager, with a fresh default SonicSessionConfig.
            String url = jsonObject.getString("url");
            WebViewManager.getInstance().getSonicEngine().preCreateSession(url, new SonicSessionConfig());
        } catch (JSONException e) {
            mLog.i(TAG, "doHandleJsRequest_GetDiffData error:" + e.getMessage());
        }
    }
}
