/*
 * STAND-IN, for running here only: the TXLive push SDK's pusher, a device (encoder and RTMP link)
 * that can't be had. It sends nothing: once startPusher is given a URL it reports, on the main
 * thread, the push begin event (1002) and then, every two seconds while it pushes, a net status
 * whose speed carries the configured video and audio bitrates (the link keeps up), and the
 * server of the URL. Frames and audio handed in are dropped.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class TXLivePusher {
    public static final int PUSH_EVT_PUSH_BEGIN = 1002;
    private static final long NET_STATUS_INTERVAL_MS = 2000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TXLivePushConfig mConfig = new TXLivePushConfig();
    private volatile ITXLivePushListener mListener;
    private volatile String mServer;
    private volatile boolean mPaused;

    private final Runnable mNetStatus = new Runnable() {
        @Override
        public void run() {
            ITXLivePushListener listener = mListener;
            String server = mServer;
            if (listener != null && server != null) {
                int audioBitrate = mConfig.audioChannels * 64;
                Bundle status = new Bundle();
                status.putInt("VIDEO_BITRATE", mConfig.videoBitrate);
                status.putInt("AUDIO_BITRATE", audioBitrate);
                status.putInt("NET_SPEED", mConfig.videoBitrate + audioBitrate);
                status.putInt("VIDEO_FPS", mPaused ? 0 : mConfig.videoFPS);
                status.putString("CPU_USAGE", "0/0%");
                status.putString("SERVER_IP", server);
                listener.onNetStatus(status);
            }
            mHandler.postDelayed(this, NET_STATUS_INTERVAL_MS);
        }
    };

    public TXLivePusher(Context context) {
    }

    public void setConfig(TXLivePushConfig config) {
        mConfig = config;
    }

    public void setPushListener(ITXLivePushListener listener) {
        mListener = listener;
    }

    /** Returns 0, or -1 when there is no rtmp URL. */
    public int startPusher(String url) {
        if (url == null || !url.startsWith("rtmp://")) {
            return -1;
        }
        mServer = Uri.parse(url).getHost();
        mHandler.post(() -> {
            ITXLivePushListener listener = mListener;
            if (listener != null) {
                Bundle param = new Bundle();
                param.putString("EVT_DESCRIPTION", "push begin: " + url);
                listener.onPushEvent(PUSH_EVT_PUSH_BEGIN, param);
            }
        });
        mHandler.postDelayed(mNetStatus, NET_STATUS_INTERVAL_MS);
        return 0;
    }

    public void stopPusher() {
        mHandler.removeCallbacksAndMessages(null);
        mServer = null;
    }

    public void pausePusher() {
        mPaused = true;
    }

    public void resumePusher() {
        mPaused = false;
    }

    public void setMute(boolean mute) {
    }

    public void startScreenCapture() {
    }

    public void stopScreenCapture() {
    }

    public void stopCameraPreview(boolean clearLastFrame) {
    }

    public int sendCustomVideoData(byte[] buffer, int bufferType, int width, int height) {
        return 0;
    }

    public int sendCustomPCMData(byte[] pcm) {
        return 0;
    }
}
