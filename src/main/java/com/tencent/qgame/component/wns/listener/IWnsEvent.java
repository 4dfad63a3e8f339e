package com.tencent.qgame.component.wns.listener;

import com.tencent.qgame.component.wns.ToServiceMsg;
import com.tencent.qgame.component.wns.WnsReportParams;

/**
 * Wns事件监听接口
 */
public interface IWnsEvent {

    /**
     * 当Wns开始发送请求的时候，触发此接口，请不要阻塞WNS
     */
    void onRequestStart(ToServiceMsg serviceMsg);

    /**
     * 当Wns请求结束，触发此接口，请不要阻塞WNS
     */
    void onRequestEnd(WnsReportParams wnsReportParams);


    /**
     * 解包调用，参数为返回包中的服务器时间
     */
    void onDecodeResponse(long serverTime);

}
