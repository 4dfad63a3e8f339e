/*
 * Keeps per-host, per-day connection records for a whitelist of hosts and uses them to reorder
 * resolved addresses. init reads the stored records for the history date key (two days before
 * today), probes each stored IP, and starts a two-minute refresh that re-probes every host's list
 * and resolves whitelisted hosts through the system resolver at most once a minute. sortAddresses
 * registers each resolved address as today's record and orders the list by record grade, while
 * recordConnection counts successes and failures for the IP actually used. Records live in
 * recordsByHost and are written through QueryManager; losing the network clears CacheDNS and
 * regaining it triggers a fresh pre-lookup.
 */
package com.lanrato.sylador.core.net.dns;

import android.content.Context;
import android.support.annotation.WorkerThread;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.ExecutorManager;
import com.lanrato.sylador.common.utils.StringUtils;
import com.lanrato.sylador.core.monitor.handler.TrackEventHandler;
import com.lanrato.sylador.core.net.NetworkStateManager;
import com.lanrato.sylador.core.net.pur.dnsdb.QueryManager;
import com.lanrato.sylador.core.net.pur.dnsmodel.IpConnectInfo;
import com.lanrato.sylador.core.net.dns.resolver.RiverSDKDNS;
import com.lanrato.sylador.core.net.dns.resolver.plugin.CacheDNS;
import com.lanrato.sylador.core.net.dns.score.ScorePluginManager;
import com.lanrato.sylador.core.net.pur.speedtest.SpeedTestManager;

import android.support.annotation.Keep;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 域名拨测类
 * <p>
 * 负责hostname域名的拨测，挑选速度最快的ip
 * <p>
 */
public class DnsManager {
    private static final String LOG_TAG = "DNSManager";

    /**
     * RESULT_NONE creates or refreshes today's record without touching the success or failure
     * counters.
     */
    private static final int RESULT_NONE = 0;

    private static final int RESULT_SUCCESS = 1;

    private static final int RESULT_FAILURE = 2;
    //pre-lookup间隔(dns系统解析)
    private static final long PRE_LOOKUP_INTERVAL_MS = 60 * 1000; //60秒执行一次
    //pre-lookup超时(dns系统解析)
    private static final long PRE_LOOKUP_DELAY_MS = 5 * 1000;

    private static volatile DnsManager instance;

    private Context context;

    private volatile boolean initialized = false;

    private volatile boolean networkDisconnected = false;

    /**
     * Zero means no pre-lookup has run yet, which lets the first one skip the interval check.
     */
    private volatile long lastPreLookupTime = 0L;

    private DnsRefreshTask refreshTask = null;

    //dnsmanager, 各个实例对象
    private final RiverSDKDNS systemResolver = new RiverSDKDNS();

    private final SpeedTestManager ipProbe = new SpeedTestManager();

    private final ScorePluginManager cacheWriter = new ScorePluginManager();

    /**
     * A concurrent set because executor and scheduler tasks iterate it while callers may still add
     * hosts.
     */
    private final Set<String> whiteListHosts = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    private final Set<String> blackListUrls = new HashSet<>();

    /**
     * Maps a host to its records; the lists created here are CopyOnWriteArrayList, so probing and
     * sorting can iterate while recordConnection appends.
     */
    private final Map<String, List<IpConnectInfo>> recordsByHost =
            new ConcurrentHashMap<>();
    //日期相关的变量
    private String todayKey;

    private String historyDateKey;

    /**
     * Produces the date keys stored in each record's date field; it is used only inside the two
     * synchronized key methods.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault());

    /**
     * Runs DnsRefreshTask; its two threads are shared by every schedule made through
     * schedulePeriodicRefresh.
     */
    private ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(2, ExecutorManager.THREAD_FACTORY);


    private DnsManager() { }

    /**
     * Null or empty input is never listed; both this and the whitelist check need exact string
     * matches.
     */
    private boolean isBlackListed(String url) {
        return StringUtils.isNotEmpty(url) ? blackListUrls.contains(url) : false;
    }

    private boolean isWhiteListed(String host) {
        return StringUtils.isNotEmpty(host) ? whiteListHosts.contains(host) : false;
    }

