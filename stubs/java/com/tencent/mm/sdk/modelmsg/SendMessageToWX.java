/*
 * STAND-IN, for running here only: the old WeChat SDK name (com.tencent.mm.sdk), handing on to the
 * served WeChat open SDK (com.tencent.mm.opensdk) that took its place.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendMessageToWX {
    public static class Req extends BaseReq {
        public WXMediaMessage message;
        public int scene;

        @Override
        public com.tencent.mm.opensdk.modelbase.BaseReq toOpenSdk() {
            com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req req = new com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req();
            req.transaction = transaction;
            req.message = message == null ? null : message.toOpenSdk();
            req.scene = scene;
            return req;
        }
    }

    public static class Resp extends BaseResp {
        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX;
        }
    }
}
