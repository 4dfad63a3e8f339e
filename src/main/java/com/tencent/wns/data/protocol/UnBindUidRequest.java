/*
 * Builds the unbind request with the fixed command "wnscloud.unbind". The only value specific to
 * the request is appUid, set on the base class, and the body is empty. Success and failure are
 * passed to the callback; a success carries no response object.
 */
package com.tencent.wns.data.protocol;

import CYTARO.QmfResponse;

import com.tencent.wns.debug.WnsLog;

/**
 * 解绑UID请求对象
 */
public class UnBindUidRequest extends Request {
	private static final String TAG = "UnBindUidRequest";

	public UnBindUidRequest(long uin, String appUid) {
		super(uin);
		
		setCommand("wnscloud.unbind");
		
		this.appUid = appUid;
	}

	@Override
	void requestSuccess(QmfResponse rsp) {
		// A null response triggers no callback at all, so the listener never hears about it.
		if (rsp != null) {
			WnsLog.i(TAG, String.format("[Session No:%d] ", mSessionNO) + String.format("[S:%d] ", getSeqNo()) + "UnBindUidRequest Success");
			
			if (mCallback != null)
				mCallback.onDataSendSuccess(getResponseUin(), 0, null, false);
		}
	}

	@Override
	void requestFailed(int errCode, String errMsg) {
		WnsLog.e(TAG, String.format("[Session No:%d] ", mSessionNO) + String.format("[S:%d] ", getSeqNo()) + "UnBindUidRequest Request Failed errCode = " + errCode );
		if (mCallback != null) {
			mCallback.onDataSendFailed(getResponseUin(), errCode, errMsg);
		}
	}

	@Override
	byte[] getBusiData() {
		
		WnsLog.i(TAG, String.format("[Session No:%d] ", mSessionNO) + String.format("[S:%d] ", getSeqNo()) + "UnBindUidRequest buildBusiData");
	
		// The body is always empty; appUid set in the constructor is the only request-specific
		// data.
		return new byte[0];
	}

}
