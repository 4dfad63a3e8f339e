/*
 * JNI entry points for the native audio capture, plus loading of the native libraries chosen by a
 * capture-type bitmask; ApolloAudioRecorder calls initLibrary before any native method.
 */
package com.tencent.qgame.livesdk.live_media;

import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.media.MediaTypeConstant;

import java.nio.ByteBuffer;

public class AudioCaptureHelper {
  public static native void nativeSetup(int capture_type);

  public static native void nativeStart();

  public static native void nativeStop();

  public static native void nativeRelease();

  /**
   * Fills buffer from its current position and returns how many bytes were written; callers treat
   * a count above zero as new data.
   */
  public static native int nativeGet(ByteBuffer buffer, int limit);

  public static native void nativePut(byte[] input, int size);

  public static void initLibrary(int captureType) {
    if (LiveSdkManager.environmentType == 1) {
      // load errors propagate to the caller in this environment
      loadLibrary(captureType);
    } else {
      // Outside environment 1, a failed load is only printed and does not stop the caller.
      try {
        loadLibrary(captureType);
      } catch (Throwable throwable) {
        throwable.printStackTrace();
      }

    }
  }

  private static void loadLibrary(int captureType) {
    // The type is a bitmask, so both checks can pass and load both voice libraries.
    if ((captureType & MediaTypeConstant.CAPTURE_TYPE_AUDIO_APOLLO_VOICE) != 0) {
      // 加载Apollo语音动态库
      System.loadLibrary("apollo_voice");
      System.loadLibrary("audio_apollo");
    }
    if ((captureType & MediaTypeConstant.CAPTURE_TYPE_GCLOUD_VOICE) != 0) {
      // 加载Gvoice语音动态库
      System.loadLibrary("GCloudVoice");
      System.loadLibrary("audio_gvoice");
    }
  }
}
