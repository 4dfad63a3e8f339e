/*
 * Public facade a game calls to drive the live SDK: it validates the setup arguments, hands them
 * to the BridgeManager singleton, and then forwards most calls to that manager,
 * LiveBroadcastManager, BrowserManager or a player manager. The constructor must run first, and
 * setup(listener) then enables live features. Listener setters, lifecycle hooks (doOnCreate to
 * doOnDestroy) and the start and stop broadcast calls follow. Whether this is the live process is
 * read once at construction and decides whether status and error codes come from BridgeManager or
 * LiveBroadcastManager. Web rooms open through BrowserManager and native rooms through a lazily
 * created NativePlayerManager. Texture video plays through a lazily created UnityPlayerManager,
 * which needs setVideoTexture called before initVideoPlayer.
 */
package com.tencent.qgame.livesdk.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.qgame.component.utils.DeviceInfoUtil;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.listener.ErrorCodeListener;
import com.tencent.qgame.live.listener.OnLiveStatusChangedListener;
import com.tencent.qgame.live.media.MediaTypeConstant;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.LiveSdkDataManager;
import com.tencent.qgame.livesdk.R;
import com.tencent.qgame.livesdk.ipc.BridgeManager;
import com.tencent.qgame.livesdk.ipc.LiveProcessManager;
import com.tencent.qgame.livesdk.live_media.LiveBroadcastManager;
import com.tencent.qgame.livesdk.player.NativePlayerManager;
import com.tencent.qgame.livesdk.player.UnityPlayerManager;
import com.tencent.qgame.livesdk.util.RuntimeHelper;
import com.tencent.qgame.livesdk.webview.Account;
import com.tencent.qgame.livesdk.webview.AccountManager;
import com.tencent.qgame.livesdk.webview.BrowserActivity;
import com.tencent.qgame.livesdk.webview.BrowserManager;
import com.tencent.qgame.livesdk.widget.WidgetManager;

/**
 * 方法调用：<br>
 * 1、初始化时，先创建一个QGameBridge实例mQGameBridge，并将当前activity传入;<br>
 * 2、在需要使用到直播相关功能时，先调用mQGameBridge.setup();<br>
 * 3、某些关键事件的回调，需要设置监听，包括弹幕消息监听{@link CommentReceiveListener}、直播状态监听{@link OnLiveStatusChangedListener}、
 * 分享监听{@link ShareListener}回调、绑定异常回调{@link ErrorCodeListener}；如有需要，需要监听直播间webview的关闭监听{@link WebViewStatusChangedListener}<br>
 * 等；<br>
 * 4、游戏中请实现{@link UserAccountListener} 接口并传入setup()，用于获取游戏账号信息；<br>
 * 5、游戏中调用直播相关的方法: isLiveBroadcastSupported(),startLiveBroadcast(),stopLiveBroadcast(),该三个方法的含义参照具体说明;<br>
 */
public class QGameBridge {

    /**
     * Kept for getLiveFrameRate, which looks up the model config by this id together with
     * mContext.
     */
    protected String mGameId;
    protected String mWnsId;
    protected int mCaptureType;
    /**
     * Screen size in px; enterLiveRoomInGame sizes its default window from the larger side, and
     * initVideoPlayer passes both on.
     */
    protected int mScreenWidth;
    protected int mScreenHeight;
    /**
     * The constructor's context; startLiveBroadcast, isSupportLiveHall, getLiveFrameRate and the
     * Unity player use it instead of any context a caller passes later.
     */
    protected Context mContext;
    protected BridgeManager mBridgeManager;
    protected BrowserManager mBrowserManager;
    /**
     * Null until enterNativeLiveRoomInGame creates it, and set back to null by
     * closeNativeLiveRoom; the resume and pause hooks skip it while it is null.
     */
    protected NativePlayerManager mNativePlayerManager;
    /**
     * Created by the first initVideoPlayer and kept afterwards; the texture and playback methods
     * do nothing while it is null.
     */
    protected UnityPlayerManager mUnityPlayerManager;
    /**
     * Filled only by setVideoTexture and read by initVideoPlayer, so they stay 0 if no texture is
     * set first.
     */
    protected int mVideoTextureId;
    protected int mVideoWidth;
    protected int mVideoHeight;

    private static final String TAG = "QGameBridge";
    /**
     * 系统总内存不小于1G的设备才能进行直播间功能
     */
    private static final long MEMORY_MIN_TOTAL = 1024 * 1024 * 1024;

