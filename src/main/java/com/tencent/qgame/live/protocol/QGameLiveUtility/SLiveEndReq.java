/*
 * Request with one string pid at tag 0, written only when non-null.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SLiveEndReq extends JceStruct {

    public String pid = "";

    public SLiveEndReq() {
    }

    public SLiveEndReq(String pid) {
        this.pid = pid;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (pid != null) {
            os.write(pid, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        // With tag 0 absent, the field does not fall back to "", because readString is given no
        // default.
        pid = is.readString(0, false);
    }
}
