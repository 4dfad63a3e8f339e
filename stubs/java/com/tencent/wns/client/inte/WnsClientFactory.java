/* STAND-IN for the WNS client library (see WnsService): hands out the one service of this process. */
package com.tencent.wns.client.inte;

public class WnsClientFactory {
    private static final WnsService SERVICE = new WnsService();

    public static WnsService getThirdPartyWnsService() {
        return SERVICE;
    }
}
