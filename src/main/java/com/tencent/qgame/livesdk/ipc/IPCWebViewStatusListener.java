/*
 * Callback told of a web view status change, passed as an int.
 */
package com.tencent.qgame.livesdk.ipc;

public interface IPCWebViewStatusListener {
    void onWebViewStatusChanged(int status);
}
