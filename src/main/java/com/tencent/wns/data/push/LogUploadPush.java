/*
 * Singleton that decodes a StatusInfo and passes it to LogUploadPushListener. It decodes either a
 * whole push body through handlePush or one labeled item's data through handleSTMsg, which
 * BusinessPush calls. The async variants do nothing.
 */
package com.tencent.wns.data.push;

import CYTARO.QmfResponse;

import app.jce.items.ItemEntry;

import app.jce.records.StatusInfo;

import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.util.WupTool;

public class LogUploadPush implements IPush, IPushSTMsg
{
	private static LogUploadPush push = new LogUploadPush();
	
	private static final String TAG = LogUploadPush.class.getName();
	
	LogUploadPushListener mListener = null;

	private LogUploadPush() {
		
	}
	
	public static LogUploadPush Instance()
	{
		return push;
	}
	
	@Override
	public boolean handlePush(QmfResponse rsp) {		
		
		// A null response is ignored and false is returned.
		if (rsp == null) {		
			
		} else {
			StatusInfo logUploadReq = WupTool.decodeWup(StatusInfo.class, rsp.busiBuff);
			if (null == logUploadReq)
			{
				WnsLog.e(TAG, "WnsCmdLogUploadReq == null");
			} else {
				if (mListener != null) {
					mListener.notifyListener(rsp.uin, logUploadReq);
				}
			}
		}
		
		// Returns false whatever the decode or listener outcome.
		return false;
	}

	public LogUploadPushListener getListener()
	{
		return mListener;
	}

	public void setListener(LogUploadPushListener mListener)
	{
		this.mListener = mListener;
	}

	@Override
	public void handlePushAsync(QmfResponse rsp, HandlePushCallback callback) {
	}

	@Override
	public boolean handleSTMsg(ItemEntry item, Long uin) {
		
		WnsLog.d(TAG, "handleSTMsg upload log.");
		
		// A null item returns false before any decode.
		if (null == item) {
			return false;
		}
		
		StatusInfo logUploadReq = WupTool.decodeWup(StatusInfo.class, item.data);
		if (null == logUploadReq)
		{
			WnsLog.e(TAG, "WnsCmdLogUploadReq == null");
			return false;
		} else {
			if (mListener != null) {
				mListener.notifyListener(uin , logUploadReq);
			}
		}
		// True means only that the decode succeeded; it is returned even when no listener is set.
		return true;
	}

	@Override
	public void handleSTMsgAsync(ItemEntry item, Long uin,
			HandlePushSTMsgCallback callback) {
	}
}
