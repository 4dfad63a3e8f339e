package com.tencent.qgame.component.webview.webviewplugin;

import com.tencent.qgame.component.webview.plugin.AppApiPlugin;
import com.tencent.qgame.component.webview.plugin.GetKeyPlugin;
import com.tencent.qgame.component.webview.plugin.SonicApiPlugin;

import java.util.HashMap;
import java.util.Map;

/**
 * The component's own plugins, by business name: a web view whose engine lacks one makes it when
 * a page first calls that business (JSBridgeParser).
 */
public class WebViewPluginConfig {

    public static class PluginInfo {
        public final Class classType;

        public PluginInfo(Class classType) {
            this.classType = classType;
        }
    }

    public static final Map<String, PluginInfo> map = new HashMap<>();

    static {
        map.put("app", new PluginInfo(AppApiPlugin.class));
        map.put("Cookie", new PluginInfo(GetKeyPlugin.class));
        map.put("sonic", new PluginInfo(SonicApiPlugin.class));
    }
}
