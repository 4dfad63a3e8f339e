/*
 * Three outcomes of a send: complete, cancelled, or error with details.
 */
package com.tencent.qgame.livesdk.share;

public interface WXSendMessageCallback {
    void onComplete();

    void onCancel();

    void onError(int code, String msg);
}
