/*
 * Reply with one int at tag 0, always written; readFrom passes the current value as fallback, so a
 * missing tag leaves 0 on a fresh instance.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SLiveAddAdminRsp extends JceStruct {

    public int empty = 0;

    public SLiveAddAdminRsp() {
    }

    public SLiveAddAdminRsp(int empty) {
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
