package com.tencent.qgame.component.webview.ui;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.qgame.component.webview.sonic.SonicSessionClientImpl;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The component's web view: it runs the JS that plugins send back to the page and keeps the
 * page's state that the plugins share (visibility, close handler, callbacks).
 */
public class CustomWebView extends WebView {

    /** Told when the plugins have changed the cookies of a url. */
    public interface CookieChangedListener {
        void onCookieChange(CustomWebView webView, String url);
    }

    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    private final int mSequence = SEQUENCE.incrementAndGet();
    /** False while the page is hidden. */
    public boolean visibility = true;
    /** The JS the page set to run when it is closed. */
    public String onCloseHandler;
    public String jsCallback;
    private SonicSessionClientImpl mSonicSessionClient;
    private CookieChangedListener mCookieChangedListener;

    public CustomWebView(Context context) {
        super(context);
    }

    /** Numbers web views in the order they are made. */
    public int getSequence() {
        return mSequence;
    }

    public String getWebId() {
        return "webview_" + mSequence;
    }

    /** Runs the script in the page, on the main thread. */
    public void callJs(final String script) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, null);
                }
            });
        }
    }

    /**
     * Hands result (a JS expression) to the page's callback: a function name, or a call's serial
     * number, answered through JsBridge.callback.
     */
    public void callJs(String callback, String result) {
        if (TextUtils.isEmpty(callback)) {
            return;
        }
        if (TextUtils.isDigitsOnly(callback)) {
            callJs("window.JsBridge&&JsBridge.callback(" + callback + "," + result + ")");
        } else {
            callJs(callback + "(" + result + ")");
        }
    }

    /** Fires the event on the page's document, with its data and headers. */
    public void dispatchJsEvent(String event, JSONObject data, JSONObject headers) {
        callJs("~function(d,e){try{e=d.createEvent('Event');e.initEvent(" + JSONObject.quote(event) + ");"
                + "e.data=" + (data == null ? "{}" : data) + ";e.headers=" + (headers == null ? "{}" : headers)
                + ";d.dispatchEvent(e)}catch(err){}}(document);");
    }

    /** Loads the url straight into the web view. */
    public void loadUrlOriginal(String url) {
        super.loadUrl(url);
    }

    public CookieChangedListener getCookieChangedListener() {
        return mCookieChangedListener;
    }

    public void setCookieChangedListener(CookieChangedListener listener) {
        mCookieChangedListener = listener;
    }

    public SonicSessionClientImpl getSonicSessionClient() {
        return mSonicSessionClient;
    }

    public void setSonicSessionClient(SonicSessionClientImpl client) {
        mSonicSessionClient = client;
    }

    /** Forgets the page's state, for the next page. */
    public void reset() {
        visibility = true;
        onCloseHandler = null;
        jsCallback = null;
    }
}
