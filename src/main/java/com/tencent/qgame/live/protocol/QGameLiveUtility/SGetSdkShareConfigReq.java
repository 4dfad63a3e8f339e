/*
 * Request carrying only a section name under tag 0, which is left out of the stream when null.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SGetSdkShareConfigReq extends JceStruct {
    public String section = "";

    public SGetSdkShareConfigReq() {

    }

    public SGetSdkShareConfigReq(String section) {
        this.section = section;
    }

    public void writeTo(JceOutputStream _os) {
        if (null != section) {
            _os.write(section, 0);
        }
    }

    public void readFrom(JceInputStream _is) {

        // Reads tag 0 back as optional, matching the single field writeTo emits.
        section = _is.readString(0, false);

    }
}
