/*
 * Response carrying a configuration string under tag 0 and its version under tag 1; a null string
 * is omitted on write, while the version is always written.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SGetBarrageConfRsp extends JceStruct {
    public String configure = "";

    public int version = 0;

    public SGetBarrageConfRsp() {

    }

    public SGetBarrageConfRsp(String configure, int version) {
        this.configure = configure;
        this.version = version;
    }

    public void writeTo(JceOutputStream _os) {
        if (null != configure) {
            _os.write(configure, 0);
        }
        _os.write(version, 1);
    }

    public void readFrom(JceInputStream _is) {

        configure = _is.readString(0, false);

        // The existing version doubles as the default when tag 1 is missing.
        version = _is.read(version, 1, false);

    }
}
