package com.lanrato.sylador.core.webveiew.model;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lanrato.sylador.core.webveiew.SDKWebView;

import java.lang.ref.WeakReference;

/**
 * Bridge object for page scripts. It holds the activity and web view only weakly, so it never
 * keeps either one alive.
 */
public class SDKJSMethod {
    public static final String TAG = "SDKJSMethod";

    public WeakReference<Activity> mActivityWF;
    public WeakReference<WebView> mWebViewWF;

    public void setActivity(Activity activity) {
        mActivityWF = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        // null when setActivity was never called (a kept web view's page) or once the activity
        // has been collected: the bridge's methods check for it.
        return mActivityWF == null ? null : mActivityWF.get();
    }

    public void setWebView(WebView webView) {
        mWebViewWF = new WeakReference<>(webView);
    }

    public WebView getWebView() {
        return mWebViewWF.get();
    }

    @JavascriptInterface
    public void close() {
    }


    /**
     * Does nothing when the web view is gone or is not an SDKWebView.
     */
    public void invokeJSMethod(String methodName, String param) {
        if (getWebView() != null) {
            if(getWebView() instanceof SDKWebView) {
                ((SDKWebView)getWebView()).invokeJSMethod(methodName,param);
            }
        }
    }
}
