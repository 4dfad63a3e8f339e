package com.tencent.qgame.component.webview.utils;

import android.content.Context;

import com.tencent.qgame.component.webview.WebViewManager;

import java.util.regex.Pattern;

/**
 * Helpers of the web view component: logs that hide the values of login keys, and the extra user
 * agent.
 */
public class Util {
    /** Names of url parameters and cookies whose values are login keys or tokens. */
    private static final Pattern KEY_VALUE = Pattern.compile("(?i)\\b([a-z_]*(?:key|token|ticket)[a-z_]*)=([^&;#\\s]*)");

    public static String filterKeyForLog(String url) {
        return url == null ? null : KEY_VALUE.matcher(url).replaceAll("$1=***");
    }

    public static String filterKeyForCookie(String cookie) {
        return filterKeyForLog(cookie);
    }

    /** What the host app adds to the web view's user agent. */
    public static String getExtraUserAgentString(Context context) {
        return WebViewManager.getInstance().getClient().mAppSetting.getExtraUA();
    }
}
