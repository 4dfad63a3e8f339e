/*
 * Turns a page type or a raw address into a page on screen. buildWebTypeParams picks one
 * UrlParamBuilder call per WebType. buildWebTypeUrl then takes the base address out of that map
 * under "url" and appends the rest through buildUrl. The open methods show the result either
 * through createWebViewIntent and WebViewActivity or through openInBrowser. buildPassportUrl nests
 * such a page URL inside a direct-login URL that carries the current account's login name, server
 * id and an MD5 token.
 */
package com.lanrato.sylador.gm99.business;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.lanrato.sylador.common.encrypt.Md5Utils;
import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.CommonUtils;
import com.lanrato.sylador.common.utils.StringUtils;
import com.lanrato.sylador.core.model.AccountManager;
import com.lanrato.sylador.core.model.SdkContext;
import com.lanrato.sylador.core.webveiew.WebViewActivity;
import com.lanrato.sylador.core.webveiew.utils.WebViewUtil;
import com.lanrato.sylador.gm99.config.PlatformEndpoints;

import java.util.HashMap;
import java.util.Map;

import android.support.annotation.Keep;

/**
 * <h2>GM99 WebView 路由与 URL 构建工具</h2>
 * <p>
 * 继承通用 {@link WebViewUtil}，核心职责：
 * <ol>
 *   <li><b>Intent 构建</b> — 根据目标 Activity 和 URL 创建启动 Intent，配置 WebView / JS / Presenter 类路径</li>
 *   <li><b>WebView 打开方式</b> — 支持 App 内 WebView 和系统浏览器两种打开方式</li>
 *   <li><b>URL 参数组装</b> — 根据 {@link WebViewUtil.WebType} 类型选择对应的参数构建器（委派给 {@link UrlParamBuilder}）</li>
 *   <li><b>直连登录 URL</b> — 构建带签名的 passport 直连登录 URL</li>
 * </ol>
 *
 * <h3>关键方法</h3>
 * <ul>
 *   <li>{@link #openUrl(Activity, String)} — App 内 WebView 打开 URL</li>
 *   <li>{@link #openWebTypeInActivity} — App 内 WebView 打开指定类型页面</li>
 *   <li>{@link #openWebTypeInBrowser} — 系统浏览器打开指定类型页面</li>
 *   <li>{@link #buildPassportUrl} — 构建直连登录 passport URL（带签名）</li>
 * </ul>
 *
 * @see WebViewUtil 通用 WebView 工具基类
 * @see UrlParamBuilder URL 参数构建器
 */
public class GM99WebViewUtil extends WebViewUtil {
    public static final String TAG = "e";

    /**
     * Empty addresses are logged and dropped before any Intent is built, so createWebViewIntent
     * never returns null on this path; the bundle's entries travel to WebViewActivity as extras.
     */
    @Keep
    public static void openUrl(Activity activity, String url, Bundle bundle) {
        LogHelper.d("GM99WebViewUtil", "openWebView activity=" + activity + " url=" + url + " bundle=" + bundle);
        if (StringUtils.isEmpty(url)) {
            LogHelper.i(TAG, "openWebView the url is empty!");
            return;
        }
        Intent intent = createWebViewIntent(activity, url, bundle);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }

    /**
     * Builds the same address as openWebTypeInActivity but hands it to openInBrowser; a type with
     * no parameters gives the empty string.
     */
    public static void openWebTypeInBrowser(Activity activity, WebType webType, Bundle bundle) {
        String url = buildWebTypeUrl(activity, webType, bundle);
        openInBrowser(activity, url);
    }

    /**
     * The extras name the webview, JS method, presenter and toolbar classes by class path, plus
     * the injected object name. The caller's bundle is merged last, so a key it shares with these,
     * such as "URL", replaces the value set here.
     */
    public static Intent createWebViewIntent(Activity activity, String url, Bundle bundle) {
        if (StringUtils.isEmpty(url)) {
            LogHelper.i(TAG, "openWebView the url is empty!");
            return null;
        }

        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("WEBVIEW_PATH", "com.lanrato.sylador.gm99.webview.GM99SDKWebview");
        intent.putExtra("JS_METHOD_CLASS_PATH", "com.lanrato.sylador.gm99.webview.GM99JSMethod");
        intent.putExtra("ACTIVITY_PRESENTER_CLASS_PATH", "com.lanrato.sylador.gm99.webview.GM99WebviewActivityPresenter");
        intent.putExtra("INJECT_OBJECT_NAME", "sdkCtrl");
        intent.putExtra("EXTEND_VIEW_PATH", "com.lanrato.sylador.gm99.webview.GM99WebviewToolBar");
        intent.putExtra("URL", url);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }

