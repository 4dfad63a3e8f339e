/*
 * Capture manager that grabs the screen, records audio and feeds both into the shared mixer. setup
 * picks a screen grabber from liveInfo's enable flags. init then configures the grabber, creates
 * the mixer and both recorders, and routes each grabbed frame to the video recorder.
 * startLiveMixer starts grabbing and mixing. clear tears everything down, so that setup and init
 * can run again from scratch.
 */
package com.tencent.qgame.live.media;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.qgame.live.capture.ScreenGrabber;
import com.tencent.qgame.live.media.audio.AudioBaseRecorder;
import com.tencent.qgame.live.media.audio.AudioProxyRecorder;
import com.tencent.qgame.live.media.audio.AudioRecorderFactory;
import com.tencent.qgame.live.media.video.MediaProjectionGrabber;
import com.tencent.qgame.live.media.video.RawVideoRecorder;
import com.tencent.qgame.live.media.video.VideoProxyRecorder;
import com.tencent.qgame.live.media.video.VideoRecorderFactory;
import com.tencent.qgame.live.report.ErrorFields;
import com.tencent.qgame.live.startup.director.LiveInfo;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.util.LiveLog;

import java.nio.ByteBuffer;

public class MediaManager extends BaseManager {

    private static final String TAG = "MediaManager";

    private LiveInfo liveInfo;

    /**
     * Also acts as the setup marker: while it is non-null, setup returns 1 instead of building
     * another grabber.
     */
    private volatile ScreenGrabber mScreenGrabber;

    private AudioRecorderFactory audioRecorderFactory;

    private VideoRecorderFactory videoRecorderFactory;

    private MediaProducer.MediaProducerListener mediaProducerListener;

    private MediaProjectionGrabber.OnPermissionResultListener permissionResultListener;

    private AudioBaseRecorder mAudioRecorder;

    private RawVideoRecorder mVideoRecorder;

    /*是否已经授权*/
    private volatile boolean isCheckPermission = false;

    @Override
    public int setup(Context context) {
        if (videoRecorderFactory == null) {
            videoRecorderFactory = new VideoRecorderFactory();
        }
        liveInfo = LiveManager.getInstance().liveInfo;
        if (liveInfo == null) {
            throw new NullPointerException("please init LiveInfo");
        }
        LiveLog.d(TAG, "Grabbing solution enable flags=", liveInfo.getEnableFlags(),
                ", is GLThread=", liveInfo.isInGLThread());
        if (mScreenGrabber == null) {
            mScreenGrabber = videoRecorderFactory.getVideoRecorder(liveInfo.getEnableFlags(), context);
            if (mScreenGrabber != null) {
                // Only proxy grabbers are set up here, and they need LiveManager's mediaEvent to
                // wire up the proxy first; other grabbers are set up later in init.
                if (mScreenGrabber instanceof VideoProxyRecorder) {
                    if (LiveManager.getInstance().mediaEvent == null) {
                        throw new NullPointerException("proxyEvent is null");
                    }
                    LiveManager.getInstance().mediaEvent.setVideoRecorderProxy(liveInfo.getEnableFlags(), context,
                            liveInfo.isInGLThread(), (VideoProxyRecorder) mScreenGrabber);
                    if (!mScreenGrabber.setup(liveInfo.getScreenWidth(), liveInfo.getScreenHeight(),
                            liveInfo.getCaptureWidth(), liveInfo.getCaptureHeight())) {
                        // Dropping the grabber on failure lets a later setup retry instead of
                        // returning 1.
                        LiveLog.w(TAG, "FrameBufferGrabber setup failed!");
                        mScreenGrabber = null;
                        LiveManager.getInstance().getLiveReport()
                                .reportErrorMessage(
                                        new ErrorFields(5)
                                                .setErrorCode(2002));
                        return -1;
                    }
                    LiveLog.d(TAG, "FrameBufferGrabber setup success");
                }
            } else {
                return -1;
            }
        } else {
            return 1;
        }
        return 0;
    }

