/*
 * A WebView that applies its settings on construction and attaches an SDKWebChromeClient, with an
 * optional progress bar, and a BaseWebViewClient, with an optional progress dialog. It also wraps
 * loading, navigation, teardown and calls into page JavaScript. Each constructor runs init, which
 * applies the settings before the clients are attached. The host activity must forward
 * onActivityResult here so the chrome client can answer file uploads, and must call onDestroy once
 * when the page is done, because the view cannot be used after destroy.
 */
package com.lanrato.sylador.core.webveiew;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;

import com.lanrato.sylador.core.webveiew.view.IExtendView;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.StringVerifyUtil;

import java.util.HashMap;

public class SDKWebView extends WebView  {
    public static final String TAG = "SDKWebView";
    private SDKWebChromeClient webChromeClient;
    protected BaseWebViewClient webViewClient;
    /**
     * Assigned in init, which runs after the WebView super constructor. initSetting reads it for
     * the debug flag and the cache directory.
     */
    private Context mActivity;
    private IExtendView extendView;

    public SDKWebView(Context activity) {
        super(activity, null);
        init(activity, null, null);
    }

    public SDKWebView(Context activity, ProgressBar progressBar) {
        super(activity, null);
        init(activity, progressBar, null);
    }

    public SDKWebView(Context activity, Dialog progressDialog) {
        super(activity, null);
        init(activity, null, progressDialog);
    }

    /** The view shown with the page (such as a tool bar), which the web view's client may hide. */
    public IExtendView getExtendView() {
        return extendView;
    }

    public void setExtendView(IExtendView extendView) {
        this.extendView = extendView;
    }

    public void goBackPage() {
        if (canGoBack()) {
            goBack();
        }
    }

    public void goForwardPage() {
        if (canGoForward()) {
            goForward();
        }
    }

    public void reloadPage() {
        reload();
    }

