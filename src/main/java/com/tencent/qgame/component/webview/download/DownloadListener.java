package com.tencent.qgame.component.webview.download;

import com.tencent.qgame.component.webview.ui.CustomWebView;

/**
 * Told of a download's progress and of the app's install, by url or package name.
 */
public interface DownloadListener {
    void onDownloadStateChange(CustomWebView webView, String url, int state, int resultCode);

    void onDownloadError(CustomWebView webView, String url, int nErrCode, String strMsg, int state);

    void onDownloadUpdate(CustomWebView webView, String url, int progress);

    void onInstallSuccess(CustomWebView webView, String packageName);

    void onUninstallSuccess(CustomWebView webView, String packageName);

    void onReplaceSuccess(CustomWebView webView, String packageName);
}
