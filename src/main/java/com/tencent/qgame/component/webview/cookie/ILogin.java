package com.tencent.qgame.component.webview.cookie;

import com.tencent.qgame.component.webview.ui.CustomWebView;

/**
 * Told when the user logs in (result 0 is success) or out, to key or clear the page's cookies.
 */
public interface ILogin {
    void onLoginFinished(CustomWebView webView, int result);

    void onLogout(CustomWebView webView);
}
