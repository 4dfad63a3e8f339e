package com.tencent.qgame.livesdk.webview;

import com.tencent.qgame.component.webview.plugin.AppApiPlugin;
import com.tencent.qgame.component.webview.plugin.GetKeyPlugin;
import com.tencent.qgame.component.webview.plugin.SonicApiPlugin;
import com.tencent.qgame.component.webview.webviewplugin.WebAccelerateHelper;
import com.tencent.qgame.component.webview.webviewplugin.WebViewPlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * The plugins each live SDK web view starts with: the live SDK's own ("ui", "data", "device") and
 * the component's ("app", "Cookie", "sonic"), so that the cookie plugin keys a page before it loads.
 */
public class LiveJsPluginFactory implements WebAccelerateHelper.CommonJsPluginFactory {
    @Override
    public List<WebViewPlugin> createPluginList() {
        List<WebViewPlugin> plugins = new ArrayList<>();
        plugins.add(new UIApiPlugin());
        plugins.add(new DataPlugin());
        plugins.add(new DeviceApiPlugin());
        plugins.add(new AppApiPlugin());
        plugins.add(new GetKeyPlugin());
        plugins.add(new SonicApiPlugin());
        return plugins;
    }
}
