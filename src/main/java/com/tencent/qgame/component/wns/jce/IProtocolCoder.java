package com.tencent.qgame.component.wns.jce;

import com.qq.jce.wup.TafUniPacket;
import com.qq.jce.wup.UniPacket;
import com.tencent.qgame.component.wns.FromServiceMsg;
import com.tencent.qgame.component.wns.ToServiceMsg;

/**
 * Packs a request into a UniPacket and unpacks a reply, for the cmds whose prefixes it names.
 */
public interface IProtocolCoder {

    /** False when the message can't be packed. */
    boolean encodeReqMsg(ToServiceMsg msg, UniPacket pack);

    /** The reply's payload as an instance of respClass, or null. */
    Object decodeRespMsg(FromServiceMsg serviceMsg, TafUniPacket pack, Class respClass);

    String[] getCmdHeaderPrefix();
}
