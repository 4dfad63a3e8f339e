/*
 * Serves as the single entry point a host app uses to run a live broadcast, passing its calls on
 * to the shared LiveManager and answering LiveManager's media callbacks through the ILiveSdk and
 * IMediaEvent interfaces. The usual order is init or setContext, then setGameID and
 * setCaptureType, then setup, startLiveBroadcast, and finally stopLiveBroadcast or tearDown. setup
 * reads the model config for the game id and writes screen, capture and push settings into
 * liveInfo before handing it to LiveManager. State changes from LiveManager go through a wrapper
 * listener that hides the camera and tears down or rebuilds the danmaku widget before the host
 * listener hears of them. Danmaku, share, log and account callbacks are held in fields here and
 * passed on to the loaders and managers that fire them.
 */
package com.tencent.qgame.livesdk.live_media;

import com.tencent.qgame.component.utils.Checker;
import android.content.Intent;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.Toast;

import com.tencent.qgame.component.utils.DeviceInfoUtil;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.data.DanmakuLoader;
import com.tencent.qgame.live.data.model.ModelConfig;
import com.tencent.qgame.live.data.model.UserConfig;
import com.tencent.qgame.live.data.model.VideoLatestDanmakus;
import com.tencent.qgame.live.domain.interactor.ApplyLive;
import com.tencent.qgame.live.domain.interactor.GetCommonConfig;
import com.tencent.qgame.live.listener.ErrorCodeListener;
import com.tencent.qgame.live.listener.OnLiveStatusChangedListener;
import com.tencent.qgame.live.media.MediaMixer;
import com.tencent.qgame.live.media.MediaProducer;
import com.tencent.qgame.live.media.MediaTypeConstant;
import com.tencent.qgame.live.media.audio.AudioProxyRecorder;
import com.tencent.qgame.live.media.video.VideoProxyRecorder;
import com.tencent.qgame.live.media.video.VideoRecorderFactory;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.report.ILiveReport;
import com.tencent.qgame.live.startup.director.ILiveSdk;
import com.tencent.qgame.live.startup.director.IMediaEvent;
import com.tencent.qgame.live.startup.director.LiveInfo;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.startup.director.QCloudPushConfig;
import com.tencent.qgame.live.startup.director.WaterMarkConfig;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.live.util.LiveMonitor;
import com.tencent.qgame.live.util.LiveUtils;
import com.tencent.qgame.livesdk.R;
import com.tencent.qgame.livesdk.bridge.CommentReceiveListener;
import com.tencent.qgame.livesdk.bridge.IDanmakuListener;
import com.tencent.qgame.livesdk.bridge.LogListener;
import com.tencent.qgame.livesdk.bridge.ShareListener;
import com.tencent.qgame.livesdk.bridge.UserAccountListener;
import com.tencent.qgame.livesdk.gles.FrameBufferGrabber;
import com.tencent.qgame.livesdk.gles.GLESCaptureHelper;
import com.tencent.qgame.livesdk.ipc.BridgeManager;
import com.tencent.qgame.livesdk.ipc.IPCShareListener;
import com.tencent.qgame.livesdk.util.LiveSdkReportUtils;
import com.tencent.qgame.livesdk.webview.Account;
import com.tencent.qgame.livesdk.webview.AccountManager;
import com.tencent.qgame.livesdk.webview.LoginListener;
import com.tencent.qgame.livesdk.webview.ShareContent;
import com.tencent.qgame.livesdk.widget.CameraPreviewWidget;
import com.tencent.qgame.livesdk.widget.WidgetManager;

import java.nio.ByteBuffer;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscriber;

public class LiveBroadcastManager implements ILiveSdk, IMediaEvent {
    private static final String TAG = "LiveBroadcastManager";
    /**
     * Lazily created by instance(); every static helper in this class, handleLiveWidget included,
     * reaches the manager through it.
     */
    private static LiveBroadcastManager sInstance;
    private String mGameId;
    private String mWnsId;
    /**
     * Set by setup from the screen size, or directly by setIsLandscape; for example, 1920x1080
     * gives true and 1080x1920 gives false.
     */
    private boolean mIsLandscape;
    /**
     * Needed by most calls: the model config lookup, the privacy mode, the watermark resources,
     * the danmaku loader and the share strings all read it, so init or setContext must run first.
     */
    private Context mContext;
    /**
     * Public and non-final; setup uses SAMPLE_RATE_TYPE_16000 in place of the configured rate when
     * the transcode type ends as 3.
     */
    public static int SAMPLE_RATE_TYPE_44100 = 44100;
    public static int SAMPLE_RATE_TYPE_16000 = 16000;
    /**
     * Filled by setCaptureType, setSampleRateInHz and setup, then passed to LiveManager.setup;
     * other methods read LiveManager's own liveInfo instead.
     */
    public LiveInfo liveInfo = new LiveInfo();
    private int environment;
    private boolean isGlThread;
    private LiveManager liveManager;

