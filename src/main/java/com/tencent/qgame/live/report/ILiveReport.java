package com.tencent.qgame.live.report;

import java.util.ArrayList;

/**
 * Where the live SDK's reports go; the app that hosts the SDK provides it (ILiveSdk).
 */
public interface ILiveReport {
    void reportEvent(ReportFields fields);

    void reportErrorMessage(ErrorFields fields);

    void reportPerformanceMessage(PerformanceFields fields);

    /** Rows the report command could not send, for the host's own channel. */
    void cgiReport(ArrayList<String> reportList);
}
