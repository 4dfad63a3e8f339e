/*
 * Waits after a broadcast has stopped and lets a new one begin. Message 2 is deferred and the
 * machine enters setup, so SetupState then handles that 2 and requests a push address. Message 21
 * returns to the uninitialised state.
 */
package com.tencent.qgame.live.startup.state;

import android.os.Message;

import com.tencent.qgame.live.util.LiveLog;

/**
 * 直播间关闭状态
 *
 */
public class StoppedState extends BaseState {

  private static final String TAG = StoppedState.class.getSimpleName();

  @Override
  public void enter() {
    super.enter();
  }

  @Override
  public boolean processMessage(Message msg) {
    // Returned as false, meaning unhandled, when liveStateMachine is null.
    boolean ret = false;

    if (liveStateMachine == null) {
      LiveLog.d(TAG, "liveStateMachine is null");
      return ret;
    } else {
      ret = true;
      switch (msg.what) {
        case 2:
          liveStateMachine.deferMessageInfo(msg);
          liveStateMachine.transitionToState(liveStateMachine.mSetupState);
          break;

        case 21:
          liveStateMachine.transitionToState(liveStateMachine.mUninitState);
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
