/*
 * Waits to be resumed: message 24 returns the machine to the started state, and all other messages
 * go to BaseState handling. Entering and leaving do nothing beyond BaseState.
 */
package com.tencent.qgame.live.startup.state;

import android.os.Message;

/**
 * 转阻塞恢复
 */
public class ResumeState extends BaseState {

    @Override
    public void enter() {
        super.enter();
    }

    @Override
    public boolean processMessage(Message msg) {
        boolean ret = true;
        switch (msg.what) {

            case 24:
                if (liveStateMachine != null) {
                    liveStateMachine.transitionToState(liveStateMachine.mStartedState);
                }
                break;

            default:
                ret = super.processMessage(msg);
                break;
        }
        return ret;
    }

    @Override
    public void exit() {
        super.exit();
    }
}
