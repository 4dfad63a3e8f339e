package com.prirotor.hunter.update.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The notice dialog's web view: a WebView without the JavaScript bridges the system adds on its
 * own, so a page reaches no Java object through them.
 */
public class SafeWebView extends WebView {

    public SafeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
    }
}
