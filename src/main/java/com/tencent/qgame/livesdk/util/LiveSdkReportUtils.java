package com.tencent.qgame.livesdk.util;

import com.tencent.qgame.live.report.ErrorFields;
import com.tencent.qgame.live.report.ILiveReport;
import com.tencent.qgame.live.report.PerformanceFields;
import com.tencent.qgame.live.report.ReportFields;
import com.tencent.qgame.live.report.ReportUtil;
import com.tencent.qgame.live.util.LiveLog;

import java.util.ArrayList;

/** The live SDK's reports: each goes out through the live core's report command. */
public class LiveSdkReportUtils implements ILiveReport {
    private static final String TAG = "LiveSdkReportUtils";

    @Override
    public void reportEvent(ReportFields fields) {
        ReportUtil.reportEvent(fields);
    }

    @Override
    public void reportErrorMessage(ErrorFields fields) {
        ReportUtil.reportErrorMessage(fields);
    }

    @Override
    public void reportPerformanceMessage(PerformanceFields fields) {
        ReportUtil.reportPerformanceMessage(fields);
    }

    /** The SDK has no channel of its own besides the report command: the rows are logged. */
    @Override
    public void cgiReport(ArrayList<String> reportList) {
        LiveLog.w(TAG, "report rows not sent: ", reportList);
    }
}
