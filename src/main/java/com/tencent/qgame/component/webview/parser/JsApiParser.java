/*
 * Base class for URL-scheme parsers: parse runs onParse to build a ParserResult, then passes it to
 * onResult and returns that method's boolean. getScheme names the scheme the parser handles, and
 * initParser supplies the plugin engine.
 */
package com.tencent.qgame.component.webview.parser;

import com.tencent.qgame.component.webview.ui.CustomWebView;
import com.tencent.qgame.component.webview.webviewplugin.WebViewPluginEngine;

public abstract class JsApiParser {

    /**
     * 基类方法，不要重载
     */
    public boolean parse(CustomWebView webView, String url) {
        ParserResult result = onParse(webView, url);
        return onResult(webView, result);
    }

    protected abstract ParserResult onParse(CustomWebView webView, String url);

    protected abstract boolean onResult(CustomWebView webView, ParserResult result);

    public abstract String getScheme();

    public abstract void initParser(WebViewPluginEngine pluginEngine);

}
