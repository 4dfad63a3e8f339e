package com.lanrato.sylador.core.webveiew.view;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.lanrato.sylador.core.presenter.IActivityPresenter;
import com.lanrato.sylador.core.webveiew.SDKWebView;

/**
 * A view shown with an SDK web page (such as a tool bar): it follows the screen's life, acts on the
 * web view, and can be kept hidden for good (setNeverShow).
 */
public abstract class IExtendView extends FrameLayout implements View.OnClickListener, IActivityPresenter {
    protected final SDKWebView mSDKWebview;
    protected boolean isNeverShow;

    public IExtendView(Activity context, SDKWebView webView) {
        super(context);
        this.mSDKWebview = webView;
        if (webView != null) {
            webView.setExtendView(this);
        }
    }

    public void setNeverShow(boolean neverShow) {
        this.isNeverShow = neverShow;
    }

    public abstract void show();

    public abstract void hide();
}
