/*
 * Keeps a registry of web views keyed by their web id and sends a JS event from one of them to the
 * others. Views are held through weak references, so being registered does not keep a view alive.
 * registerWebView and unregisterWebView add and remove entries. dispatch walks the current values
 * and calls dispatchJsEvent on each live view that is not the sender, whose activity is not
 * finishing and which has a URL loaded.
 */
package com.tencent.qgame.component.webview.receiver;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.qgame.component.webview.WebViewManager;
import com.tencent.qgame.component.webview.interfaces.LogInterface;
import com.tencent.qgame.component.webview.ui.CustomWebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class EventDispatcher {
    private static final String TAG = "EventDispatcher";

    /**
     * Keyed by getWebId(), so registering a second view with the same id replaces the earlier
     * entry. The concurrent map lets dispatch iterate while other threads register or unregister
     * without a ConcurrentModificationException.
     */
    private ConcurrentHashMap<String, WeakReference<CustomWebView>> mDispatcherMap = new ConcurrentHashMap<>();

    public void registerWebView(CustomWebView webView) {
        if (webView != null) {
            mDispatcherMap.put(webView.getWebId(), new WeakReference<CustomWebView>(webView));
        }
    }

    public void unregisterWebView(CustomWebView webView) {
        if (webView != null) {
            // Removal is by id alone, so unregistering a view also drops a newer view that was
            // registered under the same id.
            mDispatcherMap.remove(webView.getWebId());
        }
    }

    /**
     * Dispatches a JS event to every registered web view except the sender.
     */
    public void dispatch(String sender, String event, JSONObject data, JSONObject headers,
                         ArrayList<String> receivers) {
        LogInterface mLog = WebViewManager.getInstance().getClient().mLog;
        mLog.d(TAG, "dispatchEvent, id="+sender+" , event=" + event);
        if (mDispatcherMap != null && mDispatcherMap.size() > 0) {
            mLog.d(TAG, "dispatchEvent, dispatcher count=" + mDispatcherMap.size());
            for (WeakReference<CustomWebView> rv : mDispatcherMap.values()) {
                // Entries whose view has been garbage collected stay in the map; they are only
                // logged and skipped here.
                if (rv != null && rv.get() != null) {
                    CustomWebView webView = rv.get();
                    // TextUtils.equals treats two nulls as equal, so with a null sender any view
                    // with a null web id is also skipped.
                    if (TextUtils.equals(sender, webView.getWebId())) {
                        mLog.w(TAG, "avoid dispatch self event");
                        continue;
                    }
                    // The view's context must be an Activity, otherwise this cast throws
                    // ClassCastException and ends the whole dispatch.
                    Activity activity = (Activity) webView.getContext();
                    if (activity != null && !activity.isFinishing()) {
                        // A view that has not loaded a page yet returns null from getUrl and gets
                        // no event.
                        if (webView.getUrl() == null) {
                            mLog.w(TAG, "avoid dispatch empty page event");
                            continue;
                        }
                        mLog.d(TAG, "real dispatchEvent, id="+sender+" , event=" + event);
                        webView.dispatchJsEvent(event, data, headers);
                    }
                } else {
                    mLog.w(TAG, "dispatch wrong, webView is recycle");
                }
            }
        }
    }
}
