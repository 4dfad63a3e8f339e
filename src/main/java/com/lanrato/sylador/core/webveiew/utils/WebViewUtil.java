package com.lanrato.sylador.core.webveiew.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.core.webveiew.WebViewActivity;

import java.util.Map;

/**
 * The SDK's web pages: their kinds, their addresses with parameters, and opening them in the SDK's
 * web view or in the browser.
 */
public class WebViewUtil {
    private static final String TAG = "WebViewUtil";

    public enum WebType {
        RECHARGE,
        CHATVIP,
        UPDATE,
        AUTOCHAT,
        FIND_PWD,
        FAQ,
        ACCOUNT,
        ANNOUNCEMENT,
        FLOATVIEW_MENU,
        NOTIFICATION_FUNCTION,
        CUSTOM
    }

    /** The url with each parameter appended to its query (null values are left out); none for no url. */
    public static String buildUrl(String url, Map<String, Object> params) {
        if (url == null || url.isEmpty()) {
            return "";
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue().toString());
                }
            }
        }
        return builder.build().toString();
    }

    /** Opens the page in the SDK's web view screen. */
    public static void openUrl(Activity activity, String url) {
        if (url == null || url.isEmpty()) {
            LogHelper.i(TAG, "openUrl the url is empty!");
            return;
        }
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("URL", url);
        activity.startActivity(intent);
    }

    public static void openInBrowser(Activity activity, String url) {
        if (url == null || url.isEmpty()) {
            LogHelper.i(TAG, "openInBrowser the url is empty!");
            return;
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
