package com.tencent.qgame.component.webview.webviewplugin;

import android.content.Intent;

import com.tencent.qgame.component.webview.parser.ParserResult;
import com.tencent.qgame.component.webview.ui.CustomWebView;

import java.util.Map;

/**
 * A plugin answers the JS calls of one business name (jsbridge://{business}/...) and the web view's
 * events. The plugin engine creates it (onCreate), tells it of its web view, hands it the calls
 * and events, and destroys it with the web view.
 */
public abstract class WebViewPlugin {
    protected static final String TAG = "WebViewPlugin";

    protected void onCreate() {
    }

    protected void onWebViewCreated(CustomWebView webView) {
    }

    protected void onDestroy(CustomWebView webView) {
    }

    /** True if the plugin took the call; a plugin that does not answer any call keeps false. */
    protected boolean handleJsRequest(CustomWebView webView, ParserResult result) {
        return false;
    }

    /** True if the plugin consumed the event (ids: see WebViewPluginEngine). */
    protected boolean handleEvent(CustomWebView webView, String url, int eventId, Map<String, Object> info) {
        return false;
    }

    protected void onPostPluginAsyncTask() {
    }

    public void onActivityReady() {
    }

    public void onActivityResult(CustomWebView webView, Intent intent, int requestCode, int resultCode) {
    }

    public abstract String getBusinessName();

    public void callJs(CustomWebView webView, String script) {
        if (webView != null) {
            webView.callJs(script);
        }
    }

    public void callJs(CustomWebView webView, String callback, String result) {
        if (webView != null) {
            webView.callJs(callback, result);
        }
    }
}
