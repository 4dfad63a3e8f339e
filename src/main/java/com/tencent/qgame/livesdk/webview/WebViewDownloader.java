/*
 * Implements the web view's download hooks, but only onWebViewDownload does any work. The query,
 * start, restart, install-notify and listener-registration methods have empty bodies. A download
 * request is passed on to the system as a view intent for its URL.
 */
package com.tencent.qgame.livesdk.webview;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.qgame.component.webview.download.DownloadListener;
import com.tencent.qgame.component.webview.interfaces.DownloadInterface;
import com.tencent.qgame.component.webview.ui.CustomWebView;
import com.tencent.qgame.live.util.LiveLog;

public class WebViewDownloader implements DownloadInterface {

    private static final String TAG = "WebViewDownloader";

    @Override
    public void queryDownload(CustomWebView webView, String downloadUrl, String pkg, String apkName) {

    }

    @Override
    public void startDownload(CustomWebView webView, String downloadUrl, String pkg, String apkName, int size, String iconUrl,
                              String appName) {

    }

    @Override
    public void restartDownload(CustomWebView webView, String downloadUrl, String pkg, String apkName, int size,
                                String iconUrl, String appName) {

    }

    @Override
    public void notifyInstallListener(int notifyType, String packageName) {
    }

    @Override
    public void registerWebDownloadListener(String tag, CustomWebView webView, DownloadListener listener) {
    }

    @Override
    public void unregisterWebDownloadListener(CustomWebView webView) {
    }

    @Override
    public void onWebViewDownload(CustomWebView webView, String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // A null view or an empty URL is logged and dropped, because the view supplies the Context
        // that starts the activity.
        if (webView == null || TextUtils.isEmpty(url)) {
            LiveLog.d(TAG, "webviewDownload failed!");
            return;
        }

        // Hand the download URL over to an external viewer
        Uri uri = Uri.parse(url);
        // ACTION_VIEW with the parsed URL lets the system pick an installed activity to handle it;
        // userAgent, contentDisposition, mimetype and contentLength are not used.
        Intent intent =new Intent(Intent.ACTION_VIEW,uri);
        webView.getContext().startActivity(intent);
    }
}
