/*
 * Wraps caller-supplied business bytes as a request and reports the outcome to an
 * OnDataSendListener. The constructor stores the payload, encryption type, timeout and token, sets
 * the TLV and HTTPS options, and opens a summary record in WnsRuntimeInfo keyed by the sequence
 * number. The timeline, success and failure paths later append to that same record before the
 * listener is called. getCryptor picks the cipher from encType when asked, reading the matching
 * ticket from TicketDB at that moment.
 */
package com.tencent.wns.data.protocol;

import CYTARO.QmfResponse;

import com.tencent.wns.account.TicketDB;
import com.tencent.wns.client.data.WnsError;
import com.tencent.wns.data.WnsCmdMap;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.debug.WnsRuntimeInfo;
import com.tencent.wns.util.crypt.Cryptor;
import com.tencent.wns.util.crypt.EmptyCryptor;
import com.tencent.wns.util.crypt.NoneCryptor;
import com.tencent.wns.util.crypt.WNSCryptor;

public class TransferRequest extends Request
{
	private static final String TAG = "TransferRequest";
	
	private static final int TLV_MASK = 0x10;
	private static final int TLV_NEW_MASK = 0x80000;
	
	byte transferData[] = null;
	int encType = 0;

	public TransferRequest(long uin, byte[] businessData, String command, boolean isHasTlv, boolean needCompress ,
			int encrptType, int timeOut , int https, OnDataSendListener listener, byte[] tokenInfo)
	{
		super(uin);
		
		setNeedCompress(needCompress);
		setCommand(command);
		setCallback(listener);
		
		this.encType = encrptType;
		this.timeOut = timeOut;
		this.tokenInfo = tokenInfo;
		transferData = businessData;
		
		if (isHasTlv)
		{
			// Both bits are set together, so a TLV request gains 0x80010 in flag.
			flag |= TLV_MASK | TLV_NEW_MASK;
		}
		
		if (https == 1) {
			setHttps(true);
		}
		
		// The string ends with a comma because later calls append to this same record by sequence
		// number.
		WnsRuntimeInfo.getInstance().addReqInfo(getSeqNo(), "seq=" + getSeqNo() + ",cmd=" + command + ",timeout=" + timeOut + ",", true);
	}
	
	@Override
	public String getRequestTimeLine() {
		String result = super.getRequestTimeLine();
		WnsRuntimeInfo.getInstance().addReqInfo(getSeqNo(), result);
		return result;
	}

	@Override
	void requestSuccess(QmfResponse rsp)
	{		
		// An exception thrown by the listener is caught and logged here, so it never reaches the
		// caller of requestSuccess.
		try
		{
			WnsRuntimeInfo.getInstance().addReqInfo(getSeqNo(), ", Result[WnsCode="+rsp.wnsCode+", bizCode="+rsp.bizCode+",errMs="+rsp.errMsg+"]");
			WnsLog.i(TAG, String.format("[S:%d] ", getSeqNo()) + String.format("[C:%s] ", getCommand()) + "requestSuccess" );	
			if (mCallback != null)
				mCallback.onDataSendSuccess(getResponseUin(), 0, rsp, mHasTlv);
		}
		catch (Exception e)
		{
			WnsLog.e(TAG, "Transfer request exception" , e);
		}
	}

	@Override
	void requestFailed(int errCode, String errMsg)
	{
		WnsLog.e(TAG, String.format("[S:%d] ", getSeqNo()) + String.format("[C:%s] ", getCommand()) + "requestFailed errCode = " + errCode + WnsError.getErrorMessage(errCode));
		WnsRuntimeInfo.getInstance().addReqInfo(getSeqNo(), ", Result[requestFailed errCode =" + errCode + ", errMsg="+errMsg+"]");
		if (mCallback != null)
		{
			// 短命令以"$"开头，服务器不支持短命令且未启用短命令时改报长命令错误
			if(errCode == 2103 && getCommand().startsWith("$")) {
				if(!WnsCmdMap.instance().enableShortCommand()) {
					// Example: errCode 2103 on command "$x" with short commands disabled reaches
					// the listener as 563, with the original errMsg.
					errCode = 563;
					WnsLog.e(TAG, "The server not support short command, pls uses long command!");
				}
			}
			
			mCallback.onDataSendFailed(getResponseUin(), errCode, errMsg);
		}
	}

	@Override
	byte[] getBusiData()
	{
		return transferData;
	}

	@Override
	protected Cryptor getCryptor() {
		
		Cryptor cryptor;
		// Types 3 and 1 need a stored ticket with a key, and otherwise fall back to EmptyCryptor.
		// Type 0 and any unknown value give NoneCryptor, and type 2 always gives EmptyCryptor.
		switch (encType) {
		case 3:
			// This also stores the looked-up ticket in the inherited a2ticket field, as a side
			// effect.
			a2ticket = TicketDB.getLocalA2Ticket(getUIN());
			if (a2ticket == null) {			
				cryptor = new EmptyCryptor();
			} else {
				if (a2ticket.getStKey() == null) {
					cryptor = new EmptyCryptor();
				} else {
					cryptor = new WNSCryptor((byte) 3, a2ticket.getStKey());
				}
			}
			
			break;
			
		case 1:
			// Unlike case 3, this ticket is looked up by the stream's uin rather than getUIN().
			b2ticket = TicketDB.getLocalB2Ticket(stream.getUin());
			
			if (b2ticket == null) {			
				cryptor = new EmptyCryptor();
			} else {
				if (b2ticket.getB2Gt() == null) {
					cryptor = new EmptyCryptor();
				} else {
					cryptor = new WNSCryptor((byte) 1, b2ticket.getB2Gt());
				}
			}
			
			break;

		case 0:
			cryptor = new NoneCryptor();
			break;
			
		case 2:
			cryptor = new EmptyCryptor();
			break;
			
		default:
			cryptor = new NoneCryptor();

		} // end of switch
		
		return cryptor;
	}
}
