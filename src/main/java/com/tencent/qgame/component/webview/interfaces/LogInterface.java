/*
 * Four levels (debug, warn, info, error), each taking a tag and a message.
 */
package com.tencent.qgame.component.webview.interfaces;

/**
 * The host app's log.
 */
public interface LogInterface {
    void d(String tag, String msg);

    void w(String tag, String msg);

    void i(String tag, String msg);

    void e(String tag, String msg);
}
