package com.tencent.qgame.livesdk.webview;

import com.tencent.qgame.component.webview.interfaces.LogInterface;
import com.tencent.wns.client.log.WnsClientLog;

/**
 * Sends the web view component's log output to the WNS client log, keeping the tag and the level.
 */
public class WebViewLogger implements LogInterface {

    @Override
    public void d(String tag, String s1) {
        WnsClientLog.d(tag, s1);
    }

    @Override
    public void e(String tag, String s1) {
        WnsClientLog.e(tag, s1);
    }

    @Override
    public void i(String tag, String s1) {
        WnsClientLog.i(tag, s1);
    }

    @Override
    public void w(String tag, String s1) {
        WnsClientLog.w(tag, s1);
    }
}
