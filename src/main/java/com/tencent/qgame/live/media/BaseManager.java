/*
 * Base class for capture managers that share one audio/video mixer. init builds a
 * QCloudLiveMediaMixer sized from the capture width, height and sample rate in LiveManager's
 * liveInfo. The push start, push stop and clear helpers cast the mixer back to that class, so a
 * subclass that assigns mLiveMediaMixer must keep that type. The permission, mute and listener
 * hooks do nothing by default.
 */
package com.tencent.qgame.live.media;

import android.content.Context;

import com.tencent.qgame.live.media.video.MediaProjectionGrabber;
import com.tencent.qgame.live.startup.director.LiveManager;

/**
 * Description: producer捕捉类
 */
public abstract class BaseManager  {

    /**
     * 音视频合成
     */
    public MediaMixer mLiveMediaMixer;

    public abstract int setup(Context context);

    public void init(Context context) {
        // Requires LiveManager's liveInfo to be set; each call replaces any existing mixer with a
        // new one.
        mLiveMediaMixer = new QCloudLiveMediaMixer(context, LiveManager.getInstance().liveInfo.getCaptureWidth(),
                LiveManager.getInstance().liveInfo.getCaptureHeight(),
                LiveManager.getInstance().liveInfo.getmSampleRateInHz());
    }

    public void startLiveFailed() {
        // A failed start only stops the push here; MediaManager stops grabbing and mixing before
        // calling this.
        stopQCloudPush();
    }

    public abstract void pauseLive();

    public abstract void resumeLive();

    public void setPermissionResultListener(MediaProjectionGrabber.OnPermissionResultListener permissionResultListener) {

    }

    public void setMute(boolean muteMic) {

    }

    public void startQCloudPush(QCloudLiveMediaMixer.LiveMediaMixingListener listener) {
        // The push helpers do nothing before init and after clear, because both leave the mixer
        // null.
        if (mLiveMediaMixer != null) {
            ((QCloudLiveMediaMixer) mLiveMediaMixer).startQCloudPush(listener);
        }
    }

    public void stopQCloudPush() {
        if (mLiveMediaMixer != null) {
            ((QCloudLiveMediaMixer) mLiveMediaMixer).stopQCloudPush();
        }

    }

    /*设置是否进行权限检查**/
    public void setPermission(boolean isCheckPermission) {

    }

    abstract public boolean checkPermission();

    public void clear() {
        if (mLiveMediaMixer != null) {
            ((QCloudLiveMediaMixer) mLiveMediaMixer).clear();
        }
        // Nulling the mixer keeps later push calls as no-ops until init builds a new mixer.
        mLiveMediaMixer = null;
    }

    public abstract boolean isCanReset();
}
