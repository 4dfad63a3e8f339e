/*
 * Keeps the WebView cookie store in step with the app's login state when a page loads, and lets
 * page script ask whether that work has finished. handleEvent sends event 11 to optimizedGetKey,
 * which records the start time and the info map, then runs getKey inline or on the thread
 * interface when the URL carries the async_cookie=1 marker. Event 14 reruns that setup after a
 * successful login, using the saved info map, and event 15 clears every cookie. getKey wipes
 * existing cookies, then writes the author's web cookies, empties the login-domain superkey, or
 * plants a logout marker, and finally notifies the WebView's cookie listener. The async-done flag
 * it lowers is raised again in onPostPluginAsyncTask and reported to script through the "Cookie"
 * bridge business.
 */
package com.tencent.qgame.component.webview.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.qgame.component.webview.WebViewManager;
import com.tencent.qgame.component.webview.cookie.ILogin;
import com.tencent.qgame.component.webview.cookie.WebCookie;
import com.tencent.qgame.component.webview.interfaces.AppSettingInterface;
import com.tencent.qgame.component.webview.interfaces.AuthorInterface;
import com.tencent.qgame.component.webview.interfaces.LogInterface;
import com.tencent.qgame.component.webview.interfaces.ThreadInterface;
import com.tencent.qgame.component.webview.parser.JsBridgeParserResult;
import com.tencent.qgame.component.webview.parser.ParserResult;
import com.tencent.qgame.component.webview.ui.CustomWebView;
import com.tencent.qgame.component.webview.utils.Util;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置各个网站的key的Cookie。（单素写进Cookie，不会出现在Url中）
 */
public class GetKeyPlugin extends WebUiPlugin implements ILogin {

    private static final String TAG = "GetKeyPlugin";
    protected final int REPORT_KEY_OK = 1;
    protected final int REPORT_KEY_NULL = -1;
    /**
     * Info map from the last optimizedGetKey call, kept so onLoginFinished can rerun cookie setup
     * for the current page; while it is still null, a finished login does nothing.
     */
    private Map<String, Object> mCurInfo = null;
    /**
     * False only between starting an async getKey and onPostPluginAsyncTask; it starts true, so a
     * page that never took the async path is reported as done.
     */
    private boolean mIsAsyncSetCookieDone = true;
    /**
     * Wall-clock start of the latest cookie setup, shared by the sync cost log and
     * onPostPluginAsyncTask.
     */
    private long mSetCookieStartTime = 0;

    private LogInterface mLog = null;
    private ThreadInterface mThread = null;
    private AuthorInterface mAuthor = null;
    private AppSettingInterface mAppSetting = null;

    public static final String EXTRA_AVOID_LOGIN_WEB = "avoidLoginWeb";
    public static final String EXTRA_IGNORE_LOGIN_WEB = "ignoreLoginWeb";
    public static final String ALLOW_ASYNC_SETCOOKIE = "async_cookie=1";

    private static final String BUSINESS_NAME = "Cookie";

    public GetKeyPlugin() {
        super();
    }

    @Override
    public void onCreate() {
        // The event and JS handlers dereference these collaborators from the shared client, so
        // onCreate must run before any event or bridge request reaches this plugin.
        mLog = WebViewManager.getInstance().getClient().mLog;
        mThread = WebViewManager.getInstance().getClient().mThread;
        mAuthor = WebViewManager.getInstance().getClient().mAuthor;
        mAppSetting = WebViewManager.getInstance().getClient().mAppSetting;
    }

    @Override
    protected void onWebViewCreated(CustomWebView webView) {
        super.onWebViewCreated(webView);
    }

    /**
     * Always returns false, so event 11 is never reported as consumed; url must be non-null
     * because contains is called on it.
     */
    private boolean optimizedGetKey(final CustomWebView webView, final String url, final Map<String, Object> info) {
        if (webView == null) {
            mLog.e(TAG, "optimizedGetKey error , because of webView is Null");
            return false;
        } else {
            final String finalUrl = url;
            final Map<String, Object> finalInfo = info;
            mCurInfo = info;
            mSetCookieStartTime = System.currentTimeMillis();

            // The async_cookie=1 marker anywhere in the URL moves the work to the thread
            // interface; the flag drops to false first, so a JS status query arriving meanwhile
            // sees false.
            if (finalUrl.contains(ALLOW_ASYNC_SETCOOKIE)) {
                mIsAsyncSetCookieDone = false;
                mLog.d(TAG, "async set cookie start");
                mThread.postImmediately(new Runnable() {
                    @Override
                    public void run() {
                        getKey(webView, finalUrl, finalInfo);
                    }
                });
            } else {
                mLog.d(TAG, "sync set cookie start");
                getKey(webView, finalUrl, finalInfo);
                // In the sync path getKey has already returned, so this cost covers the whole
                // setup.
                long cost = System.currentTimeMillis() - mSetCookieStartTime;
                mLog.d(TAG, "sync set cookie done, cost=" + cost);
            }
        }
        return false;
    }

