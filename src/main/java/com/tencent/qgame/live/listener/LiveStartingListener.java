/*
 * Callback that delivers an error code and a message to its implementer.
 */
package com.tencent.qgame.live.listener;

public interface LiveStartingListener {
    void onResult(int errorcode, String message);
}
