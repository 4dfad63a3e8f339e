/*
 * Holds one connection-statistics record for a host and IP on a given date: success and error
 * counts, last success and failure times, RTT and timestamp, as kept in IP_CONNECT_INFO by
 * DnsDaoImpl. Host, ip and date form its identity. equals, hashCode and isValid all use exactly
 * those three fields, the same triple DnsDaoImpl uses to find and update a row.
 */
package com.lanrato.sylador.core.net.pur.dnsmodel;

import android.os.Build;

import com.lanrato.sylador.common.utils.StringUtils;

import java.util.Objects;

public class IpConnectInfo {
    private String host;
    private String ip;
    private String netSp;
    private int rtt;
    private int succCount;
    private int errorCount;
    private long lastSuccTime;
    private long lastFailTime;
    private long timestamp;
    /**
     * DnsDaoImpl neither binds nor reads grade, so it lives only in memory and is 0 on records
     * loaded from the database.
     */
    private float grade;
    private String date;

    public IpConnectInfo() {
    }

    public IpConnectInfo(String host, String ip) {
        this.host = host;
        this.ip = ip;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getNetSp() {
        return netSp;
    }

    public void setNetSp(String netSp) {
        this.netSp = netSp;
    }

    public int getSuccCount() {
        return succCount;
    }

    public void setSuccCount(int succCount) {
        this.succCount = succCount;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

    public long getLastSuccTime() {
        return lastSuccTime;
    }

    public void setLastSuccTime(long lastSuccTime) {
        this.lastSuccTime = lastSuccTime;
    }

    public long getLastFailTime() {
        return lastFailTime;
    }

    public void setLastFailTime(long lastFailTime) {
        this.lastFailTime = lastFailTime;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getRtt() {
        return rtt;
    }

    public void setRtt(int rtt) {
        this.rtt = rtt;
    }

    public float getGrade() {
        return grade;
    }

    public void setGrade(float grade) {
        this.grade = grade;
    }

    /**
     * Requires equal host, ip and date through StringUtils.isEqual and ignores counts, times, rtt
     * and grade, so two snapshots of the same stored row compare equal.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof IpConnectInfo)) {
            return false;
        } else {
            IpConnectInfo ipConnectInfo = (IpConnectInfo) object;
            if (!StringUtils.isEqual(this.getHost(), ipConnectInfo.getHost())) {
                return false;
            } else if (!StringUtils.isEqual(this.getIp(), ipConnectInfo.getIp())) {
                return false;
            } else {
                return StringUtils.isEqual(this.getDate(), ipConnectInfo.getDate());
            }
        }
    }

    @Override
    public int hashCode() {
        if (Build.VERSION.SDK_INT >= 19) {
            return Objects.hash(host, ip, date);
        } else {
            // Below SDK 19 the three strings are joined, and a null appears as the text null.
            return (host + ip + date).hashCode();
        }
    }

    /**
     * True only when host, ip and date are all non-empty by StringUtils.isNotEmpty; these are the
     * values a DnsDaoImpl lookup or update matches on.
     */
    public boolean isValid() {
        return StringUtils.isNotEmpty(host) && StringUtils.isNotEmpty(ip) && StringUtils.isNotEmpty(date);
    }

    @Override
    public String toString() {
        // Prints the identity fields and grade only.
        return "IPConnectInfo{" +
                "host='" + host + '\'' +
                ", ip='" + ip + '\'' +
                ", grade=" + grade +
                ", date='" + date + '\'' +
                '}';
    }
}
