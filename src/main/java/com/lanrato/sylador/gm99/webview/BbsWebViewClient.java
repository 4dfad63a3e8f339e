/*
 * Extends the base web view client for forum pages. Every link the view is about to load, through
 * either the string or the request overload, first updates the extend view before the base class
 * decides. Each finished page is passed to WebOperationTrackManager.
 */
package com.lanrato.sylador.gm99.webview;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.lanrato.sylador.common.utils.StringUtils;
import com.lanrato.sylador.core.monitor.WebOperationTrackManager;
import com.lanrato.sylador.core.webveiew.BaseWebViewClient;

public class BbsWebViewClient extends BaseWebViewClient {
    public BbsWebViewClient(Context context) {
        super(context);
    }

    public BbsWebViewClient(Context context, Dialog dialog) {
        super(context, dialog);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        updateExtendView(url) ;
        return super.shouldOverrideUrlLoading(view,url) ;
    }

    /**
     * On API 21 and later the WebView calls this overload. A null request or URL is treated as an
     * empty URL, which re-enables the extend view.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (request != null){
            Uri uri = request.getUrl() ;
            String url = "" ;
            if (uri != null){
                url = uri.toString() ;
            }
            updateExtendView(url);
        }

        return super.shouldOverrideUrlLoading(view, request) ;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The base handling runs first, then the finished URL is handed to the tracker.
        WebOperationTrackManager.getInstance().interceptUrl(url);
    }

    // The extend view stays hidden while a bbs page is shown
    private void updateExtendView(String url){
        // Nothing happens when the holder has no extend view. A URL containing "bbs" anywhere, for
        // example in a query string, counts as a forum page.
        if (extendViewHolder.getExtendView() != null){
            if (StringUtils.isNotEmpty(url) && url.contains("bbs")){
                extendViewHolder.getExtendView().setNeverShow(true);
                extendViewHolder.getExtendView().hide();
            } else {
                extendViewHolder.getExtendView().setNeverShow(false);
            }
        }
    }
}
