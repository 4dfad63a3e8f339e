/*
 * Pushes a live stream through a TXLivePusher to the push URL of the current live info, and
 * reports push events and network status to a LiveMediaMixingListener. startQCloudPush picks one
 * of two setups from LiveManager's mediaProduceType. For type 1, it builds a config from the
 * game's ModelConfig, and the samples must be fed in through writeSampleData. For types 2 and 3,
 * it builds the config from QCloudPushConfig and lets the pusher capture the screen or camera.
 * prepare must run before addTrack, which registers up to two tracks whose indexes writeSampleData
 * routes to sendAudioData or to the pusher's video input. SDK events reach onPushEvent, which
 * stops the push on errors, while onNetStatus bundles are posted to a background thread where
 * dealNetStatus decides when to fire onCreateRoomBegin and caches the RTMP server IP in
 * SharedPreferences.
 */
package com.tencent.qgame.live.media;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.tencent.qgame.component.utils.Checker;
import com.tencent.qgame.component.utils.NetworkUtils;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.data.model.LiveApplyRspInfo;
import com.tencent.qgame.live.data.model.ModelConfig;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.report.ILiveReport;
import com.tencent.qgame.live.report.ReportFields;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.startup.director.QCloudPushConfig;
import com.tencent.qgame.live.startup.director.WaterMarkConfig;
import com.tencent.qgame.live.util.FpsMonitor;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.live.util.LiveMonitor;
import com.tencent.qgame.live.util.LiveUtils;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * <p>
 * QCloudLiveMediaMixer is used for encoding video and audio frames,
 * and pushing the encoded stream to the RTMP server.
 * </p>
 */
public class QCloudLiveMediaMixer extends MediaMixer implements ITXLivePushListener {

    private static final String TAG = "QCloudLiveMediaMixer";

    /**
     * Bounds both the mTracks array and the indexes addTrack hands out. Any MIME that does not
     * start with "audio" counts as video, so two video tracks also fill it.
     */
    private static final int MAX_TRACKS = 2;

    /**
     * Next free slot in mTracks and the index the next addTrack returns; prepare resets it to 0.
     */
    private int mTrackCount;
    /**
     * Track kind per index; a null slot makes writeSampleData drop samples sent with that index.
     */
    private TrackType[] mTracks;

    /**
     * Set by startQCloudPush and cleared by stopQCloudPush or clear; writeSampleData and the
     * pause, resume and mute methods do nothing while it is null.
     */
    private TXLivePusher mTXLivePusher;
    private LiveMediaMixingListener mHookListener;
    /**
     * Reused copy buffers, reallocated only when the frame length changes, so frames of steady
     * size cause no allocation.
     */
    private byte[] mVideoFrameBuffer;
    private byte[] mAudioFrameBuffer;
    /**
     * Bitrate chosen by the mediaProduceType 1 branch of startQCloudPush; not read elsewhere in
     * this class.
     */
    private int mVideoRate;
    private int mSampleRateInHz; // 采样率
    /**
     * Target of openDumpFile and dumpBufferToFile; stays null if the file could not be opened,
     * which turns dumping into a no-op.
     */
    private BufferedOutputStream mDumpStream;
    private boolean mFlvDumpEnabled;
    private Context mContext;

    /**
     * Set true by push event 1002, and false by the error events or by a new start; dealNetStatus
     * requires it before treating a positive speed as a working push. It is written on the SDK
     * callback thread and read on the handler thread.
     */
    private volatile boolean mIsQCloudPushBegin;
    /**
     * Becomes true on the first positive net speed after the push began; onPushEvent uses it to
     * choose the triggerPos it reports.
     */
    private volatile boolean mQCloudPushSuccessNotified;
    private FpsMonitor mFpsMonitor;
    /**
     * Overwritten from liveResolution and orientation in the type 2 and 3 branch of
     * startQCloudPush; passed with every video frame and used to size the watermark.
     */
    private int mWidth; // 推流生效的宽度 非推流准备的宽度
    private int mHeight; // 推流生效的高度

    // 缓存RTMP服务器IP
    public String mRTMPServerIP;
    /**
     * Key under SP_NAME_NET_DIAGNOSE where dealNetStatus stores the latest server IP it has seen.
     */
    public static final String KEY_RTMP_SERVER_IP = "rtmp_server_ip";

    /**
     * The only message code NetStatusHandler acts on; other codes go to Handler's default
     * handling.
     */
    private static final int NET_STATUS_MESSAGE = 1;
    private HandlerThread handlerThread;
    /**
     * Read on the SDK callback thread in sendNetStatusMessage and written by initHandler and
     * destroyHandler.
     */
    private volatile Handler netStatusHandler;
    private boolean isFirstFail = false;

