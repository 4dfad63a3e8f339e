/*
 * Request carrying a config section name on tag 0 and a version on tag 1; writeTo and readFrom use
 * the same tags.
 */
package com.tencent.qgame.live.protocol.QGameCommInfo;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SGetGlobalConfigReq extends JceStruct {
    public String section = "";

    public int version = 0;

    public SGetGlobalConfigReq() {

    }

    public SGetGlobalConfigReq(String section, int version) {
        this.section = section;
        this.version = version;
    }

    public void writeTo(JceOutputStream _os) {
        if (null != section) {
            _os.write(section, 0);
        }
        _os.write(version, 1);
    }

    public void readFrom(JceInputStream _is) {

        section = _is.readString(0, false);

        // The current version is passed as the default, so it stays 0 on a fresh instance when tag
        // 1 is absent.
        version = _is.read(version, 1, false);

    }
}
