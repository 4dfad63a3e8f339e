/*
 * Handles failures reported to the state machine and the two ways out of the error state. Start
 * (6), stop (19) and message 22 failures each turn a 0 code into 1 and a null message into an
 * empty string, call onErrorOccur with a kind of 1, 2 or 4, and file an error report; 6 and 19
 * also post a StartLiveEvent on RxBus. Message 20 returns to setup, optionally storing a new
 * capture size, and 21 returns to the uninitialised state.
 */
package com.tencent.qgame.live.startup.state;

import android.os.Message;

import com.tencent.qgame.component.utils.RxBus;
import com.tencent.qgame.live.report.ErrorFields;
import com.tencent.qgame.live.rxevent.StartLiveEvent;
import com.tencent.qgame.live.startup.director.LiveInfo;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.util.ExceptionUtil;
import com.tencent.qgame.live.util.LiveLog;

/**
 * 错误状态
 * 处理错误事件
 */

public class ErrorState extends BaseState {
    public static final String TAG = ErrorState.class.getSimpleName();

    @Override
    public void enter() {
        super.enter();
    }

    @SuppressWarnings("StringBufferReplaceableByString")
    @Override
    public boolean processMessage(Message message) {
        // Without a machine nothing is handled, so false goes back to the caller.
        if (liveStateMachine == null) {
            LiveLog.d(TAG, "liveStateMachine is null");
            return false;
        }
        switch (message.what) {
            case 6:
                // A zero arg1 becomes 1 so the reported code never reads as success, which
                // elsewhere is 0.
                int errorCode = message.arg1 == 0 ? 1 : message.arg1;
                String errorMessage = message.obj == null ? "" : String.valueOf(message.obj);
                RxBus.getInstance().post(new StartLiveEvent("start_live_event", errorCode, errorMessage));
                liveStateMachine.onErrorOccur(1, errorCode, errorMessage);
                LiveManager.getInstance().getLiveReport().reportErrorMessage(new ErrorFields().setOperId(1).setOperResult(2).setErrorCode(errorCode).setErrorMsg(errorMessage));
                LiveLog.d(TAG, "errorCode=", errorCode);
                LiveLog.d(TAG, "errorMessage=", errorMessage);
                break;
            case 19:
                errorCode = message.arg1 == 0 ? 1 : message.arg1;
                errorMessage = message.obj == null ? "" : String.valueOf(message.obj);
                RxBus.getInstance().post(new StartLiveEvent("stop_live_event", errorCode, errorMessage));
                liveStateMachine.onErrorOccur(2, errorCode, errorMessage);
                LiveManager.getInstance().getLiveReport().reportErrorMessage(new ErrorFields().setOperId(2).setOperResult(2).setErrorCode(errorCode).setErrorMsg(errorMessage));
                LiveLog.d(TAG, "errorCode=", errorCode);
                LiveLog.d(TAG, "errorMessage=", errorMessage);
                break;
            case 22:
                errorCode = message.arg1 == 0 ? 1 : message.arg1;
                errorMessage = message.obj == null ? "" : String.valueOf(message.obj);
                liveStateMachine.onErrorOccur(4, errorCode, errorMessage);
                // arg2 of 1 adds a start-failure report on top of the kind-4 report below.
                if (1 == message.arg2) {
                    LiveManager.getInstance().getLiveReport().reportErrorMessage(new ErrorFields().setOperId(1).setOperResult(2).setErrorCode(errorCode).setErrorMsg(errorMessage));
                }
                // This report's text comes from ExceptionUtil for the code, not from the message
                // object.
                LiveManager.getInstance().getLiveReport().reportErrorMessage(new ErrorFields(4).setErrorCode(errorCode).setErrorMsg(ExceptionUtil.getErrorMsg(errorCode, "")));
                LiveLog.d(TAG, "errorCode=", errorCode);
                LiveLog.d(TAG, "errorMessage=", errorMessage);
                break;
            case 20:
                // Both sizes must be positive; e.g. arg1 1280 and arg2 720 replace the capture
                // size, while a zero in either keeps the old one.
                if (message.arg1 > 0 && message.arg2 > 0) {
                    LiveInfo info = LiveManager.getInstance().liveInfo;
                    if (info != null) {
                        info.setCaptureWidth(message.arg1);
                        info.setCaptureHeight(message.arg2);
                    }
                }
                liveStateMachine.transitionToState(liveStateMachine.mSetupState);
                break;
            case 21:
                liveStateMachine.transitionToState(liveStateMachine.mUninitState);
                break;
            default:
                // Other messages fall back to the base State handling.
                return super.processMessage(message);
        }
        return true;
    }

    @Override
    public void exit() {
        super.exit();
    }
}
