package com.tencent.qgame.component.wns.push;

/**
 * 推送消息类
 */
public class PushMsg implements IPushMessage {

    public int type = 0;//解析类型
    public String pushStr = "";//解析字符串
    /**
     * WNS pushes keep these defaults; only the jPush overloads overwrite the three flags below.
     */
    public boolean isAllowBroadcast = true;//是否全局发送
    public boolean isNeedJump = false;//是否需要跳转
    public int offlinePushType = 0;//离线推送类型
}
