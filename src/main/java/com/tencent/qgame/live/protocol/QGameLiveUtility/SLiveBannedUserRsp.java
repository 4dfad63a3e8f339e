/*
 * Reply with a single int at tag 0 that is always written; on read the current value, 0 on a new
 * instance, stays when the tag is missing.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SLiveBannedUserRsp extends JceStruct {

    public int empty = 0;

    public SLiveBannedUserRsp() {
    }

    public SLiveBannedUserRsp(int empty) {
        this.empty = empty;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(empty, 0);
    }

    @Override
    public void readFrom(JceInputStream is) {
        empty = is.read(empty, 0, false);
    }
}
