/*
 * Reply with one int at tag 0, always written; readFrom keeps the current value as fallback when
 * the tag is absent.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SLiveCancelAdminRsp extends JceStruct {

    public int empty = 0;

    public SLiveCancelAdminRsp() {
    }

    public SLiveCancelAdminRsp(int empty) {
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
