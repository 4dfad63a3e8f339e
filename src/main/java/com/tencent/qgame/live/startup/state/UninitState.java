/*
 * Starting point of the machine, where only message 1 is handled. If setup succeeded, the machine
 * enters the setup state; otherwise transitionToHTState is called and an error is logged. All
 * other messages go to BaseState.
 */
package com.tencent.qgame.live.startup.state;

import android.os.Message;

import com.tencent.qgame.live.util.LiveLog;

/**
 * 未初始化
 */
public class UninitState extends BaseState {

  private final static String TAG = UninitState.class.getSimpleName();

  @Override
  public void enter() {
    super.enter();
  }

  @Override
  public boolean processMessage(Message msg) {
    // Message 1 with a null liveStateMachine returns this false, leaving the message unhandled.
    boolean ret = false;
    switch (msg.what) {
      case 1:
        if (liveStateMachine == null) {
          LiveLog.e(TAG, "not init liveStateMachine, so return");
          return ret;
        }
        ret = true;
        if (liveStateMachine.isSetupSuccess()) {
          liveStateMachine.transitionToState(liveStateMachine.mSetupState);
        } else {
          liveStateMachine.transitionToHTState();
          LiveLog.e(TAG, "ScreenGrabber setup failed!");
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
