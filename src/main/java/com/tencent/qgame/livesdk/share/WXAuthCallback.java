/*
 * A one-method callback carrying a result code, message and code string.
 */
package com.tencent.qgame.livesdk.share;

public interface WXAuthCallback {
    void onAuthFinished(int code, String msg, String authCode);
}
