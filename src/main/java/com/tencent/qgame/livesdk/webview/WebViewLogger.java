/*
 * Forwards each log level of the web view component to the matching WnsClientLog method, passing
 * the tag and message through unchanged.
 */
package com.tencent.qgame.livesdk.webview;

import com.tencent.qgame.component.webview.interfaces.LogInterface;
import com.tencent.wns.client.log.WnsClientLog;

public class WebViewLogger implements LogInterface {

    @Override
    public void d(String tag, String msg) {
        WnsClientLog.d(tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        WnsClientLog.e(tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        WnsClientLog.i(tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        WnsClientLog.w(tag, msg);
    }
}
