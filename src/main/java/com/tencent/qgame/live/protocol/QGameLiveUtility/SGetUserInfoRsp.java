/*
 * Response wrapping one nested SUserInfo struct at tag 0, which is left out on write when null.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SGetUserInfoRsp extends JceStruct {

    /**
     * Shared instance passed to read as the type sample for tag 0; the decoded struct is cast back
     * to SUserInfo.
     */
    static SUserInfo cache_user_info = new SUserInfo();

    public SUserInfo user_info = null;

    public SGetUserInfoRsp() {
    }

    public SGetUserInfoRsp(SUserInfo user_info) {
        this.user_info = user_info;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (user_info != null) {
            os.write(user_info, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        user_info = (SUserInfo) is.read(cache_user_info, 0, false);
    }
}
