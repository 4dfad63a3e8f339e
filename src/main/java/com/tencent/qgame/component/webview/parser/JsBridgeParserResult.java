package com.tencent.qgame.component.webview.parser;

/**
 * A jsbridge:// call: the business (plugin) and method it names, the call's serial number (-1:
 * none) and its arguments. The old form is jsbridge://biz/method/sn/arg0/arg1..., the new form
 * jsbridge://biz/method?a=x&b=y#sn.
 */
public class JsBridgeParserResult extends ParserResult {
    public String url;
    public String businessName;
    public String methodName;
    public long sn = -1;
    public String[] args = new String[0];
    public boolean isOldVersion = true;
}
