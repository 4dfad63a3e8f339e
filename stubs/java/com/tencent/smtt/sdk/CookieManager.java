/* STAND-IN for the X5 SDK (see WebView): hands on to the system's android.webkit.CookieManager. */
package com.tencent.smtt.sdk;

import java.util.Map;

public class CookieManager {
    private static final CookieManager INSTANCE = new CookieManager();

    public static CookieManager getInstance() {
        return INSTANCE;
    }

    private static android.webkit.CookieManager system() {
        return android.webkit.CookieManager.getInstance();
    }

    public void setAcceptCookie(boolean accept) {
        system().setAcceptCookie(accept);
    }

    public String getCookie(String url) {
        return system().getCookie(url);
    }

    public void setCookie(String url, String value) {
        system().setCookie(url, value);
    }

    /** Sets each cookie of each url (the X5 call the system manager lacks). */
    public void setCookies(Map<String, String[]> cookies) {
        for (Map.Entry<String, String[]> e : cookies.entrySet()) {
            for (String value : e.getValue()) system().setCookie(e.getKey(), value);
        }
    }

    public void removeAllCookie() {
        system().removeAllCookies(null);
    }
}
