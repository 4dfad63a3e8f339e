/*
 * Holds callback strings, three RxJava CompositeSubscription containers and three weak web view
 * references as public fields for the code that uses them.
 */
package com.tencent.qgame.livesdk.webview;

import com.tencent.qgame.component.webview.ui.CustomWebView;

import java.lang.ref.WeakReference;

import rx.subscriptions.CompositeSubscription;

public class UIApiPluginData {

    public String callback;
    public String keyboardCallback;
    public String stopLiveCallback;

    public CompositeSubscription startLiveSubscriber = new CompositeSubscription();
    public CompositeSubscription endLiveSubscriber = new CompositeSubscription();
    public CompositeSubscription keyboardSubscriber = new CompositeSubscription();
    /**
     * Weak references let a destroyed CustomWebView be garbage collected while this holder lives,
     * so get() may return null.
     */
    public WeakReference<CustomWebView> webViewWeakReference;
    public WeakReference<CustomWebView> keyboardWebViewWeakReference;
    public WeakReference<CustomWebView> stopLiveWebViewWeakReference;

}
