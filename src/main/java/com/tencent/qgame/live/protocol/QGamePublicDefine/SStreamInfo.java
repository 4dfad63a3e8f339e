/*
 * Carries one stream's bitrate, play_url and desc through JCE tagged encoding under tags 0, 1 and
 * 2. bitrate is always written, and the two strings are written only when non-null. readFrom
 * treats all three tags as optional and keeps the current bitrate when tag 0 is absent.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SStreamInfo extends JceStruct {
    public int bitrate = 0;
    public String desc = "";
    public String play_url = "";

    public void writeTo(JceOutputStream _os) {
        _os.write(this.bitrate, 0);
        if (this.play_url != null) {
            _os.write(this.play_url, 1);
        }
        if (this.desc != null) {
            _os.write(this.desc, 2);
        }
    }

    public void readFrom(JceInputStream _is) {
        this.bitrate = _is.read(this.bitrate, 0, false);
        this.play_url = _is.readString(1, false);
        this.desc = _is.readString(2, false);
    }

    public SStreamInfo() {
        this.bitrate = 0;
        this.play_url = "";
        this.desc = "";
    }

    public SStreamInfo(int bitrate, String play_url, String desc) {
        this.bitrate = bitrate;
        this.play_url = play_url;
        this.desc = desc;
    }
}
