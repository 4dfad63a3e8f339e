/*
 * Singleton that decodes a push body into an ItemBatch and saves its code as "pushTime" in the
 * "wns_data" preferences. It diverts items whose label has a registered IPushSTMsg handler,
 * filters the rest against the previously saved time, and hands them to the listener. The batch is
 * acknowledged through SessionManager. handlePush is synchronized and returns false on every path.
 */
package com.tencent.wns.data.push;

import CYTARO.QmfResponse;

import android.content.SharedPreferences;
import android.text.TextUtils;

import app.jce.items.ItemBatch;
import app.jce.items.ItemEntry;

import com.tencent.base.Global;
import com.tencent.wns.data.protocol.PushResponseAck;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.session.SessionManager;
import com.tencent.wns.util.WupTool;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class BusinessPush implements IPush {

	private static final String TAG = "BusinessPush";
	
	private static BusinessPush push = new BusinessPush();
	
	BusinessPushListener	mListener = null;
	
	private long pushTime = 0;
	
	//存储业务自定义的Tlv通道消息处理映射
	private ConcurrentHashMap<String, IPushSTMsg> pushSTMsgMap = new ConcurrentHashMap<String, IPushSTMsg>();

	/**
	 * "wns.logupload" is the only label registered here, so items with that label go to
	 * LogUploadPush instead of the listener.
	 */
	BusinessPush() {
		
		//添加日志收集的Tlv处理
		pushSTMsgMap.put("wns.logupload", LogUploadPush.Instance());
	}
	
	public static BusinessPush Instance()
	{
		return push;
	}
	
	@Override
	public synchronized boolean handlePush(QmfResponse rsp)
	{
		
		try {
			
			if (rsp == null) {		
				WnsLog.i(TAG, "Push's content is null");
				return false;
			} else if (rsp.busiBuff == null) {
				return false;
			}
			
			ItemBatch itemBatch = WupTool.decodeWup(ItemBatch.class, rsp.busiBuff);
			if (itemBatch == null) {
				WnsLog.e(TAG, "Push null");
				return false;
			}
			
			pushTime = itemBatch.code;
			
			SharedPreferences sp =  Global.getContext().getSharedPreferences("wns_data", 0);
			// The old value is read before it is overwritten, so duplicates are judged against the
			// previous batch's code, not this one.
			long hisTime = sp.getLong("pushTime", 0);
			SharedPreferences.Editor editor = sp.edit();
			editor.putLong("pushTime", pushTime);
			editor.commit();
			
			// Without a listener the new time is still saved, but no items are delivered and no
			// acknowledgement is sent.
			if (mListener != null) {
				ArrayList<ItemEntry> arrayList = new ArrayList<ItemEntry>();
				// This stays true only if no item was added. That happens when every item was
				// diverted by label or filtered out as old.
				boolean isDup = true;
				for ( ItemEntry item : itemBatch.items) {
					
					if (!TextUtils.isEmpty(item.label)) {
						IPushSTMsg pushSTMsg =  pushSTMsgMap.get(item.label);
						if (pushSTMsg != null) {//不是业务数据
							pushSTMsg.handleSTMsg(item, rsp.uin);
							continue;
						}
					}
					
					boolean ign = (item.flag & 1) == 0 ? false : true;
					// This reduces to ign || hisTime < item.id. Example: with hisTime 100, an
					// unflagged item with id 100 is dropped and one with id 101 is kept, while a
					// flagged item is kept whatever its id.
					if ((!ign && hisTime < item.id) || ign)
					{
						WnsLog.i(TAG, "AddTime = " + item.id + ", ignoreDeduplication = " + ign);
						arrayList.add(item);
						isDup = false;
					}
				}
				
				// If nothing was added, the listener is skipped by short-circuit and the batch is
				// acknowledged anyway. Otherwise the acknowledgement depends on the listener
				// returning true.
				if (isDup || mListener.notifyListener(rsp.uin, arrayList)) {					
					SessionManager.Instance().rspPush(rsp.uin, new PushResponseAck.PushRspData(itemBatch.code, itemBatch.name), itemBatch.remark);
				} 
			}
		} catch (Exception e) {
			WnsLog.e(TAG, "handlePush fail", e);			
		}
		return false;
	}
	
	public BusinessPushListener getListener()
	{
		return mListener;
	}

	public void setListener(BusinessPushListener mListener)
	{
		this.mListener = mListener;
	}

	public long getPushTime() {
	  WnsLog.i(TAG, "getPushTime pushTime = "+pushTime);
		// Zero is taken to mean not yet loaded, so a saved 0 causes a preference read on every
		// call.
		if (0 == pushTime) {
			SharedPreferences sp =  Global.getContext().getSharedPreferences("wns_data", 0);
			pushTime = sp.getLong("pushTime", 0);
		}
		return pushTime;
	}

	@Override
	public void handlePushAsync(QmfResponse rsp, HandlePushCallback callback) {
	}
}
