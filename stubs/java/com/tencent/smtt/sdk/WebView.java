/*
 * STAND-IN for the Tencent X5 web view SDK (com.tencent.smtt), which can't be had here: it hands
 * on to the system's android.webkit web view. No X5 core is loaded, so there is no X5 extension.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class WebView extends android.webkit.WebView {
    public WebView(Context context) {
        super(context);
    }

    @Override
    public WebBackForwardList copyBackForwardList() {
        return new WebBackForwardList(super.copyBackForwardList());
    }

    /** The X5 core's extension interface; null, as the system web view runs instead. */
    public Object getX5WebViewExtension() {
        return null;
    }
}
