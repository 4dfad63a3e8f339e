/*
 * Single-method callback that carries an error code and a message back to the caller.
 */
package com.tencent.qgame.live.listener;

public interface LiveStoppingListener {
    void onResult(int errorcode, String message);
}