    public static final String SP_NAME_NET_DIAGNOSE = "sp_name_net_diagnose";
    /**
     * Passed as triggerPos for failures that happen before the push was confirmed by network
     * status.
     */
    public static final int STARTING_STATE_PUSH_ERROR = 1;
    /**
     * Error codes given to onQCloudPushError for startup failures; -1001 and -1002 are also passed
     * there as plain literals.
     */
    public static final int STARTING_NO_PUSH_URL_ERROR = -1000;
    public static final int STARTING_TXLIVE_PUSHER_ERROR = -1001;
    public static final int STARTING_MEDIA_PRODUCE_TYPE_ERROR = -1002;
    public static final int STARTING_START_LIVE_MIXER_ERROR = -1003;
    public static final int STARTING_TITLE_EMPTY_ERROR = -1004;
    public static final int STARTING_REQUEST_PUSHURL_ERROR = -1005;


    /**
     * onQCloudPushBegin comes from onStarted, onCreateRoomBegin from dealNetStatus on the handler
     * thread, onQCloudPushError from startup failures in startQCloudPush, and onMixingPushError
     * from SDK error events.
     */
    public interface LiveMediaMixingListener {

        /**
         * 推流组件启动
         */
        void onQCloudPushBegin();

        /**
         * 回调创建房间
         *
         * @param isSuccess 是否创建房间成功
         */
        void onCreateRoomBegin(boolean isSuccess);

        void onQCloudPushError(int error, String errorMsg, int triggerPos);

        void onMixingPushError(int errorCode, String errorMsg, int triggerPos);
    }

    /**
     * Counts sampled status reports against LiveManager.mNetSpeedTestCnt. mHasCreateRoom keeps the
     * sampling from firing onCreateRoomBegin more than once.
     */
    public int mNetStatusCnt = 0;
    public boolean mHasCreateRoom = false;
    private ILiveReport liveReport;

    /**
     * Size and sample rate are stored here and used at the next startQCloudPush. The FpsMonitor is
     * fed by every video frame and only logs the rate. liveReport is fetched once, at
     * construction.
     */
    public QCloudLiveMediaMixer(Context context, int width, int height, int sampleRateInHz) {
        mWidth = width;
        mHeight = height;
        mFpsMonitor = new FpsMonitor(new FpsMonitor.FpsListener() {
            @Override
            public void onFpsUpdated(int fps) {
                LiveLog.i(TAG, "FPS=", fps);
            }
        });
        mContext = context;
        mSampleRateInHz = sampleRateInHz;
        liveReport = LiveManager.getInstance().getLiveReport();

    }

    /**
     * Only drops references. The pusher is not stopped and the handler thread is not ended here;
     * stopQCloudPush does both.
     */
    public void clear() {
        mHookListener = null;
        liveReport = null;
        mTXLivePusher = null;
        mContext = null;
        isFirstFail = false;
    }

