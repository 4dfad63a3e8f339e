/*
 * Reply with one string at tag 0, written only when non-null.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SLiveEndRsp extends JceStruct {

    public String empty = "";

    public SLiveEndRsp() {
    }

    public SLiveEndRsp(String empty) {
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
        // No default is passed, so a missing tag does not restore the "" initializer.
        empty = is.readString(0, false);
    }
}
