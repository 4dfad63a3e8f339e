/*
 * WNS push service callback that forwards each received batch to PushManager and reports it as
 * handled.
 */
package com.tencent.qgame.component.wns.push;

import com.tencent.qgame.component.utils.GLog;
import com.tencent.wns.client.data.PushData;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.ipc.AbstractPushService;

/**
 * 推送入口
 */
public class PushService extends AbstractPushService {

    public static final String TAG = "MyPushService";

    @Override
    public boolean onPushReceived(PushData[] pushDatas) {
        // The timing covers only posting the batch, since PushManager parses on another thread.
        // The console log below shows only the first item's payload.
        long start = System.currentTimeMillis();
        //具体的解析逻辑在此
        PushManager.getInstance().dispatchPushMessage(pushDatas);
        //打印分发耗时
        WnsLog.i(TAG, "onPushReceived timecost = " + (System.currentTimeMillis() - start));
        // console log
        GLog.d(TAG, "onPushReceived: " + new String(pushDatas[0].getData()));
        return true;
    }
}