    /**
     * 监听腾讯云推流事件，出错时停止推流并通知上层。
     *
     * @param nEventId 事件id
     * @param bundle   事件参数
     */
    @Override
    public void onPushEvent(int nEventId, Bundle bundle) {
        // The bundle is dereferenced without a check, so the SDK must always supply one.
        String msg = bundle.getString("EVT_DESCRIPTION");
        LiveLog.i(TAG, "onPushEvent, event=", nEventId, ", msg=", msg);
        LiveMonitor.getInstance().statTxCloudPushEvent(nEventId, bundle);

        //错误时停止直播
        switch (nEventId) {
            // Event 1005 is only logged; no setting of this class changes.
            case 1005:
                //adjust resolution & bitrate
                int resolution = bundle.getInt("EVT_PARAM2");
                int bitrate = bundle.getInt("EVT_PARAM1") ;
                LiveLog.i(TAG, "onPushEvent, adjust resolution=", resolution, ", bitrate=", bitrate);
                break;

            case 1006:
                //adjust bitrate
                int bitrateTemp = bundle.getInt("EVT_PARAM1");
                LiveLog.i(TAG, "onPushEvent, adjust bitrate=", bitrateTemp);
                break;

            // For these error events, the pusher is stopped, the monitor gets the code, and the
            // listener hears of it.
            case -1301:
            case -1302:
            case -1303:
            case -1304:
            case -1305:
            case -1306:
            case -1307:
            case -1308:
            case -1309:
            case -1310:
                LiveLog.i(TAG, "onPushEvent error, error event=", nEventId, ", msg=", msg);
                // notify upper
                LiveLog.e(TAG, "onPushEvent failed, stop live broadcast!");
                if(null != mTXLivePusher){
                    // Screen capture is stopped only where startQCloudPush started it: type 2 or 3
                    // and not camera live.
                    if(LiveManager.getInstance().mediaProduceType == 2
                            || LiveManager.getInstance().mediaProduceType == 3){
                        if(!LiveManager.getInstance().isCameraLive()){
                            LiveLog.i(TAG, "stop live broadcast，gameid:"+LiveManager.getInstance().getGameId());
                            mTXLivePusher.stopScreenCapture();
                        }
                    }
                    // The listener is detached before stopPusher, so events raised while stopping
                    // do not re-enter this method.
                    mTXLivePusher.setPushListener(null);
                    mTXLivePusher.stopPusher();
                    // For -1308 with a positive EVT_PARAM1, that parameter replaces the code sent
                    // to the monitor and to the listener. For example, EVT_PARAM1 = 7 makes both
                    // receive 7 instead of -1308. The swap is skipped when the pusher is already
                    // null.
                    if (nEventId == -1308 && bundle.getInt("EVT_PARAM1") > 0) {
                        nEventId = bundle.getInt("EVT_PARAM1");
                        LiveLog.d(TAG, "Screen Capture start failed, event=" + nEventId);
                    }
                    LiveMonitor.getInstance().setTxCloudErrorCode(nEventId);
                    LiveMonitor.getInstance().setStopReason(3);
                }
                if (null != mHookListener) {
                    // 0 if dealNetStatus had already confirmed the push, otherwise
                    // STARTING_STATE_PUSH_ERROR (1).
                    int state = mQCloudPushSuccessNotified ? 0 : STARTING_STATE_PUSH_ERROR;
                    mHookListener.onMixingPushError(nEventId, msg,state);
                }
                // Cleared even when no pusher was set, so dealNetStatus stops treating later
                // speeds as success.
                mIsQCloudPushBegin = false;
                break;

            case 1002:
                // dealNetStatus waits for this flag before it acts on net speed.
                mIsQCloudPushBegin = true;
                break;

            default:
                break;
        }
    }

    @Override
    public void onNetStatus(Bundle status) {
        // Hands the bundle to the handler thread; it is dropped when the handler is not running.
        sendNetStatusMessage(status);
    }

    /**
     * Undoes startQCloudPush in reverse: stops screen capture or camera preview, stops and
     * detaches the pusher, then lets LiveManager destroy it. The handler thread is torn down even
     * when no pusher exists.
     */
    public void stopQCloudPush() {
        if(null != mTXLivePusher){
            if(LiveManager.getInstance().mediaProduceType == 2
                    || LiveManager.getInstance().mediaProduceType == 3){
                if(!LiveManager.getInstance().isCameraLive()){
                    LiveLog.i(TAG, "stopQCloudPush，gameid:"+LiveManager.getInstance().getGameId());
                    mTXLivePusher.stopScreenCapture();
                }
            }
            if(LiveManager.getInstance().isCameraLive()){
                mTXLivePusher.stopCameraPreview(false);
            }
            mTXLivePusher.stopPusher();
            mTXLivePusher.setPushListener(null);
            mTXLivePusher = null;
            LiveManager.getInstance().destroyTXLivePusher();;
        }
        destroyHandler();
    }

    public void resumeQCloudPush() {
        if(null != mTXLivePusher){
            mTXLivePusher.resumePusher();
        }

    }

    public void pauseQCloudPush() {
        if(null != mTXLivePusher){
            LiveLog.i(TAG, "pauseQCloudPush()");
            mTXLivePusher.pausePusher();
        }

    }

    public void setMute(boolean mute) {
        if(null != mTXLivePusher){
            mTXLivePusher.setMute(mute);
        }
    }

    /**
     * Affects the size passed with the next video frames and the type 1 config of the next start;
     * the type 2 and 3 branch overwrites both values.
     */
    public void setVideoSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public void prepare() throws Exception {
        // Resets the track table before the base prepare, so a second prepare hands out indexes
        // from 0 again.
        mTrackCount = 0;
        mTracks = new TrackType[MAX_TRACKS];
        super.prepare();
    }

    @Override
    public int addTrack(MediaFormat mediaFormat) {
        if (mediaFormat != null) {
            String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
            if (!Checker.isEmpty(mime) && mTrackCount < MAX_TRACKS) {
                int trackIndex = mTrackCount;
                mTracks[mTrackCount] = mime.startsWith("audio") ? TrackType.AUDIO : TrackType.VIDEO;
                mTrackCount++;
                return trackIndex;
            }
        }

        return -1;// error
    }

