/*
 * A plain holder of a login identity: login type, app id, open id, token and user type as public
 * fields, with the uid behind accessors.
 */
package com.tencent.qgame.livesdk.webview;

/** The game's login identity that the live SDK's requests and pages carry. */
public class Account {
    public int loginType;
    public String appId;
    public String openId;
    public String accessToken;
    public int userType;
    private long uid;

    public Account() {
    }

    /**
     * This constructor leaves userType and uid at 0.
     */
    public Account(int loginType, String appId, String openId, String accessToken) {
        this.loginType = loginType;
        this.appId = appId;
        this.openId = openId;
        this.accessToken = accessToken;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
