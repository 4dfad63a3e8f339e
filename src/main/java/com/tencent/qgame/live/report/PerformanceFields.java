package com.tencent.qgame.live.report;

import java.io.Serializable;

/**
 * A broadcast's performance figures, as text, reported at its end (and saved to a file meanwhile).
 * extras holds the positional columns ext0..ext37.
 */
public class PerformanceFields implements Serializable {
    public String gameId;
    public String appVersion;
    public String flagType;
    public long liveDuration;
    public String minSpeed;
    public String maxSpeed;
    public String averageSpeed;
    public String minVra;
    public String maxVra;
    public String averageVra;
    public String minCpuUsage;
    public String maxCpuUsage;
    public String averageCpuUsage;
    public String minTotalCpuUsage;
    public String maxTotalCpuUsage;
    public String averageTotalCpuUsage;
    public String startTemperature;
    public String stopTemperature;
    public String averageTemperature;
    public String startPss;
    public String endPss;
    public String averagePss;
    public String netDisconnectErrorCount;
    public String netBusyWarnCount;
    public String netReconnectWarnCount;
    public String zeroSpeedCount;
    public String zeroVraCount;
    public String[] extras = new String[38];
}