    @Override
    public synchronized void writeSampleData(int trackIndex, ByteBuffer byteBuf, Object bufferInfo) {
        // Samples are silently dropped until startQCloudPush has set a pusher and addTrack has
        // filled the slot.
        if (mTXLivePusher == null || trackIndex < 0 || trackIndex >= MAX_TRACKS || byteBuf == null || mTracks[trackIndex] == null) {
            return;
        }

        // Only arrayOffset and limit are used and the position is ignored; array() requires an
        // array-backed buffer.
        int offset = byteBuf.arrayOffset();
        int limit = byteBuf.limit();

        byte[] array = byteBuf.array();

        switch (mTracks[trackIndex]) {
            case AUDIO:
                sendAudioData(byteBuf);
                break;

            case VIDEO:
                long before = SystemClock.uptimeMillis();
                // If byteBuf is a subset of array, we should use another array for output.
                // Normal case, we should avoid creating any object.
                if (offset > 0) {
                    if (mVideoFrameBuffer == null || mVideoFrameBuffer.length != limit) {
                        mVideoFrameBuffer = new byte[limit];
                        LiveLog.d(TAG, "writeSampleData, create video buffer, duration=", SystemClock.uptimeMillis() - before);
                    }
                    System.arraycopy(byteBuf.array(), offset, mVideoFrameBuffer, 0, limit);
                    array = mVideoFrameBuffer;
                }
                // The current mWidth and mHeight go with every frame, so a setVideoSize call takes
                // effect from the next frame.
                mTXLivePusher.sendCustomVideoData(array, 3, mWidth, mHeight);
                if (mFpsMonitor != null) {
                    mFpsMonitor.frameUpdated();
                }

                break;
            default:
                break;
        }
    }

    /**
     * 发送音频数据到TX对应的sdk接口实现
     * @param audioSample 音频数据
     */
    public void sendAudioData(ByteBuffer audioSample) {
    	// Always copies into a buffer of exactly limit bytes, because only the array is passed on,
    	// with no offset or length. A null sample is ignored.
    	if(audioSample == null)
    	    return ;
    	long before = SystemClock.uptimeMillis();
        int offset = audioSample.arrayOffset();
        int limit = audioSample.limit();
        if(mAudioFrameBuffer == null || mAudioFrameBuffer.length != limit) {
            mAudioFrameBuffer = new byte[limit];
            LiveLog.d(TAG, "writeSampleData, create audio buffer, duration=",  SystemClock.uptimeMillis() - before);
        }
        System.arraycopy(audioSample.array(), offset, mAudioFrameBuffer, 0, limit);
        if(mTXLivePusher != null){
            mTXLivePusher.sendCustomPCMData(mAudioFrameBuffer);// 发送到TXSDK接口
        }
    }

    @Override
    protected void onStopped() {
        LiveLog.d(TAG, "onStopped");
    }

    @Override
    protected void onStarted() {
        LiveLog.d(TAG, "onStarted");
        if (null != mHookListener) {
            mHookListener.onQCloudPushBegin();
        }

    }

