/*
 * Base audio producer: it reads capture settings from the per-game model config, registers an
 * audio track with the mixer, and runs capture on its own background thread. start spawns
 * AudioThread, which may start the mixer and then calls doAudioRecord, empty here and filled in by
 * subclasses. stop only raises mRequestStop, which the subclass read loop checks. getPTSUs stamps
 * each buffer with a strictly increasing millisecond time, and getAudioRecord finds a rate and
 * source the device accepts.
 */
package com.tencent.qgame.live.media.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.Process;
import android.os.SystemClock;

import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.data.model.ModelConfig;
import com.tencent.qgame.live.media.MediaMixer;
import com.tencent.qgame.live.media.MediaProducer;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.util.LiveLog;

import java.nio.ByteBuffer;

public class AudioBaseRecorder extends MediaProducer {

  private static final String TAG = "AudioBaseRecorder";
  /**
   * Bytes per read chunk used by RawAudioRecorder; AUDIO_BUFFER_SIZE below is the internal buffer
   * size passed to AudioRecord.
   */
  public static final int TX_CLOUD_PCM_AUDIO_BUFFER_LIMIT = 2048;
  public static final int AUDIO_BUFFER_SIZE = 2 * 1024;

  /**
   * Volatile because they are written and read on different threads: stop sets mRequestStop from
   * the caller while the capture loop on AudioThread polls both.
   */
  public volatile boolean mIsCapturing;
  public volatile boolean mRequestStop;
  private int mSampleRate = 44100;
  private int mChannelMask = AudioFormat.CHANNEL_IN_MONO;
  private int mSamplesPerFrame = 1024;
  private int mFramesPerBuffer = 25;

  /**
   * Sample rates tried by getAudioRecord, highest first; AUDIO_SOURCES gives the order of sources
   * tried at each rate.
   */
  private int[] audioRate = new int[] { 44100, 22050, 16000, 11025, 8000 };

  private static final int[] AUDIO_SOURCES = new int[] {
      MediaRecorder.AudioSource.MIC, MediaRecorder.AudioSource.DEFAULT,
      MediaRecorder.AudioSource.CAMCORDER, MediaRecorder.AudioSource.VOICE_COMMUNICATION,
      MediaRecorder.AudioSource.VOICE_RECOGNITION,
  };

  private Long mStartTime;
  private Long mPrevPTS;
  private String mGameId;
  private AudioThread mAudioThread = null;
  private boolean mMixerStarted;

  public AudioBaseRecorder() {
    mGameId = LiveManager.getInstance().getGameId();
    setRecordConfig();
  }

  public AudioBaseRecorder(MediaMixer mixer,
      MediaProducer.MediaProducerListener listener) {
    super(mixer, listener);
    mGameId = LiveManager.getInstance().getGameId();
    setRecordConfig();
  }

  private final void setRecordConfig() {
    ModelConfig config = LiveDataManager.getInstance()
        .getModelConfigInfo(mGameId, LiveSdkManager.getInstance().getApplication()
                .getApplicationContext());
    // Only positive config values replace the defaults above, so a missing config or a zero field
    // keeps them.
    if (config != null) {
      if (config.soundSampleRate > 0)
        mSampleRate = config.soundSampleRate;
      if (config.soundChannelMask > 0)
        mChannelMask = config.soundChannelMask;
      if (config.soundSamplesPerFrame > 0)
        mSamplesPerFrame = config.soundSamplesPerFrame;
      if (config.soundFramesPerBuffer > 0)
        mFramesPerBuffer = config.soundFramesPerBuffer;
    }
  }

  @Override public boolean prepare() throws Exception {
    LiveLog.d(TAG, "prepare:");
    MediaFormat format = new MediaFormat();
    ModelConfig modelConfig = LiveDataManager.getInstance()
        .getModelConfigInfo(mGameId,LiveSdkManager.getInstance().getApplication()
                .getApplicationContext());
    // Only the MIME type from the config goes into the track format.
    format.setString(MediaFormat.KEY_MIME, modelConfig.liveAudioMimeType);
    addTrackToMixer(format);
    return true;
  }

