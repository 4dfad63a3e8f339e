/*
 * Carries the single integer gap_sec under JCE tag 0. It is always written, and readFrom keeps the
 * current value when tag 0 is absent.
 */
package com.tencent.qgame.live.protocol.QGamePushFlowReport;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SPushFlowReportRsp extends JceStruct {
    public int gap_sec = 0;

    public void writeTo(JceOutputStream _os) {
        _os.write(this.gap_sec, 0);
    }

    public void readFrom(JceInputStream _is) {
        this.gap_sec = _is.read(this.gap_sec, 0, false);
    }

    public SPushFlowReportRsp() {
        this.gap_sec = 0;
    }

    public SPushFlowReportRsp(int gap_sec) {
        this.gap_sec = gap_sec;
    }
}
