package com.tencent.qgame.component.webview.webviewplugin;

import android.content.Intent;

import com.tencent.qgame.component.webview.WebViewManager;
import com.tencent.qgame.component.webview.parser.ParserResult;
import com.tencent.qgame.component.webview.ui.CustomWebView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The plugins of one web view, by business name. It hands each parsed JS call to its plugin and
 * each web view event to every plugin. Event ids: 0 page started, 5 page shown, 6 page hidden,
 * 8 back, 9 close, 10 web view destroyed, 11 before a url loads, 14 login finished (info
 * "result": 0 on success), 15 logout.
 */
public class WebViewPluginEngine {
    public static final int EVENT_PAGE_STARTED = 0;
    public static final int EVENT_RESUME = 5;
    public static final int EVENT_PAUSE = 6;
    public static final int EVENT_DESTROY = 10;
    public static final int EVENT_BEFORE_LOAD = 11;
    public static final int EVENT_LOGIN_FINISHED = 14;

    private static final String TAG = "WebViewPluginEngine";
    private final CustomWebView mWebView;
    private final ConcurrentHashMap<String, WebViewPlugin> mPluginMap = new ConcurrentHashMap<>();

    public WebViewPluginEngine(CustomWebView webView, List<WebViewPlugin> plugins) {
        mWebView = webView;
        if (plugins != null) {
            for (WebViewPlugin plugin : plugins) {
                start(plugin);
                mPluginMap.put(plugin.getBusinessName(), plugin);
            }
        }
    }

    private void start(WebViewPlugin plugin) {
        plugin.onCreate();
        plugin.onWebViewCreated(mWebView);
    }

    public ConcurrentHashMap<String, WebViewPlugin> getPluginMap() {
        return mPluginMap;
    }

    /** The plugin of exactly this class, or null. */
    public WebViewPlugin getPluginByClass(Class pluginClass) {
        for (WebViewPlugin plugin : mPluginMap.values()) {
            if (plugin.getClass() == pluginClass) {
                return plugin;
            }
        }
        return null;
    }

    /** A new, started plugin of the configured class, or null if it can't be made. */
    public WebViewPlugin createPlugin(WebViewPluginConfig.PluginInfo pluginInfo) {
        try {
            WebViewPlugin plugin = (WebViewPlugin) pluginInfo.classType.getDeclaredConstructor().newInstance();
            start(plugin);
            return plugin;
        } catch (ReflectiveOperationException | ClassCastException e) {
            WebViewManager.getInstance().getClient().mLog.e(TAG, "createPlugin error: " + e);
            return null;
        }
    }

    public boolean handleJsRequest(CustomWebView webView, WebViewPlugin plugin, ParserResult result) {
        return plugin.handleJsRequest(webView, result);
    }

    /** Hands the event to every plugin; true if one consumed it. */
    public boolean handleEvent(String url, int eventId, Map<String, Object> info) {
        boolean consumed = false;
        for (WebViewPlugin plugin : mPluginMap.values()) {
            consumed |= plugin.handleEvent(mWebView, url, eventId, info);
        }
        return consumed;
    }

    public void onActivityReady() {
        for (WebViewPlugin plugin : mPluginMap.values()) {
            plugin.onActivityReady();
        }
    }

    public void onActivityResult(Intent intent, int requestCode, int resultCode) {
        for (WebViewPlugin plugin : mPluginMap.values()) {
            plugin.onActivityResult(mWebView, intent, requestCode, resultCode);
        }
    }

    public void onDestroy() {
        for (WebViewPlugin plugin : mPluginMap.values()) {
            plugin.onDestroy(mWebView);
        }
        mPluginMap.clear();
    }
}
