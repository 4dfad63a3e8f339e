/*
 * Callback that receives an error code and a message, tagged with a type.
 */
package com.tencent.qgame.live.listener;

public interface IErrorCodeTypeListener {
    void onResult(int type, int errorcode, String message);
}
