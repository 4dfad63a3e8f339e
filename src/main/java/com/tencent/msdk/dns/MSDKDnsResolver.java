/*
 * Resolves a domain to IP addresses by starting an HTTP DNS query and a system lookup on two
 * threads, keeping one record per domain in a shared static map. getAddrByName posts message 3
 * with the record after timeout ms and waits on lock; processTimeout marks the record, picks the
 * HTTP answer over the local one, calls notifyAll and reports the event. An HTTP answer with a ttl
 * queues refresh message 4 at three quarters of that ttl. init must run first, since it creates
 * the map and reads the timeout.
 */
package com.tencent.msdk.dns;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.tencent.beacon.event.UserAction;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MSDKDnsResolver
{
  /**
   * Null until init runs, and getAddrByName returns null while it is. Entries are stored before a
   * lookup completes, so a record can be present without hdnsIp.
   */
  public static ConcurrentHashMap<String, DnsRecord> dnsCache;
  /**
   * volatile so the double-checked locking in getInstance never hands out a half-built instance.
   */
  private static volatile MSDKDnsResolver instance = null;
  private Context context;
  private String dnsId;
  private String dnsKey;
  Handler handler;
  Thread httpDnsThread;
  private Runnable httpDnsTask;
  private HandlerThread handlerThread;
  private boolean initialized;
  private String isCooperator;
  Thread localDnsThread;
  private Runnable localDnsTask;
  /**
   * Monitor that getAddrByName waits on and processTimeout notifies.
   */
  Object lock;
  /**
   * Milliseconds; used as the HTTP connect and read timeout and as the delay of message 3. init
   * sets it from TIME_OUT, or 1000 when that is missing or empty.
   */
  int timeout;

  boolean httpDnsFinished;
  boolean localDnsFinished;

  boolean timedOut;

  private MSDKDnsResolver()
  {
    this.initialized = false;
    this.httpDnsFinished = false;
    this.localDnsFinished = false;
    this.timedOut = false;
    // The handler runs on its own looper thread, so delayed messages still fire while the caller
    // is blocked in lock.wait.
    this.handlerThread = new HandlerThread("HandlerThread");
    this.handlerThread.start();
    this.lock = new Object();
    this.handler = new DnsHandler(this, this.handlerThread.getLooper());
  }

  public static String resolveIp(String host)
  {
    String ip = null;
    try {
      ip = InetAddress.getByName(host).getHostAddress();
    } catch (UnknownHostException e) {
      e.printStackTrace();
    }
    return ip;
  }

  /**
   * Runs at the start of each getAddrByName and on timeout, dropping the thread references and
   * calling stop(false) on any tasks left from the previous round.
   */
  final void resetThreads()
  {
    if (this.httpDnsThread != null)
    {
      this.httpDnsThread = null;
    }
    if (this.localDnsThread != null)
    {
      this.localDnsThread = null;
    }
    if (this.httpDnsTask != null)
    {
      ((HttpDnsTask)this.httpDnsTask).stop(false);
    }
    if (this.localDnsTask != null)
    {
      ((LocalDnsTask)this.localDnsTask).stop(false);
    }
  }

  static void processHttpDnsResult(MSDKDnsResolver resolver, DnsRecord record)
  {
    Logger.i("processHttpDnsResult");
    resolver.httpDnsFinished = true;
    // A refresh is scheduled only when HTTP DNS produced an IP.
    if (record.hdnsIp != null) {
      Logger.i("processHttpDnsResult lock notify");
      long ttl;
      if (record.ttl != null) {
        // A non-numeric ttl string throws NumberFormatException here.
        ttl = Long.valueOf(record.ttl);
      } else {
        ttl = 0L;
      }
      Logger.i("httpDNSRefreshDelay clean cache, ttl is " + ttl);
      // Cancels any pending refresh so at most one is queued.
      resolver.handler.removeMessages(4);
      if (ttl != 0L) {
        // refresh the record after three quarters of its ttl
        Message message = Message.obtain();
        message.what = 4;
        message.obj = record;
        // Example: ttl 600 gives 600 * 0.75 * 1000 = 450000 ms.
        resolver.handler.sendMessageDelayed(message, (long) (ttl * 0.75 * 1000.0));
      }
    }
    resolver.httpDnsThread = null;
  }

  static void resetHttpDnsFinished(MSDKDnsResolver resolver, boolean finished)
  {
    resolver.httpDnsFinished = false;
  }

  private String getImei()
  {
    TelephonyManager tm = null;
    String imei = "";
    try {
      // "phone" is Context.TELEPHONY_SERVICE; any exception, such as a missing permission, leaves
      // the empty string.
      tm = (TelephonyManager)this.context.getSystemService("phone");
      imei = tm.getDeviceId();
    } catch (Exception e) {
      Logger.e("get imei fail, msg:" + e.getMessage());
    }
    return imei;
  }

  private String requestHttpDns(DnsRecord record)
  {
    String encryptedDomain;
    String ttl = null;
    String clientIP = null;
    String ips = null;
    // Config is read again on every request, so changes apply to the next query.
    this.isCooperator = ConfigUtil.get(this.context, ConfigUtil.configName, "IS_COOPERATOR");
    this.dnsKey = ConfigUtil.get(this.context, ConfigUtil.configName, "DNS_KEY");
    this.dnsId = ConfigUtil.get(this.context, ConfigUtil.configName, "DNS_ID");
    // Without IS_COOPERATOR no request is made and null is returned.
    if ((this.isCooperator == null) || (this.isCooperator.length() == 0))
      return ips;
    String isCoo_testStr;
    String dnsServer=null;
    // Cooperator mode takes id, key and server from config, with IS_COOPERATOR_TEST switching to
    // the test server; otherwise a fixed id and key are used with the HTTP_DNS server.
    if (this.isCooperator.equals("true"))
    {
      dnsServer = ConfigUtil.get(this.context, ConfigUtil.configName, "HTTP_DNS_COOPERATOR");
      isCoo_testStr = ConfigUtil.get(this.context, ConfigUtil.configName, "IS_COOPERATOR_TEST");
      if ((isCoo_testStr != null)&& (isCoo_testStr.equals("true")))
        dnsServer = ConfigUtil.get(this.context, ConfigUtil.configName, "HTTP_DNS_COOPERATOR_TEST");
    }
    else{
      this.dnsId = "1";
      this.dnsKey = "XXXXXXXX";
      dnsServer = ConfigUtil.get(this.context, ConfigUtil.configName, "HTTP_DNS");
    }

    if ((this.dnsKey == null) || (dnsServer == null) || (dnsServer.length() == 0))
      return ips;

    String dnSipsString = null;

    // Asks the server to append the client IP and ttl to its answer.
    String queryParams = "&clientip=1&ttl=1&id=" + this.dnsId;
    String netType = HttpDnsCache.getNetType(this.context, record);
    record.netType = netType;
    record.id = this.dnsId;
    record.key = this.dnsKey;
    try {
      // The domain is encrypted with dnsKey and each response line is decrypted with the same key.
      encryptedDomain = DnsCodec.encrypt(record.domain, this.dnsKey);
      URL dnsUrl = new URL("http://" + dnsServer + "/d?dn=" + encryptedDomain + queryParams);
      Logger.i("HttpDns URL: " + dnsUrl);
      URLConnection dnsConn = dnsUrl.openConnection();
      dnsConn.setConnectTimeout(this.timeout);
      dnsConn.setReadTimeout(this.timeout);
      BufferedReader in = new BufferedReader(new InputStreamReader(dnsConn.getInputStream()));
      ttl = null;
      clientIP = null;
      String returnStr = null;
      try{
        // Each line is parsed in turn; a later valid line overwrites ips, so the last valid line
        // wins.
        while ((returnStr = in.readLine()) != null) {
          String aa = DnsCodec.decrypt(returnStr, this.dnsKey);
          Logger.i("HttpDnsServer response ips are " + aa);
          if (this.isCooperator.equals("true"))
          {
            String dns = aa.substring(0, aa.indexOf("|"));
            clientIP = aa.substring(aa.indexOf("|") + 1, aa.length());
            if ((dns != null) && (dns.length() != 0))
            {
              boolean isIP = false;

              if (dns.contains(",")) {
                dnSipsString = dns.substring(0, dns.indexOf(","));
                ttl = dns.substring(dns.indexOf(",") + 1, dns.length());
              } else {
                dnSipsString = dns;
              }

              if (dnSipsString.contains(";"))
              {
                String[] ips1 = dnSipsString.split(";");
                // The loop stops at the first non-IP entry, so isIP ends true only if every entry
                // is an IP.
                for (int i = 0; i < ips1.length; i++)
                {
                  isIP = DnsCodec.isIp(ips1[i]);
                  if (!isIP)
                    break;
                }
              }
              else
              {
                isIP = DnsCodec.isIp(dnSipsString);
              }
              if (isIP)
              {
                ips = dnSipsString;
              }
            }
          }
          else
          {
            String ips_tmp = aa.substring(0, aa.indexOf("|"));
            String ttlAndClientip = aa.substring(aa.indexOf("|") + 1, aa.length());

            if ((ips_tmp != null) && (ips_tmp.length() != 0))
            {
              boolean isIP = false;
              if (ips_tmp.contains(";")){
                String[] ips1 = ips_tmp.split(";");
                for (int i = 0; i < ips1.length; i++)
                {
                  isIP = DnsCodec.isIp(ips1[i]);
                  if (!isIP)
                    break;
                }
              }
              else{
                isIP = DnsCodec.isIp(ips_tmp);
              }
              if (!isIP){
                continue;
              }else{
                ips = ips_tmp;
              }
            }
            else{
              continue;
            }
            if ((ttlAndClientip != null) && (ttlAndClientip.contains(",")))
            {
              clientIP = ttlAndClientip.substring(0, ttlAndClientip.indexOf(","));
              ttl = ttlAndClientip.substring(ttlAndClientip.indexOf(",") + 1, ttlAndClientip.length());
            }
          }}
        in.close();
      }catch (IOException e2) {
        e2.printStackTrace();
      }
      finally{
        if (in != null)
          try {
            in.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
      }
    } catch (IOException e2) {
      e2.printStackTrace();
    }

    // Also written when an IOException stopped the request, leaving nulls in the record.
    record.clientIp = clientIP;
    record.ttl = ttl;

    Logger.i("GetHttpDns network type is " + netType + ",ttl:" + ttl + ",clientip:" + clientIP + ",dns:" + ips);
    return ips;
  }

  static void processLocalDnsResult(MSDKDnsResolver resolver, DnsRecord record)
  {
    Logger.i("processLocalDnsResult");
    resolver.localDnsFinished = true;
    resolver.localDnsThread = null;
  }

  static void resetLocalDnsFinished(MSDKDnsResolver resolver, boolean finished)
  {
    resolver.localDnsFinished = false;
  }

  /**
   * Cancels messages 1 and 2, records the timeout as the time of each side without an IP, sets dns
   * to hdnsIp or else ldnsIp, then wakes the waiter and reports a non-cached event.
   */
  static void processTimeout(MSDKDnsResolver resolver, DnsRecord record)
  {
    Logger.i("processTimeout mTimeOut is " + resolver.timeout + " lock notify");
    resolver.handler.removeMessages(1);
    resolver.handler.removeMessages(2);
    resolver.timedOut = true;
    if (record.hdnsIp == null) {
      record.hdnsTime = resolver.timeout;
    }
    if (record.ldnsIp == null) {
      record.ldnsTime = resolver.timeout;
    }
    if (record.hdnsIp != null) {
      record.dns = record.hdnsIp;
    } else {
      record.dns = record.ldnsIp;
    }
    resolver.resetThreads();
    // notifyAll needs the monitor; getAddrByName gives it up only inside wait.
    synchronized (resolver.lock) {
      Logger.i("process timeout mLock notify");
      resolver.lock.notifyAll();
    }
    resolver.reportDnsEvent(record, Boolean.valueOf(false));
  }

  public static MSDKDnsResolver getInstance()
  {
    if (instance == null)
      synchronized (MSDKDnsResolver.class) {
        if (instance == null) {
          instance = new MSDKDnsResolver();
        }
      }
    return instance;
  }

  public final String queryHttpDns(DnsRecord info){
    String result = null;

    try {
      result=this.requestHttpDns(info);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Fills the record with user, version and app ids, logs every field, and sends one UserAction
   * event whose duration is now minus item.startTime.
   */
  public final void reportDnsEvent(DnsRecord item, Boolean isCache)
  {
    if ((item == null) || (this.context == null)) {
      return;
    }
    long start;
    String appID;

    String openID;
    String netType;

    long end;
    item.userId = getImei();
    item.sdkVersion = ConfigUtil.get(this.context, ConfigUtil.configName, "VERSION");
    // isCooperator holds whatever the last requestHttpDns read; before any request it is null and
    // the default ids are used.
    if ((this.isCooperator != null) && (this.isCooperator.equals("true")))
    {
      appID = ConfigUtil.get(this.context, ConfigUtil.configName, "COOPERATOR_APPID");
      openID = "10000";
    }
    else {
      DefaultIds.load();
      appID = DefaultIds.appId;
      openID = DefaultIds.openId;
    }

    item.appId = appID;
    item.openId = openID;

    Map data = new HashMap<String, String>();
    data.put("id", item.id);
    data.put("key", item.key);
    data.put("appID", item.appId);
    data.put("openID", item.openId);
    data.put("isCache", String.valueOf(isCache));
    data.put("dns", item.dns);
    data.put("userID", item.userId);
    data.put("sdk_Version", item.sdkVersion);

    netType = item.netType;
    data.put("netType", netType);
    data.put("ssid", item.ssid);
    // String concatenation turns a null ttl into "null".
    data.put("ttl", item.ttl+ "");
    data.put("domain", item.domain);
    data.put("hdns_ip", item.hdnsIp);
    data.put("ldns_ip", item.ldnsIp);
    data.put("clientIP",item.clientIp);
    data.put("hdns_time", item.hdnsTime+"");
    data.put("ldns_time", item.ldnsTime+"");

    Iterator iterator = data.keySet().iterator();
    while(iterator.hasNext()){

      Object key1 = iterator.next();

      // the dns key is not written to the log
      String value1 = "key".equals(key1) ? "***" : (String) data.get(key1);

      Logger.i(key1 + " : " + value1);

    }

    end = System.currentTimeMillis();
    start = item.startTime;
    end -= start;
    Logger.i("WGGetHostByName reportDNSEvent to beacon begin");

    UserAction.onUserAction("WGGetHostByName", true, end, -1L, data, false);
  }

  /**
   * synchronized, so lookups and cache hits run one at a time. Only a cached record with hdnsIp
   * counts as a hit; one holding just a local IP triggers a fresh lookup.
   */
  public synchronized String getAddrByName(String domain) {

    String ips = null;
    Logger.i("getAddrByName start domain is "+domain);
    resetThreads();
    DnsRecord item = new DnsRecord();
    if ((domain == null) || (dnsCache == null)) {
      return ips;
    }
    DnsRecord cachedRecord = (DnsRecord)dnsCache.get(domain);

    if ((cachedRecord == null) || (cachedRecord.hdnsIp == null))
    {
      item.domain = domain;
      // The new record replaces any cached one before the lookup, so the tasks, the timeout and
      // the final read all use this object.
      dnsCache.put(domain, item);
      synchronized (this.lock) {

        Logger.i("getAddrByName mLock");
        this.timedOut = false;

        this.httpDnsTask = new HttpDnsTask(this,item);
        this.httpDnsThread = new Thread(this.httpDnsTask);
        this.httpDnsThread.start();
        this.localDnsTask = new LocalDnsTask(this,item);
        this.localDnsThread = new Thread(this.localDnsTask);
        this.localDnsThread.start();
        // Drops a timeout left from an earlier call so it cannot wake this one.
        this.handler.removeMessages(3);
        Message msg = new Message();
        msg.what = 3;
        msg.obj = item;
        this.handler.sendMessageDelayed(msg, this.timeout);
        try{
          // Blocks until lock is notified; processTimeout does so once message 3 with this record
          // is handled, bounding the wait at about timeout ms.
          this.lock.wait();
        }
        catch (Exception e){
          e.printStackTrace();
        }
      }

      if ((dnsCache != null) && (domain != null) && (dnsCache.get(domain) != null))
      {
        Logger.d("Get dns from network:" + ((DnsRecord)dnsCache.get(domain)).dns + ",hdns:" + ((DnsRecord)dnsCache.get(domain)).hdnsIp + ",localDns:" + ((DnsRecord)dnsCache.get(domain)).ldnsIp + ",domain:" + ((DnsRecord)dnsCache.get(domain)).domain);
        // dns is the value processTimeout picks: the HTTP result, falling back to the local one.
        ips = ((DnsRecord)dnsCache.get(domain)).dns;
      }
      return ips;
    }else{
      ips = cachedRecord.hdnsIp;
      Logger.d("Get dns from cache are " + ips);
      // Cache hits are reported with isCache true.
      reportDnsEvent(cachedRecord, Boolean.valueOf(true));

      return ips;
    }
  }

  /**
   * context is replaced on every call, but the rest runs once.
   */
  public void init(Context context){

    if (context == null) {
      Logger.e("init error");
      return;
    }

    this.context = context.getApplicationContext();

    if (this.initialized)
      return;

    Context arg1 = this.context;
    new HttpDnsCache();

    dnsCache = new ConcurrentHashMap<>();

    String timeoutStr = ConfigUtil.get(arg1, ConfigUtil.configName, "TIME_OUT");
    String debugStr = ConfigUtil.get(arg1, ConfigUtil.configName, "IS_DEBUG");

    if ((timeoutStr == null) || (timeoutStr.length() == 0))
    {
      this.timeout = 1000;
    }
    else {
      // A non-numeric TIME_OUT throws NumberFormatException here, and initialized stays false.
      this.timeout = Integer.valueOf(timeoutStr).intValue();
    }

    if ((debugStr != null) && ("true".equals(debugStr.trim())))
    {
      Logger.isDebug = true;
    }else {
      Logger.isDebug = false;
    }

    this.initialized = true;
  }
}