    /** Closes the screen that shows the page. */
    public void closePage() {
        Context context = getContext();
        // Unwrapping lets a view created on a MutableContextWrapper still finish the Activity
        // underneath it. Any other context is left open.
        if (context instanceof MutableContextWrapper) {
            context = ((MutableContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    private void init(Context activity, ProgressBar progressBar, Dialog progressDialog) {
        // Must be assigned before initSetting runs, or the getApplicationInfo call there would
        // throw on a null field.
        mActivity = activity;
        initSetting();

        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setVerticalScrollbarOverlay(true);

        //设置WebChromeClient类
        if (null != progressBar) {
            webChromeClient = new SDKWebChromeClient(activity, progressBar);
        } else {
            webChromeClient = new SDKWebChromeClient(activity);
        }
        // The chrome client is kept in a field so onActivityResult and onDestroy can reach it
        // later.
        setWebChromeClient(webChromeClient);
        //设置WebViewClient类
        if (progressDialog != null) {
            webViewClient = new BaseWebViewClient(activity, progressDialog);
        } else {
            webViewClient = new BaseWebViewClient(activity);
        }
        setWebViewClient(webViewClient);

        // Drops the three interfaces the system WebView registers by itself on API 11 to 16, so
        // page script sees only interfaces the app adds.
        removeJavascriptInterfaces(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initSetting() {
        WebSettings webSetting = getSettings();
        if (Build.VERSION.SDK_INT >= 19) {
            // Remote debugging follows the app's debuggable flag: on for debug builds, off for
            // release. The call is static, so it applies to every WebView in the process.
            boolean debuggable = (mActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            setWebContentsDebuggingEnabled(debuggable); // 设置webview调试模式
        }
        if (Build.VERSION.SDK_INT >= 21) {
            // Compatibility mode lets an HTTPS page load some HTTP subresources, such as images,
            // instead of blocking all mixed content.
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE); // 设置HTTP和HTTPS混合模式
        }

        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSetting.setDefaultTextEncodingName("UTF-8");
        webSetting.setSupportMultipleWindows(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setDomStorageEnabled(true);

        //缩放操作
        webSetting.setSupportZoom(true); //支持缩放，默认为true。是下面那个的前提
        webSetting.setBuiltInZoomControls(true); //设置内置的缩放控件。若为false，则该WebView不可缩放
        webSetting.setUseWideViewPort(true);
        // The condition greater than 11 means API 12 and up. The built-in pinch zoom stays enabled
        // while the on-screen zoom buttons are hidden.
        if (Build.VERSION.SDK_INT > 11) {
            webSetting.setDisplayZoomControls(false); //隐藏原生的缩放控件
        }

        webSetting.setLoadWithOverviewMode(true);
        // 1024 * 1024 * 10 = 10,485,760 bytes, a 10 MB limit for the application cache.
        webSetting.setAppCacheMaxSize(1024 * 1024 * 10);
        webSetting.setAppCacheEnabled(true);
        webSetting.setAppCachePath(mActivity.getApplicationContext().getCacheDir().getAbsolutePath()); //设置  Application Caches 缓存目录
        webSetting.setAllowFileAccess(true);    //设置可以访问文件
        webSetting.setLoadsImagesAutomatically(true);   //支持自动加载图片
    }

    /**
     * 加载网页
     */
    public void load(String url) {
        if (StringVerifyUtil.isNotEmpty(url)) {
            // The tag keeps the last URL or HTML loaded, so callers can read it back with getTag.
            setTag(url);
            loadUrl(url);
        } else {
            LogHelper.w(TAG, "loadUrl the url is empty!");
        }
    }

    /**
     * 加载网页
     *
     * @param url     请求的地址
     * @param headers 带的headers
     */
    public void load(String url, HashMap<String, String> headers) {
        if (StringVerifyUtil.isNotEmpty(url)) {
            setTag(url);
            loadUrl(url, headers);
        } else {
            LogHelper.w(TAG, "loadUrl the url is empty!");
        }
    }

    /**
     * 加载网页文本内容
     */
    public void loadData(String data) {
        if (StringVerifyUtil.isNotEmpty(data)) {
            setTag(data);
            // A null base URL and history URL mean relative links in the HTML have no base to
            // resolve against.
            loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
        } else {
            LogHelper.w(TAG, "loadData the data is empty!");
        }
    }

    /**
     * 回收WebView
     */
    public void onDestroy() {
        if (webChromeClient != null) {
            webChromeClient.onDestory();
        }

        // An empty page is loaded before the history is cleared, so the old page stops running
        // before teardown.
        loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        clearHistory();
        removeAllViews();
        // The view is detached from its parent before destroy, which WebView requires to be the
        // last call on a detached view.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        stopLoading();
        // Clearing both clients stops any late callbacks from reaching them after destroy.
        setWebChromeClient(null);
        setWebViewClient(null);
        destroy();
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (webChromeClient != null) {
            webChromeClient.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @TargetApi(11)
    private static final void removeJavascriptInterfaces(WebView webView) {
        try {
            // The outer Throwable catch keeps an unusual WebView build from breaking construction.
            if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT < 17) {
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    public void invokeJSMethod(String methodName, String param){
        LogHelper.i(TAG,"invokeJSMethod methodName = " + methodName + " params =" + param);
        if(!StringVerifyUtil.isEmpty(methodName)){
            // param is inserted verbatim, so it must already be valid JavaScript. For example,
            // "onResult" with "'ok'" gives "javascript:onResult('ok')", and a null param gives
            // "javascript:onResult()".
            String url = "javascript:" + methodName + "(" + (param == null ? "" : param) + ")";
            LogHelper.i(TAG,"invokeJSMethod url = " + url);
            // From API 19 evaluateJavascript returns the script's value to the callback, where it
            // is logged. Older versions run it through loadUrl and get no value back.
            if (Build.VERSION.SDK_INT >= 19) {
                this.evaluateJavascript(url, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String o) {
                        logValue(o);
                    }
                    public void logValue(String value){
                        LogHelper.i(TAG,"invokeJSMethod onReceiveValue value = "  + value);
                    }
                });
            } else {
                this.loadUrl(url);
            }
        }
    }
}
