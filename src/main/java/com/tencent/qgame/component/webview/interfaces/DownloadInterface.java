/*
 * Every method but notifyInstallListener takes the CustomWebView whose page made the request, so
 * the host can tie downloads and listeners to that page. Progress, errors and install results come
 * back through the DownloadListener registered for that web view.
 */
package com.tencent.qgame.component.webview.interfaces;

import com.tencent.qgame.component.webview.download.DownloadListener;
import com.tencent.qgame.component.webview.ui.CustomWebView;

/**
 * The host app's app downloads, which pages start and follow.
 */
public interface DownloadInterface {
    void unregisterWebDownloadListener(CustomWebView webView);

    void startDownload(CustomWebView webView, String downloadUrl, String pkg, String apkName, int size, String iconUrl, String appName);

    void queryDownload(CustomWebView webView, String downloadUrl, String pkg, String apkName);

    /**
     * The tag names this registration of the listener for the given web view.
     */
    void registerWebDownloadListener(String tag, CustomWebView webView, DownloadListener download);

    void restartDownload(CustomWebView webView, String downloadUrl, String pkg, String apkName, int size, String iconUrl, String appName);

    /**
     * Takes the details of a download the web view itself started: url, user agent, content
     * disposition, mime type and length.
     */
    void onWebViewDownload(CustomWebView webView, String url, String userAgent, String contentDisposition, String mimetype, long contentLength);

    void notifyInstallListener(int notifyType, String packageName);
}
