/*
 * A process-wide holder. The setters copy non-null services into the one client and return the
 * manager, so calls chain. init should come before the first getSonicEngine, which builds the
 * engine lazily from the application stored at that moment.
 */
package com.tencent.qgame.component.webview;

import android.app.Application;

import com.tencent.qgame.component.webview.build.WebViewPluginClient;
import com.tencent.qgame.component.webview.interfaces.AppSettingInterface;
import com.tencent.qgame.component.webview.interfaces.AuthorInterface;
import com.tencent.qgame.component.webview.interfaces.DownloadInterface;
import com.tencent.qgame.component.webview.interfaces.LogInterface;
import com.tencent.qgame.component.webview.sonic.SonicRuntimeImpl;
import com.tencent.sonic.sdk.SonicEngine;

/**
 * Holds what the web view component shares: the host's services (the client; a service the host
 * does not set keeps its default) and the Sonic engine.
 */
public class WebViewManager {
    private static final WebViewManager INSTANCE = new WebViewManager();

    /**
     * Final and made eagerly, so getClient always returns the same object that the setters change.
     */
    private final WebViewPluginClient mClient = new WebViewPluginClient();
    private Application mApplication;
    private SonicEngine mSonicEngine;

    private WebViewManager() {
    }

    public static WebViewManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        mApplication = application;
    }

    public WebViewPluginClient getClient() {
        return mClient;
    }

    public WebViewManager setAppSetting(AppSettingInterface appSetting) {
        // A null argument is ignored, so the client's existing service stays in place rather than
        // being cleared.
        if (appSetting != null) mClient.mAppSetting = appSetting;
        return this;
    }

    public WebViewManager setAuthor(AuthorInterface author) {
        if (author != null) mClient.mAuthor = author;
        return this;
    }

    public WebViewManager setLog(LogInterface log) {
        if (log != null) mClient.mLog = log;
        return this;
    }

    public WebViewManager setDownloadListener(DownloadInterface download) {
        if (download != null) mClient.mDownload = download;
        return this;
    }

    /** Made on first use, after init. */
    public synchronized SonicEngine getSonicEngine() {
        // Built once under the lock, so concurrent first calls share one engine; later init calls
        // do not change the application it was built with.
        if (mSonicEngine == null) {
            mSonicEngine = new SonicEngine(new SonicRuntimeImpl(mApplication));
        }
        return mSonicEngine;
    }
}
