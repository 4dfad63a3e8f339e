/* STAND-IN for the WNS library (see com.tencent.wns.client.inte.WnsService): the client's QUA string. */
package com.tencent.wns.service;

import com.tencent.wns.client.inte.WnsAppInfo;
import com.tencent.wns.client.inte.WnsClientFactory;

public class WnsGlobal {
    /** Platform, app id and version of this client, e.g. V1_AND_1000_4.00.203. */
    public static String getAppQua() {
        WnsAppInfo info = WnsClientFactory.getThirdPartyWnsService().getAppInfo();
        return "V1_AND_" + info.getAppId() + "_" + info.getAppVersion();
    }
}
