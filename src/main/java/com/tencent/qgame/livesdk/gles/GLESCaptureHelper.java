/*
 * Loads the native gles_utils library once when the class initializes and exposes its capture,
 * readback, resize and pixel-conversion functions. The setup, version and teardown wrappers check
 * the load flag and return false or -1 instead of calling into a missing library. The synchronized
 * natives share the class lock, so capture, readback and resize calls are serialized across
 * threads.
 */
package com.tencent.qgame.livesdk.gles;

import com.tencent.qgame.live.util.LiveLog;

/**
 * GLES Capture Method
 * Java entry points of the native "gles_utils" library used to capture frames.
 */

public class GLESCaptureHelper {
    private static final String TAG = "GLESCaptureHelper";

    /**
     * Set only after loadLibrary succeeds. Any Throwable from loading is logged at level 4 (error)
     * instead of propagating, so the class itself still initializes.
     */
    private static boolean LOADED = false;
    static {
        try {
            System.loadLibrary("gles_utils");
            LOADED = true;
        } catch (final Throwable e) {
            log(4, TAG, e.toString());
        }
    }

    /**
     * Levels: 0 verbose, 1 debug, 2 info, 3 warn, 4 error; anything else logs as debug.
     */
    public static void log(int level, String tag, String msg) {
        switch(level) {
            case 0:
                LiveLog.v(tag, msg);
                break;
            case 1:
                LiveLog.d(tag, msg);
                break;
            case 2:
                LiveLog.i(tag, msg);
                break;
            case 3:
                LiveLog.w(tag, msg);
                break;
            case 4:
                LiveLog.e(tag, msg);
                break;
            default:
                LiveLog.d(tag, msg);
                break;
        }
    }

    // Utility
    public static boolean setup(int frameTextureW, int frameTextureH, int captureW, int captureH) {
        // With the library missing this returns false without touching native code.
        return (LOADED) ? nativeSetup(frameTextureW, frameTextureH, captureW, captureH) : false;
    }
    public static int getGlesMajorVersion() {
        // -1 is below any real major version, so callers that require version 3 or higher treat a
        // missing library as unsupported.
        return (LOADED) ? nativeGlesMajorVersion() : -1;
    }
    public static int getGlesMinorVersion() {
        return (LOADED) ? nativeGlesMinorVersion() : -1;
    }

    public static boolean tearDown() {
        return (LOADED) ? nativeTearDown() : false;
    }

    /**
     * The public natives have no LOADED guard, so calling them directly after a failed load throws
     * UnsatisfiedLinkError.
     */
    public static native boolean nativeARGBToI420(Object src_frame, Object dst_frame, int width, int height, int rotation);

    public static synchronized native boolean nativeCaptureFrame();

    /**
     * Get last frame data
     * @param frameBuffer, The finally frame data will be saved in this
     * @return size of frame data
     */
    public static synchronized native int nativeGetLastFrame(Object frameBuffer);

    private static native int nativeGlesMajorVersion();
    private static native int nativeGlesMinorVersion();

    public static native boolean nativeRGB565ToI420(Object src_frame, Object dst_frame, int width, int height, int rotation, boolean byteSwap);

    public static synchronized native boolean nativeResetGrabbingSize(int captureWidth, int captureHeight);

    private static native boolean nativeSetup(int frameTextureW, int frameTextureH, int captureW, int captureH);
    private static native boolean nativeTearDown();

}
