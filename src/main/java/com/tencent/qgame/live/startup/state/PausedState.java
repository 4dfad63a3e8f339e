/*
 * Pauses the live while in private mode and stops it if private mode lasts longer than the live
 * info's privacy time. Entry pauses and arms a delayed message 25; message 24 hands off to the
 * resume state, and message 25 shows a toast, records stop reason 5 and moves to stopping. Exit
 * always resumes the live and removes any pending 25, whichever state comes next.
 */
package com.tencent.qgame.live.startup.state;

import android.os.Message;
import android.widget.Toast;

import com.tencent.qgame.live.startup.director.LiveInfo;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.live.util.LiveMonitor;

/**
 * 直播暂停（私密直播)状态
 */

public class PausedState extends BaseState {
    private static final String TAG = PausedState.class.getSimpleName();

    @Override
    public void enter() {
        super.enter();
        if(liveStateMachine != null) {
            //暂停直播
            liveStateMachine.pauseLive();
            //启动超时停播定时器
            LiveInfo info = LiveManager.getInstance().liveInfo;
            if(info != null) {
                // No timer is armed when LiveManager has no live info.
                liveStateMachine.sendMessageDelayed(25, info.getPrivacyTime());
            }
        }
    }

    @Override
    public boolean processMessage(Message message) {
        boolean handled;
        if(liveStateMachine == null) {
            LiveLog.d(TAG, "liveStateMachine is null");
            return false;
        }
        switch (message.what) {
            case 24:
                //先切换到恢复状态，再处理该消息
                liveStateMachine.deferMessageInfo(message);
                liveStateMachine.transitionToState(liveStateMachine.mResumeState);
                handled = true;
                break;
            case 25:
                //私密直播超时，停止直播
                LiveLog.d("StartedState", "private mode timeout");
                LiveInfo info = LiveManager.getInstance().liveInfo;

                if(info != null) {
                    Toast.makeText(liveStateMachine.mContext,
                            String.format("超过%s分钟未检测到视频流，已停止直播", String.valueOf(info.getPrivacyTime() / (60 * 1000))),
                            Toast.LENGTH_LONG).show();

                }
                LiveMonitor.getInstance().setStopReason(5);
                liveStateMachine.transitionToState(liveStateMachine.mStoppingState);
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
        if(liveStateMachine != null) {
            //恢复直播并清除超时消息
            liveStateMachine.resumeLive();
            // Removing it keeps a timeout armed here from firing after the machine has left this
            // state.
            liveStateMachine.removeMessageInfo(25);
        }
    }
}
