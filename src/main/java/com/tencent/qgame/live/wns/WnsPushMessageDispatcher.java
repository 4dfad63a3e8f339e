/*
 * Passes WNS push messages of type 0 to the listener held by WnsManager and returns false for
 * other types to mark them not handled. The bit constants are powers of two, so several can be
 * combined in one int mask with bitwise OR.
 */
package com.tencent.qgame.live.wns;

import com.tencent.qgame.component.wns.WnsManager;
import com.tencent.qgame.component.wns.push.IPushDispatcher;
import com.tencent.qgame.component.wns.push.PushMsg;

/**
 * WNS PUSH消息分发
 */
public class WnsPushMessageDispatcher implements IPushDispatcher<PushMsg> {

    private static final String TAG = "WnsPushMessageDispatcher";

    //红点
    public static final int BIT_RED_DOT = 1;
    //公告
    public static final int BIT_NOTICE = 2;
    //弹窗
    public static final int BIT_DIALOG = 4;
    //消息中心
    public static final int BIT_MESSAGE_CENTER = 8;
    //互动活动
    public static final int BIT_INTERACTION = 16;

    @Override
    public boolean dispatch(PushMsg msg) {
        if (msg.type == 0) {
            //push 通知
            if (msg != null && WnsManager.getInstance().wnsPushListener != null) {
                WnsManager.getInstance().wnsPushListener.receiveWnsPushMessage(msg);
            }
            // Type 0 counts as handled even when no listener is registered, in which case the
            // message is dropped.
            return true;
        }
        return false;
    }

    @Override
    public String getDispatcherName() {
        return TAG;
    }
}
