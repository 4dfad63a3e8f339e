/*
 * STAND-IN, for running here only: the TXLive SDK's base player, which decodes a stream into a
 * surface; a device that can't be had. It keeps the URL it plays and decodes nothing: frames
 * handed to it are dropped, and it raises no events of its own.
 */
package com.tencent.rtmp.player;

import android.content.Context;
import android.os.Bundle;
import android.view.Surface;

public class LivePlayerBase {
    protected String mPlayUrl = "";

    public LivePlayerBase(Context context, boolean flag) {
    }

    public void setPlayType(int playType) {
    }

    public int start(String playUrl) {
        mPlayUrl = playUrl;
        return 0;
    }

    public void stop() {
    }

    public void setHWDec(boolean enable, Surface surface, int width, int height) {
    }

    public void onVideoData(byte[] data, int width, int height, int format, int rotation, long timestamp) {
    }

    public void onPlayEvent(int event, Bundle param) {
    }

    public void onNetStatus(Bundle status) {
    }
}
