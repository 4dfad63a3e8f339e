/*
 * Response holding four strings on tags 0 to 3. writeTo writes each one only when it is non-null,
 * and readFrom reads each back from the same tag in the same order. With no numeric field, an
 * instance whose strings are all null encodes to nothing.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SGetSdkShareConfigRsp extends JceStruct {
    public String title = "";

    public String subtitle = "";

    public String channel_url = "";

    public String portrait_url = "";

    public SGetSdkShareConfigRsp() {

    }

    /**
     * The arguments map to tags 0, 1, 2 and 3 in the order given.
     */
    public SGetSdkShareConfigRsp(String title, String subtitle, String channel_url, String portrait_url) {
        this.title = title;
        this.subtitle = subtitle;
        this.channel_url = channel_url;
        this.portrait_url = portrait_url;
    }

    public void writeTo(JceOutputStream _os) {
        if (null != title) {
            _os.write(title, 0);
        }
        if (null != subtitle) {
            _os.write(subtitle, 1);
        }
        if (null != channel_url) {
            _os.write(channel_url, 2);
        }
        if (null != portrait_url) {
            _os.write(portrait_url, 3);
        }
    }

    public void readFrom(JceInputStream _is) {

        title = _is.readString(0, false);

        subtitle = _is.readString(1, false);

        channel_url = _is.readString(2, false);

        portrait_url = _is.readString(3, false);

    }
}
