/*
 * Waits for the result of starting the live room. Message 5 means success and enters the started
 * state. Messages 22 and 6 defer themselves and enter the error state, and message 6 first clears
 * the current live info and calls startLiveFailed. Message 32 does not transition directly: it
 * reports an error and sends a message 6 whose arg1 is 32, so that failure follows the same path
 * as message 6.
 */
package com.tencent.qgame.live.startup.state;

import android.os.Message;

import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.report.ErrorFields;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.util.LiveLog;

/**
 * 正在开启直播间中
 *
 */
public class StartingState extends BaseState {

    private final static String TAG = StartingState.class.getSimpleName();

    @Override
    public void enter() {
        super.enter();
    }

    @Override
    public boolean processMessage(Message msg) {
        // Stays false when liveStateMachine is null, which tells the caller the message was not
        // handled.
        boolean ret = false;
        if (liveStateMachine == null) {
            LiveLog.d(TAG, "liveStateMachine is null");
            return ret;
        } else {
            ret = true;
            switch (msg.what) {
                case 5:
                    liveStateMachine.transitionToState(liveStateMachine.mStartedState);
                    break;
                case 22:// 中断开播，只有直接切换状态，无需后台通信
                    liveStateMachine.deferMessageInfo(msg);
                    liveStateMachine.transitionToState(liveStateMachine.mErrorState);
                    break;
                case 6:
                    LiveDataManager.getInstance().setCurrentLiveInfo(null);
                    liveStateMachine.startLiveFailed();
                    liveStateMachine.deferMessageInfo(msg);
                    liveStateMachine.transitionToState(liveStateMachine.mErrorState);
                    break;
                case 32:
                    LiveLog.d(TAG, "MSG_CHECK_TX_CLOUD_PUSH_TIMEOUT");
                    LiveManager.getInstance().getLiveReport().reportErrorMessage(new ErrorFields(4).setErrorCode(-1000));
                    liveStateMachine.sendMessage(6, 32, 0, "MSG_CHECK_TX_CLOUD_PUSH_TIMEOUT");
                    break;
                case 17:
                    // Only arg1 == -1 leads to the error state; message 17 with any other arg1 is
                    // consumed and ignored.
                    if(-1 == msg.arg1) {
                        liveStateMachine.transitionToState(liveStateMachine.mErrorState);
                    }
                    break;
                default:
                    ret = super.processMessage(msg);
                    break;
            }
        }

        return ret;
    }

    @Override
    public void exit() {
        super.exit();
    }


}
