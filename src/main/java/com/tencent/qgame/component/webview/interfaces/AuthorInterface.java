package com.tencent.qgame.component.webview.interfaces;

import com.tencent.qgame.component.webview.cookie.WebCookie;

import java.util.ArrayList;

/**
 * The host app's login state, and the key cookies that pages of a domain get.
 */
public interface AuthorInterface {
    boolean isLogin();

    ArrayList<WebCookie> getWebCookie(String domain);

    long getUserId();

    int getIsPreGetKey();

    int getIsCheckCookie();
}
