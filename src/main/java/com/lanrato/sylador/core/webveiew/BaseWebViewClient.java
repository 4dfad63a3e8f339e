/*
 * Logs a web view's page loads and errors, and drives an optional progress dialog: onPageStarted
 * shows it and onPageFinished dismisses it. Both steps run only while the context passes
 * CommonUtils.isValidActivity. SSL errors cancel the load instead of proceeding. ExtendViewHolder
 * reaches the owning SDKWebView's extend view through the reference set by setSDKWebView.
 */
package com.lanrato.sylador.core.webveiew;

import android.app.Activity;
import android.content.Context;

import com.lanrato.sylador.core.webveiew.view.IExtendView;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.CommonUtils;

public class BaseWebViewClient extends WebViewClient {
    public static final String TAG = "BaseWebViewClient";

    /**
     * This is any Context, not necessarily an Activity. It is checked with
     * CommonUtils.isValidActivity before the dialog is shown or dismissed.
     */
    private Context mActivity;
    private Dialog mProgressDialog;
    /**
     * Stays null until setSDKWebView is called, and ExtendViewHolder returns null until then.
     */
    private SDKWebView sdkWebView;

    /** The extend view (such as a tool bar) of the web view this client serves, if it has one. */
    public class ExtendViewHolder {
        public IExtendView getExtendView() {
            return sdkWebView == null ? null : sdkWebView.getExtendView();
        }
    }

    protected final ExtendViewHolder extendViewHolder = new ExtendViewHolder();

    public BaseWebViewClient(Context activity) {
        this(activity, null);
    }

    public BaseWebViewClient(Context activity, Dialog progressDialog) {
        // The dialog may be null, and then both dialog helpers do nothing.
        mActivity = activity;
        mProgressDialog = progressDialog;
    }

    public void setSDKWebView(SDKWebView sdkWebView) {
        this.sdkWebView = sdkWebView;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        LogHelper.i(TAG, "BaseWebViewClient onPageStarted: " + url);
        showProgressDialog();
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError error) {
        LogHelper.e(TAG, "BaseWebViewClient onReceivedSslError error=" + (error == null ? "" : error.toString()));
        if (webView != null && sslErrorHandler != null) {
            // Cancelling stops the load of the page whose certificate failed. The null checks keep
            // a missing handler from throwing.
            sslErrorHandler.cancel();
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        LogHelper.e(TAG, "BaseWebViewClient onReceivedError url: " + failingUrl + " errorCode:" + errorCode + " description:" + description);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        LogHelper.i(TAG, "BaseWebViewClient onPageFinished: " + url);
        // Pairs with showProgressDialog in onPageStarted, so each load that finishes closes the
        // dialog it opened.
        dismissDialog();
    }

    private void showProgressDialog() {
        if (null != mProgressDialog && CommonUtils.isValidActivity(mActivity)) {
            mProgressDialog.show();
        }
    }

    private void dismissDialog() {
        if (null != mProgressDialog && CommonUtils.isValidActivity(mActivity)) {
            mProgressDialog.dismiss();
        }
    }
}
