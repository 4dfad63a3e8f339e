package com.tencent.qgame.component.wns.push;

/**
 * A command push (type 1), as PushManager.getMessage reads it from the push JSON.
 */
public class PushCommand implements IPushMessage {
    public String msgId = "";
    public String pushCmd = "";
    public String content = "";
    public long userId = 0L;
}