  @Override public void start() {
    super.start();
    // Clearing the start time makes the next getPTSUs call return 0 and begin a new timeline.
    mStartTime = null;
    // A thread is created only when none exists; release clears the field, so start after release
    // spawns a fresh one.
    if (mAudioThread == null) {
      mRequestStop = false;
      mAudioThread = new AudioThread();
      mAudioThread.start();
      LiveLog.d(TAG, "Audio recording thread start...");
    }
  }

  @Override public void stop() {
    super.stop();
    LiveLog.d(TAG, "Audio recording stop...");
    mRequestStop = true;
  }

  @Override protected void signalEndOfInputStream() {

  }

  @Override public void release() {
    // Also stops the mixer, but only when this recorder's own thread started it.
    mAudioThread = null;
    super.release();
    mIsCapturing = false;
    if (mMixerStarted) {
      stopMediaMixer();
    }
  }

  @Override public void pause() {
    super.pause();
  }

  @Override public void resume() {
    super.resume();
  }

  /**
   * 获取时间轴
   */
  @Override protected long getPTSUs() {
    long result = 0;
    // Values are milliseconds from uptimeMillis. Example: a first call at 5000 returns 0 and a
    // call at 5040 returns 40; another call at 5040 gives 40, not above the previous 40, so it
    // returns 41 and logs a warning.
    if (mStartTime == null) {
      mStartTime = SystemClock.uptimeMillis();
      mPrevPTS = 0L;
    } else {
      result = SystemClock.uptimeMillis() - mStartTime;
      if (result <= mPrevPTS) {
        LiveLog.w(TAG, String.format("Audio PTS %d not increment, fix it to %d", result, mPrevPTS + 1));
        result = mPrevPTS + 1;
      }
      mPrevPTS = result;
    }
    return result;
  }

  @Override protected void doProduce(ByteBuffer buf, int requestSize, Object pts) {
    writeProducedDataToMixer(buf, pts);
  }

  @Override public MediaProducerType getType() {
    return MediaProducerType.AUDIO_PRODUCER;
  }

  private class AudioThread extends Thread {
    @Override public void run() {
      Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
      mIsCapturing = true;
      // The mixer is started from here only in produce type 1; if that wait is interrupted, the
      // flag stays false and release will not stop it.
      if (LiveManager.getInstance().mediaProduceType == 1) {
        try {
          startMediaMixer();
          mMixerStarted = true;
        } catch (InterruptedException e) {
          LiveLog.e(TAG,e.getMessage(),e);
        }
      }
      // Any failure inside doAudioRecord is logged and ends the thread instead of propagating.
      try {
        doAudioRecord();
      } catch (Exception e) {
        LiveLog.e(TAG, "AudioThread#run", e);
      }
      LiveLog.d(TAG, "AudioThread:finished");
    }
  }

  public void doAudioRecord() {

  }

  public void setup() {

  }

  public void reset() {
  }

  /**
   *  根据当前设备，使用合适的音频参数
   */
  public AudioRecord getAudioRecord() {
    AudioRecord audioRecord = null;
    int rateCount = audioRate.length;
    // Tries each rate with every source in order and returns the first AudioRecord that reaches
    // STATE_INITIALIZED. One that does not is released at once, any exception counts as a failure
    // for that pair, and null is returned when all 25 pairs fail.
    for (int i = 0; i < rateCount; i++) {
      for (final int source : AUDIO_SOURCES) {
        try {
          // The channel mask is read from the config on each attempt, falling back to mChannelMask
          // when it is not positive.
          int audioChannel = LiveDataManager.getInstance()
              .getModelConfigInfo(mGameId,LiveSdkManager.getInstance().getApplication()
                      .getApplicationContext()).soundChannelMask;
          if (audioChannel <= 0)
            audioChannel = mChannelMask;
          audioRecord = new AudioRecord(source, audioRate[i], audioChannel,
              AudioFormat.ENCODING_PCM_16BIT, AUDIO_BUFFER_SIZE);
          if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            audioRecord = null;
          }
        } catch (final Exception e) {
          audioRecord = null;
        }
        if (audioRecord != null) {
          LiveLog.d(TAG, "find rate=", audioRate[i]);
          return audioRecord;
        }
      }
    }
    return audioRecord;
  }
}
