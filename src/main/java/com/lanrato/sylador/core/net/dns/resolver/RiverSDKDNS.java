/*
 * Resolves host names for OkHttp by trying a fixed chain of DNS plugins and returning the first
 * non-empty answer. The static list is sorted once, highest priority first, so the order is
 * LocalDNS (3), GooglePublicDNS (2), then CacheDNS (1). Answers from LocalDNS are also written
 * into CacheDNS's shared static map, which later lets CacheDNS answer when the live resolvers
 * fail. The final list goes to DnsManager for ordering before OkHttp receives it.
 */
package com.lanrato.sylador.core.net.dns.resolver;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.core.net.dns.DnsManager;
import com.lanrato.sylador.core.net.dns.resolver.plugin.CacheDNS;
import com.lanrato.sylador.core.net.dns.resolver.plugin.GooglePublicDNS;
import com.lanrato.sylador.core.net.dns.resolver.plugin.LocalDNS;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Dns;

/**
 * 用于对Okhttp进行DNS拦截
 */
public class RiverSDKDNS implements Dns {

    private static final String TAG = "RiverSDKDNS";

    private final static List<DnsPlugin> resolvers;

    static {
        resolvers = new ArrayList<>();
        resolvers.add(new LocalDNS());
        resolvers.add(new GooglePublicDNS());
        resolvers.add(new CacheDNS());

        // 从优先级高到低进行排序
        Collections.sort(resolvers, new Comparator<DnsPlugin>() {
            @Override
            public int compare(DnsPlugin left, DnsPlugin right) {
                if (left != null && right != null) {
                    // Subtracting left from right puts larger priorities first; e.g. LocalDNS 3
                    // against GooglePublicDNS 2 gives -1, so LocalDNS sorts ahead.
                    return right.getPriority() - left.getPriority();
                }
                return 0;
            }
        });
    }

    private List<InetAddress> resolveAddresses(String host) throws UnknownHostException {
        List<InetAddress> cacheAddresses = null;
        for (DnsPlugin resolver : resolvers) {
            LogHelper.i(TAG, "DNSService:" + resolver.getName() + " Priority：" + resolver.getPriority() + " state：" + resolver.isEnabled());
            if (!resolver.isEnabled()) {
                continue;
            }
            cacheAddresses = resolver.lookup(host);
            if (cacheAddresses != null && cacheAddresses.size() > 0) {
                // Only system-resolver answers are cached, for 90 seconds; GooglePublicDNS answers
                // are returned but not stored.
                if (resolver instanceof LocalDNS){
                    CacheDNS.saveCache(host, 90, cacheAddresses);
                }
                break;
            }
        }
        // When every plugin misses, this holds whatever the last enabled plugin returned: null or
        // an empty list.
        return cacheAddresses;
    }

    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        List<InetAddress> cacheAddresses = resolveAddresses(host);
        // Keeps the OkHttp Dns contract of throwing UnknownHostException instead of returning
        // nothing.
        if (cacheAddresses == null || cacheAddresses.size() == 0) {
            throw new UnknownHostException("Broken system behaviour for dns lookup of " + host);
        }
        return DnsManager.getInstance().sortAddresses(host, cacheAddresses);
    }

}
