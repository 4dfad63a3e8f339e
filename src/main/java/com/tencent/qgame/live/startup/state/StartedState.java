/*
 * Marks a running broadcast. Its only transition of its own is message 23, which moves to the
 * paused state; all other messages fall through to BaseState.
 */
package com.tencent.qgame.live.startup.state;

import android.os.Message;

/**
 * 已开播
 */
public class StartedState extends BaseState {

    @Override
    public void enter() {
        super.enter();
    }

    @Override
    public boolean processMessage(Message msg) {
        boolean ret = true;

        switch (msg.what) {
            case 23:
                if (liveStateMachine != null) {
                    liveStateMachine.transitionToState(liveStateMachine.mPausedState);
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
