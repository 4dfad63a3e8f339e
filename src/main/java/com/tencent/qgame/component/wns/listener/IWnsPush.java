/*
 * Callback contract for receiving one parsed push message.
 */
package com.tencent.qgame.component.wns.listener;

import com.tencent.qgame.component.wns.push.PushMsg;

/**
 * Wns推送接受接口
 */
public interface IWnsPush {

    void receiveWnsPushMessage(PushMsg message);
}
