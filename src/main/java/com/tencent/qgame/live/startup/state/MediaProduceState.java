/*
 * Starts audio and video production for the live and moves on to the QCloud push state when told
 * production is ready. What enter does depends on the machine's baseDataManager type: a
 * MediaManager starts the live mixer, reporting failure as message 6 with code -1003, which
 * ErrorState treats as a start failure, while a MixerProduceManager starts recording and at once
 * sends message 3.
 */
package com.tencent.qgame.live.startup.state;

import android.os.Message;

import com.tencent.qgame.live.media.MediaManager;
import com.tencent.qgame.live.media.MixerProduceManager;
import com.tencent.qgame.live.report.ReportFields;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.util.LiveLog;

public class MediaProduceState extends BaseState {
    private static final String TAG = MediaProduceState.class.getSimpleName();

    @Override
    public void enter() {
        super.enter();
        LiveManager.getInstance().getLiveReport().reportEvent(new ReportFields("14010203"));
        if (liveStateMachine != null && liveStateMachine.baseDataManager instanceof MediaManager) {
            if (!((MediaManager) liveStateMachine.baseDataManager).startLiveMixer(liveStateMachine)) {
                LiveLog.d(TAG, "startLiveMixer failed");
                liveStateMachine.sendMessage(6,
                        -1003,
                        0, "startLiveMixer failed");
            }
        } else if(liveStateMachine != null && liveStateMachine.baseDataManager instanceof MixerProduceManager) {
            ((MixerProduceManager) liveStateMachine.baseDataManager).startRecord();
            //直接跳转到推流的状态
            liveStateMachine.sendMessage(3);
        } else {
            // Neither type matches: nothing is sent, so the machine stays here.
            LiveLog.d(TAG, "can not get hear!!!");
        }
    }

    @Override
    public boolean processMessage(Message message) {
        boolean handled;
        switch (message.what) {
            // Handled the same whoever sends it, including enter's MixerProduceManager branch.
            case 3:
                //音视频数据处理完成，切换到QCloud推流状态
                if(liveStateMachine != null) {
                    liveStateMachine.transitionToState(liveStateMachine.mQCloudPushState);
                }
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
    }
}
