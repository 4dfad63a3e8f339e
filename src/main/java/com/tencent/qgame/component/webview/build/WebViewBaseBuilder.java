package com.tencent.qgame.component.webview.build;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.tencent.qgame.component.webview.WebViewManager;
import com.tencent.qgame.component.webview.parser.JsApiParser;
import com.tencent.qgame.component.webview.parser.JsApiParserFactory;
import com.tencent.qgame.component.webview.sonic.SonicRuntimeImpl;
import com.tencent.qgame.component.webview.sonic.SonicSessionClientImpl;
import com.tencent.qgame.component.webview.ui.CustomWebView;
import com.tencent.qgame.component.webview.webviewplugin.WebAccelerateHelper;
import com.tencent.qgame.component.webview.webviewplugin.WebViewPluginEngine;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.tencent.sonic.sdk.SonicSessionConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds a web view for an activity and joins it to the plugins: a url whose scheme one of the
 * parsers reads (jsbridge://...) goes to that parser, which hands the call to a plugin; the page's
 * life goes to the plugins as events. The url to load is the intent's "url" extra, or setUrl's.
 */
public class WebViewBaseBuilder {
    private static final String TAG = "WebViewBaseBuilder";

    public Activity mInActivity;
    public Context mContext;
    public CustomWebView webView;
    protected final Intent mIntent;
    protected String mUrl;
    protected WebViewPluginEngine mPluginEngine;
    private final JsApiParserFactory mParserFactory;
    private final WebAccelerateHelper.CommonJsPluginFactory mPluginFactory;
    private final List<JsApiParser> mParsers = new ArrayList<>();

    public WebViewBaseBuilder(Activity inActivity, Intent intent, JsApiParserFactory jsApiParserFactory,
                              WebAccelerateHelper.CommonJsPluginFactory commonJsPluginFactory) {
        mInActivity = inActivity;
        mContext = inActivity;
        mIntent = intent;
        mUrl = intent == null ? null : intent.getStringExtra("url");
        mParserFactory = jsApiParserFactory;
        mPluginFactory = commonJsPluginFactory;
    }

    /**
     * Runs the build's steps up to the given one, in order: 1 the layout, 2 the web view, 3 its
     * place in the layout, 4 the plugin engine and parsers, 5 loading the url.
     */
    public WebViewBaseBuilder build(int steps) {
        if (steps >= 1) buildLayout();
        if (steps >= 2) initWebView();
        if (steps >= 3) composeView();
        if (steps >= 4) initPluginEngine();
        if (steps >= 5) loadUrl();
        return this;
    }

    /** The screen around the web view; subclasses make it. */
    public void buildLayout() {
    }

    public void initWebView() {
        webView = new CustomWebView(mContext);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUserAgentString(settings.getUserAgentString() + " " + WebViewManager.getInstance().getClient().mAppSetting.getExtraUA());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return handleJsApiUrl(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, WebResourceRequest request) {
                return handleJsApiUrl(request.getUrl().toString());
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                WebViewBaseBuilder.this.onPageStarted((WebView) view, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                WebViewBaseBuilder.this.onPageFinished((WebView) view, url);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
                WebViewBaseBuilder.this.onReceivedError((WebView) view, errorCode, description, failingUrl);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(android.webkit.WebView view, final android.webkit.ValueCallback<Uri[]> callback,
                                             FileChooserParams params) {
                return WebViewBaseBuilder.this.onShowFileChooser((WebView) view, new ValueCallback<Uri[]>() {
                    @Override
                    public void onReceiveValue(Uri[] value) {
                        callback.onReceiveValue(value);
                    }
                }, params);
            }
        });
    }

    /** Puts the web view in the layout; subclasses do. */
    public void composeView() {
    }

    public void initPluginEngine() {
        mPluginEngine = new WebViewPluginEngine(webView, mPluginFactory == null ? null : mPluginFactory.createPluginList());
        mParsers.clear();
        if (mParserFactory != null) {
            mParsers.addAll(mParserFactory.generatePluginParsers());
        }
        for (JsApiParser parser : mParsers) {
            parser.initParser(mPluginEngine);
        }
    }

    /** True if a parser took the url (its scheme is the parser's), so the web view does not load it. */
    protected boolean handleJsApiUrl(String url) {
        Uri uri = Uri.parse(url);
        for (JsApiParser parser : mParsers) {
            if (parser.getScheme().equalsIgnoreCase(uri.getScheme())) {
                parser.parse(webView, url);
                return true;
            }
        }
        return false;
    }

    public CustomWebView getWebView() {
        return webView;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /** Lets the plugins key the url's cookies, then loads it, through a Sonic session for a Sonic url. */
    public void loadUrl() {
        if (webView == null || mUrl == null) {
            return;
        }
        event(WebViewPluginEngine.EVENT_BEFORE_LOAD, new HashMap<String, Object>());
        if (SonicRuntimeImpl.checkIsSonicUrl(mUrl)) {
            SonicSessionClientImpl client = new SonicSessionClientImpl(
                    WebViewManager.getInstance().getSonicEngine().createSession(mUrl, new SonicSessionConfig()));
            client.bindWebView(webView);
        }
        webView.loadUrl(mUrl);
    }

    private void event(int eventId, Map<String, Object> info) {
        if (mPluginEngine != null) {
            mPluginEngine.handleEvent(mUrl, eventId, info);
        }
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        event(WebViewPluginEngine.EVENT_PAGE_STARTED, null);
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        WebViewManager.getInstance().getClient().mLog.w(TAG, "onReceivedError " + errorCode + " " + description + " " + failingUrl);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
    }

    /** False: the base builder shows no chooser. */
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, WebChromeClient.FileChooserParams fileChooserParams) {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (mPluginEngine != null) {
            mPluginEngine.onActivityResult(intent, requestCode, resultCode);
        }
    }

    /** Tells the plugins that the login finished, with its result (0: success). */
    public void onLoginFinished(CustomWebView webView, int result) {
        Map<String, Object> info = new HashMap<>();
        info.put("result", result);
        event(WebViewPluginEngine.EVENT_LOGIN_FINISHED, info);
    }

    /** Whether the host wants the system web view instead of the X5 one. */
    public boolean isReduceToLowerVersion() {
        return false;
    }

    public void onCreate() {
        if (mPluginEngine != null) {
            mPluginEngine.onActivityReady();
        }
    }

    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
        event(WebViewPluginEngine.EVENT_RESUME, null);
    }

    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
        event(WebViewPluginEngine.EVENT_PAUSE, null);
    }

    public void onDestroy() {
        event(WebViewPluginEngine.EVENT_DESTROY, null);
        if (mPluginEngine != null) {
            mPluginEngine.onDestroy();
        }
        if (webView != null) {
            webView.destroy();
        }
    }
}
