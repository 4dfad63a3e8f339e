/*
 * Holds one versioned configuration string and encodes it with version on JCE tag 0 and configure
 * on tag 1; writeTo and readFrom must keep these tag numbers in step.
 */
package com.tencent.qgame.live.protocol.QGameCommInfo;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SConfigItem extends JceStruct {
    public int version = 0;

    public String configure = "";

    public SConfigItem() {

    }

    public SConfigItem(int version, String configure) {
        this.version = version;
        this.configure = configure;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(version, 0);
        // A null configure is left out of the stream, so a reader finds tag 1 absent.
        if (null != configure) {
            _os.write(configure, 1);
        }
    }

    public void readFrom(JceInputStream _is) {
        version = _is.read(version, 0, false);

        configure = _is.readString(1, false);

    }
}
