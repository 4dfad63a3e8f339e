/*
 * Runs while the stream is live: on entry it schedules the first renewal of the live info, starts
 * danmaku loading, requests share content, starts LiveMonitor with the push config, and files a
 * start-success report. Renewal is a loop through the state machine: requestRenewLiveInfo sends
 * message 9 with the pid after a delay derived from expireTime, processMessage passes it to
 * renewLive, and a successful RenewLive copies the new push URL and times into the current apply
 * info and schedules the next round. Messages 16 and 22 move to the stopping state.
 */
package com.tencent.qgame.live.startup.state;

import android.content.Intent;
import android.os.Message;

import com.tencent.qgame.component.utils.RxBus;
import com.tencent.qgame.component.wns.WnsManager;
import com.tencent.qgame.live.data.DanmakuLoader;
import com.tencent.qgame.live.data.model.LiveApplyRspInfo;
import com.tencent.qgame.live.data.model.LiveRenewRspInfo;
import com.tencent.qgame.live.domain.interactor.RenewLive;
import com.tencent.qgame.live.media.video.VideoRecorderFactory;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.report.ErrorFields;
import com.tencent.qgame.live.rxevent.StartLiveEvent;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.live.util.LiveMonitor;

import rx.Subscriber;

/**
 * 直播状态
 */

public class LiveRunningState extends BaseState {
    private static final String TAG = LiveRunningState.class.getSimpleName();

    /**
     * Consecutive renew failures tolerated; the fourth failure in a row stops rescheduling, and
     * any success resets the count.
     */
    private static final int MAX_RETRY_TIMES = 3;

    // 续播时间提前的比例
    private static final float RENEW_LIVE_ADVANCED_FACTOR = 0.9f;

    private int mRetryTimes = 0;

    /**
     * Guards enter's start-up work; exit resets it, so the work runs once per stay in this state.
     */
    private boolean mIsFirstEnter = true;

    @Override
    public void enter() {
        super.enter();
        // Returning here leaves mIsFirstEnter true, so the next enter tries the start-up work
        // again.
        if (null == liveStateMachine) {
            LiveLog.d(TAG, "liveStateMachine is null");
            return;
        }
        if (mIsFirstEnter) {
            requestRenewLiveInfo(false);
            // The start success event is posted here except when the recorder type equals
            // ENABLE_GLES30_GRABBING.
            if (VideoRecorderFactory.VIDEO_RECORDER_TYPE != VideoRecorderFactory.ENABLE_GLES30_GRABBING) {
                RxBus.getInstance().post(new StartLiveEvent("start_live_event", 0, ""));
            }
            LiveApplyRspInfo rspInfo = LiveDataManager.getInstance().getCurrentLiveInfo();
            if (null != rspInfo) {
                DanmakuLoader.getInstance(liveStateMachine.mContext).startLoad(rspInfo.pid, 1024L);
            }
            LiveDataManager.getInstance().getShareContent("");
            Intent startIntent = new Intent();
            // Without a push config the intent carries no extras, but the monitor is still
            // started.
            if ((null != LiveManager.getInstance().liveInfo) &&
                    (null != LiveManager.getInstance().liveInfo.getqCloudPushConfig())) {
                startIntent.putExtra("start_param_strategy",
                        LiveManager.getInstance().liveInfo.getqCloudPushConfig().adjustStrategy);
                startIntent.putExtra("start_param_strategy_camera",
                        LiveManager.getInstance().liveInfo.getqCloudPushConfig().adjustStrategyCamera);
                startIntent.putExtra("start_param_init_resolution",
                        LiveManager.getInstance().liveInfo.getqCloudPushConfig().liveResolution);
                startIntent.putExtra("start_param_init_vra",
                        LiveManager.getInstance().liveInfo.getqCloudPushConfig().liveVideoRate);
                startIntent.putExtra("start_param_produce_type",
                        LiveManager.getInstance().liveInfo.getqCloudPushConfig().produceType);
            }

            LiveMonitor.getInstance().startMonitor(liveStateMachine.mContext, startIntent);
            LiveManager.getInstance().getLiveReport().reportErrorMessage(new ErrorFields().setOperId(1).setOperResult(1));
        }
        mIsFirstEnter = false;
    }

