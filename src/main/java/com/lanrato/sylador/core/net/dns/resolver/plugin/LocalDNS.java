/*
 * Resolves a host with OkHttp's system resolver, run as a task on the shared executor, and serves
 * as the highest-priority plugin. A successful lookup is recorded from inside the task. Any
 * failure is logged and reported as null, so RiverSDKDNS moves on to the next plugin.
 */
package com.lanrato.sylador.core.net.dns.resolver.plugin;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.ExecutorManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import okhttp3.Dns;

/**
 * 系统默认的DNS机制
 */
public class LocalDNS extends BaseDnsPlugin {

    private static final String TAG = "LocalDNS";

    @Override
    public List<InetAddress> lookup(final String host) throws UnknownHostException {
        Future<List<InetAddress>> future = ExecutorManager.getInstance().submitWithTimeoutCallback(new Callable<List<InetAddress>>() {
                    @Override
                    public List<InetAddress> call() throws Exception {
                        long start = System.currentTimeMillis();
                        // Dns.SYSTEM throws UnknownHostException when the host cannot be resolved;
                        // that exception reaches future.get and is caught below.
                        List<InetAddress> addresses = Dns.SYSTEM.lookup(host);
                        LogHelper.d(TAG, "lookup(" + host + ") cost:" + (System.currentTimeMillis() - start));
                        if (addresses != null && addresses.size() > 0) {
                            recordResult(getName(), host);
                        }
                        return addresses;
                    }
                }, 3000L, null);
        List<InetAddress> addresses = null;
        try {
            // Waits with no time limit of its own; the 3000 ms passed to submitWithTimeoutCallback
            // is the only limit given here.
            addresses = future.get();
        } catch (Exception ex) {
            LogHelper.w(TAG, "Broken system behaviour for dns lookup of '" + host + "'");
            LogHelper.w(TAG, ex);
        }
        return addresses;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public int getPriority() {
        return 3;
    }

    @Override
    public String getName() {
        return TAG;
    }
}
