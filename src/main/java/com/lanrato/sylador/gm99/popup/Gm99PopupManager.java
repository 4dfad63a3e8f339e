/*
 * Singleton that turns popup configurations into web content in one of two ways. With an Activity
 * it builds an intent for the SDK web view and passes it to PopupManager.showWebPopup. With any
 * other Context it loads the page into an SDK web view and exposes the module's JavaScript bridge
 * to it. Both paths first pass the popup link through UrlParamBuilder.buildUrl with the flag true.
 */
package com.lanrato.sylador.gm99.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanrato.sylador.core.popup.PopupConfig;
import com.lanrato.sylador.core.popup.PopupManager;
import com.lanrato.sylador.core.webveiew.SDKWebView;
import com.lanrato.sylador.core.webveiew.SDKWebViewManager;
import com.lanrato.sylador.core.webveiew.model.SDKJSMethod;
import com.lanrato.sylador.gm99.business.GM99WebViewUtil;
import com.lanrato.sylador.gm99.business.UrlParamBuilder;
import com.lanrato.sylador.gm99.webview.GM99JSMethod;

public class Gm99PopupManager extends PopupManager {
    /**
     * Holder-class idiom: the JVM creates INSTANCE on the first getInstance call, lazily and
     * thread-safely.
     */
    private static class InstanceHolder {
        public static final Gm99PopupManager INSTANCE = new Gm99PopupManager();
    }

    private Gm99PopupManager() {
    }

    public static Gm99PopupManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void onShowActivityPopup(Activity activity, PopupConfig popupConfig) {
        String url = UrlParamBuilder.buildUrl(popupConfig.getPopupLink(), true);
        Intent intent = GM99WebViewUtil.createWebViewIntent(activity, url, null);
        PopupManager.showWebPopup(activity, intent, url);
    }

    @Override
    public void onShowContextPopup(Context context, PopupConfig popupConfig) {
        String popup = UrlParamBuilder.buildUrl(popupConfig.getPopupLink(), true);
        // The web view is looked up from the manager under a fixed tag.
        SDKWebView sdkWebView = SDKWebViewManager.getInstance().obtainWebView(context, "TAG_POPUP_WBVIEW");
        SDKJSMethod sdkjsMethod = new GM99JSMethod();
        sdkjsMethod.setWebView(sdkWebView);
        // The bridge gets an Activity only when the context is one; otherwise it holds just the
        // web view.
        if (context instanceof Activity) {
            sdkjsMethod.setActivity((Activity) context);
        }
        // The bridge is registered as sdkCtrl before loadUrl so that scripts in the loaded page
        // can call it.
        sdkWebView.addJavascriptInterface(sdkjsMethod, "sdkCtrl");
        sdkWebView.loadUrl(popup);
    }
}