    // 隐私模式位图
    private Uri mPrivacyUri;
    // 隐私模式提示
    private String mPrivacyNotice;
    // 隐私模式超时60s
    private static final int PRIVATE_MODE_TIMEOUT = 1 * 60 * 1000;

    // 上层业务监听回调
    private OnLiveStatusChangedListener mLiveStatuslistener;
    /**
     * Wrapper registered with LiveManager; it runs handleLiveWidget and then forwards to
     * mLiveStatuslistener, which it reads at call time.
     */
    private OnLiveStatusChangedListener mMyLiveStatusListener;
    private ErrorCodeListener errorCodeListener;
    // 直播相关监听回调
    private LoginListener mLoginListener;
    private ShareListener mShareListener;
    private IPCShareListener ipcShareListener;
    private LiveLog.LiveLogListener mLogListener;
    private IDanmakuListener danmakuListener;
    // 直播弹幕相关监听回调
    private CommentReceiveListener mCommentReceiveListener;
    /**
     * The registration this manager holds in DanmakuLoader; it is kept so it can be removed before
     * a new one is added or on teardown.
     */
    private DanmakuLoader.DanmakuLoadListener mDanmakuLoadListener;

    // 直播间弹幕逻辑配置
    private boolean mIsDanmakuEnabled = true;
    /**
     * Built on the first getWaterMarkBitmap call and reused after that; it is reset to null only
     * when building it runs out of memory.
     */
    private WaterMarkConfig mWaterMarkConfig;
    private int mScreenWidth;
    private int mScreenHeight;

    // 横屏起播, 竖屏起播时的水印位置
    private static final int LANDSCAPE_TO_BOTTOM = 100;
    private static final int LANDSCAPE_TO_RIGHT = 30;
    private static final int PORTRAIT_MARGIN = 40;


    private ILiveReport liveReport;


