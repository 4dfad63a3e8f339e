/*
 * A full-screen translucent dialog that shows a web page with a loading spinner and a close
 * button. The URL has to be set through the constructor or setLoadUrl before the dialog is first
 * shown, because onCreate reads it once to start loading. The WebViewClient shows the spinner
 * overlay when a page starts and hides it when the page finishes. Closing the dialog notifies the
 * game script through LuaCmdUtil.
 */
package com.prirotor.hunter.update.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.gm99.qh.R;
import com.tencent.tmgp.kof.GameApplication;
import com.tencent.tmgp.kof.fragment.GameFragment;
import com.prirotor.hunter.util.LuaCmdUtil;

/**
 * <p>Webview的Dialog</p>
 */
public class WebViewDialog extends Dialog {

    private static final String TAG = GameApplication.class.getName();
    private Context mContext;
    private SafeWebView amsWebView;
    private ImageButton amsCloseButton;
    private LinearLayout layout;

    /**
     * Read only in onCreate; changing it later does not reload the page.
     */
    private String url;

    public WebViewDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mContext = context;
    }

    public WebViewDialog(Context context, String url) {
        this(context);
        this.url = url;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_ams);
        amsWebView = (SafeWebView) this.findViewById(R.id.ams_webview);
        amsCloseButton = (ImageButton) this.findViewById(R.id.ams_close);
        layout = (LinearLayout) this.findViewById(R.id.ams_lanyout);
        // The spinner goes into the overlay layout, which the page callbacks show and hide.
        ProgressBar progressBar = new ProgressBar(mContext);
        progressBar.setInterpolator(mContext, android.R.anim.linear_interpolator);
        progressBar.setVisibility(View.VISIBLE);
        layout.setGravity(Gravity.CENTER);
        layout.addView(progressBar);

        // Static flag shared with GameFragment: the cache is cleared only while the flag is still
        // false, and setting it here makes later dialogs keep their cache.
        if (!GameFragment.isFirstShowDialog) {
            GameFragment.isFirstShowDialog = true;
            amsWebView.clearCache(true);
        }

        amsWebView.getSettings().setJavaScriptEnabled(true);
        // Serves cached content whenever it is present, even if expired, and goes to the network
        // only when nothing is cached.
        amsWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        amsWebView.getSettings().setAppCacheEnabled(true);
        amsWebView.loadUrl(url);

        amsWebView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                layout.setVisibility(View.GONE);
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                layout.setVisibility(View.VISIBLE);
            }
        });

        amsCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first, then sends the dismiss callback command to the script side.
                dismiss();
                LuaCmdUtil.getInstance().execute(mContext, LuaCmdUtil.CMD_SEND_WEBVIEW_DISMISS_CALLBACK);
            }
        });
    }


    /**
     * Returns this so the call can be chained before show.
     */
    public WebViewDialog setLoadUrl(String url) {
        this.url = url;
        return this;
    }

}
