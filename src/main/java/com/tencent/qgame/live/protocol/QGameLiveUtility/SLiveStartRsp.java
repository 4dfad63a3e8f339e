/*
 * Start reply with three strings at tags 0 to 2, each written only when non-null and read back as
 * optional.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SLiveStartRsp extends JceStruct {

    public String share_title = "";
    public String share_subtitle = "";
    public String target_url = "";

    public SLiveStartRsp() {
    }

    public SLiveStartRsp(String share_title, String share_subtitle, String target_url, String empty) {
        this.share_title = share_title;
        this.share_subtitle = share_subtitle;
        this.target_url = target_url;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        // A null field writes nothing for its tag, so the reader cannot tell it apart from a field
        // that was never sent.
        if (share_title != null) {
            os.write(share_title, 0);
        }
        if (share_subtitle != null) {
            os.write(share_subtitle, 1);
        }
        if (target_url != null) {
            os.write(target_url, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        // readString takes no default, so a missing tag does not leave the field at its ""
        // initializer.
        share_title = is.readString(0, false);
        share_subtitle = is.readString(1, false);
        target_url = is.readString(2, false);
    }
}
