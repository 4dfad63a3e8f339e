/*
 * Manages audio for a live stream through the mixer inherited from BaseManager. init picks an
 * audio recorder for the current capture type and, when that recorder is a proxy, passes it with
 * the capture type and mixer to LiveManager's mediaEvent. It then fetches and sets up the event
 * source that startRecord, stopRecord, startLiveFailed and clear drive. Pause and resume reach
 * both the recorder and, when the mixer is a QCloudLiveMediaMixer, its push. clear drops the
 * recorder and factory so the next init builds them again.
 */
package com.tencent.qgame.live.media;

import android.content.Context;

import com.tencent.qgame.live.media.audio.AudioBaseRecorder;
import com.tencent.qgame.live.media.audio.AudioProxyRecorder;
import com.tencent.qgame.live.media.audio.AudioRecorderFactory;
import com.tencent.qgame.live.media.audio.IPCApolloEvent;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.util.LiveLog;

import java.nio.ByteBuffer;

public class MixerProduceManager extends BaseManager {

  private static final String TAG = MixerProduceManager.class.getSimpleName();

  private AudioBaseRecorder mAudioRecorder;
  private IPCApolloEvent apolloEvent;
  private AudioRecorderFactory audioRecorderFactory;

  @Override public int setup(Context context) {
    return 0;
  }

  @Override public void init(Context context) {
    // The recorder is built only when one of the pair is missing, so a repeated init without clear
    // keeps the old recorder and also skips the base init.
    if (mAudioRecorder == null || audioRecorderFactory == null) {
      super.init(context);
      audioRecorderFactory=new AudioRecorderFactory(mLiveMediaMixer,null);
      mAudioRecorder = audioRecorderFactory.getAudioRecorder(
              LiveManager.getInstance().liveInfo.getmCaptureType());
      if (mAudioRecorder instanceof AudioProxyRecorder) {
        LiveManager.getInstance().mediaEvent.setAudioRecorderProxy(
                LiveManager.getInstance().liveInfo.getmCaptureType(),
                (AudioProxyRecorder)mAudioRecorder, mLiveMediaMixer, null);
      }
    }
    // Runs on every init, outside the guard above, so the event source is fetched and set up again
    // each time; it may be null, which every caller below checks.
    apolloEvent=LiveManager.getInstance().getApolloEvent();
    if (apolloEvent!=null) {
      apolloEvent.setup();
    }
  }

  public void startRecord() {
    LiveLog.d(TAG, "startRecord");
    if (apolloEvent!=null)
      apolloEvent.start();
  }

  public void stopRecord() {
    LiveLog.d(TAG, "stopRecord");
    if (apolloEvent!=null)
      apolloEvent.stop();
  }

    /**
     * 发送自定义采集的音频数据。
     */
  public void sendAudioData(ByteBuffer byteBuffer) {
    // Custom audio is forwarded only to a QCloudLiveMediaMixer; with any other mixer or none, the
    // buffer is dropped without notice.
    if (mLiveMediaMixer !=null) {
      if (mLiveMediaMixer instanceof QCloudLiveMediaMixer) {
        ((QCloudLiveMediaMixer)mLiveMediaMixer).sendAudioData(byteBuffer);
      }
    }
  }

  @Override public void clear() {
    super.clear();
    if (apolloEvent!=null)
      apolloEvent.reset();
    mAudioRecorder=null;
    audioRecorderFactory=null;
  }

  @Override public void startLiveFailed() {
    LiveLog.d(TAG, "startLiveFailed");
    if (apolloEvent != null) {
      apolloEvent.stop();
    }
    super.startLiveFailed();

  }

  @Override public boolean isCanReset() {
    return true;
  }

  @Override public void pauseLive() {
    LiveLog.d(TAG, "mVideoRecorder pause");
    if (mAudioRecorder != null) {
      mAudioRecorder.pause();
    }
    if (mLiveMediaMixer !=null) {
      if (mLiveMediaMixer instanceof QCloudLiveMediaMixer) {
        ((QCloudLiveMediaMixer)mLiveMediaMixer).pauseQCloudPush();
      }
    }
  }

  @Override public void resumeLive() {
    LiveLog.d(TAG, "mVideoRecorder resume");
    if (mAudioRecorder != null) {
      mAudioRecorder.resume();
    }
    if (mLiveMediaMixer !=null) {
      if (mLiveMediaMixer instanceof QCloudLiveMediaMixer) {
        ((QCloudLiveMediaMixer)mLiveMediaMixer).resumeQCloudPush();
      }
    }
  }

  @Override public boolean checkPermission() {
    return true;
  }

}