    /**
     * 指定直播间功能需要的最小可用内存
     */
    private static final long MEMORY_MIN_AVAILABLE = 300 * 1024 * 1024;

    /**
     * 指定webview顺利运行的最小线程局部变量资源
     */
    private static final int WEBVIEW_MIN_PTHREAD_KEY = 20;

    /**
     * Read once in the constructor; it chooses where getLiveBroadcastStatus and getErrorCode get
     * their values.
     */
    private boolean isLiveProcess = false;//是否直播进程

    /**
     * QGameBridge 初始化
     *
     * @param context         : 当前的activity
     * @param gameId          : 合作方游戏标示，即gameId
     * @param wnsId           : 合作方游戏标识，即wnsId
     * @param screenWidth     : 当前屏幕宽度(px)
     * @param screenHeight    : 当前屏幕高度(px)
     * @param captureType     : 合作方需要采集的音频视频类型
     * @param sampleRateInHz  :合作方期望的采样率
     * @param environmentType :环境类型参数，0/1，1为测试环境，
     */
    public QGameBridge(final Context context, String gameId, String wnsId,
                       int screenWidth, int screenHeight, int captureType,
                       int sampleRateInHz, int environmentType) {
        LiveLog.d(TAG, "init");
        // All checks run before any field is set or BridgeManager.init is called, so a rejected
        // call leaves no partly initialised state.
        if (context == null) {
            throw new IllegalArgumentException("Context should not be null!");
        }
        if (TextUtils.isEmpty(gameId)) {
            throw new IllegalArgumentException("Game ID should not be null!");
        }
        // Zero or negative sizes are rejected because both values are used later for window sizing
        // and for the video player.
        if (screenWidth <= 0 || screenHeight <= 0) {
            throw new IllegalArgumentException("Invalid screen size!");
        }
        // Only environmentType 1 runs the gameId check, and that check can show a toast but never
        // throws.
        if (environmentType == 1) {
            //测试环境，校验gameId信息，如果非法，给出提示
            checkGameId(context, gameId);
        }
        LiveLog.d(TAG, "captureType = ", captureType, ", sampleRateInHz = ", sampleRateInHz, "environment=", environmentType);
        this.mContext = context;
        this.mGameId = gameId;
        this.mWnsId = wnsId;
        this.mCaptureType = captureType;
        this.mScreenWidth = screenWidth;
        this.mScreenHeight = screenHeight;
        // Only 0 marks the public version; 1 and any other value count as non-public.
        LiveSdkManager.IS_PUBLIC_VERSION = environmentType == 0;
        // Must be known before BridgeManager.init, which receives it as its last argument.
        isLiveProcess = LiveProcessManager.getInstance().isLiveProcess();
        LiveLog.d(TAG, "isLiveProcess = ", isLiveProcess);
        mBridgeManager = BridgeManager.getInstance();
        mBridgeManager.init(context, gameId, wnsId, screenWidth,
                screenHeight, captureType, sampleRateInHz, environmentType, isLiveProcess);
        mBrowserManager = BrowserManager.getInstance();
    }

    public QGameBridge(final Context context, String gameId, String wnsId, int screenWidth,
                       int screenHeight, int environmentType) {
        // Asks for both video and audio capture, so the next constructor always takes its
        // model-config sample rate branch.
        this(context, gameId, wnsId, screenWidth, screenHeight, (MediaTypeConstant.CAPTURE_TYPE_VIDEO_CAPTURE
                | MediaTypeConstant.CAPTURE_TYPE_AUDIO_CAPTURE), environmentType);
    }

    public QGameBridge(final Context context, String gameId, String wnsId, int screenWidth,
                       int screenHeight, int captureType, int environmentType) {
        // The sample rate depends on the audio bit: without it, SAMPLE_RATE_TYPE_16000 is used and
        // no config lookup happens; with it, soundSampleRate comes from the game's model config.
        // For example, video-only capture gets SAMPLE_RATE_TYPE_16000.
        this(context, gameId, wnsId, screenWidth, screenHeight, captureType,
                ((captureType & MediaTypeConstant.CAPTURE_TYPE_AUDIO_CAPTURE) == 0 ? LiveBroadcastManager.SAMPLE_RATE_TYPE_16000
                        : LiveDataManager.getInstance().getModelConfigInfo(
                        gameId, context).soundSampleRate), environmentType);
    }

