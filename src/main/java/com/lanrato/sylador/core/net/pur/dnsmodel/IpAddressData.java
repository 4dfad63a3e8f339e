/*
 * Holds one resolved address of a host: host, IP, NET_SP, TTL, expiry and timestamp, filled by
 * DnsDaoImpl from ADDRESS_DATA and written by its insert and update. Two instances are equal when
 * host and ip match, whatever the other fields hold, and hashCode reads the same two fields.
 */
package com.lanrato.sylador.core.net.pur.dnsmodel;

import android.os.Build;

import com.lanrato.sylador.common.utils.StringUtils;

import java.util.Objects;

@Deprecated
public class IpAddressData{
    private long timestamp;
    private String host;
    private String ip;
    private String netSp;
    private int ttl;
    private long expiredTime;

    public IpAddressData() {
    }

    public IpAddressData(String host, String ip) {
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

    public int getTtl() {
        return ttl;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Compares host and then ip through StringUtils.isEqual; netSp, ttl and both times play no
     * part.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof IpAddressData)) {
            return false;
        }

        IpAddressData ipAddressData = (IpAddressData) object;

        if (!StringUtils.isEqual(getHost(), ipAddressData.getHost())) {
            return false;
        }

        return StringUtils.isEqual(getIp(), ipAddressData.getIp());
    }

    @Override
    public int hashCode() {
        if (Build.VERSION.SDK_INT >= 19) {
            return Objects.hash(host, ip);
        } else {
            // Below SDK 19 the two strings are joined, so a null host becomes the text null. Host
            // a with ip bc and host ab with ip c give the same hash, and equals still tells them
            // apart.
            String string = "";
            string += host;
            string += ip;
            return string.hashCode();
        }
    }


    @Override
    public String toString() {
        // Prints host, ip, netSp, ttl and timestamp, each on its own line.
        return "IPAddressData{" +
                "\nhost=" + host +
                "\nip=" + ip +
                "\nnetSp=" + netSp +
                "\nttl=" + ttl +
                "\ntimestamp=" + timestamp +
                "\n}\n";
    }
}
