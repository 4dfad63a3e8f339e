package com.tencent.qgame.component.webview.webviewplugin;

import java.util.List;

/**
 * What a host hands the web view builder to set up each web view.
 */
public class WebAccelerateHelper {

    /** Makes the plugins that each new web view's plugin engine starts with. */
    public interface CommonJsPluginFactory {
        List<WebViewPlugin> createPluginList();
    }
}
