/*
 * Apply reply with four strings at tags 0 to 3, an int at tag 4, a long at tag 5, a nested
 * SGetModelConfRsp at tag 6 and an int at tag 7. Null strings and a null nested struct are skipped
 * on write, while the numbers are always written. readFrom takes every tag back as optional, in
 * the same ascending order.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SLiveApplyRsp extends JceStruct {

    public String pid = "";
    public String sid = "";
    public String push_url = "";
    public String play_url = "";
    public int allot_duration = 0;
    public long expire_ts = 0;

    /**
     * Static instance shared by all replies, used only as the decode template for tag 6.
     */
    static SGetModelConfRsp cache_sdk_model_conf_rsp = new SGetModelConfRsp();

    public SGetModelConfRsp sdk_model_conf_rsp = null;

    public int share_status = 0;

    public SLiveApplyRsp() {
    }

    public SLiveApplyRsp(String pid, String sid, String push_url, String play_url, int allot_duration, long expire_ts, SGetModelConfRsp sdk_model_conf_rsp, int share_status) {
        this.pid = pid;
        this.sid = sid;
        this.push_url = push_url;
        this.play_url = play_url;
        this.allot_duration = allot_duration;
        this.expire_ts = expire_ts;
        this.sdk_model_conf_rsp = sdk_model_conf_rsp;
        this.share_status = share_status;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (pid != null) {
            os.write(pid, 0);
        }
        if (sid != null) {
            os.write(sid, 1);
        }
        if (push_url != null) {
            os.write(push_url, 2);
        }
        if (play_url != null) {
            os.write(play_url, 3);
        }
        os.write(allot_duration, 4);
        // readFrom passes the long field as its default, which selects the long read overload for
        // tag 5.
        os.write(expire_ts, 5);
        if (sdk_model_conf_rsp != null) {
            os.write(sdk_model_conf_rsp, 6);
        }
        os.write(share_status, 7);
    }

    @Override
    public void readFrom(JceInputStream is) {
        pid = is.readString(0, false);
        sid = is.readString(1, false);
        push_url = is.readString(2, false);
        play_url = is.readString(3, false);
        allot_duration = is.read(allot_duration, 4, false);
        expire_ts = is.read(expire_ts, 5, false);
        // The cast matches the template's class; changing the template type means changing this
        // cast too.
        sdk_model_conf_rsp = (SGetModelConfRsp) is.read(cache_sdk_model_conf_rsp, 6, false);
        share_status = is.read(share_status, 7, false);
    }
}
