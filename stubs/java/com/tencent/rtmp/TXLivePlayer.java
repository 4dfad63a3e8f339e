/*
 * STAND-IN, for running here only: the TXLive player SDK's player, a device (stream decoder and
 * renderer) that can't be had. It plays nothing: it takes the view, the listener and the settings,
 * and starting and stopping a URL only succeed.
 */
package com.tencent.rtmp;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_FLV = 1;

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
    }

    public void setConfig(TXLivePlayConfig config) {
    }

    public void setRenderMode(int mode) {
    }

    public void setRenderRotation(int rotation) {
    }

    public void enableHardwareDecode(boolean enable) {
    }

    public int startPlay(String url, int playType) {
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        return 0;
    }
}
