/*
 * Request pairing two longs, anchor_id at tag 0 and uid at tag 1; both are always written, and on
 * read each keeps its current value when its tag is missing.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SLiveAddAdminReq extends JceStruct {

    public long anchor_id = 0;
    public long uid = 0;

    public SLiveAddAdminReq() {
    }

    public SLiveAddAdminReq(long anchor_id, long uid) {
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
        // These tags must match writeTo, or the two ids swap or go missing on the other side.
        anchor_id = is.read(anchor_id, 0, false);
        uid = is.read(uid, 1, false);
    }
}
