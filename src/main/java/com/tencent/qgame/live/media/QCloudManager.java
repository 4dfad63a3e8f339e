/*
 * Live manager that passes pause, resume and mute straight to the push mixer held by BaseManager;
 * setup, init and clear add nothing to the base behaviour.
 */
package com.tencent.qgame.live.media;

import android.content.Context;

public class QCloudManager extends BaseManager {

  @Override public int setup(Context context) {
    return 0;
  }

  @Override public void init(Context context) {
    super.init(context);
  }

  @Override public void clear() {
    super.clear();
  }

  @Override public void pauseLive() {
    // Expects the mixer to be a QCloudLiveMediaMixer; any other type fails this cast, here and in
    // resumeLive and setMute.
    if (mLiveMediaMixer !=null) {
      ((QCloudLiveMediaMixer)mLiveMediaMixer).pauseQCloudPush();
    }

  }

  @Override public void resumeLive() {
    if (mLiveMediaMixer !=null) {
      ((QCloudLiveMediaMixer)mLiveMediaMixer).resumeQCloudPush();
    }
  }

  @Override public void setMute(boolean enable) {
    if (mLiveMediaMixer !=null) {
      ((QCloudLiveMediaMixer)mLiveMediaMixer).setMute(enable);
    }
  }

  @Override public boolean checkPermission() {
    return true;
  }

  @Override public boolean isCanReset() {
    return true;
  }
}
