/*
 * Base for bridge plugins. It accepts a parsed JS request only when it is a JsBridgeParserResult
 * whose business name equals the subclass's getBusinessName, then runs the subclass's
 * doHandleJsRequest on the main thread. handleJsRequest calls canHandleJsRequest first and, when
 * called off the main looper, posts the work to the WebView's own queue.
 */
package com.tencent.qgame.component.webview.plugin;

import android.os.Looper;

import com.tencent.qgame.component.webview.WebViewManager;
import com.tencent.qgame.component.webview.interfaces.LogInterface;
import com.tencent.qgame.component.webview.parser.JsBridgeParserResult;
import com.tencent.qgame.component.webview.parser.ParserResult;
import com.tencent.qgame.component.webview.ui.CustomWebView;
import com.tencent.qgame.component.webview.webviewplugin.WebViewPlugin;

import java.lang.ref.WeakReference;

public abstract class WebUiPlugin extends WebViewPlugin {

    /**
     * 子类实现
     */
    protected abstract void  doHandleJsRequest(CustomWebView weebView, ParserResult result);

    /*
     * doHandleJsRequest 在主线程执行
     */
    @Override
    protected boolean handleJsRequest(CustomWebView weebView, ParserResult result) {
        if (weebView == null) {
            return false;
        }
        boolean handleRet = canHandleJsRequest(weebView, result);
        if (handleRet) {
            // Off the main thread the request is posted to the WebView, and the return value
            // reports acceptance, not completion; the WeakReference lets a WebView collected
            // before the post runs skip the work.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                final WeakReference<CustomWebView> webViewPtr = new WeakReference<>(weebView);
                weebView.post((Runnable) new Runnable() {
                    public void run() {
                        if (webViewPtr.get() != null) {
                            doHandleJsRequest(((CustomWebView)webViewPtr.get()), result);
                        }
                    }
                });
            } else {
                doHandleJsRequest(weebView, result);
            }
        }
        return handleRet;
    }

    /**
     * 外层做一核验证
     */
    protected boolean canHandleJsRequest(CustomWebView weebView, ParserResult result) {
        // The log interface is fetched from the shared client on each call, so this check does not
        // depend on a subclass having stored one in onCreate.
        LogInterface logInterface = WebViewManager.getInstance().getClient().mLog;
        if (weebView == null || result == null) {
            logInterface.w(TAG, "canHandleJsRequest error, webview:" + (weebView==null?"null":"nonull")
            + " result:" + (result==null?"null":"nonull"));
            return false;
        }
        // The name comparison is exact and case-sensitive, and getBusinessName must not return
        // null.
        if ((result instanceof JsBridgeParserResult) &&
                (getBusinessName().equals(((JsBridgeParserResult) result).businessName))) {
            logInterface.i(TAG, "canHandleJsRequest:" + getBusinessName());
            return true;
        }

        logInterface.i(TAG, "can't handleJsRequest:" + getBusinessName());
        return false;
    }
}
