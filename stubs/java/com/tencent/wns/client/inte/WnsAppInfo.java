/* STAND-IN for the WNS client library (see WnsService): the app's identity that requests carry. */
package com.tencent.wns.client.inte;

public class WnsAppInfo {
    private int appId;
    private String appVersion = "";
    private int whichDns;

    public WnsAppInfo setAppId(int appId) {
        this.appId = appId;
        return this;
    }

    public WnsAppInfo setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public WnsAppInfo setWhichDns(int whichDns) {
        this.whichDns = whichDns;
        return this;
    }

    public int getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }
}
