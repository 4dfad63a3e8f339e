/*
 * Receives a decoded StatusInfo for a uin; LogUploadPush ignores the returned value.
 */
package com.tencent.wns.data.push;

import app.jce.records.StatusInfo;

public interface LogUploadPushListener
{
	public boolean notifyListener(long uin, StatusInfo req);
}
