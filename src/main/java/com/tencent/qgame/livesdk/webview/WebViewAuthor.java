/*
 * Supplies the web view component with login and device details, mainly as cookies. getWebCookie
 * first calls AccountManager.updateAccount, then builds WebCookie entries from the AccountManager
 * singleton, Build constants and DeviceInfoUtil. Every cookie uses the empty path from getPath and
 * the domain string from getDomain. isLogin delegates to AccountManager, while getUserId,
 * getIsPreGetKey and getIsCheckCookie return fixed zeros.
 */
package com.tencent.qgame.livesdk.webview;

import android.os.Build;

import com.tencent.qgame.component.utils.DeviceInfoUtil;
import com.tencent.qgame.component.webview.cookie.WebCookie;
import com.tencent.qgame.component.webview.interfaces.AuthorInterface;
import com.tencent.qgame.live.LiveSdkManager;

import java.util.ArrayList;

public class WebViewAuthor implements AuthorInterface {

    public WebViewAuthor() {
    }

    /**
     * The url argument is ignored here and in the other static getters, so every URL receives the
     * same account values.
     */
    public static String getAccessToken(String url) {
        return AccountManager.getInstance().getAccessToken();
    }

    public static String getOpenID(String url) {
        return AccountManager.getInstance().getOpenId();
    }

    /**
     * String.valueOf turns the numeric uid into text; for example, uid 12345 becomes "12345".
     */
    public static String getUid(String url) {
        return String.valueOf(AccountManager.getInstance().getUid());
    }

    public String getLoginType() {
        return String.valueOf(AccountManager.getInstance().getLoginType());
    }

    public String  getAppId() {
        return AccountManager.getInstance().getAppId();
    }

    /**
     * The empty path and the domain below are shared by every cookie built in getWebCookie.
     */
    public static String getPath() {
        return "";
    }

    public static String getDomain() {
        return ".qq.com";
    }

    @Override
    public ArrayList<WebCookie> getWebCookie(String url) {
        ArrayList<WebCookie> strings = new ArrayList<>();
        // updateAccount runs before any getter is read, so all account cookies come from the same
        // refreshed AccountManager state.
        AccountManager.getInstance().updateAccount();

        strings.add(new WebCookie("pgg_uid", getUid(url), WebViewAuthor.getPath(),
                WebViewAuthor.getDomain()));
        strings.add(new WebCookie("pgg_access_token", getAccessToken(url), WebViewAuthor.getPath(),
                WebViewAuthor.getDomain()));
        strings.add(
                new WebCookie("pgg_openid", getOpenID(url), WebViewAuthor.getPath(), WebViewAuthor.getDomain()));
        strings.add(new WebCookie("pgg_type", getLoginType(), WebViewAuthor.getPath(),
                WebViewAuthor.getDomain()));
        strings.add(new WebCookie("pgg_appid", getAppId(), WebViewAuthor.getPath(),
                WebViewAuthor.getDomain()));
        strings.add(
                new WebCookie("pgg_user_type", String.valueOf(AccountManager.getInstance().getUserType()), WebViewAuthor.getPath(),
                        WebViewAuthor.getDomain()));

        // From here on the values describe the device rather than the account; SDK_INT is sent as
        // decimal text, for example 28 becomes "28".
        strings.add(new WebCookie("osVersion", String.valueOf(Build.VERSION.SDK_INT), WebViewAuthor.getPath(),
                WebViewAuthor.getDomain()));
        strings.add(new WebCookie("sys_memory",
                String.valueOf(DeviceInfoUtil.getSystemTotalMemory()), WebViewAuthor.getPath(),
                WebViewAuthor.getDomain()));
        strings.add(new WebCookie("cpu_abi", Build.CPU_ABI, WebViewAuthor.getPath(), WebViewAuthor.getDomain()));
        strings.add(new WebCookie("cpu_abi2", Build.CPU_ABI2, WebViewAuthor.getPath(), WebViewAuthor.getDomain()));
        strings.add(new WebCookie("cpu_cores", String.valueOf(DeviceInfoUtil.getCpuNumber()),
                WebViewAuthor.getPath(), WebViewAuthor.getDomain()));
        // The OpenGL ES version and the display dpi need a Context, taken from the application
        // held by LiveSdkManager, so that application must already be set.
        strings.add(new WebCookie("openGLES_version", String.valueOf(
                DeviceInfoUtil.getOpenGlEsVersion(LiveSdkManager.getInstance().getApplication().getApplicationContext())),
                WebViewAuthor.getPath(), WebViewAuthor.getDomain()));
        strings.add(new WebCookie("brand", Build.BRAND, WebViewAuthor.getPath(), WebViewAuthor.getDomain()));
        strings.add(new WebCookie("model", Build.MODEL, WebViewAuthor.getPath(), WebViewAuthor.getDomain()));
        strings.add(new WebCookie("fingerprint", Build.FINGERPRINT, WebViewAuthor.getPath(), WebViewAuthor.getDomain()));
        strings.add(new WebCookie("density",
                String.valueOf(DeviceInfoUtil.getDisplayDpi(LiveSdkManager.getInstance().getApplication().getApplicationContext())),
                WebViewAuthor.getPath(), WebViewAuthor.getDomain()));

        return strings;
    }

    @Override
    public boolean isLogin() {
        return AccountManager.getInstance().isLogin();
    }

    @Override
    public long getUserId() {
        // Always 0; the account uid reaches pages through the pgg_uid cookie instead.
        return 0;
    }

    @Override
    public int getIsPreGetKey() {
        return 0;
    }

    @Override
    public int getIsCheckCookie() {
        return 0;
    }
}
