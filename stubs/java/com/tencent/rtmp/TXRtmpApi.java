/*
 * STAND-IN, for running here only: the TXLive SDK's version query, which can't be had.
 */
package com.tencent.rtmp;

public class TXRtmpApi {
    /** The stand-in's own version, as major, minor, patch. */
    public static int[] getSDKVersion() {
        return new int[]{1, 0, 0};
    }
}
