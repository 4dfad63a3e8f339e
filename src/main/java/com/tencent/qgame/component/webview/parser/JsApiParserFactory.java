package com.tencent.qgame.component.webview.parser;

import java.util.List;

/**
 * Gives a web view the parsers of the url schemes by which its pages call the app.
 */
public abstract class JsApiParserFactory {
    public abstract List<JsApiParser> generatePluginParsers();
}
