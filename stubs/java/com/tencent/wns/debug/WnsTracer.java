/*
 * STAND-IN for the WNS library's trace log (see com.tencent.wns.client.inte.WnsService): the
 * stand-in writes no trace files, so there is none to report for any time range.
 */
package com.tencent.wns.debug;

import java.io.File;

public class WnsTracer {
    public static File prepareReportLogFileByTime(long endTime, long span) {
        return null;
    }
}
