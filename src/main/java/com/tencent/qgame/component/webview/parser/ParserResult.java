package com.tencent.qgame.component.webview.parser;

/**
 * What a JsApiParser read from a url; resultCode is negative when the url can't be read.
 */
public class ParserResult {
    public int resultCode = 0;
}