    private boolean getKey(CustomWebView webView, String url, Map<String, Object> info) {
        if (webView == null) {
            mLog.w(TAG, "getKey error , webView is null");
            return false;
        }
        // The WebView must have been built with an Activity context, otherwise this cast throws.
        Activity activity = (Activity) webView.getContext();
        if (activity == null || activity.isFinishing()) {
            mLog.w(TAG, "Warn: GetKeyPlugin can't get activity instance!");
            return false;
        }

        Intent intent = activity.getIntent();
        // Pages opened with ignoreLoginWeb leave the cookie store untouched, and the cookie
        // listener is not notified.
        if (intent.getBooleanExtra(EXTRA_IGNORE_LOGIN_WEB, false)) {
            mLog.d(TAG, url + " ignore login state, set key cookie abort");
            return false;
        }
        // -1 means no cookies came back; 1 means some did, with bit i+1 set for each null or empty
        // cookie at index i, e.g. empty entries at 0 and 2 give 1|2|8 = 11. It only feeds the
        // debug log.
        int resultCode = -1;

        String urlForRemove = url;

        long startTs = 0;
        long currentTs = 0;
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // The store is wiped only when the target URL already has a cookie, and the wipe removes
        // cookies for every site, not just this URL.
        String value = cookieManager.getCookie(urlForRemove);
        if (value != null) {
            //删除所有的。
            cookieManager.removeAllCookie();
        }

        //====== 1、保存Key信息 ======
        if (mAuthor != null && mAuthor.isLogin()) {
            boolean avoidLoginWeb = intent.getBooleanExtra(EXTRA_AVOID_LOGIN_WEB, false);
            if (avoidLoginWeb) {
                // avoidLoginWeb writes an empty superkey for the login domain instead of the
                // author's cookies, so the page loads without a login key.
                cookieManager.setCookie("http://ptlogin2.qq.com/", "superkey=; PATH=/; DOMAIN=.ptlogin2.qq.com; HttpOnly;");
                mLog.d(TAG, Util.filterKeyForLog(urlForRemove) + " forbidden login state, remove all login key");
            } else {
                ArrayList<WebCookie> webCookies = mAuthor.getWebCookie(url);
                // Taken after getWebCookie returns, so the first debug cost covers only the
                // setCookie loop.
                startTs = SystemClock.uptimeMillis();
                if (webCookies != null && webCookies.size() != 0) {
                    resultCode = 1;
                    for (int i = 0; i < webCookies.size(); i++) {
                        WebCookie webCookie = webCookies.get(i);
                        if (webCookie == null || TextUtils.isEmpty(webCookie.toString())) {
                            resultCode = (resultCode | (2 << i));
                        } else {
                            // Each cookie's toString is written whole, as a Set-Cookie style
                            // string, against the page URL.
                            cookieManager.setCookie(url, webCookie.toString());
                        }
                    }
                }
                // Outside debug builds currentTs stays equal to startTs and neither cost is
                // logged.
                currentTs = startTs;
                if (mAppSetting.isDebugVersion()) {
                    currentTs = SystemClock.uptimeMillis();
                    mLog.d(TAG, "Get key cost=" + (currentTs - startTs) + " code: " + resultCode);
                }
                // Flushes the written cookies before the url is recorded into the caller's info
                // map.
                CookieSyncManager.getInstance().sync();
                info.put("url", url);
                if (mAppSetting.isDebugVersion()) {
                    long keyCookieTs = SystemClock.uptimeMillis();
                    mLog.d(TAG, "Set key cookies cost="+ (keyCookieTs - currentTs));
                }
            }
        } else {
            // Logged-out users get a login_key_set_failed=AlreadyLogout marker that expires ten
            // seconds after now, with the expiry written in UTC in the US-English cookie date
            // pattern.
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            String dateMinusTenSecond = format.format(new Date(System.currentTimeMillis() + 10000));
            cookieManager.setCookie(url, "login_key_set_failed=AlreadyLogout; EXPIRES=" + dateMinusTenSecond + ";");
            CookieSyncManager.getInstance().sync();
            mLog.e(TAG, "Error: User already logout");
        }

        // Read back after setup and logged only through the key filters.
        String finalCookie = cookieManager.getCookie(urlForRemove);
        mLog.d(TAG, "Get final cookie: " + Util.filterKeyForCookie(finalCookie) + " From " + Util.filterKeyForLog(urlForRemove));
        // The listener hears about each completed setup, the logout-marker case included.
        if (webView.getCookieChangedListener() != null) {
            webView.getCookieChangedListener().onCookieChange(webView, url);
        }

        return false;
    }

