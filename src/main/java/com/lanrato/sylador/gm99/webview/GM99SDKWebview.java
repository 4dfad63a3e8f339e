/*
 * Extends SDKWebView so that each of its three constructors installs a BbsWebViewClient, passing
 * the dialog along when one is given. It links the client back to this view and sets the host that
 * WebOperationTrackManager uses. On destroy it reports the operations the page recorded.
 */
package com.lanrato.sylador.gm99.webview;

import android.app.Dialog;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.widget.ProgressBar;

import com.lanrato.sylador.core.monitor.WebOperationTrackManager;
import com.lanrato.sylador.core.webveiew.SDKWebView;

import sdk.support.annotation.keep.entry.SdkEntryPoint;

@SdkEntryPoint
public class GM99SDKWebview extends SDKWebView {

    public static final String TAG = "GM99SDKWebview";

    public GM99SDKWebview(MutableContextWrapper contextWrapper) {
        super(contextWrapper);
        init(contextWrapper, null);
    }

    public GM99SDKWebview(MutableContextWrapper contextWrapper, ProgressBar mProgressBar) {
        super(contextWrapper, mProgressBar);
        init(contextWrapper, null);
    }

    public GM99SDKWebview(MutableContextWrapper contextWrapper, Dialog mDialog) {
        super(contextWrapper, mDialog);
        init(contextWrapper, mDialog);
    }

    /**
     * Assigns the inherited webViewClient field before installing it, then calls setSDKWebView so
     * the client can reach this view.
     */
    private void init(Context context, Dialog dialog) {
        if (dialog != null) {
            webViewClient = new BbsWebViewClient(context, dialog);
        } else {
            webViewClient = new BbsWebViewClient(context);
        }
        this.setWebViewClient(webViewClient);

        webViewClient.setSDKWebView(this);

        WebOperationTrackManager.getInstance().setSDKBaseUrl("games-portal.example");
    }

    /**
     * 上报网页操作
     */
    @Override
    public void onDestroy() {
        // The parent is torn down first, then the queued operations are reported.
        super.onDestroy();

        WebOperationTrackManager.getInstance().reportOperations();
    }



}
