/*
 * Wraps one SPushFlowReportItem together with count and uid for JCE encoding. The item is nested
 * under tag 0, and count and uid go under tags 1 and 2. The item is written only when non-null,
 * and every tag is read as optional, so an absent count or uid keeps its current value.
 */
package com.tencent.qgame.live.protocol.QGamePushFlowReport;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SPushFlowReportReq extends JceStruct {
    /**
     * Read template that tells readFrom to decode tag 0 as an SPushFlowReportItem.
     */
    static SPushFlowReportItem cache_data = new SPushFlowReportItem();
    public int count = 0;
    public SPushFlowReportItem data = null;
    public long uid = 0;

    public void writeTo(JceOutputStream _os) {
        if (this.data != null) {
            _os.write((JceStruct) this.data, 0);
        }
        _os.write(this.count, 1);
        _os.write(this.uid, 2);
    }

    public void readFrom(JceInputStream _is) {
        this.data = (SPushFlowReportItem) _is.read((JceStruct) cache_data, 0, false);
        this.count = _is.read(this.count, 1, false);
        this.uid = _is.read(this.uid, 2, false);
    }

    public SPushFlowReportReq() {
        this.data = null;
        this.count = 0;
        this.uid = 0;
    }

    public SPushFlowReportReq(SPushFlowReportItem data, int count, long uid) {
        this.data = data;
        this.count = count;
        this.uid = uid;
    }
}
