/*
 * STAND-IN, for running here only: the old WeChat SDK name (com.tencent.mm.sdk), handing on to the
 * served WeChat open SDK (com.tencent.mm.opensdk) that took its place.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        final com.tencent.mm.opensdk.openapi.IWXAPI api =
                com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(context, appId, checkSignature);
        return new IWXAPI() {
            public boolean registerApp(String id) {
                return api.registerApp(id);
            }

            public boolean isWXAppInstalled() {
                return api.isWXAppInstalled();
            }

            /** The installed WeChat app takes this SDK's requests (its API level is at least ours). */
            public boolean isWXAppSupportAPI() {
                return api.getWXAppSupportAPI() >= Build.MIN_SDK_INT;
            }

            public boolean sendReq(BaseReq req) {
                return api.sendReq(req.toOpenSdk());
            }
        };
    }
}
