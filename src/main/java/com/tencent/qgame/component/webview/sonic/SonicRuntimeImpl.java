/*
 * Adapts the Sonic SDK runtime to the host app's WebViewPluginClient, which is fetched from
 * WebViewManager when the runtime is constructed. Logging, cookie reads, the account id, the
 * network check and background threading all go through that client. Cookie writes go straight to
 * the X5 (smtt) CookieManager. checkIsSonicUrl is also static, so callers can test a URL without a
 * runtime instance.
 */
package com.tencent.qgame.component.webview.sonic;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.qgame.component.webview.WebViewManager;
import com.tencent.qgame.component.webview.build.WebViewPluginClient;
import com.tencent.qgame.component.webview.cookie.WebCookie;
import com.tencent.qgame.component.webview.utils.Util;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.sonic.sdk.SonicRuntime;
import com.tencent.sonic.sdk.SonicSessionClient;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SonicRuntimeImpl extends SonicRuntime {

    public static final String SONIC_TAG_PRE = "SonicImpl_";

    private static final String TAG = SONIC_TAG_PRE + "Runtime";

    /**
     * Captured once in the constructor, so a client set later on WebViewManager is not seen by
     * this runtime.
     */
    private WebViewPluginClient mClient;

    public SonicRuntimeImpl(Context context) {
        super(context);
        mClient = WebViewManager.getInstance().getClient();
    }

    @Override
    public void log(String tag, int level, String message) {
        // Maps android.util.Log levels onto the client logger; VERBOSE, WARN, ASSERT and any other
        // value fall through to the warning channel.
        switch (level) {
            case Log.INFO:
                mClient.mLog.i(tag, message);
                break;
            case Log.ERROR:
                mClient.mLog.e(tag, message);
                break;
            case Log.DEBUG:
                mClient.mLog.d(tag, message);
                break;
            default:
                mClient.mLog.w(tag, message);
        }
    }

    @Override
    public String getCookie(String url) {
        // Joins each WebCookie's toString() with no separator, so any delimiter must come from
        // WebCookie itself; a null list yields "".
        ArrayList<WebCookie> cookieList = mClient.mAuthor.getWebCookie(url);
        StringBuilder sb = new StringBuilder();
        if (cookieList != null) {
            for (WebCookie cookie : cookieList) {
                sb.append(cookie.toString());
            }
        }
        return sb.toString();
    }

    @Override
    public boolean setCookie(String url, List<String> cookies) {
        if (!TextUtils.isEmpty(url) && cookies != null) {
            Map<String, String[]> cookieMap = new HashMap<>();
            // All cookie strings are stored as one array under the single url key.
            String[] value = cookies.toArray(new String[cookies.size()]);
            cookieMap.put(url, value);
            try {
                // createInstance runs before getInstance so the sync manager exists, then sync
                // flushes the new cookies. The method returns true only if none of these calls
                // throws; an empty url or null list returns false without touching cookies.
                CookieSyncManager.createInstance(getContext());
                CookieManager.getInstance().setCookies(cookieMap);
                CookieSyncManager.getInstance().sync();
                return true;
            } catch (Exception e) {
                log(TAG, Log.ERROR, "setCookie error:" + e.getMessage());
            }
        }
        return false;
    }

    @Override
    public String getUserAgent() {
        return Util.getExtraUserAgentString(context);
    }

    @Override
    public String getCurrentUserAccount() {
        // Appending "" converts whatever getUserId returns into its String form.
        return mClient.mAuthor.getUserId() + "";
    }

    @Override
    public boolean isSonicUrl(String url) {
        return checkIsSonicUrl(url);
    }

    public static boolean checkIsSonicUrl(String url) {
        boolean rst = false;
        if (!TextUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url.trim());
                // getQueryParameter throws on opaque URIs such as "mailto:x", so only hierarchical
                // ones are queried.
                if (null != uri && uri.isHierarchical()) {
                    String scheme = uri.getScheme();
                    if ("http".equals(scheme) || "https".equals(scheme)) {
                        String sonic = uri.getQueryParameter("asyncMode");
                        if ("3".equals(sonic)) {
                            return true;
                        }

                        sonic = uri.getQueryParameter("sonic");
                        if ("1".equals(sonic)) {
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rst;
    }

    @Override
    public boolean isNetworkValid() {
        // The network counts as valid whenever the client reports a non-empty network type string.
        return !TextUtils.isEmpty(mClient.mAppSetting.getNetWorkTypeString());
    }

    @Override
    public void postTaskToThread(Runnable task, long delayMillis) {
        // A nonzero delay, including a negative one, first waits on the main thread and then hands
        // the task to the client's thread pool. A zero delay posts to the pool at once.
        if (0L != delayMillis) {
            postTaskToMainThread(new Runnable() {
                @Override
                public void run() {
                    mClient.mThread.post(task, 5);
                }
            }, delayMillis);
        } else {
            mClient.mThread.post(task, 5);
        }
    }

    @Override
    public void notifyError(SonicSessionClient client, String url, int errorCode) {
        // The error code is only logged, and only when a url is present.
        if (!TextUtils.isEmpty(url)) {
            log(TAG, Log.ERROR, "" + errorCode);
        }
    }

    @Override
    public Object createWebResourceResponse(String mimeType, String encoding, InputStream data) {
        // Returned as Object to match the SonicRuntime signature; the value is an smtt
        // WebResourceResponse, the type the X5 web view expects.
        return new WebResourceResponse(mimeType, encoding, data);
    }

    @Override
    public void showToast(CharSequence text, int duration) {
        Toast.makeText(getContext(), text, duration).show();
    }

}
