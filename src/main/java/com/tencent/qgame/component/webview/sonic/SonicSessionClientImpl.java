/*
 * Connects one SonicSession to a CustomWebView so the session can drive the page. The constructor
 * binds this client to the session, and bindWebView links the view back to it. The session then
 * loads URLs or data, clears history and calls JS through the overrides here. The view is held
 * weakly, and each override does nothing when the view is unbound or already collected.
 */
package com.tencent.qgame.component.webview.sonic;

import android.net.Uri;
import android.os.Bundle;

import com.tencent.qgame.component.webview.WebViewManager;
import com.tencent.qgame.component.webview.build.WebViewPluginClient;
import com.tencent.qgame.component.webview.ui.CustomWebView;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionClient;

import java.lang.ref.WeakReference;

public class SonicSessionClientImpl implements SonicSessionClient {

    /**
     * Null until bindWebView gets a non-null view, and null again after destroy.
     */
    private WeakReference<CustomWebView> webViewWeakRef;

    private final SonicSession session;

    private static final String TAG = SonicRuntimeImpl.SONIC_TAG_PRE + "Client";

    private WebViewPluginClient mClient;

    public SonicSessionClientImpl(SonicSession session) {
        this.session = session;
        // Binding in the constructor means the session already has this client before any view is
        // attached, so early callbacks find no view and are no-ops.
        this.session.bind(this);
        mClient = WebViewManager.getInstance().getClient();
    }

    public void bindWebView(CustomWebView webView) {
        if (null != webView) {
            // Links both ways: the view stores this client, and this client keeps only a weak
            // reference to the view.
            webView.setSonicSessionClient(this);
            webViewWeakRef = new WeakReference<CustomWebView>(webView);
        }
    }

    public SonicSession getSession() {
        return session;
    }

    public void destroy(){
        // Once the reference is cleared, the later loadUrl, loadDataWithBaseUrl, clearHistory and
        // callJavaScript calls do not reach the view.
        session.destroy();
        webViewWeakRef = null;
    }

    @Override
    public void loadUrl(String url, Bundle extraData) {
        mClient.mLog.d(TAG, "loadUrl url=" + url);
        CustomWebView wb = null;
        if (webViewWeakRef != null) {
            wb = webViewWeakRef.get();
        }
        if (null != wb) {
            wb.loadUrlOriginal(url);
        }
    }

    @Override
    public void loadDataWithBaseUrl(String baseUrl, String data, String mimeType, String encoding,
                                    String historyUrl) {
        mClient.mLog.d(TAG, "loadDataWithBaseUrl baseUrl=" + baseUrl + " historyUrl=" + historyUrl);
        CustomWebView wb = null;
        if (webViewWeakRef != null) {
            wb = webViewWeakRef.get();
        }
        if (null != wb) {
            wb.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    @Override
    public void clearHistory() {
        mClient.mLog.d(TAG, "clearHistory");
        CustomWebView wb = null;
        if (webViewWeakRef != null) {
            wb = webViewWeakRef.get();
        }
        if (null != wb) {
            try {
                WebBackForwardList history = wb.copyBackForwardList();
                // At least two entries are needed, because a match compares an entry with its
                // newer neighbour.
                if (null != history && history.getSize() > 1) {
                    // walk back through history; clear once two adjacent entries carry this session's sonic id
                    String sessionId = null;
                    String sId = String.valueOf(session.sId);
                    // Walks from newest to oldest, with sessionId holding the _sonic_id of the
                    // entry just visited. Example with sId 7 and history [..?_sonic_id=7,
                    // ..?_sonic_id=7]: i=1 sets sessionId to "7", then i=0 matches and the history
                    // is cleared. [7, 3, 7] has no adjacent pair, so nothing is cleared.
                    // Non-hierarchical entries are skipped without resetting sessionId.
                    for (int i = history.getSize() - 1; i > -1; --i) {
                        Uri uri = Uri.parse(history.getItemAtIndex(i).getOriginalUrl());
                        if (null != uri && uri.isHierarchical()) {
                            String id = uri.getQueryParameter("_sonic_id");
                            // sId.equals(sessionId) is false while sessionId is null, so
                            // sessionId.equals is never called on null.
                            if (sId.equals(sessionId) && sessionId.equals(id)) {
                                wb.clearHistory();
                                break;
                            }
                            sessionId = id;

                        }
                    }
                }

            } catch (Exception e) {
                // Any failure, such as an entry with a null original URL, is printed and the
                // history is left as it was.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void callJavaScript(Object callback, Bundle options, String rsp) {
        mClient.mLog.d(TAG, "callJavaScript rsp:" + rsp);
        CustomWebView wb = null;
        if (webViewWeakRef != null) {
            wb = webViewWeakRef.get();
        }
        if (null != wb) {
            // Only String callbacks are handed to callJs together with rsp; callbacks of any other
            // type are ignored.
            if (callback instanceof String) {
                mClient.mLog.d(TAG, "callJavaScript callback:" + (String) callback);
                wb.callJs((String) callback, rsp);
            }
        }
    }

}
