package com.lanrato.sylador.core.firebase.remoteconfig;

/**
 * One prediction event of the remote config: the remote boolean to check (eventName), the event to
 * report (reportName), and whether it may be reported again ("1").
 */
public class SingleCondition {
    private String eventName;
    private String reportName;
    private String repeat;

    public String getEventName() {
        return eventName;
    }

    public String getReportName() {
        return reportName;
    }

    public String getRepeat() {
        return repeat;
    }
}
