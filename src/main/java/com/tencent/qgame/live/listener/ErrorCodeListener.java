/*
 * Single-method callback that receives an integer error code and its message.
 */
package com.tencent.qgame.live.listener;

public interface ErrorCodeListener {
    void onResult(int errorcode, String message);
}
