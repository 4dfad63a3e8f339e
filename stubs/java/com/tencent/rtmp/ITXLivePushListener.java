/*
 * STAND-IN, for running here only: the push listener of the TXLive push SDK, which can't be had.
 */
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePushListener {
    void onPushEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
