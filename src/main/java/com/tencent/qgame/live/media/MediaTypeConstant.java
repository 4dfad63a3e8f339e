/*
 * Capture type flags, each a distinct power of two so they can be combined with OR; e.g. audio
 * capture with video capture gives 1 | 16 = 17.
 */
package com.tencent.qgame.live.media;

public class MediaTypeConstant {

    public static int CAPTURE_TYPE_AUDIO_CAPTURE = 1;

    public static int CAPTURE_TYPE_AUDIO_APOLLO_VOICE = 1 << 1;

    public static int CAPTURE_TYPE_GCLOUD_VOICE = 1 << 2;

    public static int CAPTURE_TYPE_AUDIO_CUSTOM = 1 << 3;

    public static int CAPTURE_TYPE_VIDEO_CAPTURE = 1 << 4;

    public static int CAPTURE_TYPE_VIDEO_CUSTOM = 1 << 5;
}