    @Override
    public boolean processMessage(Message message) {
        boolean handled;
        switch (message.what) {
            case 16:
                //直接切换到停止中状态
                if (liveStateMachine != null) {
                    liveStateMachine.transitionToState(liveStateMachine.mStoppingState);
                }
                handled = true;
                break;
            case 22:
                if (liveStateMachine != null) {
                    // The deferred message is handled again once the stopping state is current.
                    liveStateMachine.deferMessageInfo(message);
                    liveStateMachine.transitionToState(liveStateMachine.mStoppingState);
                }
                handled = true;
                break;
            case 9:
                // The pid comes from requestRenewLiveInfo, which puts it in obj.
                String pid = (String) message.obj;
                renewLive(pid);
                handled = true;
                break;
            default:
                handled = super.processMessage(message);
                break;
        }
        return handled;
    }

    @Override
    public void exit() {
        super.exit();
        mIsFirstEnter = true;
    }

    public void renewLive(final String pid) {
        RenewLive renewLive = new RenewLive(pid, 0);
        renewLive.execute().subscribe(new Subscriber<LiveRenewRspInfo>() {
            @Override
            public void onCompleted() {
                LiveLog.i(TAG, "renewLive, onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                // Each tolerated failure schedules a new round with the usual delay, which is 0
                // once expireTime has passed.
                mRetryTimes++;
                if (mRetryTimes <= MAX_RETRY_TIMES) {
                    requestRenewLiveInfo(false);
                    LiveLog.e(TAG, e, "renewLive failed, retry...");
                } else {
                    LiveLog.e(TAG, e, "renewLive retry out of times");
                }
            }

            @Override
            public void onNext(LiveRenewRspInfo liveRenewRspInfo) {
                LiveLog.d(TAG, "renewLive, renew live info:", liveRenewRspInfo);
                mRetryTimes = 0;
                LiveDataManager dataManager = LiveDataManager.getInstance();
                LiveApplyRspInfo liveApplyRspInfo = dataManager.getCurrentLiveInfo();
                // The answer is applied only if the current live still has the pid the renewal was
                // made for.
                if (null != liveApplyRspInfo && pid.equals(liveApplyRspInfo.pid)) {
                    liveApplyRspInfo.pushUrl = liveRenewRspInfo.pushUrl;
                    liveApplyRspInfo.allotDuration = liveRenewRspInfo.allotDuration;
                    liveApplyRspInfo.expireTime = liveRenewRspInfo.expireTime;
                    dataManager.setCurrentLiveInfo(liveApplyRspInfo);
                }
                // Scheduling continues from the updated expireTime, keeping the renew loop going.
                requestRenewLiveInfo(false);
            }
        });
    }

    /**
     * With no current live info nothing is scheduled and the loop ends.
     */
    private void requestRenewLiveInfo(boolean isImmediately) {
        LiveLog.i(TAG, "requestRenewLiveInfo, immediately=", isImmediately);
        LiveApplyRspInfo liveInfo = LiveDataManager.getInstance().getCurrentLiveInfo();
        long nextDelay = 0;
        LiveLog.d(TAG, "requestRenewLiveInfo, currentLiveInfo=", liveInfo);
        if (null == liveInfo) {
            LiveLog.e(TAG, "requestRenewLiveInfo, no live info");
        } else {
            long curTime = WnsManager.getInstance().getServerTime();
            // Already expired, or asked for immediately, means delay 0.
            if (isImmediately || curTime >= liveInfo.expireTime) {
                nextDelay = 0;
            } else {
                long duration = liveInfo.expireTime - curTime;
                if (duration > 0) {
                    // The remaining span is multiplied by 1000 and by 0.9; e.g. expireTime 600
                    // past the server time gives a delay of 540000.
                    nextDelay = (long) (1000 * duration * RENEW_LIVE_ADVANCED_FACTOR);
                }
            }
            LiveLog.i(TAG, "requestRenewLiveInfo, current time=", curTime,
                    ", expireTime=", liveInfo.expireTime, ", delay=", nextDelay);
            String pid = liveInfo.pid;
            if (null != liveStateMachine) {
                liveStateMachine.sendMessageDelayed(9, pid, nextDelay);
            }
        }
    }
}
