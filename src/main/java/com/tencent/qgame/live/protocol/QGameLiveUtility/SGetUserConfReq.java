/*
 * Request holding two strings, empty on tag 0 and section on tag 1; writeTo skips whichever is
 * null, and readFrom reads both tags back.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SGetUserConfReq extends JceStruct {
    public String empty = "";

    public String section = "";

    public SGetUserConfReq() {

    }

    public SGetUserConfReq(String empty, String section) {
        this.empty = empty;
        this.section = section;
    }

    public void writeTo(JceOutputStream _os) {
        if (null != empty) {
            _os.write(empty, 0);
        }
        if (null != section) {
            _os.write(section, 1);
        }
    }

    public void readFrom(JceInputStream _is) {

        // Both reads are optional, so a missing tag does not make decoding fail.
        empty = _is.readString(0, false);

        section = _is.readString(1, false);

    }
}
