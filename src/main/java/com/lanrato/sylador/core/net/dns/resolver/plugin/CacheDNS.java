/*
 * Keeps an in-memory, process-wide map from host to resolved addresses with an expiry time, and
 * serves it as the lowest-priority DNS plugin. Entries are written from outside through the static
 * saveCache. They are read back by lookup, which drops an entry the first time it is found
 * expired.
 */
package com.lanrato.sylador.core.net.dns.resolver.plugin;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.StringUtils;
import com.lanrato.sylador.core.net.pur.dnsmodel.DnsCacheEntry;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import android.support.annotation.Keep;

public class CacheDNS extends BaseDnsPlugin {

    private static final String TAG = "CacheDNS";

    /**
     * Static, so every CacheDNS instance and saveCache share one map; ConcurrentHashMap lets
     * resolver threads read and write it concurrently, and it rejects a null host as a key.
     */
    private final static ConcurrentHashMap<String, DnsCacheEntry> cacheMap = new ConcurrentHashMap<>();

    /**
     * 本地DNS：记录此次lookup结果到内存
     *
     * @param host     域名
     * @param ttl      存活时间（秒）
     * @param ipResult 解析出的ip结果
     */
    public static void saveCache(String host, int ttl, List<InetAddress> ipResult) {
        // A null or empty result is ignored, so any earlier entry for the host stays; otherwise
        // the new entry replaces it.
        if (ipResult != null && ipResult.size() > 0) {
            LogHelper.i(TAG, "save(" + host + ") dns result:" + Arrays.toString(ipResult.toArray()));
            // ttl is in seconds and multiplied as an int: ttl 90 gives an expiry 90000 ms from
            // now. A ttl above about 2147483 seconds would overflow the int product.
            long expireTime = System.currentTimeMillis() + ttl * 1000;
            DnsCacheEntry dnsInfo = new DnsCacheEntry(host, expireTime, ipResult);
            cacheMap.put(host, dnsInfo);
        }
    }

    public static void clearCache() {
        if (cacheMap != null && cacheMap.size() > 0) {
            cacheMap.clear();
        }
    }

    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        List<InetAddress> addresses = getCache(host);
        if (addresses != null && addresses.size() > 0) {
            // Counted only on a cache hit.
            recordResult(getName(), host);
        }
        return addresses;
    }

    /**
     * 从内存缓存中获取未过期的解析结果
     */
    @Keep
    private List<InetAddress> getCache(String host) {
        LogHelper.d(TAG, "getCache host=" + host);
        if (StringUtils.isEmpty(host)) {
            return null;
        }
        // 从内存中直接获取
        DnsCacheEntry result = cacheMap.get(host);
        if (result == null) {
            LogHelper.d(TAG, "getCache not found in cacheMap!");
            return null;
        }

        LogHelper.i(TAG, "getCache result=" + StringUtils.toJsonString(result));
        // 判断缓存是否过期
        if(result.isExpired()) {
            LogHelper.d(TAG, "getCache memory result is expired!! currTime="
                    + System.currentTimeMillis() + " expired=" + result.getExpireTime());
            // Expired entries are evicted lazily here on read; apart from this, only clearCache
            // removes entries from the private map.
            cacheMap.remove(host);
            return null;
        }

        // An entry whose address list is empty counts as a miss.
        if (result.getAddresses() != null && result.getAddresses().size() > 0) {
            LogHelper.d(TAG, "getCache match in memory result=" + Arrays.toString(result.getAddresses().toArray()));
            return result.getAddresses();
        }
        return null;
    }

    @Override
    public boolean isEnabled() {
        // Always enabled; with priority 1 it sorts last in RiverSDKDNS, so it answers only after
        // the live resolvers come back empty.
        return true;
    }

    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    public String getName() {
        return TAG;
    }
}
