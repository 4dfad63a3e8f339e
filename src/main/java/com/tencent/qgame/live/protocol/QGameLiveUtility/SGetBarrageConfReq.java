/*
 * Request naming a section on tag 0 and a version on tag 1; writeTo skips a null section, and
 * readFrom reads both tags back.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SGetBarrageConfReq extends JceStruct {
    public String section = "";

    public int version = 0;

    public SGetBarrageConfReq() {

    }

    public SGetBarrageConfReq(String section, int version) {
        this.section = section;
        this.version = version;
    }

    public void writeTo(JceOutputStream _os) {
        if (null != section) {
            _os.write(section, 0);
        }
        // The version is written even when 0, so tag 1 is always present in the encoded form.
        _os.write(version, 1);
    }

    public void readFrom(JceInputStream _is) {

        section = _is.readString(0, false);

        version = _is.read(version, 1, false);

    }
}
