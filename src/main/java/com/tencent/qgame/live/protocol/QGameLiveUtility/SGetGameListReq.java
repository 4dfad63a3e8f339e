/*
 * Request holding one string under tag 0, written only when non-null and read back from the same
 * tag.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SGetGameListReq extends JceStruct {
    public String empty = "";

    public SGetGameListReq() {

    }

    /**
     * Sets the single tag-0 string; passing null makes writeTo emit nothing.
     */
    public SGetGameListReq(String empty) {
        this.empty = empty;
    }

    public void writeTo(JceOutputStream _os) {
        if (null != empty) {
            _os.write(empty, 0);
        }
    }

    public void readFrom(JceInputStream _is) {

        empty = _is.readString(0, false);

    }
}
