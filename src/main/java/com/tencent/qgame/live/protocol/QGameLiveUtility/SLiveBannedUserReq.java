/*
 * Ban request with a long at tag 0, an int banned_type at tag 1, a string at tag 2 and two longs
 * at tags 3 and 4. Only the string can be skipped on write, when null, and readFrom reads every
 * tag as optional.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SLiveBannedUserReq extends JceStruct {

    public long anchor_id = 0;

    static int cache_banned_type = 0;

    public int banned_type = 0;
    public String pid = "";
    public long uid = 0;
    public long duration = 0;

    public SLiveBannedUserReq() {
    }

    public SLiveBannedUserReq(long anchor_id, int banned_type, String pid, long uid, long duration) {
        this.anchor_id = anchor_id;
        this.banned_type = banned_type;
        this.pid = pid;
        this.uid = uid;
        this.duration = duration;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(anchor_id, 0);
        os.write(banned_type, 1);
        if (pid != null) {
            os.write(pid, 2);
        }
        os.write(uid, 3);
        os.write(duration, 4);
    }

    @Override
    public void readFrom(JceInputStream is) {
        anchor_id = is.read(anchor_id, 0, false);
        banned_type = is.read(banned_type, 1, false);
        // Unlike the numeric fields, the string has no fallback passed in, so a missing tag 2 does
        // not yield the "" initializer.
        pid = is.readString(2, false);
        uid = is.read(uid, 3, false);
        duration = is.read(duration, 4, false);
    }
}
