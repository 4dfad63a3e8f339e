package com.tencent.qgame.livesdk.webview;

import com.tencent.qgame.component.webview.ui.CustomWebView;

import java.lang.ref.WeakReference;

import rx.subscriptions.b_2;

/**
 * Holds callback names and web views for one plugin. The weak references do not keep the web views
 * from being garbage collected.
 */
public class UIApiPluginData {

    public String callback;
    public String keyboardCallback;
    public String stopLiveCallback;

    public b_2 startLiveSubscriber = new b_2();
    public b_2 endLiveSubscriber = new b_2();
    public b_2 keyboardSubscriber = new b_2();
    public WeakReference<CustomWebView> webViewWeakReference;
    public WeakReference<CustomWebView> keyboardWebViewWeakReference;
    public WeakReference<CustomWebView> stopLiveWebViewWeakReference;

}
