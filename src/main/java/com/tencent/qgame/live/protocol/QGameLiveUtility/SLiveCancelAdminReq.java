/*
 * Request carrying anchor_id at tag 0 and uid at tag 1, both longs that are always written and
 * read back as optional.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SLiveCancelAdminReq extends JceStruct {

    public long anchor_id = 0;
    public long uid = 0;

    public SLiveCancelAdminReq() {
    }

    public SLiveCancelAdminReq(long anchor_id, long uid) {
        this.anchor_id = anchor_id;
        this.uid = uid;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(anchor_id, 0);
        os.write(uid, 1);
    }

    @Override
    public void readFrom(JceInputStream is) {
        // The current values serve as defaults, so a missing tag leaves that id at 0 on a fresh
        // instance.
        anchor_id = is.read(anchor_id, 0, false);
        uid = is.read(uid, 1, false);
    }
}