    @Override
    protected boolean handleEvent(CustomWebView webView, String url, int eventId, Map<String, Object> info) {
        boolean result = false;
        // Event 11 sets up cookies and is never reported as handled; 14 needs a non-null Integer
        // under "result" in info, and both 14 and 15 report handled; any other id is unhandled.
        if (eventId == 11) {
            result = optimizedGetKey(webView, url, info);
        } else if (eventId == 14) {
            onLoginFinished(webView, (Integer)info.get("result"));
            result = true;
        } else if (eventId == 15) {
            onLogout(webView);
            result = true;
        }
        return result;
    }

    @Override
    protected void onPostPluginAsyncTask() {
        // Closes the async window opened in optimizedGetKey and measures from the start time
        // stored there.
        long cost = System.currentTimeMillis() - mSetCookieStartTime;
        mLog.d(TAG, "async set cookie done, cost=" + cost);
        mIsAsyncSetCookieDone = true;
    }

    @Override
    protected void doHandleJsRequest(CustomWebView webView, ParserResult result) {
        if (webView == null) {
            mLog.w(TAG, "handleJsRequest error, webView is null");
            return;
        }
        // Results that are not JsBridgeParserResult are ignored.
        if (result instanceof JsBridgeParserResult) {
            handleJsBridgeResult(webView, (JsBridgeParserResult) result);
            return;
        }
    }

    private boolean handleJsBridgeResult(CustomWebView webView, JsBridgeParserResult result) {
        String businessName = result.businessName;
        String methodName = result.methodName;
        String[] args = result.args;
        String url = result.url;

        mLog.d(TAG, "handleJsRequest, url=" + Util.filterKeyForLog(url));

        boolean consumed = false;
        // Any method name under the Cookie business gets the same reply; only a missing url or
        // method name is rejected.
        if (BUSINESS_NAME.equals(businessName)
                && url != null
                && methodName != null) {
            // Stays empty when the object has no callback key, and callJs is then given the empty
            // name.
            String callbackJsFuncName = "";
            // args[0] must be a JSON object; a null or empty args array or bad JSON lands in a
            // catch and returns false with no reply to the page.
            try {
                JSONObject obejct = new JSONObject(args[0]);
                if (obejct.has("callback")) {
                    callbackJsFuncName = obejct.getString("callback");
                }
            } catch (JSONException e) {
                mLog.e(TAG, "on JS query async cookie setting status exception:" + e.getMessage());
                return false;
            } catch (Exception e) {
                mLog.e(TAG, "on JS query async cookie setting status exception:" + e.getMessage());
                return false;
            }

            // The reply is the string true or false, taken from mIsAsyncSetCookieDone.
            callJs(webView, callbackJsFuncName, mIsAsyncSetCookieDone == true ? "true" : "false");
            consumed = true;
            mLog.d(TAG, "on JS query async cookie setting status:" + mIsAsyncSetCookieDone);
        }
        return consumed;
    }

    @Override
    public String getBusinessName() {
        return BUSINESS_NAME;
    }

    @Override
    public void onLoginFinished(CustomWebView webView, int result) {
        // Only result code 0 reruns setup, against the page's current URL and the info map saved
        // from the last event 11.
        if (result == 0) {
            //登陆成功后，如果当前页面url不为空，需要针对当前页面重新设置登陆态
            String curUrl = webView.getUrl();
            if (!TextUtils.isEmpty(curUrl) && mCurInfo != null) {
                optimizedGetKey(webView, webView.getUrl(), mCurInfo);
            }
        }
    }

    @Override
    public void onLogout(CustomWebView webView) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Clears cookies for every site, then tells the listener using the page's current URL.
        cookieManager.removeAllCookie();
        if (webView != null && webView.getCookieChangedListener() != null) {
            webView.getCookieChangedListener().onCookieChange(webView, webView.getUrl());
        }
    }
}
