/*
 * Encodes outgoing requests into a UniPacket and decodes responses from a TafUniPacket. A service
 * cmd of the form "servant.func" sets the packet's routing, and the request object goes under
 * "req_data". Decoding first reports any "svr_time" to WnsManager and its listener, then reads
 * "rsp_data" into a new instance of the response class.
 */
package com.tencent.qgame.component.wns.jce;

import android.text.TextUtils;

import com.qq.jce.wup.TafUniPacket;
import com.qq.jce.wup.UniPacket;
import com.tencent.qgame.component.utils.GLog;
import com.tencent.qgame.component.utils.Preconditions;
import com.tencent.qgame.component.wns.FromServiceMsg;
import com.tencent.qgame.component.wns.ToServiceMsg;
import com.tencent.qgame.component.wns.WnsManager;

/**
 * 默认网络层请求包打包解包类
 */
public class DefaultProtocolCoder implements IProtocolCoder {

    private static String[] cmdPrefix = new String[]{"*"};
    public static final String TAG = "DefaultProtocolCoder";

    @Override
    public boolean encodeReqMsg(ToServiceMsg msg, UniPacket pack) {
        // 检查请求数据
        boolean result = true;
        String pushCmd = msg.getServiceCmd();
        Preconditions.checkArgument(!TextUtils.isEmpty(pushCmd), "request packet pushCmd is null");

        // 根据pushCmd的里面的，来给ServantName和FuncName进行赋值
        String[] packetCmd = pushCmd.split("\\.");
        // Exactly two parts are required. "Svc.getInfo" maps to servant "Svc" and func "getInfo",
        // while "a.b.c" or "nodot" returns false and leaves the packet unset.
        if (packetCmd.length == 2) {
            String servantName = packetCmd[0];
            String funcName = packetCmd[1];
            pack.setServantName(servantName);
            pack.setFuncName(funcName);

            Object requestPacket = msg.getRequestPacket();
            if (requestPacket != null) {
                pack.put("req_data", requestPacket);
            } else {
                // A null body still counts as success, and the packet is sent without "req_data".
                GLog.d(TAG, "request packet is null,pushCmd=" + pushCmd);
            }
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public Object decodeRespMsg(FromServiceMsg serviceMsg, TafUniPacket pack, Class respClass) {
        Object resp = null;
        try {
            pack.setEncodeName("utf-8");
            pack.decode(serviceMsg.getResponseBuffer());
            Object timeStampObj = pack.get("svr_time");
            // Only a Long value is reported; a missing or differently typed "svr_time" is skipped
            // and decoding continues.
            if (timeStampObj != null && Long.class.isInstance(timeStampObj)) {
                // 数据解包返回，回调事件
                long timeStamp = (long) timeStampObj;
                WnsManager.getInstance().decodeRespMsgTime(timeStamp);
                if (WnsManager.getInstance().wnsEventListener != null) {
                    WnsManager.getInstance().wnsEventListener.onDecodeResponse(timeStamp);
                }
            }
            // newInstance needs an accessible no-arg constructor. Any failure here or in decode is
            // logged and yields null, so callers must treat null as a decode failure.
            resp = pack.getByClass("rsp_data", respClass.newInstance());
        } catch (Exception e) {
            GLog.d(TAG, "decodeRespMsg exception and msg=" + e.getMessage());
        }
        return resp;
    }

    @Override
    public String[] getCmdHeaderPrefix() {
        return cmdPrefix;
    }
}
