/*
 * Request with one optional string at tag 0, written only when non-null and read back without a
 * required check.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SGetUserInfoReq extends JceStruct {

    public String empty = "";

    public SGetUserInfoReq() {
    }

    public SGetUserInfoReq(String empty) {
        this.empty = empty;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (empty != null) {
            os.write(empty, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        // readString is given no default, so an absent tag does not restore the "" initializer.
        empty = is.readString(0, false);
    }
}