    /**
     * Double-checked locking; the volatile instance field keeps another thread from seeing a
     * partly built object.
     */
    public static DnsManager getInstance() {
        if (instance == null) {
            synchronized (DnsManager.class) {
                if (instance == null) {
                    instance = new DnsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the key for two days before today, cached until getTodayKey sees the day change and
     * clears it; Calendar is lenient by default, so on the first day of the year a day-of-year of
     * -1 rolls back into the previous year.
     */
    private synchronized String getHistoryDateKey() {
        if (StringUtils.isEmpty(historyDateKey)) {
            Calendar historyDate = Calendar.getInstance();
            historyDate.set(Calendar.DAY_OF_YEAR, historyDate.get(Calendar.DAY_OF_YEAR) - 2);
            historyDateKey = dateFormat.format(historyDate.getTime());
        }

        return historyDateKey;
    }

    /**
     * Runs on the shared executor: it reads the records saved under the history date key once,
     * then gives each whitelisted host its matching records and probes them.
     */
    private void refreshHostRecordsAsync() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                List<IpConnectInfo> ipConnectInfoList =
                        loadHistoryRecords();

                for (String host : whiteListHosts) {
                    loadRecordsForHost(ipConnectInfoList, host);
                }
            }
        };
        ExecutorManager.getInstance().submitTask(task);
    }

    @Keep
    private void preLookup() {
        LogHelper.d(LOG_TAG, "preLookup");
        // initialized stays false if init found the whitelist empty, so hosts must be added before
        // init; sortAddresses and recordConnection check it the same way.
        if (!initialized) {
            LogHelper.d(LOG_TAG, "preLookup error, call init first!");
            return;
        }

        // Example: with runs at 0 s and 30 s the second is dropped, and one at 61 s goes ahead.
        // The time is stamped before the task runs, so a slow or failed lookup still blocks
        // retries for a minute.
        long nowMillis = System.currentTimeMillis();
        //检查频率
        if (lastPreLookupTime != 0 && nowMillis - lastPreLookupTime < PRE_LOOKUP_INTERVAL_MS) {
            LogHelper.d(LOG_TAG, "preLookup error, too frequently!");
            return;
        }

        lastPreLookupTime = nowMillis;
        Callable<Object> task = new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                for (String host : whiteListHosts) {
                    try {
                        systemResolver.lookup(host);
                    } catch (UnknownHostException e) {
                        // A host that fails to resolve is printed and the loop continues with the
                        // next one.
                        e.printStackTrace();
                    }
                }
                return null;
            }
        };
        //设置5秒超时
        ExecutorManager.getInstance().submitWithTimeout(task, PRE_LOOKUP_DELAY_MS);
    }

    public void addWhiteListHost(String whiteListHost) {
        if (StringUtils.isNotEmpty(whiteListHost)) {
            whiteListHosts.add(whiteListHost);
        }
    }

    @WorkerThread
    private List<IpConnectInfo> loadHistoryRecords() {
        return QueryManager.getAllConnectInfo(getHistoryDateKey());
    }

    /**
     * Recomputes today's key on each call; when the day has changed it clears historyDateKey, so
     * the next getHistoryDateKey call moves forward too.
     */
    private synchronized String getTodayKey() {
        Date date = new Date(); //current day
        String key = dateFormat.format(date);
        if (!StringUtils.isEqual(key, todayKey)) {
            todayKey = key;
            historyDateKey = null;
        }
        return todayKey;
    }

    public void addWhiteListHosts(List<String> whiteListHosts) {
        if (whiteListHosts != null && whiteListHosts.size() > 0) {
            this.whiteListHosts.addAll(whiteListHosts);
        }
    }

    /**
     * Each record's grade is first set to the measured RTT for its IP, then the whole list goes to
     * calculateScores; this runs synchronously on the calling thread.
     */
    private void probeAndSaveRecords(List<IpConnectInfo> ipConnectInfoList) {
        //测试hostName的各个ip的速度，并保存结果记录起来
        for (IpConnectInfo ipConnectInfo : ipConnectInfoList) {
            int rtt = ipProbe.measureRtt(ipConnectInfo.getHost(), ipConnectInfo.getIp());
            ipConnectInfo.setGrade(rtt);
        }
        cacheWriter.calculateScores(ipConnectInfoList);
    }

    /**
     * Only a record carrying today's date key counts as a match, so the first report of an IP each
     * day inserts a new row through addRecord; later reports update it in place and persist it
     * asynchronously.
     */
    private void updateRecord(String host, String ip, int result) {
        List<IpConnectInfo> ipPool =
                recordsByHost.get(host);
        IpConnectInfo ipConnectInfo = findRecord(ipPool, ip, getTodayKey());
        if (ipConnectInfo == null) {
            addRecord(host, ip, result);
        } else {
            long now = System.currentTimeMillis();
            ipConnectInfo.setTimestamp(now);
            ipConnectInfo.setHost(host);
            ipConnectInfo.setIp(ip);
            ipConnectInfo.setDate(getTodayKey());

            if (result == RESULT_SUCCESS) {
                ipConnectInfo.setSuccCount(ipConnectInfo.getSuccCount() + 1);
                ipConnectInfo.setLastSuccTime(now);
            } else if (result == RESULT_FAILURE) {
                ipConnectInfo.setErrorCount(ipConnectInfo.getErrorCount() + 1);
                ipConnectInfo.setLastFailTime(now);
            }
            QueryManager.updateIPConnectInfoAsync(ipConnectInfo);
        }
    }

    /**
     * Each call that passes the whitelist check registers another network listener and schedules
     * another periodic refresh.
     */
    @Keep
    public void init(Context applicationContext) {
        LogHelper.d(LOG_TAG, "init context=" + applicationContext);
        boolean whiteListEmpty = whiteListHosts.size() == 0;
        if (whiteListEmpty) {
            return;
        }

        context = applicationContext;
        //初始化杂项
        initialized = true;
        TrackEventHandler.addBlackListUrl("https://dns.google/resolve");

        QueryManager.init(context);

        NetworkStateManager.getInstance().registerListener(new DnsNetworkChangeListener());

        //初始化Key
        getTodayKey();
        getHistoryDateKey();

        //执行一次preLookup()
        preLookup();

        //执行异步拨测，保存出来结果
        refreshHostRecordsAsync();

        //开启定时冲刷Task
        schedulePeriodicRefresh(0);

        //删除过期数据
        persistRecords();
    }

    private void persistRecords() {
        QueryManager.clearExpiredConnectInfoAsync(getHistoryDateKey());
    }

    /**
     * Creates the host's list if it is absent; when there are no history records the list is left
     * unprobed.
     */
    private void loadRecordsForHost(List<IpConnectInfo> ipConnectInfoList, String host) {
        List<IpConnectInfo> ipPool =
                recordsByHost.get(host);
        if (ipPool == null) {
            ipPool = new CopyOnWriteArrayList<>();
            recordsByHost.put(host, ipPool);
        }
        //用旧的数据作为cache(2天内的数据），初始化 ipPoolCache， 执行异步拨测等功能
        if (null != ipConnectInfoList && ipConnectInfoList.size() != 0) {
            //倒序添加
            for (int i = ipConnectInfoList.size() - 1; i >= 0; --i) {
                IpConnectInfo ipConnectInfo = ipConnectInfoList.get(i);
                if (StringUtils.isEqual(host, ipConnectInfo.getHost())) {
                    ipPool.add(ipConnectInfo);
                }
            }
            probeAndSaveRecords(ipPool);
        }
    }

    public void addBlackListUrl(String url) {
        if (StringUtils.isNotEmpty(url)) {
            blackListUrls.add(url);
        }
    }

    public void addBlackListUrls(List<String> blackListUrls) {
        if (blackListUrls != null && blackListUrls.size() > 0) {
            this.blackListUrls.addAll(blackListUrls);
        }
    }

    private class DnsNetworkChangeListener implements NetworkStateManager.NetworkStateListener {

        @Override
        @Keep
        public void onConnected() {
            LogHelper.d(LOG_TAG + "$DnsNetworkChangeListener", "onConnected");
            //恢复连接后立即要刷新dns
            if (networkDisconnected) {
                // Clearing the flag first means only the first reconnect after a seen disconnect
                // triggers a pre-lookup, which is still subject to the one-minute limit.
                networkDisconnected = false;
                preLookup();
            }
        }

        @Override
        @Keep
        public void onDisconnected() {
            LogHelper.d(LOG_TAG + "$DnsNetworkChangeListener", "onDisconnected");
            // The flag is set before CacheDNS is cleared so that the next onConnected resolves the
            // hosts again.
            networkDisconnected = true;
            clearDnsCache();
        }
    }

    /**
     * Each run probes every host's list on a scheduler thread and then calls preLookup; with a
     * two-minute period, the one-minute limit normally lets that call through.
     */
    private class DnsRefreshTask implements Runnable {
        @Override
        public void run() {
            if (recordsByHost == null) { return; }

            // The snapshot taken first is written back with putAll after probing, so a host whose
            // list was replaced during the run gets the earlier list back, while hosts added
            // meanwhile stay because putAll removes nothing.
            Map<String, List<IpConnectInfo>> ipPoolCacheCopy = new HashMap<>(recordsByHost);
            for (Map.Entry<String, List<IpConnectInfo>> entry : recordsByHost.entrySet()) {
                String host = entry.getKey();
                List<IpConnectInfo> ipPoolCache = entry.getValue();
                //同步测试
                probeAndSaveRecords(ipPoolCache);
            }
            recordsByHost.putAll(ipPoolCacheCopy);
            ipPoolCacheCopy.clear();

            //执行一次系统Dns的pre-lookup
            preLookup();
        }
    }

    /**
     * The url argument is used as the host key and must equal a whitelisted host exactly. Each
     * address is stored as today's record with RESULT_NONE before sorting, and any exception
     * returns the list unchanged.
     */
    @Keep
    public List<InetAddress> sortAddresses(String url, List<InetAddress> addressList) {
        LogHelper.d(LOG_TAG, "sortInetAddressList host=" + url + " addressList=" + addressList);
        try {
            if (!initialized) {
                LogHelper.d(LOG_TAG, "sortInetAddressList error, call init first!");
                return addressList;
            }
            if (!isWhiteListed(url)) {
                LogHelper.w(LOG_TAG, "sortInetAddressList error, host(" + url + ") not in " +
                        "whitelist");
                return addressList;
            }
            if (addressList == null || addressList.size() == 0) {
                return addressList;
            }
            if (!recordsByHost.containsKey(url)) {
                CopyOnWriteArrayList<IpConnectInfo> copyOnWriteArrayList = new CopyOnWriteArrayList<>();
                recordsByHost.put(url, copyOnWriteArrayList);
            }
            //把传入的地址存进内存中
            for (InetAddress inetAddress : addressList) {
                // getHostAddress gives the textual IP, the same form recordConnection must pass
                // for its counts to land on this record.
                updateRecord(url, inetAddress.getHostAddress(), RESULT_NONE);
            }
            return sortByLatency(addressList, recordsByHost.get(url));
        } catch (Exception e) {
            LogHelper.w(LOG_TAG, "sortInetAddressList error:" + e);
        }

        return addressList;
    }

    /**
     * Adds one to today's success or failure count for the host and IP; calls for hosts off the
     * whitelist or for blacklisted full URLs are ignored, and any exception is only logged.
     */
    @Keep
    public void recordConnection(String url, String inetSocketAddress, String fullUrl, boolean isSucc) {
        LogHelper.d(LOG_TAG, "recordIPConnectInfo host=" + url + " ip=" + inetSocketAddress +
                " url=" + fullUrl + " isSucc=" + (isSucc ? 1 : 0));
        try {
            if (!initialized) {
                LogHelper.d(LOG_TAG, "recordIPConnectInfo error, call"
                        + " init first!");
                return;
            }
            if (!isWhiteListed(url)) {
                LogHelper.w(LOG_TAG, "recordIPConnectInfo error, host(" + url + ") not in " +
                        "whitelist");
                return;
            }
            if (isBlackListed(fullUrl)) {
                LogHelper.w(LOG_TAG, "recordIPConnectInfo error, url(" + fullUrl + ") in blacklist");
                return;
            }
            //更新内存中的信息
            updateRecord(url, inetSocketAddress, isSucc ?
                    RESULT_SUCCESS : RESULT_FAILURE);
        } catch (Exception e) {
            LogHelper.w(LOG_TAG, "recordIPConnectInfo error:" + e);
        }

    }

    /**
     * The list is created first because the add at the end reads it back from recordsByHost; the
     * new record starts with one success, one failure or neither, and is inserted asynchronously.
     */
    private void addRecord(String host, String ip, int result) {
        if (!recordsByHost.containsKey(host)) {
            CopyOnWriteArrayList<IpConnectInfo> copyOnWriteArrayList = new CopyOnWriteArrayList<>();
            recordsByHost.put(host, copyOnWriteArrayList);
        }

        IpConnectInfo ipConnectInfo = new IpConnectInfo();
        long now = System.currentTimeMillis();
        ipConnectInfo.setTimestamp(now);
        ipConnectInfo.setHost(host);
        ipConnectInfo.setIp(ip);
        ipConnectInfo.setDate(getTodayKey());

        if (result == RESULT_SUCCESS) {
            ipConnectInfo.setSuccCount(1);
            ipConnectInfo.setLastSuccTime(now);
        } else if (result == RESULT_FAILURE) {
            ipConnectInfo.setErrorCount(1);
            ipConnectInfo.setLastFailTime(now);
        }
        recordsByHost.get(host).add(ipConnectInfo);
        QueryManager.insertIPConnectInfoAsync(ipConnectInfo);
    }

    @Keep
    private void clearDnsCache() {
        LogHelper.d(LOG_TAG, "clearDNSCache");
        CacheDNS.clearCache();
    }

    /**
     * Returns a new list ordered by descending grade, so records graded 80 and 30 put the 80
     * address first; an address without a record for today compares equal to any other.
     */
    private List<InetAddress> sortByLatency(List<InetAddress> rawList, final List<IpConnectInfo> ipRecords) {
        if (rawList == null || rawList.size() <= 1 ||
                ipRecords == null || ipRecords.size() == 0) {
            // A single address or an empty record list leaves nothing to reorder, so the caller's
            // own list is returned.
            return rawList;
        }
        List<InetAddress> sortedList = new ArrayList<>(rawList);
        Collections.sort(sortedList, new Comparator<InetAddress>() {
            @Override
            public int compare(InetAddress lhs, InetAddress rhs) {
                if (lhs == null || rhs == null) {
                    return 0;
                }

                IpConnectInfo lhsIpConnectInfo = findRecord(ipRecords, lhs.getHostAddress(), getTodayKey());
                IpConnectInfo rhsIpConnectInfo = findRecord(ipRecords, rhs.getHostAddress(), getTodayKey());
                if (lhsIpConnectInfo == null || rhsIpConnectInfo == null) {
                    return 0;
                }
                return Float.compare(rhsIpConnectInfo.getGrade(), lhsIpConnectInfo.getGrade());
            }
        });

        return sortedList;
    }

    /**
     * Linear scan that returns the first record whose IP and date both match, or null for a null
     * or empty list.
     */
    @WorkerThread
    private IpConnectInfo findRecord(List<IpConnectInfo> records, String ip, String date) {
        if (null != records && records.size() != 0) {
            for (IpConnectInfo ipConnectInfo : records) {
                if (StringUtils.isEqual(ip, ipConnectInfo.getIp()) &&
                        StringUtils.isEqual(date, ipConnectInfo.getDate())) {
                    return ipConnectInfo;
                }
            }
        }
        return null;
    }

    /**
     * The task first runs after delay ms and then every two minutes; if a run throws,
     * ScheduledThreadPoolExecutor suppresses all later runs.
     */
    private void schedulePeriodicRefresh(long delay) {
        if (refreshTask == null) {
            refreshTask = new DnsRefreshTask();
        }
        scheduler.scheduleAtFixedRate(refreshTask, delay, 2 * 60 * 1000, TimeUnit.MILLISECONDS);
    }

}