    /**
     * 开启直播功能
     *
     * @param listener UserAccountListener，用户准备好游戏账号相关信息的回调，必须实现
     * @return BridgeManager.setup的结果
     */
    public boolean setup(UserAccountListener listener) {
        // A null listener throws here, unlike setUserAccountListener, which only logs and ignores
        // null.
        if (listener == null) {
            throw new IllegalArgumentException("UserAccountListener should not be null!");
        }
        LiveLog.d(TAG, "setup");
        return mBridgeManager.setup(listener);

    }

    /**
     * 查询直播功能是否开启
     *
     * @return true表示开启，false表示未开启
     */
    public boolean isLiveBroadcastSupported() {
        LiveLog.d(TAG, "isLiveBroadcastSupported");
        return LiveBroadcastManager.instance().isLiveBroadcastSupported();
    }

    /**
     * 初始化隐私模式，uri为空时不做处理
     *
     * @param serviceProtocolUrl：隐私相关链接
     * @param privacyAgreementUrl：提示信息
     */
    public void initPrivacyMode(String serviceProtocolUrl, String privacyAgreementUrl) {
        LiveLog.d(TAG, "initPrivacyMode uri ", serviceProtocolUrl, ", notice ", privacyAgreementUrl);
        // An empty or null service protocol url skips the call entirely, even when the agreement
        // url is set.
        if (!TextUtils.isEmpty(serviceProtocolUrl)) {
            mBridgeManager.initPrivacyMode(serviceProtocolUrl, privacyAgreementUrl);
        }
    }

    /**
     * 取消、结束直播功能
     */
    public void tearDown() {
        LiveLog.d(TAG, "tearDown");
        mBridgeManager.tearDown();
    }

    public boolean reset() {
        return mBridgeManager.reset();
    }

    /**
     * 开始直播
     *
     * @param pkgName:直播封包名
     * @param fileName:直播封包的文件名
     * @return 总是返回true
     */
    public boolean startLiveBroadcast(String pkgName, String fileName) {
        LiveLog.d(TAG, "startLiveBroadcast");
        // Uses the constructor's context rather than a caller's, and reports true whatever the
        // manager does.
        mBridgeManager.startLiveBroadcast(mContext, pkgName, fileName);
        return true;
    }

    /**
     * 停止直播
     *
     * @return 总是返回true
     */
    public boolean stopLiveBroadcast() {
        LiveLog.d(TAG, "stopLiveBroadcast");
        mBridgeManager.stopLiveBroadcast();
        return true;
    }

