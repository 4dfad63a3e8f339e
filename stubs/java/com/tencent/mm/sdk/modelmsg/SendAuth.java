/*
 * STAND-IN, for running here only: the old WeChat SDK name (com.tencent.mm.sdk), handing on to the
 * served WeChat open SDK (com.tencent.mm.opensdk) that took its place.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {
    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public com.tencent.mm.opensdk.modelbase.BaseReq toOpenSdk() {
            com.tencent.mm.opensdk.modelmsg.SendAuth.Req req = new com.tencent.mm.opensdk.modelmsg.SendAuth.Req();
            req.transaction = transaction;
            req.scope = scope;
            req.state = state;
            return req;
        }
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;
        public String lang;
        public String country;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SENDAUTH;
        }
    }
}