    @Override
    public void clear() {
        // Nulling every recorder, factory and listener makes isCanReset false and sends the next
        // init down its full creation branch. The permission flag is reset so that the next
        // checkPermission asks for a grant again.
        super.clear();
        if (mScreenGrabber != null) {
            mScreenGrabber.release();
        }
        if (mAudioRecorder != null) {
            mAudioRecorder.reset();
        }
        isCheckPermission = false;
        liveInfo = null;
        mLiveMediaMixer = null;
        mScreenGrabber = null;
        mAudioRecorder = null;
        mVideoRecorder = null;
        audioRecorderFactory = null;
        videoRecorderFactory = null;
        mediaProducerListener = null;
        permissionResultListener = null;
    }

    /**
     * Must be set before init, because init hands this listener to the audio recorder factory and
     * to RawVideoRecorder when it creates them.
     */
    public void setMediaProducerListener(MediaProducer.MediaProducerListener mediaProducerListener) {
        this.mediaProducerListener = mediaProducerListener;
    }

    public void setPermissionResultListener(MediaProjectionGrabber.OnPermissionResultListener permissionResultListener) {
        this.permissionResultListener = permissionResultListener;
    }

    /**
     * Requires a prior successful setup, because mScreenGrabber and liveInfo are used without
     * checks. When the static recorder type equals ENABLE_GLES30_GRABBING, the grabber gets a
     * plain size setup. Otherwise it is treated as a MediaProjectionGrabber and also receives the
     * context and the permission listener.
     */
    public void init(Context context) {
        if (VideoRecorderFactory.VIDEO_RECORDER_TYPE == VideoRecorderFactory.ENABLE_GLES30_GRABBING) {
            mScreenGrabber.setup(liveInfo.getScreenWidth(), liveInfo.getScreenHeight(),
                    liveInfo.getCaptureWidth(), liveInfo.getCaptureHeight());
        } else {
            ((MediaProjectionGrabber) mScreenGrabber).setup(context, liveInfo.getScreenWidth(),
                    liveInfo.getScreenHeight(), liveInfo.getCaptureWidth(), liveInfo.getCaptureHeight(),
                    permissionResultListener);
        }
        // On a repeated init, the existing audio recorder is set up again before the mixer is
        // checked.
        if (mAudioRecorder != null) {
            // 音频录制已经完成初始化和record创建
            mAudioRecorder.setup();
        }
        //混合层已经创建了.如果音频录制类，视频录制类已经创建了，混合层直接设置宽 高
        if (mLiveMediaMixer != null && mAudioRecorder != null && mVideoRecorder != null && audioRecorderFactory != null) {
            ((QCloudLiveMediaMixer) mLiveMediaMixer).setVideoSize(liveInfo.getCaptureWidth(),
                    liveInfo.getCaptureHeight());
        } else {
            // This branch runs on the first init or after clear. A new mixer is built, and the
            // audio recorder comes from a factory bound to that mixer and the producer listener. A
            // proxy audio recorder is registered on mediaEvent before its setup.
            super.init(context);
            audioRecorderFactory = new AudioRecorderFactory(mLiveMediaMixer, mediaProducerListener);
            mAudioRecorder = audioRecorderFactory.getAudioRecorder(LiveManager.getInstance().liveInfo.getmCaptureType());
            if (mAudioRecorder instanceof AudioProxyRecorder) {
                LiveManager.getInstance().mediaEvent.setAudioRecorderProxy(
                        LiveManager.getInstance().liveInfo.getmCaptureType(),
                        (AudioProxyRecorder) mAudioRecorder, mLiveMediaMixer, mediaProducerListener);
            }
            // 音频录制创建了record
            mAudioRecorder.setup();
            mVideoRecorder = new RawVideoRecorder(mLiveMediaMixer, mediaProducerListener);
            LiveLog.d(TAG, "Create Audio/Video recorder and MediaMixer");
        }
        // Frames are delivered with the video recorder's handler; both branches above guarantee
        // that mVideoRecorder exists at this point.
        mScreenGrabber.setOnFrameAvailableListener(onFrameAvailableListener, mVideoRecorder.getHandler());
    }