    /**
     * 合作方引入直播SDK后，android 版本低于5.0，游戏帧涮新后，必须调用该方法
     */
    public void frameUpdated() {
        // On Lollipop and later nothing is forwarded, so calling this every frame there costs only
        // the version check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mBridgeManager.frameUpdated();
        }
    }

    /**
     * 进入直播大厅
     */
    public void enterLiveHall(Context context) {
        if (context != null) {
            LiveLog.d(TAG, "enterLiveHall...");
            //更新url
            LiveSdkDataManager.getInstance().updateUrlConfig(LiveBroadcastManager.instance().getGameID());
            // The current account from AccountManager goes along as extras with webviewType 1,
            // while the in-game routes instead set webviewType 2 on LiveProcessManager.
            Intent intent = new Intent();
            intent.putExtra("loginType", AccountManager.getInstance().getLoginType());
            intent.putExtra("appId", AccountManager.getInstance().getAppId());
            intent.putExtra("openId", AccountManager.getInstance().getOpenId());
            intent.putExtra("accessToken", AccountManager.getInstance().getAccessToken());
            intent.putExtra("webviewType", 1);
            BrowserActivity.start(context, LiveSdkDataManager.getInstance().getLiveHallUrl(
                    LiveBroadcastManager.instance().getGameID()), intent);
        } else {
            LiveLog.d(TAG, "enterLiveHall must take valid context!");
        }
    }

    /**
     * 进入直播间
     */
    public void enterLiveRoom(Context context, String roomId, boolean screenOri, int x, int y, int width, int height, boolean needDrag) {
        // Same flow as enterLiveHall, but opens the room url built from roomId and screenOri.
        if (context != null) {
            LiveLog.d(TAG, "enterLiveHall...");
            //更新url
            LiveSdkDataManager.getInstance().updateUrlConfig(LiveBroadcastManager.instance().getGameID());
            Intent intent = new Intent();
            intent.putExtra("loginType", AccountManager.getInstance().getLoginType());
            intent.putExtra("appId", AccountManager.getInstance().getAppId());
            intent.putExtra("openId", AccountManager.getInstance().getOpenId());
            intent.putExtra("accessToken", AccountManager.getInstance().getAccessToken());
            intent.putExtra("webviewType", 1);
            BrowserActivity.start(context, LiveSdkDataManager.getInstance().getLiveHoomUrl(
                    LiveBroadcastManager.instance().getGameID(), roomId, screenOri), intent);
        } else {
            LiveLog.d(TAG, "enterLiveHall must take valid context!");
        }
    }

    /**
     * 进入游戏内直播大厅
     */
    public void enterLiveHallInGame(Context context) {
        // An Activity is needed because BrowserManager.start takes one; any other context, or
        // null, is only logged.
        if (context != null && context instanceof Activity) {
            //更新url
            LiveSdkDataManager.getInstance().updateUrlConfig(LiveBroadcastManager.instance().getGameID());
            Activity activity = (Activity) context;
            LiveLog.d(TAG, "enterLiveHallInGame...");
            LiveProcessManager.getInstance().setWebviewType(2);
            // Passes false as the last argument, where the room variant passes screenOri.
            mBrowserManager.start(activity, LiveSdkDataManager.getInstance().getLiveHallUrl(
                    LiveBroadcastManager.instance().getGameID()), false);
        } else {
            LiveLog.d(TAG, "enterLiveHall must take valid context!");
        }
    }

    /**
     * 游戏内小窗口进入直播间，窗口按16:9调整，宽度不超过300dp
     */
    public void enterLiveRoomInGame(Context context, String roomId, boolean screenOri, int x, int y, int width, int height, boolean needDrag) {
        if (context != null && context instanceof Activity) {
            //更新url
            LiveSdkDataManager.getInstance().updateUrlConfig(LiveBroadcastManager.instance().getGameID());
            Activity activity = (Activity) context;
            LiveLog.d(TAG, "enterLiveHallInGame...");
            LiveProcessManager.getInstance().setWebviewType(2);
            int smallWindowWidth = width;
            int smallWindowHeight = height;
            // A zero width or height means use the default: 40% of the larger screen side, with a
            // 16:9 height. For example, a 1920x1080 screen gives 768x432.
            if (smallWindowWidth == 0 || smallWindowHeight == 0) {
                smallWindowWidth = (int) (Math.max(mScreenWidth, mScreenHeight) * 0.4);
                smallWindowHeight = (int) (smallWindowWidth * 0.5625f);
            }
            // Shrinks whichever side is too large to reach 16:9 (0.5625 is 9/16). For 800x300,
            // 800*0.5625=450 > 300, so width becomes 300/0.5625 = 533. For 400x300, the width is
            // kept and the height becomes 225.
            if (smallWindowWidth * 0.5625f > smallWindowHeight) {
                smallWindowWidth = (int) (smallWindowHeight / 0.5625f);
            } else {
                smallWindowHeight = (int) (smallWindowWidth * 0.5625f);
            }
            // 300dp converted to px; at density 2 the cap is 600, so the 768x432 default becomes
            // 600x337.
            int maxWidth = (int) (context.getResources().getDisplayMetrics().density * 300);
            if (smallWindowWidth > maxWidth) {
                smallWindowWidth = maxWidth;
                smallWindowHeight = (int) (smallWindowWidth * 0.5625f);
            }
            // Geometry and the drag flag are applied before start, so the window opens with them.
            mBrowserManager.setSmallWindow(x, y, smallWindowWidth, smallWindowHeight);
            mBrowserManager.setNeedDrag(needDrag);
            mBrowserManager.start(activity, LiveSdkDataManager.getInstance().getLiveHoomUrl(
                    LiveBroadcastManager.instance().getGameID(), roomId, screenOri), screenOri);
        } else {
            LiveLog.d(TAG, "enterLiveHall must take valid context!");
        }
    }

    /**
     * 游戏内小窗口进入直播间（原生播放器方式）
     */
    public void enterNativeLiveRoomInGame(Context context, String roomId, boolean screenOri, int x, int y, int width, int height, boolean needDrag) {
        // Reuses a player left by an earlier call; only closeNativeLiveRoom clears it.
        if (mNativePlayerManager == null) {
            mNativePlayerManager = new NativePlayerManager();
        }
        // The player gets the listener BrowserManager holds at this moment, so a listener given to
        // setWebViewStatusChangedListener before this call also hears the native player.
        mNativePlayerManager.setWebViewStatusChangedListener(mBrowserManager.getWebViewStatusListener());
        mNativePlayerManager.setSmallWindow(x, y, width, height);
        mNativePlayerManager.setNeedDrag(needDrag);
        // Position and size are passed as given, without the 16:9 fitting and 300dp cap of
        // enterLiveRoomInGame.
        mNativePlayerManager.start((Activity) context, roomId, screenOri);
    }

    /**
     * 关闭直播小窗口
     */
    public void closeLiveRoom() {
        // Closes only the web room window; a native room needs closeNativeLiveRoom.
        mBrowserManager.closeWebView();
    }

    /**
     * 关闭直播小窗口（原生播放器方式）
     */
    public void closeNativeLiveRoom() {
        if (mNativePlayerManager != null) {
            // The listener is detached before closing, and the field is nulled so the next native
            // entry builds a fresh player and the lifecycle hooks stop reaching this one.
            mNativePlayerManager.setWebViewStatusChangedListener(null);
            mNativePlayerManager.closeVideoPlayer();
            mNativePlayerManager = null;
        }
    }

    //*** 通知sdk用户账号发生变化
    public void updateUserAccount(int loginType, String appId, String openId, String accessToken) {
        LiveLog.d(TAG, "updateUserAccount");
        // The test check reads the static LiveSdkManager.environmentType rather than the
        // constructor argument, and it only warns; the update is forwarded either way.
        if (LiveSdkManager.environmentType == 1) {
            checkUpdateUserAccount(loginType, appId, openId, accessToken);

        }
        mBridgeManager.updateUserAccount(loginType, appId, openId, accessToken);
    }

    /**
     * 用户账号更新以后，调用该方法，更新获取最新的用户账号信息
     */
    public void notifyUserAccountUpdate() {
        LiveLog.d(TAG, "notifyUserAccountUpdate");
        // Unlike updateUserAccount, no account is passed here, and the call goes straight to
        // LiveBroadcastManager without BridgeManager.
        LiveBroadcastManager.instance().updateUserAccount();
    }

    /**
     * 查询直播状态
     *
     * @return 直播状态
     */
    public int getLiveBroadcastStatus() {
        LiveLog.d(TAG, "getLiveBroadcastStatus");
        // In the live process the status comes through BridgeManager; elsewhere it is read
        // straight from LiveBroadcastManager. getErrorCode follows the same rule.
        return isLiveProcess ? mBridgeManager.getLiveStatus() : LiveBroadcastManager.instance().getLiveBroadcastStatus();
    }

    /**
     * 获取直播错误码
     *
     * @return 返回直播错误码
     */
    public int getErrorCode() {
        LiveLog.d(TAG, "getErrorCode");
        return isLiveProcess ? mBridgeManager.getErrorCode() : LiveBroadcastManager.instance().getErrorCode();
    }

    /**
     * 设置用户账号信息接口的监听器
     *
     * @param listener 信息接口的监听器
     */
    public void setUserAccountListener(UserAccountListener listener) {
        LiveLog.d(TAG, "setUserAccountListener");
        // Null is logged and ignored, so a listener set earlier stays in place; the other listener
        // setters behave the same way.
        if (listener == null) {
            LiveLog.d(TAG, "UserAccountListener is null");
        } else {
            LiveBroadcastManager.instance().setUserAccountListener(listener);
        }
    }

    /**
     * 设置接收互动信息的监听器
     *
     * @param listener 接收互动信息的监听器
     */
    public void setCommentReceiveListener(CommentReceiveListener listener) {
        LiveLog.d(TAG, "setCommentReceiveListener");
        if (listener == null) {
            LiveLog.d(TAG, "CommentReceiveListener is null");
        } else {
            // The listener is stored in LiveBroadcastManager first, then BridgeManager's
            // no-argument setter is called; the share, status and error setters follow the same
            // two steps.
            LiveBroadcastManager.instance().setCommentReceiveListener(listener);
            mBridgeManager.setCommentReceiveListener();
        }
    }

    /**
     * 设置直播状态改变的监听器
     *
     * @param listener 直播状态改变的监听器
     */
    public void setLiveStatusChangedListener(OnLiveStatusChangedListener listener) {
        LiveLog.d(TAG, "setLiveStatusChangedListener");
        if (listener == null) {
            LiveLog.d(TAG, "LiveStatusChangedListener is null");
        } else {
            LiveBroadcastManager.instance().setLiveStatusChangedListener(listener);
            mBridgeManager.setLiveStatusChangedListener();
        }
    }

    /**
     * 设置自定义分享监听器
     *
     * @param listener 自定义分享监听器
     */
    public void setShareListener(ShareListener listener) {
        LiveLog.d(TAG, "setShareListener");
        if (listener == null) {
            LiveLog.d(TAG, "ShareListener is null");
        } else {
            LiveBroadcastManager.instance().setShareListener(listener);
            mBridgeManager.setShareListener();
        }
    }

    /**
     * 用来自定义分享
     */
    public void shareLiveBroadcast() {
        LiveLog.d(TAG, "shareLiveBroadcast");
        mBridgeManager.shareLiveBroadcast();
    }

    /***** 基础监听接口 *****/
    public void setErrorCodeListener(ErrorCodeListener listener) {
        LiveLog.d(TAG, "setErrorCodeListener");
        if (listener == null) {
            LiveLog.d(TAG, "ErrorCodeListener is null");
        } else {
            LiveBroadcastManager.instance().setErrorCodeListener(listener);
            mBridgeManager.setErrorCodeListener();
        }
    }

    /**
     * 直播窗口webview关闭监听器,提供给游戏监听webview关闭事件
     *
     * @param listener :监听器
     */
    public void setWebViewStatusChangedListener(WebViewStatusChangedListener listener) {
        LiveLog.d(TAG, "setWebViewStatusChangedListener");
        if (listener == null) {
            LiveLog.d(TAG, "WebViewStatusChangedListener is null");
        } else {
            // Unlike the other setters, this one stores the listener in BrowserManager, where
            // enterNativeLiveRoomInGame later reads it.
            mBrowserManager.setWebViewStatusListener(listener);
            mBridgeManager.setWebViewStatusChangedListener();
        }
    }

    /**
     * 获取直播模块当前版本号
     */
    public String getVersionName() {
        LiveLog.d(TAG, "getVersionName");
        return "1.6.0";
    }

    /***** 摄像头接口 *****/
    public boolean showCamera() {
        // Below Lollipop nothing is forwarded and false tells the caller, while hideCamera stays
        // silent there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LiveLog.d(TAG, "showCamera");
            mBridgeManager.showCamera();
            return true;
        }
        return false;
    }

    public void hideCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LiveLog.d(TAG, "hideCamera");
            mBridgeManager.hideCamera();
        }
    }

    //*** 直播环境切换
    public void setEnvironmentType(int type) {
        LiveLog.d(TAG, "setEnvironmentType " + type);
        mBridgeManager.setEnvironmentType(type);
    }

    public void doOnCreate() {
        LiveLog.d(TAG, "doOnCreate");
        mBridgeManager.doOnCreate();
    }

    public void doOnResume() {
        // BridgeManager is resumed first, then the native player if one is open; doOnPause keeps
        // the same order.
        LiveLog.d(TAG, "doOnResume");
        mBridgeManager.doOnResume();
        if (mNativePlayerManager != null) {
            mNativePlayerManager.resume();
        }
    }

    public void doOnPause() {
        LiveLog.d(TAG, "doOnPause");
        mBridgeManager.doOnPause();
        if (mNativePlayerManager != null) {
            mNativePlayerManager.pause();
        }
    }

    public void doOnDestroy() {
        LiveLog.d(TAG, "doOnDestroy");
        // Only BridgeManager is notified; a native player is released through closeNativeLiveRoom.
        mBridgeManager.doOnDestroy();
    }

    public boolean doOnBackPressed() {
        LiveLog.d(TAG, "onBackPressed");
        return mBridgeManager.doOnBackPressed();
    }

    public int getLiveFrameRate() {
        // Looked up from the model config on every call, using the game id and context stored at
        // construction.
        return LiveDataManager.getInstance().getModelConfigInfo(this.mGameId, this.mContext).liveFrameRate;
    }

    public boolean isSupportCamera() {
        LiveLog.d(TAG, "isSupportCamera");
        // Support is decided by OS level alone, the same Lollipop test that showCamera and
        // hideCamera use.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        return false;
    }

    public boolean isSupportLiveHall() {
        LiveLog.d(TAG, "isSupportLiveHall");
        boolean res = false;
        long systemTotalMem = DeviceInfoUtil.getSystemTotalMemory();
        long systemAvailableMem = DeviceInfoUtil.getSystemAvailableMemory(this.mContext);
        LiveLog.d(TAG, "system memory " + systemTotalMem + ", available memory " + systemAvailableMem);
        // Checks run cheapest first: at least 1 GiB total memory, then at least 300 MiB available,
        // and only if both pass must the native pthread key count reach 20. For example, 2 GiB
        // total with 200 MiB free returns false without the native call.
        res = systemTotalMem >= MEMORY_MIN_TOTAL;
        if (res) {
            res = systemAvailableMem >= MEMORY_MIN_AVAILABLE;
        }

        if (res) {
            //在内存检测通过后，单独对线程局部变量资源单独检测一次
            long startTime = System.currentTimeMillis();
            int availablePThreadKeyCount = RuntimeHelper.nativeAvailablePThreadKeyCount();
            LiveLog.d(TAG, "availablePThreadKeyCount " + availablePThreadKeyCount + ", spend time " + (System.currentTimeMillis() - startTime));
            res = res && availablePThreadKeyCount >= WEBVIEW_MIN_PTHREAD_KEY;
        }
        return res;
    }

    public void setDanmakuEnabled(boolean enabled) {
        LiveLog.d(TAG, "setDanmakuEnabled ", enabled);
        // Both LiveBroadcastManager and BridgeManager receive the flag, so the two stay in step.
        LiveBroadcastManager.instance().setDanmakuEnabled(enabled);
        mBridgeManager.setDanmakuEnabled(enabled);
    }

    public void showDanmaku() {
        LiveLog.d(TAG, "showDanmaku");
        // Showing and hiding only resume or pause WidgetManager's widget and leave the enabled
        // flag from setDanmakuEnabled unchanged.
        WidgetManager.getInstance().resumeWidget();
    }

    public void hideDanmaku() {
        LiveLog.d(TAG, "hideDanmaku");
        WidgetManager.getInstance().pauseWidget();
    }

    public void setVideoTexture(int textureId, int width, int height) {
        LiveLog.d(TAG, "setVideoTexture");
        // Only records the values; they reach the player when initVideoPlayer runs, so this call
        // must come first.
        mVideoTextureId = textureId;
        mVideoWidth = width;
        mVideoHeight = height;
    }

    public void initVideoPlayer() {
        LiveLog.d(TAG, "initVideoPlayer");
        if (mUnityPlayerManager == null) {
            mUnityPlayerManager = new UnityPlayerManager(mContext);
        }
        // A repeat call reinitialises the same manager with the current texture fields.
        mUnityPlayerManager.initUnityPlayer(mVideoTextureId, mScreenWidth, mScreenHeight, mVideoWidth, mVideoHeight);
    }

    public void updateTexture() {
        // Before initVideoPlayer, this and the play and stop calls do nothing and raise no error.
        if (mUnityPlayerManager != null) {
            mUnityPlayerManager.updateTexture();
        }
    }

    public void playVideo(String url) {
        LiveLog.d(TAG, "playVideo", "url=", url);
        if (mUnityPlayerManager != null) {
            mUnityPlayerManager.startPlay(url);
        }
    }

    public void stopVideo() {
        LiveLog.d(TAG, "stopVideo");
        if (mUnityPlayerManager != null) {
            mUnityPlayerManager.stopPlay();
        }
    }

    private void checkGameId(final Context context, String gameId) {
        // Only a gameId containing "wx" triggers the toast, which is posted to the UI thread
        // through the Activity, so context has to be an Activity here.
        if (gameId.contains("wx")) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, R.string.illegal_gameid, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    private void checkUpdateUserAccount(int loginType, String appId, String openId, String accessToken) {
        Account account = AccountManager.getInstance().getAccount();
        if (account != null) {
            // Warns only when the new account equals the stored one in all four fields; a null
            // stored field or any difference means no toast.
            if (account.loginType == loginType
                    && account.appId != null
                    && account.appId.equals(appId)
                    && account.openId != null
                    && account.openId.equals(openId)
                    && account.accessToken != null
                    && account.accessToken.equals(accessToken)) {
                // Posted to the main looper with the application context, so the toast appears
                // whichever thread calls updateUserAccount.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(
                                LiveSdkManager.getInstance().getApplication(), R.string.illegal_update_account, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }
}
