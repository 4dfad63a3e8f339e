/*
 * Handles single labeled entries taken out of a push batch; BusinessPush passes each one with its
 * response's uin.
 */
package com.tencent.wns.data.push;

import app.jce.items.ItemEntry;

public interface IPushSTMsg {

	/**
	 * 业务数据通过Tlv发送的通道
	 */
	boolean handleSTMsg(ItemEntry item, Long uin);
	
	void handleSTMsgAsync(ItemEntry item, Long uin, HandlePushSTMsgCallback callback);
	
	/**
	 * 异步处理业务信令推送
	 */
	public interface HandlePushSTMsgCallback {
		void handledSucc();
	}
}
