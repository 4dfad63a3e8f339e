/*
 * Default factory that returns a new list holding one new JSBridgeParser each time it is called.
 */
package com.tencent.qgame.component.webview.parser;

import java.util.ArrayList;
import java.util.List;

public class DefaultJsApiParserFactory extends JsApiParserFactory {
    @Override
    public List<JsApiParser> generatePluginParsers() {
        List<JsApiParser> parserList = new ArrayList<>();
        parserList.add(new JSBridgeParser());
        return parserList;
    }
}
