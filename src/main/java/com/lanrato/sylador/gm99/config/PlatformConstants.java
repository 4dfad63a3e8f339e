/*
 * Fixed values for the GM99 platform layer: a log tag, fully qualified class names of screen
 * implementations held as plain strings, names of the login and purchase shared-preference stores,
 * a config value and an external-storage directory.
 */
package com.lanrato.sylador.gm99.config;

import android.os.Environment;

import com.lanrato.sylador.core.constant.BaseConstants;

/**
 * 静态常量存放地，如：日志TAG、SP文件名、配置key等
 *
 */
public class PlatformConstants extends BaseConstants {

    public static final String LOG_TAG = "SylaDor_GM99";

    /**
     * 各界面实现类的全限定类名
     */
    public static final String PURCHASE_VIEW_CLASS = "com.lanrato.sylador.gm99.purchase.view.GM99PurchaseView";
    /**
     * Held as strings rather than class literals, so a renamed or moved class has to be updated
     * here by hand.
     */
    public static final String LOGIN_VIEW_CLASS = "com.lanrato.sylador.gm99.login.view.GM99LoginView";
    public static final String WEBVIEW_CLASS = "com.lanrato.sylador.gm99.webview.GM99SDKWebview";
    public static final String WEBVIEW_TOOLBAR_CLASS = "com.lanrato.sylador.gm99.webview.GM99WebviewToolBar";
    public static final String JS_METHOD_CLASS = "com.lanrato.sylador.gm99.webview.GM99JSMethod";
    public static final String WEBVIEW_PRESENTER_CLASS = "com.lanrato.sylador.gm99.webview.GM99WebviewActivityPresenter";

    public static final String LOGIN_SP_STORAGE = "SYLADOR_GM99_LOGIN_SP_STORAGE";
    public static final String PURCHASE_SP_STORAGE = "SYLADOR_GM99_PURCHASE_SP_STORAGE";

    public static final String CONFIG_VALUE = "YOUR_CONFIG_SECRET";

    /**
     * Resolved once, when this class is first initialized, from Android's primary external storage
     * directory, so a later change of that location is not picked up.
     */
    public static final String STORAGE_ROOT = Environment.getExternalStorageDirectory()
            .getAbsolutePath();


    /**
     * Example: a root of /storage/emulated/0 gives /storage/emulated/0/Android/data/gm99.
     */
    public static final String STORAGE_DIR = STORAGE_ROOT + "/Android/data/gm99";
}
