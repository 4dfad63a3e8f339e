/*
 * Renew reply with a string at tag 0, an int at tag 1 and a long at tag 2. Only the string is
 * skipped on write, when null, and all three are read back as optional.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SLiveRenewRsp extends JceStruct {

    public String push_url = "";
    public int allot_duration = 0;
    public long expire_ts = 0;

    public SLiveRenewRsp() {
    }

    public SLiveRenewRsp(String push_url, int allot_duration, long expire_ts) {
        this.push_url = push_url;
        this.allot_duration = allot_duration;
        this.expire_ts = expire_ts;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (push_url != null) {
            os.write(push_url, 0);
        }
        os.write(allot_duration, 1);
        // Written as a long; the reader gets it back through the long overload because expire_ts
        // itself is passed as the default.
        os.write(expire_ts, 2);
    }

    @Override
    public void readFrom(JceInputStream is) {
        push_url = is.readString(0, false);
        allot_duration = is.read(allot_duration, 1, false);
        expire_ts = is.read(expire_ts, 2, false);
    }
}
