/*
 * Push handler contract: synchronous handlePush, or handlePushAsync reporting completion through
 * HandlePushCallback.
 */
package com.tencent.wns.data.push;

import CYTARO.QmfResponse;

public interface IPush
{
	boolean handlePush(QmfResponse rsp);
	void handlePushAsync(QmfResponse rsp, HandlePushCallback callback);
	
	/**
	 * 异步处理push回调
	 */
	public interface HandlePushCallback {
		void handledSucc();
	}
}