    /**
     * Validates the push URL, then builds the TXLivePushConfig for the current mediaProduceType,
     * obtains a pusher, applies the watermark, starts pushing and, for screen capture, starts the
     * capture. Failures are reported through onQCloudPushError, except a missing QCloudPushConfig,
     * which throws.
     */
    public void startQCloudPush(LiveMediaMixingListener listener) {
        // Runs before the URL check, so the handler thread keeps running even after a failed start
        // until stopQCloudPush ends it.
        initHandler();
        mHookListener = listener;
        LiveApplyRspInfo liveApplyRspInfo = LiveDataManager.getInstance().getCurrentLiveInfo();
        if (null == liveApplyRspInfo || Checker.isEmpty(liveApplyRspInfo.pushUrl)) {
            LiveLog.w(TAG, "QCloudPushState, no pushUrl, start live failed!!!");
            if (null != mHookListener) {
                mHookListener.onQCloudPushError(STARTING_NO_PUSH_URL_ERROR, "no pushUrl", STARTING_STATE_PUSH_ERROR);
            }
            return;
        }
        // Clears the success flags, so a restart waits for a new 1002 event and a new positive
        // speed.
        mIsQCloudPushBegin = false;
        mQCloudPushSuccessNotified = false;
        isFirstFail = false;
        LiveLog.i(TAG, "QCloudPushState, startPusher pushUrl=", liveApplyRspInfo.pushUrl);
        TXLivePushConfig txPushConfig = new TXLivePushConfig();

        switch (LiveManager.getInstance().mediaProduceType){
            // Type 1: the pusher takes samples from writeSampleData, configured from the game's
            // ModelConfig.
            case 1:
                LiveLog.i(TAG , "media produce by sdk");
                mTXLivePusher = LiveManager.getInstance().createTXLivePusher(mContext);
                ModelConfig modelConfig = LiveDataManager.getInstance().getModelConfigInfo(LiveManager.getInstance().getGameId(), mContext);
                txPushConfig.setCustomModeType(3);
                // Uses getResolutionBySize, which yields -1 for sizes other than the three it
                // knows.
                txPushConfig.setVideoResolution(getResolutionBySize(mWidth, mHeight));
                txPushConfig.setAudioSampleRate(mSampleRateInHz);// 组件录音的音频采样率
                txPushConfig.setAudioChannels(modelConfig.soundChannelCount);
                txPushConfig.setHardwareAcceleration(true);
                txPushConfig.setVideoFPS(modelConfig.liveFrameRate);
                // There are three bitrate cases. If liveDynamicBpp is false, an auto-adjusted
                // range is used. If it is true with a positive liveVideoRate, that fixed rate is
                // used. Otherwise a fixed default is derived from liveResolution.
                if(!modelConfig.liveDynamicBpp) {
                    LiveLog.i(TAG, "onStarted, setAutoAdjustBitrate true");
                    txPushConfig.setAutoAdjustBitrate(true);
                    txPushConfig.setMaxVideoBitrate(modelConfig.liveAutoVideoRateMax);
                    txPushConfig.setMinVideoBitrate(modelConfig.liveAutoVideoRateMin);
                    txPushConfig.setVideoBitrate(modelConfig.liveAutoVideoRate);
                    mVideoRate = modelConfig.liveAutoVideoRate;
                } else if (modelConfig.liveVideoRate > 0 ) {// 可能存在出错情况，保护代码
                    LiveLog.i(TAG, "onStarted, setVideoBitrate:" + modelConfig.liveVideoRate);
                    txPushConfig.setAutoAdjustBitrate(false);
                    txPushConfig.setVideoBitrate(modelConfig.liveVideoRate);
                    mVideoRate = modelConfig.liveVideoRate;
                } else {
                    LiveLog.i(TAG, "onStarted, set default VideoBitrate");
                    txPushConfig.setAutoAdjustBitrate(false);
                    mVideoRate = ModelConfig.getVideoRate(modelConfig.liveResolution);
                    txPushConfig.setVideoBitrate(mVideoRate);// 默认值
                }
                if (modelConfig.liveGOP > 0) {
                    txPushConfig.setVideoEncodeGop(modelConfig.liveGOP);
                }
                break;
            case 2:
            case 3:
                LiveLog.i(TAG , "media produce by qcloud");
                // A missing push config throws instead of going through the listener, unlike the
                // other startup failures.
                if(null == LiveManager.getInstance().liveInfo || null ==LiveManager.getInstance().liveInfo.getqCloudPushConfig()){
                    throw  new NullPointerException("please set clound push config!!!");
                }
                boolean bPortrait= false;
                // Portrait only when the capture width is below its height, so equal sides count
                // as landscape; 720x1280 is portrait.
                if(LiveManager.getInstance().liveInfo.getCaptureWidth() < LiveManager.getInstance().liveInfo.getCaptureHeight()){
                    bPortrait = true;
                }else{
                    bPortrait = false;
                }
                QCloudPushConfig qCloudPushConfig = LiveManager.getInstance().liveInfo.getqCloudPushConfig();
                mWidth = LiveUtils.getVideoWidth(qCloudPushConfig.liveResolution, bPortrait);
                mHeight = LiveUtils.getVideoHeight(qCloudPushConfig.liveResolution, bPortrait);

                txPushConfig.setHardwareAcceleration(qCloudPushConfig.hardwareAcceleration);// 硬编参数
                txPushConfig.setVideoFPS(qCloudPushConfig.mInitLiveFrameRate);
                // Values that are not positive fall back to 44100 Hz and one channel.
                txPushConfig.setAudioSampleRate(qCloudPushConfig.soundSampleRate > 0 ? qCloudPushConfig.soundSampleRate : 44100);// 默认44100
                txPushConfig.setAudioChannels(qCloudPushConfig.soundChannelCount> 0 ? qCloudPushConfig.soundChannelCount : 1);
                txPushConfig.enableScreenCaptureAutoRotate(qCloudPushConfig.screenCaptureAutoRotate);// 设置横竖屏
                if(LiveManager.getInstance().mediaProduceType == 3){
                    txPushConfig.setCustomModeType(1);
                }
                txPushConfig.setPauseImg(LiveManager.getInstance().mediaEvent.getPrivacyBitmap());
                if (qCloudPushConfig.liveGOP > 0) {
                    txPushConfig.setVideoEncodeGop(qCloudPushConfig.liveGOP);
                }
                if(LiveManager.getInstance().isCameraLive()){// 摄像头录制,腾讯自带的录制
                    // A strategy of -1 turns auto-adjust off; any other value enables it within
                    // the min and max rates, using that strategy.
                    if(-1 == qCloudPushConfig.adjustStrategyCamera){
                        txPushConfig.setAutoAdjustBitrate(false);
                    }else{
                        txPushConfig.setAutoAdjustBitrate(true);
                        txPushConfig.setMaxVideoBitrate(qCloudPushConfig.maxLiveVideoRate);
                        txPushConfig.setMinVideoBitrate(qCloudPushConfig.minLiveVideoRate);
                        txPushConfig.setAutoAdjustStrategy(qCloudPushConfig.adjustStrategyCamera);
                    }
                    txPushConfig.setVideoBitrate(qCloudPushConfig.liveVideoRate);
                    txPushConfig.setVideoResolution(LiveUtils.getQCloudCameraVideoResolution(qCloudPushConfig.liveResolution));

                    txPushConfig.setHomeOrientation(bPortrait ? 1 : 0);
                    txPushConfig.setBeautyFilter(4,4);
                    // Camera live reuses the pusher LiveManager already holds instead of creating
                    // one. When it is null the start is abandoned, after the listener was stored
                    // and the flags reset.
                    mTXLivePusher = LiveManager.getInstance().getTXLivePusher();
                    if(null == mTXLivePusher){
                        LiveLog.e(TAG,"QCloudCameraPushState, StartLive failed，null == mTXLivePusher");
                        if(null != mHookListener){
                            mHookListener.onQCloudPushError(-1001, "null == mTXLivePusher",1);
                        }

                        return;
                    }
                }else{// 游戏录屏
                    if(-1 == qCloudPushConfig.adjustStrategy){
                        txPushConfig.setAutoAdjustBitrate(false);
                    }else{
                        txPushConfig.setAutoAdjustBitrate(true);
                        txPushConfig.setMaxVideoBitrate(qCloudPushConfig.maxLiveVideoRate);
                        txPushConfig.setMinVideoBitrate(qCloudPushConfig.minLiveVideoRate);
                        txPushConfig.setAutoAdjustStrategy(qCloudPushConfig.adjustStrategy);
                    }
                    txPushConfig.setVideoBitrate(qCloudPushConfig.liveVideoRate);
                    txPushConfig.setVideoResolution(LiveUtils.getQCloudVideoResolution(qCloudPushConfig.liveResolution,bPortrait));

                    // Screen capture gets a new pusher from LiveManager.
                    mTXLivePusher = LiveManager.getInstance().createTXLivePusher(mContext);
                }
                if(!LiveSdkManager.IS_PUBLIC_VERSION){
                    TXLiveBase.getInstance().setLogLevel(4);
                }
                break;
            // Any other type aborts before a pusher is touched.
            default:
                LiveLog.w(TAG, "mediaProduceType is error!!!");
                if(null != mHookListener){
                    mHookListener.onQCloudPushError(-1002, "mediaProduceType is error",1);
                }
                return;
        }

        // Sized from mWidth and mHeight after the branch above, so types 2 and 3 get the watermark
        // for the resolution just computed.
        WaterMarkConfig waterMarkConfig = LiveManager.getInstance().mediaEvent.getWaterMarkBitmap(mWidth, mHeight);
        if(null != waterMarkConfig){
            txPushConfig.setWatermark(waterMarkConfig.waterMark, waterMarkConfig.x, waterMarkConfig.y);
        }
        // The config and listener are set before startPusher, so the first events already reach
        // onPushEvent.
        mTXLivePusher.setConfig(txPushConfig);
        mTXLivePusher.setPushListener(this);// 监听组件事件
        mTXLivePusher.startPusher(liveApplyRspInfo.pushUrl);

        // 开启游戏录屏
        if(LiveManager.getInstance().mediaProduceType == 2
                || LiveManager.getInstance().mediaProduceType == 3){
            if(!LiveManager.getInstance().isCameraLive()){
                LiveLog.i(TAG, "start mTXLivePusher.startScreenCapture，gameid:"+ LiveManager.getInstance().getGameId());
                mTXLivePusher.startScreenCapture();
            }
        }
        LiveLog.w(TAG, "startPusher end");
    }

