/*
 * Shuts down a live broadcast and waits for the backend to confirm. enter stops danmaku loading,
 * sends the end-live request, stops monitoring, flushes reports and stops the mixer or the
 * recorder. The request callback posts an EndLiveEvent, then sends message 18 on success or
 * message 19 with the code on failure. Both lead to leaveState, which enters the stopped state
 * unless mEnterWithErrorMsg holds an error; in that case the error is deferred and the error state
 * is entered. A message 22 arriving meanwhile is recorded there, so the stop still finishes but
 * ends in the error state.
 */
package com.tencent.qgame.live.startup.state;

import android.os.Message;

import com.tencent.qgame.component.utils.RxBus;
import com.tencent.qgame.live.data.DanmakuLoader;
import com.tencent.qgame.live.data.model.LiveApplyRspInfo;
import com.tencent.qgame.live.listener.LiveStoppingListener;
import com.tencent.qgame.live.media.MediaManager;
import com.tencent.qgame.live.media.MixerProduceManager;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.report.ErrorFields;
import com.tencent.qgame.live.report.ReportFields;
import com.tencent.qgame.live.report.ReportUtil;
import com.tencent.qgame.live.rxevent.EndLiveEvent;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.live.util.LiveMonitor;

/**
 * 正在停止直播
 */
public class StoppingState extends BaseState {

    private final static String TAG = StoppingState.class.getSimpleName();
    //最大重试次数
    public final static int RETRY_TIME=1;

    /**
     * Copy of a message 22, or of the first message 19; it is reset to null on each entry, and a
     * non-null value sends leaveState to the error state.
     */
    private Message mEnterWithErrorMsg;

    @Override
    public void enter() {
        super.enter();
        mEnterWithErrorMsg = null;
        if (liveStateMachine == null) {
            LiveLog.d(TAG, "liveStateMachine is null");
        } else {
            liveStateMachine.removeMessageInfo(9);
            LiveApplyRspInfo liveApplyRspInfo = LiveDataManager.getInstance().getCurrentLiveInfo();
            if (liveApplyRspInfo != null) {
                DanmakuLoader.getInstance(liveStateMachine.mContext).stopLoad(liveApplyRspInfo.pid, 1024L);
                requestStopLiveRoom(liveApplyRspInfo.pid,0);
                LiveMonitor.getInstance().stopMonitor(null);
            } else {
                LiveLog.e(TAG, "stopLiveBroadcast, no live info");
                // Entering requires current live info, since its pid is needed to stop the room;
                // without it the method throws instead of continuing.
                throw new NullPointerException("LiveApplyRspInfo is null");
            }
            LiveMonitor.getInstance().clearLastLiveCheckInfo(liveStateMachine.mContext);
            ReportUtil.flushReportData();
            if(liveStateMachine.baseDataManager instanceof MediaManager){
                ((MediaManager)liveStateMachine.baseDataManager).stopLiveMixer();
            }else if(liveStateMachine.baseDataManager instanceof MixerProduceManager) {
                ((MixerProduceManager) liveStateMachine.baseDataManager).stopRecord();
            }
        }
    }

    @Override
    public boolean processMessage(Message msg) {
        boolean ret = false;

        if (liveStateMachine == null) {
            LiveLog.d(TAG, "liveStateMachine processMessage is null");
            return ret;
        } else {
            ret = true;
            switch (msg.what) {
                case 18:
                    leaveState(null);
                    break;
                case 19:
                    if (mEnterWithErrorMsg == null) {
                        // Message.obtain makes a copy because the original is recycled after
                        // handling; a message 22 recorded earlier takes precedence over this 19.
                        mEnterWithErrorMsg = Message.obtain(msg);
                    }
                    leaveState(msg);
                    break;

                case 22:
                    // Only records the interruption; the stop already running carries on, and its
                    // outcome later goes to the error state.
                    mEnterWithErrorMsg = Message.obtain(msg);
                    break;

                default:
                    ret = super.processMessage(msg);
                    break;
            }
        }
        return ret;
    }

    /**
     * In the normal path the incoming msg is deferred to the stopped state; when an error has been
     * recorded, the recorded copy is deferred instead.
     */
    private void leaveState(Message msg) {
        if (mEnterWithErrorMsg == null) {
            if (msg != null) {
                liveStateMachine.deferMessageInfo(msg);
            }
            liveStateMachine.transitionToState(liveStateMachine.mStoppedState);
        } else {
            liveStateMachine.deferMessageInfo(mEnterWithErrorMsg);
            liveStateMachine.transitionToState(liveStateMachine.mErrorState);
        }
    }

    @Override
    public void exit() {
        super.exit();
    }


    /**
     * 请求结束直播
     */
    private void requestStopLiveRoom(final String pid, final int retryTimes) {
        LiveLog.d(TAG, "Request stop live ", pid);
        LiveDataManager.getInstance().endLive(pid, new LiveStoppingListener() {
            @Override
            public void onResult(int code, String msg) {
                // During a retry nothing is sent to the state machine until the retried request
                // answers.
                if (code == -361014 && retryTimes < RETRY_TIME) {//重试
                    requestStopLiveRoom(pid, retryTimes + 1);
                } else {
                    liveStateMachine.stopQCloudPush();
                    LiveApplyRspInfo liveApplyRspInfo = LiveDataManager.getInstance().getCurrentLiveInfo();
                    // Falls back to an empty pid if the current live info has become null by the
                    // time this callback runs.
                    String livePid = liveApplyRspInfo != null ? liveApplyRspInfo.pid : "";
                    EndLiveEvent event = new EndLiveEvent("end_live_event", code, msg);
                    event.setPid(livePid);
                    RxBus.getInstance().post(event);
                    if (code == 0) {
                        liveStateMachine.sendMessage(18);
                        LiveManager.getInstance().getLiveReport().reportErrorMessage(new ErrorFields().setOperId(2).setOperResult(1));
                        LiveManager.getInstance().getLiveReport().reportEvent(new ReportFields("14010302"));
                    } else {
                        liveStateMachine.sendMessage(19, code);
                    }
                    LiveLog.i(TAG, "handleEndLiveResult...code=", code, ", msg=", msg);
                }
            }
        });
    }
}
