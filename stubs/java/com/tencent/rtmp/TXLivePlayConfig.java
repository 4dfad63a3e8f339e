/*
 * STAND-IN, for running here only: the play settings of the TXLive player SDK, which can't be
 * had; the stand-in player buffers nothing, so they have no effect.
 */
package com.tencent.rtmp;

public class TXLivePlayConfig {
    public void setAutoAdjustCacheTime(boolean enable) {
    }

    public void setCacheTime(float seconds) {
    }

    public void setMaxAutoAdjustCacheTime(float seconds) {
    }

    public void setMinAutoAdjustCacheTime(float seconds) {
    }

    public void setConnectRetryCount(int count) {
    }
}