    @Override
    public void setMixingListener(LiveMediaMixingListener listener) {
        mHookListener = listener;
    }

    /**
     * Creates or overwrites output.yuv in external storage; on failure it only prints the trace
     * and leaves mDumpStream null.
     */
    private void openDumpFile() {
        File outputFile = new File(Environment.getExternalStorageDirectory(), "output.yuv");
        try {
            mDumpStream = new BufferedOutputStream(new FileOutputStream(outputFile));
            LiveLog.i(TAG, "Open dump file...");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void closeDumpFile() {
        if (mDumpStream != null) {
            try {
                mDumpStream.close();
                LiveLog.i(TAG, "Close dump file...");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes limit bytes starting at arrayOffset and flushes each buffer; a write failure closes
     * the stream.
     */
    private void dumpBufferToFile(ByteBuffer byteBuf) {
        if (byteBuf != null && mDumpStream != null) {
            try {
                mDumpStream.write(byteBuf.array(), byteBuf.arrayOffset(), byteBuf.limit());
                mDumpStream.flush();
            } catch (IOException e) {
                LiveLog.w(TAG, e.toString());
                closeDumpFile();
            }
        }
    }

    /**
     * The smaller side picks the level, and width greater than height picks the wide variant. For
     * example, 1280x720 gives min 720, wide, so 5; 720x1280 gives 2; 540x540 is not wide, so 1;
     * 1920x1080 gives -1.
     */
    public static int getResolutionBySize(int width, int height) {
        //计算宽高中较小的值
        int property = Math.min(width, height);
        boolean bWide = false;
        if (width > height) {//计算是否是宽屏
            bWide = true;
        }
        int resolution = -1;
        switch (property) {
            case 360:
                resolution = bWide ? 3 : 0;
                break;
            case 540:
                resolution = bWide ? 4 : 1;
                break;
            case 720:
                resolution = bWide ? 5 : 2;
                break;
            default:
                break;
        }
        return resolution;
    }

    enum TrackType {
        AUDIO,
        VIDEO
    }

    /**
     * Idempotent through isInitHandler; the thread lives until destroyHandler quits its looper.
     */
    private void initHandler() {
        if (!isInitHandler) {
            isInitHandler = true;
            handlerThread = new HandlerThread("NetStatusHandler", 5);
            handlerThread.start();
            netStatusHandler = new NetStatusHandler(handlerThread.getLooper());
        }
    }

    /**
     * Guards initHandler and destroyHandler so each creates or tears down the thread once per
     * cycle.
     */
    private volatile boolean isInitHandler = false;


    /**
     * Quitting the looper discards messages still queued, so late status bundles are lost. After
     * this, sendNetStatusMessage drops every bundle until initHandler runs again.
     */
    private void destroyHandler() {
        if (isInitHandler) {
            isInitHandler = false;
            if (null != netStatusHandler) {
                netStatusHandler.getLooper().quit();
                netStatusHandler = null;
            }
            if (null != handlerThread) {
                handlerThread = null;
            }
        }
    }

    private void sendNetStatusMessage(Bundle bundle) {
        if (null == bundle) {
            return;
        }
        if (null != netStatusHandler) {
            // obtainMessage takes a pooled Message already targeted at this handler.
            Message msg = netStatusHandler.obtainMessage(NET_STATUS_MESSAGE);
            msg.obj = bundle;
            netStatusHandler.sendMessage(msg);
        }
    }

    /**
     * Runs on handlerThread, so dealNetStatus, with its SharedPreferences commit, stays off the
     * SDK callback thread.
     */
    private class NetStatusHandler extends Handler {
        public NetStatusHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NET_STATUS_MESSAGE:
                    if (null != msg.obj && msg.obj instanceof Bundle) {
                        dealNetStatus((Bundle) msg.obj);
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    /**
     * Handles one status bundle: reports a missing network, confirms the push on the first
     * positive speed, runs the optional speed sampling that decides onCreateRoomBegin, persists a
     * changed server IP, and forwards the bundle to the monitor.
     */
    private void dealNetStatus(Bundle status) {
        // The stall report is only sent while liveReport is set; clear() turns it off.
        if(null != liveReport){
            boolean bNetAvaliable = NetworkUtils.isNetworkAvailable(mContext);
            if(!bNetAvaliable){
                //  网络不可用通知本地上报卡顿
                ReportFields fields = new ReportFields("14010206");
                liveReport.reportEvent(fields);
            }
        }
        int widthVideo    = status.getInt("VIDEO_WIDTH");
        int heightVideo   = status.getInt("VIDEO_HEIGHT");
        int netSpeed      = status.getInt("NET_SPEED");
        int videoBitrate  = status.getInt("VIDEO_BITRATE");
        int audioBitrate  = status.getInt("AUDIO_BITRATE");
        int queueSize  = status.getInt("CACHE_SIZE");
        LiveLog.d("speed",netSpeed);
        LiveLog.d("queuesize",queueSize);
        LiveLog.d("real bitrate",audioBitrate+videoBitrate);
        LiveLog.d("resolution", widthVideo, "*", heightVideo);

        // The first positive speed after event 1002 confirms the push. onCreateRoomBegin fires
        // here only when no sampling is configured (mNetSpeedTestCnt is 0). The measured video
        // bitrate is stored as mInitialVideoRate.
        if (netSpeed > 0 && mIsQCloudPushBegin && !mQCloudPushSuccessNotified) {
            LiveLog.i(TAG, "onNetStatus, qcloud push success, notify, videoRate=", videoBitrate, ", speed=", netSpeed);
            if (null != mHookListener) {
                if(LiveManager.getInstance().mNetSpeedTestCnt == 0){
                    mHookListener.onCreateRoomBegin(true);
                }
            }
            LiveLog.d("set bitrate",videoBitrate);
            if(null != LiveManager.getInstance().liveInfo && null != LiveManager.getInstance().liveInfo.getqCloudPushConfig()){
                LiveManager.getInstance().liveInfo.getqCloudPushConfig().mInitialVideoRate = videoBitrate;
            }

            mQCloudPushSuccessNotified = true;
        } else {
            LiveLog.i(TAG, "onNetStatus, videoRate=", videoBitrate, ", speed=", netSpeed);
        }

        // With times = 3, each report with a positive speed after the push began counts as a
        // sample, up to 3. On the first sample, mNetBusyCnt is reset. If speed 800 is below video
        // 900 plus audio 64, that sample is busy: mNetBusyCnt grows and onCreateRoomBegin fires,
        // which ends sampling. If all three samples pass, it fires after the third. mHasCreateRoom
        // is set only when a listener exists.
        int times = LiveManager.getInstance().mNetSpeedTestCnt;
        if (times > 0) {
            //抽样次数
            if (!mHasCreateRoom && netSpeed > 0 && mIsQCloudPushBegin && mNetStatusCnt <= (times - 1)) {
                mNetStatusCnt++;
                LiveLog.i(TAG, "nettest mNetStatusCnt=", mNetStatusCnt);
                if (1 == mNetStatusCnt) {
                    LiveManager.getInstance().mNetBusyCnt = 0;
                }
                //网络繁忙
                if (netSpeed < (videoBitrate + audioBitrate)) {
                    LiveManager.getInstance().mNetBusyCnt++;
                    if (null != mHookListener) {
                        mHasCreateRoom = true;
                        mHookListener.onCreateRoomBegin(true);
                    }
                }
            }
            //比特率抽样结束
            if (times == mNetStatusCnt && !mHasCreateRoom) {
                if (null != mHookListener) {
                    mHasCreateRoom = true;
                    mHookListener.onCreateRoomBegin(true);
                }
            }
        }

        // The IP is persisted when first seen or when it changes; commit writes synchronously on
        // this handler thread.
        String rtmpServerIP = status.getString("SERVER_IP");
        if (!Checker.isEmpty(rtmpServerIP)) {
            if (Checker.isEmpty(mRTMPServerIP)) {
                mRTMPServerIP = rtmpServerIP;
                // save to local cache
                SharedPreferences sp = mContext.getSharedPreferences(QCloudLiveMediaMixer.SP_NAME_NET_DIAGNOSE, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(QCloudLiveMediaMixer.KEY_RTMP_SERVER_IP, mRTMPServerIP);
                editor.commit();
            } else {
                if (!mRTMPServerIP.equals(rtmpServerIP)) {
                    mRTMPServerIP = rtmpServerIP;
                    // save to local cache
                    SharedPreferences sp = mContext.getSharedPreferences(QCloudLiveMediaMixer.SP_NAME_NET_DIAGNOSE, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString(QCloudLiveMediaMixer.KEY_RTMP_SERVER_IP, mRTMPServerIP);
                    editor.commit();
                }
            }
        }
        // Status statistics go to the monitor only while it is monitoring.
        if (LiveMonitor.getInstance().isMonitoring()) {
            LiveMonitor.getInstance().statTxCloudNetStatus(status);
        }
    }
}