    private ScreenGrabber.OnFrameAvailableListener onFrameAvailableListener = new ScreenGrabber.OnFrameAvailableListener() {
        @Override
        public void onFrameAvailable(ByteBuffer outputFrame, ScreenGrabber.FrameFormat format) {
            // The null check covers frames that arrive after clear has dropped the recorder; the
            // buffer's limit is passed as the frame size.
            if (mVideoRecorder != null) {
                mVideoRecorder.rawDataToProduce(outputFrame, outputFrame.limit(), format);
            }
        }
    };

    public void startLiveFailed() {
        // Grabbing and mixing are stopped only if the mixer reached its started state; the push is
        // stopped in every case.
        if (isMediaStarted()) {
            stopLiveMixer();
        }
        super.startLiveFailed();
    }

    public void pauseLive(){
        LiveLog.d(TAG,"mVideoRecorder pause");
        if (mVideoRecorder != null){
            // Paused mode is built only once, from mediaEvent's privacy bitmap, and only while
            // LiveManager still holds liveInfo.
            if (!mVideoRecorder.isPausedModeInited() && LiveManager.getInstance().liveInfo != null){
                Bitmap bitmap = LiveManager.getInstance().mediaEvent.getPrivacyBitmap();
                mVideoRecorder.initPausedMode(bitmap);
            }
            mVideoRecorder.pause();
        }
    }

    public void resumeLive(){
        LiveLog.d(TAG,"mVideoRecorder resume");
        if (mVideoRecorder != null){
            mVideoRecorder.resume();
        }
    }



    /**
     * 开启视频捕捉，混合流程，
     */
    public boolean startLiveMixer(QCloudLiveMediaMixer.LiveMediaMixingListener listener) {
        LiveLog.i(TAG, "startLiveMixer()");
        // Grabbing must start before the mixer is prepared. The method returns false if the
        // grabber is missing, grabbing fails to start, or there is no mixer.
        if (mScreenGrabber != null && mScreenGrabber.startGrabbing()) {
            if (mLiveMediaMixer != null) {
                try {
                    // prepare throws IOException when a producer fails to prepare; that exception,
                    // and any other thrown by these steps, is logged and turned into false.
                    mLiveMediaMixer.prepare();
                    mLiveMediaMixer.setMixingListener(listener);
                    mLiveMediaMixer.startMixing();
                    return true;
                } catch (Exception e) {
                    LiveLog.w(TAG, "LiveBroadcast media mixer start failed!", e);
                }
            }
        }
        return false;
    }

    /**
     * 停止视频捕捉
     */
    public void stopLiveMixer() {
        // stopGrabbing's result only chooses the log line; the mixer is stopped regardless, which
        // stops the audio producer before the video one.
        if (mScreenGrabber != null && mScreenGrabber.stopGrabbing()) {
            LiveLog.i(TAG, "Screen grabbing stopped");
        } else {
            LiveLog.w(TAG, "Stopped failed cause of mScreenGrabber is null!");
        }
        if (mLiveMediaMixer != null) {
            mLiveMediaMixer.stopMixing();
        }
    }

    public void frameUpdated() {
        if (mScreenGrabber != null) {
            mScreenGrabber.captureFrame();
        }
    }

    public boolean isCanReset() {
        // True only after setup and a full init have produced the grabber, mixer and both
        // recorders, and false again after clear.
        return mScreenGrabber != null && mLiveMediaMixer != null && mVideoRecorder != null && mAudioRecorder != null;
    }

    public boolean checkPermission() {
        // Only a MediaProjectionGrabber needs a grant, and only while isCheckPermission is false;
        // in that case its grant result is returned, and every other case returns true.
        if (!isCheckPermission && mScreenGrabber != null && mScreenGrabber instanceof MediaProjectionGrabber) {
            return ((MediaProjectionGrabber) mScreenGrabber).startProjectPermissionGrant();
        }
        return true;
    }

    @Override
    public void setPermission(boolean isCheckPermission) {
        this.isCheckPermission = isCheckPermission;
    }

    public boolean isMediaStarted() {
        return mLiveMediaMixer != null && mLiveMediaMixer.isStarted();
    }
}
