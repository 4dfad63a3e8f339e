/*
 * Process-wide entry point for one live broadcast, fronting a LiveStateMachine. Callers must run
 * initStateMachine first, then setup, then start; until the machine exists, every control call and
 * listener setter is silently ignored, and the getters return 0 or ERR_NO. start and stop also
 * post a report event through the ILiveReport taken from the SDK. destroy clears the stored
 * references and destroys the machine, so initStateMachine must run again before the next
 * broadcast. The class also holds the TXLivePusher instance and the screen or camera push-stream
 * type.
 */
package com.tencent.qgame.live.startup.director;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qgame.live.domain.interactor.ApplyLive;
import com.tencent.qgame.live.listener.ErrorCodeListener;
import com.tencent.qgame.live.listener.IErrorCodeTypeListener;
import com.tencent.qgame.live.listener.OnLiveStatusChangedListener;
import com.tencent.qgame.live.media.audio.IPCApolloEvent;
import com.tencent.qgame.live.report.ILiveReport;
import com.tencent.qgame.live.report.ReportFields;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.rtmp.TXLivePusher;

import java.nio.ByteBuffer;

public class LiveManager {

    public String TAG = "LiveManager";

    /**
     * 屏幕采集，画面和声音合成一路
     */
    public int mediaProduceType = 1;
    public LiveInfo liveInfo;
    public IMediaEvent mediaEvent;
    /** 调整美颜美白关键接口参数 begin */
    public static final int BEAUTY_LEVEL = 4;// 取值范围0-9；取值为0时代表关闭美颜效果，默认值：0，即关闭美颜效果。
    public static final int Whiten_LEVEL = 4; // 取值范围0-9；取值为0时代表关闭美白效果，默认值：0，即关闭美白效果。
    /** 调整美颜美白关键接口参数 end */

    private TXLivePusher mTXLivePusher;
    private ILiveSdk liveSdk;
    /**
     * Public and never set or read in this class.
     */
    public long bind_uin;

    public int mNetBusyCnt = 0;
    public int mNetSpeedTestCnt = 0;

    private LiveStateMachine mStateMachine;

    private String gameId;

    private ILiveReport liveReport;

    public static final int SCREEN_PUSH_STREAM_TYPE = 0;
    public static final int CAMERA_PUSH_STREAM_TYPE = 1;
    private int mPushStreamType = SCREEN_PUSH_STREAM_TYPE; // 默认是屏幕直播

    /**
     * Holder-class singleton: the JVM creates the instance when getInstance first touches Holder,
     * and class initialisation makes that creation thread-safe.
     */
    private static class Holder {
        private static final LiveManager instance = new LiveManager();
    }

    private LiveManager() {

    }

    public static LiveManager getInstance() {
        return Holder.instance;
    }

    public String getGameId() {
        return gameId;
    }

    public ILiveReport getLiveReport() {
        return liveReport;
    }

    public ILiveSdk getLiveSdk() {
        return liveSdk;
    }

    private IPCApolloEvent apolloEvent;

    public void setIPCApolloEvent(IPCApolloEvent apolloEvent) {
        this.apolloEvent = apolloEvent;
    }

    public IPCApolloEvent getApolloEvent() {
        return   apolloEvent;
    }

    /**
     * Resets the push type to screen and drops every stored reference. mStateMachine is nulled, so
     * later control calls become no-ops until initStateMachine runs again.
     */
    public void destroy() {
        gameId = "";
        mPushStreamType = SCREEN_PUSH_STREAM_TYPE;
        liveInfo = null;
        liveReport = null;
        liveSdk = null;
        mediaEvent = null;
        mTXLivePusher = null;

        if (mStateMachine != null) {
            mStateMachine.destroy();
            mStateMachine = null;
        }
    }

    /**
     * Throws NullPointerException when liveSdk, its game id or its report listener is missing;
     * liveSdk may already be stored then. The machine is built last, since it reads liveReport.
     */
    public void initStateMachine(Context context, ILiveSdk liveSdk) {
        if (liveSdk == null) {
            throw new NullPointerException("liveSdk is null");
        }
        this.liveSdk = liveSdk;
        // isEmpty rejects both null and "". The gameId field itself is not set here; only setup
        // assigns it.
        if (TextUtils.isEmpty(liveSdk.getGameId())) {
            throw new NullPointerException("gameId is null");
        }
        liveReport = liveSdk.getLiveReportListener();
        if (liveReport == null) {
            throw new NullPointerException("liveReport is null");
        }
        mStateMachine = new LiveStateMachine(context);
    }