    public static void openUrl(Activity activity, String url) {
        openUrl(activity, url, null);
    }

    /**
     * The bundle only feeds the parameter builders and is not passed on as extras; an empty
     * address from buildWebTypeUrl ends as a logged no-op in openUrl.
     */
    public static void openWebTypeInActivity(Activity activity, WebType webType, Bundle bundle) {
        String url = buildWebTypeUrl(activity, webType, bundle);
        openUrl(activity, url);
    }

    /**
     * The builder map must hold the base address under "url"; removing it first keeps it out of
     * the appended parameters, so {url: base, a: 1} becomes buildUrl(base, {a: 1}). A null or
     * empty map yields "".
     */
    public static String buildWebTypeUrl(Activity activity, WebType webType, Bundle bundle) {
        Map<String, Object> params = buildWebTypeParams(activity, webType, bundle);
        if (params == null || params.isEmpty()) {
            return "";
        }
        String urlStr = params.remove("url").toString();
        String url = buildUrl(urlStr, params);
        return url;
    }

    /**
     * Types without a case fall to default and leave the map null. CHATVIP reuses the chat builder
     * with the fixed argument "4", and FIND_PWD needs neither activity nor bundle.
     */
    public static Map<String, Object> buildWebTypeParams(Activity activity, WebType webType, Bundle bundle) {
        Map<String, Object> urlParams = null;
        switch (webType) {
            case RECHARGE:
                urlParams = UrlParamBuilder.buildRechargeParams(activity, bundle);
                break;
            case CHATVIP:
                urlParams = UrlParamBuilder.buildChatParams(activity, "4");
                break;
            case UPDATE:
                urlParams = UrlParamBuilder.buildUpdateParams(activity);
                break;
            case AUTOCHAT:
                urlParams = UrlParamBuilder.buildAutoChatParams(activity);
                break;
            case FIND_PWD:
                urlParams = UrlParamBuilder.buildFindPasswordParams();
                break;
            case FAQ:
                urlParams = UrlParamBuilder.buildFaqParams(activity);
                break;
            case ACCOUNT:
                urlParams = UrlParamBuilder.buildAccountParams(activity);
                break;
            case ANNOUNCEMENT:
                urlParams = UrlParamBuilder.buildAnnouncementParams(activity, bundle);
                break;
            case FLOATVIEW_MENU:
                urlParams = UrlParamBuilder.buildFloatViewMenuParams(activity, bundle);
                break;
            case NOTIFICATION_FUNCTION:
                urlParams = UrlParamBuilder.buildNotificationFunctionParams(activity, bundle);
                break;
            case CUSTOM:
                urlParams = UrlParamBuilder.buildCustomParams(activity, bundle);
                break;
            default:
                break;
        }
        return urlParams;
    }

    /**
     * Timestamp and token are computed once and used twice: on the login URL as timeStamp/token,
     * and on the forward URL as mtimestamp/mtoken. The token is md5(loginName + timestamp +
     * PASSPORTKEY) in that order, so login "u1", time T and key K give md5("u1" + T + K).
     */
    public static String buildPassportUrl(Activity activity, WebType webType, Bundle bundle) {
        String forwardUrl = buildWebTypeUrl(activity, webType, bundle);

        String loginName = AccountManager.getInstance().getLoginAccount();
        String mTimeStamp = CommonUtils.getSystemTimeMillis();
        String passportKey = SdkContext.getInstance().getConfig().getStringData("PASSPORTKEY");
        String gameId = SdkContext.getInstance().getConfig().getStringData("PRODUCTID");
        String serverId = AccountManager.getInstance().getServerId();
        String mToken = Md5Utils.md5(loginName + mTimeStamp + passportKey);

        HashMap<String, Object> params = new HashMap<>();
        params.put("loginName", loginName);
        params.put("token", mToken);
        params.put("timeStamp", mTimeStamp);
        params.put("gameId", gameId);
        params.put("serverId", serverId);
        // A device on API 19 sends "0"; API 21 and above send "1".
        String version = Build.VERSION.SDK_INT < 21 ? "0" : "1";

        HashMap<String, Object> forwardParams = new HashMap<>();
        forwardParams.put("mtimestamp", mTimeStamp);
        forwardParams.put("mtoken", mToken);
        forwardParams.put("version", version);
        // The forward URL is finished first and then becomes a single value, "forward", of the
        // outer login URL.
        String forward = buildUrl(forwardUrl, forwardParams);
        params.put("forward", forward);
        return buildUrl("https://passport.gameportal.example/" + PlatformEndpoints.DIRECT_LOGIN_PATH, params);
    }
}
