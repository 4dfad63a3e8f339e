/*
 * Captures game voice audio through the native library bound by AudioCaptureHelper and hands it on
 * to the rest of the live SDK. Each lifecycle call runs the base recorder's step first, then the
 * matching native call, and setup must load the libraries before anything else touches native
 * code. doAudioRecord runs the capture loop: it pulls bytes into a 4096-byte buffer and forwards
 * each full 2048-byte chunk to BridgeManager. receiveDataFromNative wraps a byte array and passes
 * it to rawDataToProduce with a timestamp. When environmentType is 1, a main-thread task repeats
 * every 10 seconds, reading mApolloData, which the capture loop writes, and shows a toast while no
 * data has arrived.
 */
package com.tencent.qgame.livesdk.live_media;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.media.MediaMixer;
import com.tencent.qgame.live.media.MediaProducer;
import com.tencent.qgame.live.media.audio.AudioBaseRecorder;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.R;
import com.tencent.qgame.livesdk.ipc.BridgeManager;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ApolloAudioRecorder extends AudioBaseRecorder {

  private static final String TAG = "ApolloAudioRecorder";

  /**
   * Set by the capture loop once any bytes arrive and read by the main-thread reminder; nothing in
   * this class sets it back to true from false, so after the first data the toast no longer
   * appears.
   */
  private boolean mApolloData = false;

  public ApolloAudioRecorder() {
    super();
  }

  public ApolloAudioRecorder(MediaMixer mixer, MediaProducer.MediaProducerListener listener) {
    super(mixer, listener);
  }

  public void start() {
    super.start();
    LiveLog.d(TAG, "Audio start...");
    AudioCaptureHelper.nativeStart();
  }

  public void stop() {
    super.stop();
    LiveLog.d(TAG, "stop...");
    AudioCaptureHelper.nativeStop();
  }

  public void release() {
    super.release();
    LiveLog.d(TAG, "release...");
    AudioCaptureHelper.nativeRelease();
  }

  @Override
  public void setup() {
    LiveLog.d(TAG, "setup...");
    // The native libraries for the capture type must be loaded before nativeSetup, or the native
    // call has no implementation to bind to.
    AudioCaptureHelper.initLibrary(LiveBroadcastManager.instance().liveInfo.getmCaptureType());
    AudioCaptureHelper.nativeSetup(LiveBroadcastManager.instance().liveInfo.getmCaptureType());
  }

  public void reset() {
    LiveLog.d(TAG, "reset...");
    // Releases only the native side; unlike release, the base recorder is left untouched.
    AudioCaptureHelper.nativeRelease();
  }

  public void doAudioRecord() {
    LiveLog.d(TAG, "AudioThread:start audio getdata");

    // buf collects native reads until a 2048-byte chunk is ready; codeBuf holds the chunk that is
    // sent.
    final ByteBuffer buf = ByteBuffer.allocateDirect(4096);
    final ByteBuffer codeBuf = ByteBuffer.allocateDirect(2048);
    int readBytes;
    int buflen = 0;
    if (LiveSdkManager.environmentType == 1) {
      // periodically warn when no audio data arrives
      checkApolloData();
    }

    try {
      while (mIsCapturing && !mRequestStop) {
        // Native code writes at the buffer's current position, which the loop keeps equal to
        // buflen, and returns the byte count.
        readBytes = AudioCaptureHelper.nativeGet(buf, buf.position());
        if (readBytes > 0) {
          mApolloData = true;
          buflen += readBytes;
          buf.position(buflen);
          // Example: with 1500 bytes held and 800 read, buflen is 2300; 2048 are sent, buflen
          // becomes 252, and the position 2048 / limit 2300 pair makes compact move those 252
          // bytes to the front and leave the position at 252.
          if (buflen >= 2048) {
            buflen -= 2048;
            codeBuf.put(buf.array(), 0, 2048);
            codeBuf.flip();
            if (codeBuf != null) {
              BridgeManager.getInstance().sendAudioData(codeBuf);
            }
            // move the remained data to front
            buf.position(2048);
            buf.limit(buflen + 2048);
            buf.compact();
          }
        }
      }
      LiveLog.d(TAG, "AudioThread:start audio stop");
    } finally {
      // Runs even if the loop throws, so the reminder stops rescheduling and the native capture is
      // always released.
      mRequestStop = true;
      release();
    }
  }


  public void receiveDataFromNative(byte[] data, int datalen) {
    LiveLog.d(TAG, "receiveDataFromNative len = ", datalen);
    // just for log
    StringBuilder dataSB = new StringBuilder();
    for (byte aData : data) {
      dataSB.append(aData).append(" ");
    }
    LiveLog.d(TAG, "receiveDataFromNative hash = ", dataSB.toString().hashCode());

    // Position datalen followed by flip leaves a readable window from 0 to datalen.
    final ByteBuffer buf = ByteBuffer.wrap(data, 0, datalen);
    buf.position(datalen);
    buf.flip();

    rawDataToProduce(buf, datalen, getPTSUs());
  }

  private void checkApolloData() {
    // A Handler bound to the main looper is used because the toast must be shown on the UI thread.
    Handler handler = new Handler(Looper.getMainLooper());
    postToast(handler);
  }

  private void postToast(final Handler handler) {
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (!mApolloData) {
          Toast.makeText(LiveSdkManager.getInstance().getApplication(), R.string.illegal_apollo, Toast.LENGTH_LONG).show();
          mApolloData = false;
        }
        // The task reschedules itself only while capture is running, so the chain ends after stop.
        if (mIsCapturing && !mRequestStop) {
          postToast(handler);
        }
      }
    }, 10000);
  }
}
