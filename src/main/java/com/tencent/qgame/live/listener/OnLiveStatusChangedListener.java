/*
 * Callback that receives an integer type whenever a live status change is reported.
 */
package com.tencent.qgame.live.listener;

public interface OnLiveStatusChangedListener {
    void onLiveStatusChanged(int type);
}
