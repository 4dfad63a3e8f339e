/*
 * Report request carrying a list of strings at tag 0, left out on write when null.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class SReportReq extends JceStruct {

    /**
     * Static sample list shared by all instances; its one entry tells the decoder the element
     * type, and readFrom casts the result back to ArrayList<String>.
     */
    static ArrayList<String> cache_report = new ArrayList<>();

    static {
        cache_report.add("");
    }

    public ArrayList<String> report = null;

    public SReportReq() {
    }

    public SReportReq(ArrayList<String> report) {
        this.report = report;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (report != null) {
            os.write(report, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        report = (ArrayList<String>) is.read(cache_report, 0, false);
    }
}
