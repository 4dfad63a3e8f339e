/*
 * Renew request with a pid string at tag 0, skipped when null, and an int expect_duration at tag 1
 * that is always written.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SLiveRenewReq extends JceStruct {

    public String pid = "";
    public int expect_duration = 0;

    public SLiveRenewReq() {
    }

    public SLiveRenewReq(String pid, int expect_duration) {
        this.pid = pid;
        this.expect_duration = expect_duration;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (pid != null) {
            os.write(pid, 0);
        }
        os.write(expect_duration, 1);
    }

    @Override
    public void readFrom(JceInputStream is) {
        pid = is.readString(0, false);
        // The current expect_duration is the fallback, so a stream without tag 1 leaves it
        // unchanged, for example 0 on a new instance.
        expect_duration = is.read(expect_duration, 1, false);
    }
}
