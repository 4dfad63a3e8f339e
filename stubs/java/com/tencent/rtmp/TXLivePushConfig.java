/*
 * STAND-IN, for running here only: the push settings of the TXLive push SDK, which can't be had.
 * It keeps what the stand-in pusher reports back (bitrates, frame rate, audio channels); the
 * other settings are taken and have no effect here.
 */
package com.tencent.rtmp;

import android.graphics.Bitmap;

public class TXLivePushConfig {
    int videoBitrate = 800;
    int videoFPS = 20;
    int audioChannels = 1;

    public void setCustomModeType(int type) {
    }

    public void setVideoResolution(int resolution) {
    }

    public void setAudioSampleRate(int sampleRate) {
    }

    public void setAudioChannels(int channels) {
        audioChannels = channels;
    }

    public void setHardwareAcceleration(boolean enable) {
    }

    public void setVideoFPS(int fps) {
        videoFPS = fps;
    }

    public void setAutoAdjustBitrate(boolean enable) {
    }

    public void setMaxVideoBitrate(int kbps) {
    }

    public void setMinVideoBitrate(int kbps) {
    }

    public void setVideoBitrate(int kbps) {
        videoBitrate = kbps;
    }

    public void setVideoEncodeGop(int seconds) {
    }

    public void enableScreenCaptureAutoRotate(boolean enable) {
    }

    public void setPauseImg(Bitmap bitmap) {
    }

    public void setAutoAdjustStrategy(int strategy) {
    }

    public void setHomeOrientation(int orientation) {
    }

    public void setBeautyFilter(int beauty, int whitening) {
    }

    public void setWatermark(Bitmap watermark, int x, int y) {
    }
}
