package com.lanrato.sylador.gm99.webview;

import android.app.Activity;
import android.content.Intent;

import com.lanrato.sylador.core.presenter.IActivityPresenter;
import com.lanrato.sylador.functions.facebook.FacebookWrapper;

/**
 * Follows the life of the SDK's web screen (WebViewActivity, which GM99WebViewUtil's intent has
 * create this class): a page's Facebook share (script "fbShare") runs on that screen, so the
 * screen's activity results go on to FacebookWrapper, whose share callback answers the page.
 */
public class GM99WebviewActivityPresenter implements IActivityPresenter {

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        FacebookWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