    /**
     * Binds to the LiveManager singleton once, so every later start, stop, pause and reset goes to
     * that shared instance.
     */
    private LiveBroadcastManager() {
        liveManager = LiveManager.getInstance();
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public Uri getmPrivacyUri() {
        return mPrivacyUri;
    }

    public String getmPrivacyNotice() {
        return mPrivacyNotice;
    }

    public int getmScreenWidth() {
        return mScreenWidth;
    }

    public void setmScreenWidth(int mScreenWidth) {
        this.mScreenWidth = mScreenWidth;
    }

    public int getmScreenHeight() {
        return mScreenHeight;
    }

    public void setmScreenHeight(int mScreenHeight) {
        this.mScreenHeight = mScreenHeight;
    }

    public int getEnvironment() {
        return environment;
    }

    public void setEnvironment(int environment) {
        this.environment = environment;
    }

    public boolean getIsGlThread() {
        return isGlThread;
    }

    public void setIsGlThread(boolean isGlThread) {
        this.isGlThread = isGlThread;
    }

    /**
     * Synchronized so that concurrent first calls cannot create two managers.
     */
    public synchronized static LiveBroadcastManager instance() {
        if (sInstance == null) {
            sInstance = new LiveBroadcastManager();
        }
        return sInstance;
    }


    /**
     * 是否能直播
     */
    public boolean isLiveBroadcastSupported() {
        // Checks run in order: a missing config gives false, a default config gives its
        // fullCompatible flag, and otherwise any API level of 20 or below gives false. For
        // example, a non-default config on API 21 returns true.
        boolean ret = true;
        LiveLog.d(TAG, "opengl version ", DeviceInfoUtil.getOpenGlEsVersion(mContext), "SDK Version ", Build.VERSION.SDK_INT);
        ModelConfig mConfig = LiveDataManager.getInstance().getModelConfigInfo(mGameId, mContext);
        if (mConfig == null) {
            return false;
        }
        LiveLog.d(TAG, "isDefaultValue=", mConfig.isDefaultValue, "fullCompatible=", mConfig.fullCompatible);
        if (mConfig.isDefaultValue) {
            return mConfig.fullCompatible;
        }
        if (Build.VERSION.SDK_INT <= 20) {
            return false;
        }

        return ret;
    }


    public void init(Context context) {
        mContext = context;
        // Registers this object with the state machine so that LiveManager can call back through
        // ILiveSdk and IMediaEvent.
        liveManager.initStateMachine(context, this);
    }


    @Override
    public String getGameId() {
        return mGameId;
    }

    @Override
    public ILiveReport getLiveReportListener() {
        // Created lazily and kept, so every caller shares one report instance.
        if (liveReport == null) {
            liveReport = new LiveSdkReportUtils();
        }
        return liveReport;
    }

    @Override
    public void setAudioRecorderProxy(int captureType, AudioProxyRecorder audioProxyRecorder, MediaMixer mMediaMixer, MediaProducer.MediaProducerListener listener) {
        // Acts only when the capture type has at least one of the three external-audio bits set;
        // with none of them the proxy is left as it is.
        if ((captureType & MediaTypeConstant.CAPTURE_TYPE_AUDIO_APOLLO_VOICE) != 0 || (captureType &
                MediaTypeConstant.CAPTURE_TYPE_AUDIO_CUSTOM) != 0 || (captureType & MediaTypeConstant
                .CAPTURE_TYPE_GCLOUD_VOICE) != 0) {
            switch (LiveManager.getInstance().mediaProduceType) {
                case 1:
                    LiveLog.d(TAG, "mediaProduceType is SDK_PRODUCE_TYPE");
                    // Produce type 1 gets a recorder wired to the mixer and listener, while type 3
                    // gets one built with no arguments. Any other type is only logged and no
                    // recorder is set.
                    audioProxyRecorder.setAudioRecorder(new ApolloAudioRecorder(mMediaMixer, listener));
                    break;
                case 3:
                    LiveLog.d(TAG, "mediaProduceType is MIXER_PRODUCE_TYPE");
                    audioProxyRecorder.setAudioRecorder(new ApolloAudioRecorder());
                    break;
                default:
                    LiveLog.d(TAG, "mediaProduceType is error!");
                    break;
            }
        }
    }

    @Override
    public void setVideoRecorderProxy(int captureType, Context context, boolean supportScreenGrabber, VideoProxyRecorder mVideoRecorderProxy) {
        // Three conditions must all hold: the caller allows screen grabbing, the GLES30 bit is set
        // in the capture type, and the device supports the grabber, checked with the stored
        // context rather than the context parameter.
        if (supportScreenGrabber&&(captureType & VideoRecorderFactory.ENABLE_GLES30_GRABBING) != 0) {
            if (FrameBufferGrabber.isSupported(mContext)) {
                // Writes a static field of the factory, so the choice applies to every recorder
                // that reads it, not only this proxy.
                VideoRecorderFactory.VIDEO_RECORDER_TYPE = VideoRecorderFactory.ENABLE_GLES30_GRABBING;
                mVideoRecorderProxy.setScreenGrabber(new FrameBufferGrabber());
            }
        }
    }


    @Override
    public Bitmap getPrivacyBitmap() {
        // The flag is true when LiveManager's capture width is smaller than its height, and it is
        // passed to the helper together with the Uri and notice stored by initPrivacyMode.
        boolean landscape = (LiveManager.getInstance().liveInfo.getCaptureWidth() < LiveManager.getInstance().liveInfo.getCaptureHeight()) ? true : false;
        return PrivacyModelHelper.getPrivacyBitmap(mContext, mPrivacyUri, mPrivacyNotice, landscape);
    }

    @Override
    public WaterMarkConfig getWaterMarkBitmap(int captureWidth,int captureHeight) {
        // Only the first call computes the result, so sizes passed to later calls are ignored
        // until mWaterMarkConfig is cleared.
        if (mWaterMarkConfig == null) {
            try {
                mWaterMarkConfig = new WaterMarkConfig();
                Bitmap srcBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.watermark);
                Matrix matrix = new Matrix();
                //将bitmap基于较短边按一定比例缩放
                float builtInResolution = 720;
                // The watermark is scaled against a 720-pixel short side and then halved. For
                // 1920x1080 the factor is 1080/720 = 1.5, so the bitmap is drawn at 0.75 of its
                // size.
                float scalHeight = Math.min(captureWidth, captureHeight) / builtInResolution;
                matrix.postScale(scalHeight * 0.5f, scalHeight * 0.5f);
                mWaterMarkConfig.waterMark = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);

                // The branch is chosen from LiveManager's liveInfo and not from the arguments, and
                // the position is measured from the bottom-right corner of the capture frame.
                boolean landscape = (LiveManager.getInstance().liveInfo.getCaptureWidth() < LiveManager.getInstance().liveInfo
                        .getCaptureHeight()) ? true : false;
                if (landscape) {
                    // At factor 1.5 the watermark sits 45 pixels from the right edge and 150 from
                    // the bottom; the other branch places it 60 pixels from both edges.
                    mWaterMarkConfig.x = (int) (captureWidth - mWaterMarkConfig.waterMark.getWidth() - LANDSCAPE_TO_RIGHT *
                            scalHeight);
                    mWaterMarkConfig.y = (int) (captureHeight - mWaterMarkConfig.waterMark.getHeight() - LANDSCAPE_TO_BOTTOM
                            * scalHeight);
                } else {
                    mWaterMarkConfig.x = (int) (captureWidth - mWaterMarkConfig.waterMark.getWidth() - PORTRAIT_MARGIN *
                            scalHeight);
                    mWaterMarkConfig.y = (int) (captureHeight - mWaterMarkConfig.waterMark.getHeight() - PORTRAIT_MARGIN *
                            scalHeight);
                }
            } catch (OutOfMemoryError e) {
                // Clearing the cache after an out-of-memory error lets the next call try again.
                mWaterMarkConfig = null;
                return null;
            }
        }
        return mWaterMarkConfig;
    }


    @Override
    public boolean RGB2YUV420P(ByteBuffer srcRGB, ByteBuffer destYUV, int width, int height, int mode) {
        return false;
    }

    @Override
    public boolean RGB2YUV420SP(ByteBuffer srcRGB, ByteBuffer destYUV, int width, int height, int mode) {
        return false;
    }

    @Override
    public boolean RGB565ToI420(Object rgb565, Object i420Array, int width, int height, int strideRGB565, boolean flip) {
        // Hands the conversion to the native helper and returns its success flag unchanged.
        return GLESCaptureHelper.nativeRGB565ToI420(rgb565, i420Array, width, height, strideRGB565, flip);
    }

    @Override
    public boolean ARGBToI420(Object argb, Object i420Array, int width, int height, int strideARGB) {
        return GLESCaptureHelper.nativeARGBToI420(argb, i420Array, width, height, strideARGB);
    }


    /**
     * 设置隐私模式
     */
    public void initPrivacyMode(String privacyUri, String privacyNotice) {
        // The values are stored only once a context exists; otherwise the call is logged and
        // ignored, so init must come first.
        if (mContext != null) {
            mPrivacyUri = Uri.parse(privacyUri);
            mPrivacyNotice = privacyNotice;
        } else {
            LiveLog.d(TAG, "context is null, please call init");
        }
    }

    /**
     * 设置采集的宽高
     *
     * @return true 设置成功, false 设置失败
     */
    public boolean setup(int captureWidth, int captureHeight) {
        // Takes the screen size from the window's display metrics, so mContext must be an Activity
        // here or the cast fails.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return setup(dm.widthPixels, dm.heightPixels, captureWidth, captureHeight);
    }


    public boolean setup(int screenWidth, int screenHeight, int captureWidth, int captureHeight) {
        return setup(screenWidth, screenHeight, captureWidth, captureHeight, false);
    }

    /**
     * 设置采集的宽高
     *
     * @return true 设置成功, false 设置失败
     */
    public boolean setup(int screenWidth, int screenHeight, int captureWidth, int captureHeight, boolean isGolThread) {
        LiveLog.d(TAG, "screenWidth=", screenWidth, "screenHeight=", screenHeight, "captureWidth=", captureWidth,
                "captureHeight=", captureHeight);
        // With no model config for the game id, setup fails before touching liveInfo or
        // LiveManager.
        ModelConfig mConfig = LiveDataManager.getInstance().getModelConfigInfo(mGameId, mContext);
        if (mConfig == null) {
            return false;
        }
        mIsLandscape = (screenWidth > screenHeight) ? true : false;
        liveInfo.setScreenWidth(screenWidth);
        liveInfo.setScreenHeight(screenHeight);
        liveInfo.setCaptureWidth(captureWidth);
        liveInfo.setCaptureHeight(captureHeight);
        liveInfo.setInGLThread(isGolThread);
        liveInfo.setEnableFlags(mConfig.captureMode);
        // 1 * 60 * 1000 = 60000 milliseconds.
        liveInfo.setPrivacyTime(PRIVATE_MODE_TIMEOUT);
        liveInfo.setVersion("1.6.0");
        liveInfo.setVersionCode(1);
        liveInfo.setSdkInfo(true);

        int captureTranscodeType = mConfig.mediaProduceType;
        LiveLog.d(TAG, "mediaProduceType=", captureTranscodeType, "txCloudAdjustStrategy=", mConfig
                .txCloudAdjustStrategy);

        //只要音频输入由SDK和mixer处理时才做一些处理
        if (captureTranscodeType == 2 || captureTranscodeType == 3) {
            // This reads the capture type set earlier by setCaptureType, so that call must come
            // before setup for the choice to take it into account.
            if ((liveInfo.getmCaptureType() & MediaTypeConstant.CAPTURE_TYPE_AUDIO_CAPTURE) != 0) {
                captureTranscodeType = 2;
            } else if ((liveInfo.getmCaptureType() & MediaTypeConstant.CAPTURE_TYPE_AUDIO_APOLLO_VOICE) != 0 ||
                    (liveInfo.getmCaptureType() & MediaTypeConstant.CAPTURE_TYPE_GCLOUD_VOICE) != 0 || (liveInfo.getmCaptureType() & MediaTypeConstant.CAPTURE_TYPE_AUDIO_CUSTOM) != 0) {
                captureTranscodeType = 3;
            }

            QCloudPushConfig mQCloudPushConfig = new QCloudPushConfig(
                    mConfig.hardwareAcceleration, mConfig.liveGOP, mConfig.liveResolution,
                    mConfig.soundChannelCount, (captureTranscodeType == 3 ? SAMPLE_RATE_TYPE_16000 : mConfig.soundSampleRate),
                    mConfig.liveAutoVideoRate, mConfig.liveAutoVideoRateMax, mConfig.liveAutoVideoRateMin,
                    LiveUtils.getTxCloudAdjustStrategy(mConfig.txCloudAdjustStrategy),
                    3, captureTranscodeType, mConfig.liveFrameRate, mConfig.screenCaptureAutoRotate);
            liveInfo.setqCloudPushConfig(mQCloudPushConfig);
        }

        // Monitor thresholds are replaced only when a user config exists; otherwise the monitor
        // keeps its current values.
        UserConfig configInfo = LiveDataManager.getInstance().getUserConfigInfo(mGameId);
        if (configInfo != null) {
            LiveMonitor.ThresholdConfig config = new LiveMonitor.ThresholdConfig(configInfo.cpuThreshold,
                    configInfo.fpsThreshold, configInfo.cacheThreshold, configInfo.signalWarnCacheSize,
                    configInfo.signalRedCacheSize, configInfo.signalWarnSpeed, configInfo.signalRedSpeed);
            LiveMonitor.getInstance().setThresholdConfig(config);
        }

        // The adjusted transcode type, not the configured one, goes to LiveManager, and any
        // negative result counts as failure.
        return LiveManager.getInstance().setup(captureTranscodeType, liveInfo, mGameId, this) >= 0 ? true : false;
    }

    /**
     * 释放资源
     */
    public void tearDown() {
        // Stops the live manager first, then clears every registered callback, and finally hides
        // the camera preview.
        tearDown(false);

        removeUserAccountListener();
        removeLogListener();
        removeCommentReceiveListener();
        // Passing null still builds and registers a new wrapper, so widget handling for state
        // changes keeps running after teardown.
        setLiveStatusChangedListener(null);

        setShareListener(null);
        setErrorCodeListener(null);
        setmDanmakuLoadListener(null);

        setIpcShareListener(null);
        hideCamera();
    }

    /**
     * Tears down only LiveManager and leaves all listeners and the camera widget in place.
     */
    public void tearDown(boolean isActivityDestroy) {
        LiveManager.getInstance().tearDown();
    }


    /**
     * 开始直播
     */
    public void startLiveBroadcast(Context mContext, String title, String tips, String projectId, int GameCategoryId) {
        LiveLog.i(TAG, "Native startLiveBroadcast");
        // The config request uses the project id and the current account's open id before the live
        // application is started.
        LiveDataManager.getInstance().dealConfigRequest(projectId, AccountManager.getInstance().getOpenId());
        // ApplyLive is given the stored field context, not the context passed in.
        ApplyLive applyLive = new ApplyLive(this.mContext, title, tips, projectId, GameCategoryId);
        liveManager.start(applyLive);

        // 重新拉取直播间弹幕词配置
        if (mIsDanmakuEnabled) {
            Context appContext = LiveSdkManager.getInstance().getApplication().getApplicationContext();
            // The preference file name includes the package name. The stored config version, 0
            // when absent, is sent so the server can compare it.
            SharedPreferences sp = appContext.getSharedPreferences("danmaku_config" + appContext.getPackageName(), 0);
            int version = sp.getInt("danmaku_config_version", 0);
            new GetCommonConfig("sdk_danmaku_config", version).execute().subscribe(new Subscriber<String>() {
                @Override
                public void onCompleted() {
                    LiveLog.d(TAG, "get common config completed");
                }

                @Override
                public void onError(Throwable e) {
                    if (e != null) {
                        LiveLog.d(TAG, "get common config error=", e.getMessage());
                    }
                }

                @Override
                public void onNext(String response) {
                    LiveLog.d(TAG, "get common config " + response);
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            // Only the LiveTips array is kept, saved as JSON text under live_tips;
                            // a response without it throws, and the exception is caught here.
                            JSONArray danmakuTips = new JSONObject(response).getJSONArray("LiveTips");
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("live_tips", danmakuTips.toString());
                            editor.commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        // Installing an empty listener makes sure the wrapper is registered with LiveManager, so
        // camera and widget handling runs even when the host never set a listener.
        if (mLiveStatuslistener == null) {
            mLiveStatuslistener = new OnLiveStatusChangedListener() {
                @Override
                public void onLiveStatusChanged(int error) {


                }
            };
            setLiveStatusChangedListener(mLiveStatuslistener);
        }
    }

    /**
     * 停止直播
     */
    public final void stopLiveBroadcast() {
        LiveLog.i(TAG, "Native stopLiveBroadcast");
        liveManager.stop();
    }

    public void pauseLiveBroadcast() {
        // Each of pause and resume acts on the live manager first, then the camera preview, then
        // the widgets.
        liveManager.pause();
        CameraPreviewWidget.pauseCameraView();
        WidgetManager.getInstance().pauseWidget();
    }


    public void resumeLiveBroadcast() {
        liveManager.resume();
        CameraPreviewWidget.resumeCameraView();
        WidgetManager.getInstance().resumeWidget();
    }

    /**
     * 通知SDK采集帧已更新
     */
    public void onFrameUpdated() {
        liveManager.frameUpdated();
    }


    /**
     * 重置采集视频的宽高值
     */
    public boolean reset() {
        // Reapplies LiveManager's current capture size and returns false when it has no liveInfo.
        if (LiveManager.getInstance().liveInfo != null)
            return reset(LiveManager.getInstance().liveInfo.getCaptureWidth(), LiveManager.getInstance().liveInfo
                    .getCaptureHeight());
        else
            return false;
    }


    /**
     * 重置采集视频的宽高值
     *
     * @param width
     *            视频宽
     * @param height
     *            视频高
     */
    public boolean reset(int width, int height) {
        return liveManager.reset(width, height);
    }

    /**
     * 设置帐号信息
     */
    public void updateUserAccount(int userId, String openId, String nickname, String accountToken) {
        // The account is stored before the login listener is told, so the listener can already
        // read it. The data manager is updated last.
        AccountManager.getInstance().setAccount(new Account(userId, openId, nickname, accountToken));
        if (mLoginListener != null) {
            mLoginListener.onLoginFinished();
        }
        LiveDataManager.getInstance().updateAccount(nickname);
    }

    public void updateUserAccount() {
        // Refreshes the stored account, then notifies the listener the same way, passing the open
        // id to the data manager.
        AccountManager.getInstance().updateAccount();
        if (mLoginListener != null) {
            mLoginListener.onLoginFinished();
        }
        LiveDataManager.getInstance().updateAccount(AccountManager.getInstance().getOpenId());
    }

    /**
     * @return 当前直播状态
     */
    public int getLiveBroadcastStatus() {
        return liveManager.getLiveState();
    }


    public int getErrorCode() {
        return liveManager.getErrorCode();
    }

    public OnLiveStatusChangedListener getLiveStateChangedListener() {
        return mLiveStatuslistener;
    }

    public OnLiveStatusChangedListener getMyLiveStatusChangedListener() {
        return mMyLiveStatusListener;
    }

    public void setLiveStatusChangedListener(OnLiveStatusChangedListener mLiveStatuslistener) {
        this.mLiveStatuslistener = mLiveStatuslistener;

        // A new wrapper is built and registered on every call, replacing the one LiveManager held
        // before.
        mMyLiveStatusListener = new OnLiveStatusChangedListener() {
            @Override
            public void onLiveStatusChanged(int liveState) {
                // Camera and widget cleanup run before the listener hears of the new state.
                handleLiveWidget(liveState);
                if (LiveBroadcastManager.this.mLiveStatuslistener != null) {
                    LiveBroadcastManager.this.mLiveStatuslistener.onLiveStatusChanged(liveState);
                }
            }
        };

        this.liveManager.setOnLiveStatusChangedListener(mMyLiveStatusListener);
    }

    public void setErrorCodeListener(ErrorCodeListener listener) {
        errorCodeListener = listener;
        this.liveManager.setErrorCodeListener(listener);
    }

    public ErrorCodeListener getErrorCodeListener() {
        return errorCodeListener;
    }


    /**
     * 注册UserAccount变更回调
     */
    public void setUserAccountListener(UserAccountListener userAccountListener) {
        AccountManager.getInstance().setUserAccountListener(userAccountListener);
    }

    public void removeUserAccountListener() {
        AccountManager.getInstance().removeUserAccountListener();
    }


    /**
     * The merged loader listener reads this field at delivery time, so replacing it sends later
     * danmaku to the new target.
     */
    public void setmDanmakuLoadListener(IDanmakuListener listener) {
        danmakuListener = listener;
    }

    public IDanmakuListener getDanmakuLoadListener() {
        return danmakuListener;
    }

    /**
     * 弹幕数据回调
     */
    public void setCommentReceiveListener(CommentReceiveListener CommentReceiveListener) {
        mCommentReceiveListener = CommentReceiveListener;

        // Delivered danmaku go to both listeners. The comment listener gets only the video danmaku
        // list, the other gets the full payload. Both fields are read at delivery time. The loader
        // keeps one registration of this manager: a call again replaces the earlier one.
        DanmakuLoader.getInstance(mContext).removeDanmakuLoadListener(mDanmakuLoadListener);
        mDanmakuLoadListener = new DanmakuLoader.DanmakuLoadListener() {
            @Override
            public void onDanmakuLoaded(String RoomID, long MaxTimeStamp, VideoLatestDanmakus danmakus) {
                if (mCommentReceiveListener != null) {
                    mCommentReceiveListener.onCommentReceive(danmakus.videoDanmakus);
                }
                if (danmakuListener != null)
                    danmakuListener.onDanmakuLoaded(RoomID, MaxTimeStamp, danmakus);
            }
        };
        DanmakuLoader.getInstance(mContext).addDanmakuLoadListener(mDanmakuLoadListener);
    }
    public CommentReceiveListener getmCommentReceiveListener() {
        return mCommentReceiveListener;
    }

    /**
     * Unregisters from the loader and clears the comment listener, but danmakuListener is kept.
     */
    public void removeCommentReceiveListener() {
        DanmakuLoader.getInstance(mContext).removeDanmakuLoadListener(mDanmakuLoadListener);
        mDanmakuLoadListener = null;
        mCommentReceiveListener = null;
    }

    public void setIpcShareListener(IPCShareListener ipcShareListener) {
        this.ipcShareListener = ipcShareListener;
    }

    /**
     * 分享直播
     */
    public void shareLiveBroadcast(ShareContent shareContent) {
        // A null argument falls back first to a copy of the server's share content, then to
        // default text built from resources when a user profile exists. With neither, a toast is
        // shown and nothing is shared.
        if (shareContent == null) {
            if (LiveDataManager.getInstance().shareContent != null) {
                LiveLog.d(TAG, "get shareContent from server");
                shareContent = new ShareContent(LiveDataManager.getInstance().shareContent);
            } else if (LiveDataManager.getInstance().mUserProfile != null) {
                LiveLog.d(TAG, "get shareContent from default");
                shareContent = new ShareContent();
                shareContent.title = mContext.getString(R.string.share_title);
                shareContent.description = mContext.getString(R.string.share_description);
                if (LiveSdkManager.IS_PUBLIC_VERSION) {
                    shareContent.targetUrl = String.format("http://live.example/live?anchorid=%s&egame_id=%s&fromsdk=1&_wv=10145", LiveDataManager.getInstance().mUserProfile.uid, "YOUR_APP_ID");
                } else {
                    shareContent.targetUrl = String.format("http://test.live.example/live?anchorid=%s&egame_id=%s&fromsdk=1&_wv=10145", LiveDataManager.getInstance().mUserProfile.uid, "YOUR_APP_ID");
                }
                shareContent.imageUrl = "http://img.example/league/gongzong/image/201611291157_logo180.jpg";
            } else {
                LiveLog.d(TAG, "get shareContent fail, so return");
                Toast.makeText(mContext.getApplicationContext(), R.string.share_tips, Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            LiveLog.d(TAG, "get shareContent from web");
        }
        
        try {
            // Only one target receives the content: the IPC listener first, then the host's share
            // listener, then the built-in share bridge.
            if (ipcShareListener != null) {
                LiveLog.d(TAG, "ipcShareListener from game");
                ipcShareListener.share(shareContent);
            } else if (mShareListener != null) {
                LiveLog.d(TAG, "shareLiveBroadcast from game");
                mShareListener.share(shareContent);
            } else {
                LiveLog.d(TAG, "shareLiveBroadcast from sdk");
                BridgeManager.getInstance().showSDKShare(null, shareContent);
            }
        } catch (Exception e) {
            if (e != null) {
                LiveLog.d(TAG, "share exception=" + e.getMessage());
            }
        }
    }

    /**
     * 设置log日志回调
     */
    public void setLogListener(LogListener logListener) {
        // LiveLog keeps the hook in a static field, so a single log listener serves the whole
        // process and the last call wins.
        mLogListener = new LiveLog.LiveLogListener() {
            @Override
            public void log(String logInfo) {
                logListener.log(logInfo);
            }
        };
        LiveLog.sLiveLogListener = mLogListener;
    }

    public void removeLogListener() {
        // Clears the static hook even if some other code installed it.
        LiveLog.sLiveLogListener = null;
        mLogListener = null;
    }

    public ShareListener getShareListener() {
        return mShareListener;
    }

    public void setShareListener(ShareListener shareListener) {
        mShareListener = shareListener;
    }

    public void setLoginListener(LoginListener loginListener) {
        mLoginListener = loginListener;
    }

    public void setGameID(String mGameId) {
        this.mGameId = mGameId;
    }

    public String getGameID() {
        return mGameId;
    }

    public void setWnsID(String wnsID) {
        mWnsId = wnsID;
    }

    public String getWnsID() {
        return mWnsId;
    }

    public void setCaptureType(int captureType) {
        // Writes only this manager's liveInfo, so it takes effect at the next setup.
        if (liveInfo != null) {
            liveInfo.setmCaptureType(captureType);
        }
    }


    /**
     * 设置采样率
     */
    public void setSampleRateInHz(int sampleRateInHz) {
        if (liveInfo != null) {
            liveInfo.setmSampleRateInHz(sampleRateInHz);
        }
    }

    public boolean isLive() {
        // State 4 is the only value this class treats as live; showCamera and handleLiveWidget
        // test for the same value.
        return (liveManager.getLiveState() == 4);
    }

    public boolean isLandscape() {
        return mIsLandscape;
    }

    public void setIsLandscape(boolean isLandscape) {
        mIsLandscape = isLandscape;
    }

    public void showCamera() {
        // Outside state 4 the call does nothing. When the context is an Activity, the widget also
        // gets the real display size, which includes system decorations.
        if (liveManager.getLiveState() == 4) {
            CameraPreviewWidget.showWidget();
            if (mContext instanceof Activity) {
                Display realDisplay = ((Activity) mContext).getWindowManager().getDefaultDisplay();
                Point displaySize = new Point();
                realDisplay.getRealSize(displaySize);
                CameraPreviewWidget.setDisplaySize(displaySize.x, displaySize.y);
            }
        }
    }

    public void hideCamera() {
        CameraPreviewWidget.hideWidget();
    }

    public void setDanmakuEnabled(boolean enabled) {
        mIsDanmakuEnabled = enabled;
    }

    /**
     * The widget is created only while danmaku is enabled.
     */
    public void createLiveWidget() {
        if (mIsDanmakuEnabled) {
            WidgetManager.getInstance().createWidget();
        }
    }

    public boolean getDanmakuEnabled() {
        return mIsDanmakuEnabled;
    }

    /**
     * 直播退出或停止，要销毁弹幕和摄像头
     * @param liveState
     */
    private void handleLiveWidget(int liveState) {
        // Reads the singleton rather than this, so the result matches this manager only when it is
        // the instance returned by instance().
        boolean isDanmakuEnabled = LiveBroadcastManager.instance().getDanmakuEnabled();
        LiveLog.d(TAG,"mIsDanmakuEnabled=", isDanmakuEnabled);

        // States 8 and 9 both hide the camera, and they also destroy the danmaku widget when
        // danmaku is enabled.
        if (liveState == 8 || liveState == 9) {
            // 直播退出或停止，摄像头就停掉
            LiveBroadcastManager.instance().hideCamera();
            if (isDanmakuEnabled) {
                LiveLog.d(TAG, "destroy Widget");
                // 销毁弹幕
                WidgetManager.getInstance().destroyWidget();
            }
        }

        // On state 4 the widget is rebuilt only if it exists and has no program id yet. The pid
        // falls back to an empty string, which still passes the null check.
        if (liveState == 4 && isDanmakuEnabled) {
            // 重新开播后检测是否要重建弹幕
            if (WidgetManager.getInstance().getWidget() != null && Checker.isEmpty(WidgetManager.getInstance().getWidget().getProgramId())) {
                boolean isLive = LiveBroadcastManager.instance().isLive();
                String pid = LiveDataManager.getInstance().getCurrentLiveInfo() != null ? LiveDataManager.getInstance().getCurrentLiveInfo().pid : "";
                if (isLive && pid != null) {
                    Intent intent = new Intent();
                    intent.putExtra("KeyProgramId", pid);
                    WidgetManager.getInstance().initWidget(intent);
                    // Danmaku loads now go to the widget instead of the live service.
                    LiveBroadcastManager.instance().setmDanmakuLoadListener(WidgetManager.getInstance().getWidget());
                    LiveLog.d(TAG, "show Widget");
                    WidgetManager.getInstance().showWidget();
                }
            }
        }
    }
}
