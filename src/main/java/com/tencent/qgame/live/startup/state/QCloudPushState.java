/*
 * Drives the cloud push step: entering starts the push and schedules message 32 after a delay,
 * which acts as a timeout. Message 7 moves on to room creation. Message 22 cancels that timeout,
 * defers itself and switches to the stopping state. Leaving removes any message 32 still pending,
 * so an old timeout cannot fire in a later state.
 */
package com.tencent.qgame.live.startup.state;

import android.os.Message;

import com.tencent.qgame.live.report.ReportFields;
import com.tencent.qgame.live.startup.director.LiveManager;

/**
 * 腾讯云推流状态
 */
public class QCloudPushState extends BaseState {

	/**
	 * 腾讯云SDK推流成功超时时间
	 */
	private static final int TX_CLOUD_PUSH_TIMEOUT = 40 * 1000;

	@Override
	public void enter() {
		super.enter();
		if (liveStateMachine != null) {
			liveStateMachine.initQCloudPush();
			liveStateMachine.sendMessageDelayed(32, TX_CLOUD_PUSH_TIMEOUT);
		}
		LiveManager.getInstance().getLiveReport().reportEvent(new ReportFields("14010204"));
	}

	@Override
	public boolean processMessage(Message msg) {
		boolean ret = true;
		switch (msg.what) {
			case 7:
				if (liveStateMachine != null) {
					liveStateMachine.transitionToState(liveStateMachine.mCreateRoomState);
				}
				break;

			case 22:
				if (liveStateMachine != null) {
					liveStateMachine.removeMessageInfo(32);
					liveStateMachine.deferMessageInfo(msg);    //执行完Exit后自动处理消息
					liveStateMachine.transitionToState(liveStateMachine.mStoppingState);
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
		if (liveStateMachine != null) {
			liveStateMachine.removeMessageInfo(32);
		}
	}
}
