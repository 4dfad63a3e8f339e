/*
 * Initialises the state machine on entry and then waits for one of two messages: message 2 moves
 * on to the push-address request, and message 21 drops back to the uninitialised state.
 */
package com.tencent.qgame.live.startup.state;

import android.os.Message;

/**
 * 定义准备状态
 *
 */
public class SetupState extends BaseState {

  @Override
  public void enter() {
    super.enter();
    if (liveStateMachine != null) {
      // Runs on every entry, including re-entry from the stopped state when message 2 has been
      // deferred.
      liveStateMachine.init();
    }
  }

  @Override
  public boolean processMessage(Message msg) {
    boolean ret = true;
    switch (msg.what) {

      case 2:
        if (liveStateMachine != null) {
          liveStateMachine.transitionToState(liveStateMachine.mRequestPushUrlState);
        }
        break;

      case 21:
        if (liveStateMachine != null) {
          liveStateMachine.transitionToState(liveStateMachine.mUninitState);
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
