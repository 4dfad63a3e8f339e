/*
 * STAND-IN, for running here only: the TXLive SDK's static entry points, which can't be had. No
 * stream is ever received here, so the listeners it is given are never called and are not kept.
 */
package com.tencent.rtmp;

import android.content.Context;

public class TXRtmpApi {
    /** Told of each frame drawn for a play URL. */
    public interface RenderNotifyListener {
        void notifyRender(int textureId, int width, int height);
    }

    /** Given the decoded audio and video of a play URL. */
    public interface RtmpDataListener {
        void onPcmData(String source, byte[] data, int sampleRate, int channels, long timestamp);

        void onVideoData(String source, byte[] data, int width, int height, int format, int rotation, long timestamp);
    }

    /** The stand-in's own version, as major, minor, patch. */
    public static int[] getSDKVersion() {
        return new int[]{1, 0, 0};
    }

    public static void initAudioEngine(Context context) {
    }

    public static void setTempPath(String path) {
    }

    public static void initCrashReport(Context context) {
    }

    public static void setDeviceInfo(String playUrl, Context context) {
    }

    public static void setPlayConfig(String playUrl, TXLivePlayConfig config) {
    }

    public static void enableHardwareDecode(String playUrl, boolean enable) {
    }

    public static void addPlayListener(String playUrl, ITXLivePlayListener listener) {
    }

    public static void delPlayListener(String playUrl) {
    }

    public static void addRtmpDataListener(String playUrl, RtmpDataListener listener) {
    }

    public static void delRtmpDataListener(String playUrl) {
    }
}
