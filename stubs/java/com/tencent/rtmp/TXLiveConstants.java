/*
 * STAND-IN, for running here only: the TXLive SDK's constants that the app names; the values are
 * the stand-in's own.
 */
package com.tencent.rtmp;

public class TXLiveConstants {
    public static final int RENDER_MODE_ADJUST_RESOLUTION = 1;
    public static final int RENDER_ROTATION_PORTRAIT = 0;
    /** The play event of a stream whose connection is lost. */
    public static final int PLAY_ERR_NET_DISCONNECT = -1;
}
