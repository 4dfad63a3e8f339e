/*
 * STAND-IN, for running here only: the play listener of the TXLive player SDK, which can't be had.
 */
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
