/*
 * Response with two URL strings, an integer status, a message and a single-byte flag on tags 0 to
 * 4. writeTo always writes the status and the byte and omits null strings, and readFrom reads the
 * same tags back.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SGetShowCoverPicRsp extends JceStruct {
    public String url = "";

    public String pending_url = "";

    public int status = 0;

    public String message = "";

    /**
     * Keeping the byte type selects the byte overloads of write and read for tag 4.
     */
    public byte can_live_start = 0;

    public SGetShowCoverPicRsp() {

    }

    public SGetShowCoverPicRsp(String url, String pending_url, int status, String message, byte can_live_start) {
        this.url = url;
        this.pending_url = pending_url;
        this.status = status;
        this.message = message;
        this.can_live_start = can_live_start;
    }

    public void writeTo(JceOutputStream _os) {
        if (null != url) {
            _os.write(url, 0);
        }
        if (null != pending_url) {
            _os.write(pending_url, 1);
        }
        _os.write(status, 2);
        if (null != message) {
            _os.write(message, 3);
        }
        _os.write(can_live_start, 4);
    }


    public void readFrom(JceInputStream _is) {

        url = _is.readString(0, false);

        pending_url = _is.readString(1, false);

        status = _is.read(status, 2, false);

        message = _is.readString(3, false);

        can_live_start = _is.read(can_live_start, 4, false);

    }
}
