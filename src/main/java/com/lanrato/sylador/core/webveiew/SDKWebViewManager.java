package com.lanrato.sylador.core.webveiew;

import android.content.Context;
import android.content.MutableContextWrapper;

import com.lanrato.sylador.common.log.LogHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Web views kept by tag (such as the popup's), so that a page loaded in advance is shown later:
 * each is of the registered class, made on a MutableContextWrapper whose base follows the context
 * that obtains it.
 */
public class SDKWebViewManager {
    private static final String TAG = "SDKWebViewManager";
    private static final SDKWebViewManager INSTANCE = new SDKWebViewManager();

    private final Map<String, SDKWebView> webViews = new HashMap<>();

    public static SDKWebViewManager getInstance() {
        return INSTANCE;
    }

    public synchronized SDKWebView obtainWebView(Context context, String tag) {
        SDKWebView webView = webViews.get(tag);
        if (webView != null) {
            ((MutableContextWrapper) webView.getContext()).setBaseContext(context);
            return webView;
        }
        MutableContextWrapper wrapper = new MutableContextWrapper(context);
        Class<? extends SDKWebView> cls = WebViewRegistry.getInstance().getWebViewClass();
        try {
            webView = cls.getConstructor(MutableContextWrapper.class).newInstance(wrapper);
        } catch (ReflectiveOperationException e) {
            LogHelper.w(TAG, "obtainWebView " + cls + ": " + e);
            webView = new SDKWebView(wrapper);
        }
        webViews.put(tag, webView);
        return webView;
    }

    /** Forgets the web view of the tag (once it is destroyed). */
    public synchronized void release(String tag) {
        webViews.remove(tag);
    }
}