    /**
     * Returns -1 when initStateMachine has not run or liveInfo is null, and stores nothing in that
     * case. Otherwise the four fields are stored before the machine's setup runs, even if setup
     * then fails, and the machine's code is returned: 0 for success, 1 for repeat, or -1 for
     * error.
     */
    public int setup(int mediaProduceType, LiveInfo liveInfo, String gameId, IMediaEvent mediaEvent) {
        int code = -1;
        if (mStateMachine != null && liveInfo != null) {
            this.mediaProduceType = mediaProduceType;
            this.liveInfo = liveInfo;
            this.mediaEvent = mediaEvent;
            this.gameId = gameId;
            code = mStateMachine.setup(mediaProduceType);
        }
        return code;
    }

    public void start(ApplyLive applyLive) {
        if (mStateMachine != null) {
            mStateMachine.start(applyLive);
            // liveReport is non-null whenever mStateMachine is, because initStateMachine builds
            // the machine only after the report check. The event is posted once the start message
            // is queued, not when the live actually begins.
            liveReport.reportEvent(new ReportFields("14010201"));
        }
    }

    public void resume() {
        if (mStateMachine != null) {
            mStateMachine.resume();
        }
    }

    public void pause() {
        if (mStateMachine != null) {
            mStateMachine.pause();
        }
    }

    public void stop() {
        if (mStateMachine != null) {
            mStateMachine.stop();
            liveReport.reportEvent(new ReportFields("14010301"));
        }
    }

    public void setMute(boolean enable) {
        if (mStateMachine != null) {
            mStateMachine.setMute(enable);
        }
    }

    public boolean reset(int width, int height) {
        boolean ret = false;
        if (mStateMachine != null) {
            ret = mStateMachine.reset(width, height);
        }
        return ret;
    }

    public void tearDown() {
        if (mStateMachine != null) {
            mStateMachine.tearDown();
        }
    }

    public void frameUpdated() {
        if (mStateMachine != null) {
            mStateMachine.frameUpdated();
        }
    }

    public void sendAudioData(ByteBuffer buffer) {
        if (mStateMachine != null) {
            mStateMachine.sendAudioData(buffer);
        }
    }

    /**
     * 0 is also the value getStateId uses for a state it cannot map, so "no machine" and "unknown
     * state" read the same.
     */
    public int getLiveState() {
        int state = 0;
        if (mStateMachine != null) {
            state = mStateMachine.getLiveState();
        }
        return state;
    }

    /**
     * The machine clears its stored code on read, so a second call returns ERR_NO until a new
     * error occurs.
     */
    public int getErrorCode() {
        int errorCode = LiveStateMachine.ERR_NO;
        if (mStateMachine != null) {
            errorCode = mStateMachine.getErrorCode();
        }
        return errorCode;
    }

    /**
     * Listeners set before initStateMachine are dropped, not kept for later, so register them
     * after the machine is built.
     */
    public void setOnLiveStatusChangedListener(OnLiveStatusChangedListener listener) {
        if (mStateMachine != null) {
            mStateMachine.setOnLiveStatusChangedListener(listener);
        }
    }

    public void setErrorCodeTypeListener(IErrorCodeTypeListener listener) {
        if (mStateMachine != null) {
            mStateMachine.setErrorCodeTypeListener(listener);
        }
    }

    public void setErrorCodeListener(ErrorCodeListener listener) {
        if (mStateMachine != null) {
            mStateMachine.setErrorCodeListener(listener);
        }
    }

    /**
     * Each call replaces the stored pusher; the previous instance is only unreferenced here.
     */
    public TXLivePusher createTXLivePusher(Context context) {
        mTXLivePusher = new TXLivePusher(context);
        return mTXLivePusher;
    }

    /**
     * Drops the reference only; no method is called on the pusher itself.
     */
    public void destroyTXLivePusher() {
        if (mTXLivePusher != null) {
            LiveLog.d(TAG, "destroyTXLivePusher");
            mTXLivePusher = null;
        }
    }

    public TXLivePusher getTXLivePusher() {
        return mTXLivePusher;
    }

    /**
     * Only CAMERA_PUSH_STREAM_TYPE counts as camera; any other stored value, including an unknown
     * one, reports false.
     */
    public boolean isCameraLive() {
        boolean flag = false;
        if(CAMERA_PUSH_STREAM_TYPE == mPushStreamType){
            flag = true;
        }else {
            flag = false;
        }
        LiveLog.d(TAG, "isCameraLive="+flag);
        return flag ;
    }

    /**
     * No range check: any int is stored as is.
     */
    public void setPushStreamType(int type) {
        LiveLog.d(TAG, "setPushStreamType type="+type);
        this.mPushStreamType = type ;
    }

    public int getPushStreamType() {
        return mPushStreamType ;
    }
}
