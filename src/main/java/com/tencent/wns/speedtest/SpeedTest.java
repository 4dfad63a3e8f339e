/*
 * Measures how reachable and fast a list of servers is, then reports the results. test() turns
 * each NamedEntry into a ProfileInfo record and hands the list to a WnsThreadPool worker, which
 * passes each record to testServer. testServer tries a raw TCP exchange of the ping package first,
 * then an HTTP POST wrapping the same ping, then that POST again with details from getProxyInfo.
 * Each attempt writes a result code into kind and the connect, write, read and total durations
 * into stamps, and the filled list goes to SessionManager.reportSpeedTest. The single instance
 * from getInstance listens for signal strength and keeps the last test date and result in
 * SharedPreferences for isTimeExpired.
 */
package com.tencent.wns.speedtest;

import LANRITIX.ProfileInfo;
import LANRITIX.LongQuad;
import LANRITIX.NamedEntry;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.tencent.base.Global;
import com.tencent.base.data.Convert;
import com.tencent.base.os.WnsThreadPool;
import com.tencent.base.os.info.NetworkDash;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.config.Settings;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.session.SessionManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class SpeedTest {

    String TAG = SpeedTest.class.getName();
    /**
     * Holder for the single instance; only getInstance assigns it.
     */
    private static SpeedTest sTest = null;
    /**
     * Connect timeout in milliseconds passed to Socket.connect. test() replaces it with the
     * TestSpeedConnTime setting, falling back to 30000 when the setting is not positive.
     */
    private long testSpeedConnTime = 30000;
    /**
     * Read timeout in milliseconds, applied with setSoTimeout after connecting. A read that waits
     * longer throws SocketTimeoutException, which both test methods record as HSCode_ConnTimeout.
     */
    private long testSpeedReqTimeOut = 20000L;
    /**
     * Result codes written into ProfileInfo.kind: 0 before a test finishes or after an unexpected
     * exception, positive for the transport that succeeded, negative for the kind of failure.
     */
    private static final short HSCode_UNKNOWN = 0;
    private static final short HSCode_TCP_SUCC = 1;
    private static final short HSCode_HTTP_SUCC = 2;
    private static final short HSCode_WriteError = -1001;    // 发包错误（把数据写到输出流失败）
    private static final short HSCode_ReadError = -1002;    // 收包错误（从输入流读取数据失败、读取数据长度小于书包长度（-1））
    /**
     * Set for any SocketTimeoutException, whether it came from connect or from a later read.
     * handleError also sets it when an I/O error hits during the CONNECT phase.
     */
    private static final short HSCode_ConnTimeout = -1003;
    private static final short HSCode_NotHttp = -1004;       // 当SendData为Http时，返回的不是HTTP头
    private static final short HSCode_ErrContentLen = -1005;    // HTTP HEAD中的Content-Length与WNS包头中的长度不一致
    private static final short HSCode_HandleStreamErr = -1006;
    /**
     * Set when InetAddress cannot resolve the domain in title or the proxy host.
     */
    private static final short HSCode_UrlError = -1007;

    public final String TIME_FORMAT = "yyyy-MM-dd";

    /**
     * Values passed to updateSpeedTestState; only Done is written to SharedPreferences.
     */
    public enum TaskState { NotDone, InProgress, Done };

    /**
     * Phase of the current socket exchange, advanced just before each blocking step so handleError
     * can map a SocketException or IOException to the phase that failed.
     */
    public enum TestState {
        UNKNOW,
        CONNECT,
        WRITE,
        READ
    }

    /**
     * Upper bound on the reply length a server may announce. test() resets it from MaxPacketSize
     * (default 2097152) whenever settings exist, so the initial 10 MB applies only without
     * settings.
     */
    private long maxPacketSize = 10 * 1024 * 1024;

    /**
     * Byte offset of the 4-byte body-length int, counted from the start of the TCP reply header or
     * from the marker match in handleRead.
     */
    private int WNS_HEAD_LENGTH = 4;
    /**
     * Byte offset of the int copied into ProfileInfo.total; the 26-byte TCP header covers bytes 18
     * to 21 that it needs.
     */
    private int WNS_HEAD_TO_UIN_LENGTH = 18;

    /**
     * Proxy endpoint built by getProxyInfo. testServerForHttp connects to it, and httpPack puts
     * mIP in the Host header.
     */
    public class ProxyInfo {
        public String mIP;
        public int mPort;

        public ProxyInfo(String x, int y) {
            mIP = x;
            mPort = y;
        }
    }

    /**
     * Despite the name, this caps the number of read calls in each TCP receive loop, not writes.
     */
    private int SOCKET_REWRITE_TIMES = 3;
    private int SOCKET_RECV_BUFFER = 100 * 1024;//接收缓存大小
    private int SOCKET_SEND_BUFFER = 100 * 1024;//发送缓存大小
    /**
     * handleRead first reads 8 bytes to look for an HTTP status line, then fills a 224-byte buffer
     * (8 + 216) in which the headers and the start of the body must be found.
     */
    private int TCP_PACKAGE_HEADER_LENGTH = 8;
    private int HTTP_PACKAGE_HEADER_LENGTH = 216;

    /**
     * Accepts exactly four dot-separated decimal parts, each from 0 to 255; String.matches
     * requires the whole string to match, so a part of 256 or a missing part fails. A null
     * argument throws NullPointerException.
     */
    public boolean isIpFormat(String paramString)
    {
        String ipStr = "((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)";
        return paramString.matches(ipStr);
    }

    /**
     * Lazily creates the instance under the class lock. The constructor needs Global.getContext()
     * and the telephony service to be available.
     */
    public static synchronized SpeedTest getInstance() {
        if (sTest == null) {
            sTest = new SpeedTest();
        }

        return sTest;
    }

    public synchronized void start(long timeout, byte networkType) {
    }

    /**
     * Only the setup below runs under the instance lock; the tests themselves run later on a pool
     * thread. The caller's list is emptied before this returns, so its entries live on only as the
     * copied ProfileInfo records.
     */
    public synchronized void test(final long uin, final byte state, final ArrayList<NamedEntry> list) {

        Settings settings = ConfigManager.getInstance().getSetting();
        // When settings exist, each value is read with its default and any non-positive result is
        // replaced by that default. Without settings, the fields keep their earlier values.
        if (settings != null) {
            testSpeedConnTime = settings.getLong("TestSpeedConnTime", 30000L);
            testSpeedConnTime = (testSpeedConnTime > 0 ? testSpeedConnTime : 30000L);
            testSpeedReqTimeOut = settings.getLong("TestSpeedReqTimeOut", 20000L);
            testSpeedReqTimeOut = (testSpeedReqTimeOut > 0 ? testSpeedReqTimeOut : 20000L);
            maxPacketSize = settings.getLong("MaxPacketSize", 2097152L);
            maxPacketSize = (maxPacketSize > 0 ? maxPacketSize : 2097152L);
        }

        final ArrayList<ProfileInfo> listReportTestIpInfo = new ArrayList<ProfileInfo>();

        // 将IP转成特征对象
        try {
            // Each record starts with kind 0 and zeroed stamps. size carries the IPv4 address as
            // an int, and 0 means title is resolved as a domain instead. rank is the port, and
            // author is a snapshot of the signal description taken now, not when the test runs.
            for (NamedEntry resultEntry : list) {
                ProfileInfo profileInfo = new ProfileInfo();
                profileInfo.kind = SpeedTest.HSCode_UNKNOWN;
                profileInfo.state = state;
                profileInfo.title = resultEntry.name;
                profileInfo.size = resultEntry.index;
                profileInfo.rank = resultEntry.weight;
                profileInfo.author = getSignalInfo();
                profileInfo.stamps = new LongQuad(0, 0, 0, 0);
                listReportTestIpInfo.add(profileInfo);
            }
        } catch (Exception ex) {
            // A failure partway through leaves the records built so far; those are still tested,
            // and the source list is still cleared.
            WnsLog.e(TAG, "init WnsReportTestIpInfo fail", ex);
        }

        list.clear();

        // From here the runnable owns listReportTestIpInfo. It tests servers one after another, so
        // an exception from one server is logged and the loop moves on. The report is sent once,
        // after all servers.
        WnsThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "speed test begin size = " + listReportTestIpInfo.size());

                // 对IP列表所有服务器进行测试
                for (ProfileInfo profileInfo : listReportTestIpInfo) {
                    try {
                        testServer(profileInfo);
                    } catch (Exception e) {
                        WnsLog.d(TAG, "speed test fail");
                    }
                } // for

                Log.i(TAG, "speed test end and report speed test result ");
                // 上报结果
                SessionManager.Instance().reportSpeedTest(uin, listReportTestIpInfo);

                // Cleared only after reportSpeedTest returns.
                listReportTestIpInfo.clear();
            }
        });
    }

    /**
     * 测试指定IP
     *
     * @param profileInfo 要测试的IP(端口)ip=0则表示为域名
     */
    private void testServer(ProfileInfo profileInfo) {
        // The chain stops at the first attempt that returns true. Each later attempt overwrites
        // kind and stamps, so the record reflects the last attempt made. When getProxyInfo returns
        // null (not a WAP network), the third call runs the direct HTTP test a second time.
        if (null == profileInfo) {
            return ;
        }

        // 进行tcp测试
        if (!testServerForTcp(profileInfo, buildPingPackage())) {
            // 进行http直连测试
            if (!testServerForHttp(profileInfo, buildPingPackage(),null)) {
                // 进行代理测试
                testServerForHttp(profileInfo, buildPingPackage(),getProxyInfo());
            }
        }
    }

    /**
     * 测试指定IP（tcp测试）
     *
     * @param profileInfo 要测试的IP(端口)ip=0则表示为域名
     * @param data      要发送的数据
     * @return boolean 是否连接成功，不代表代理是否成功
     */
    private boolean testServerForTcp(ProfileInfo profileInfo, byte[] data) {
        // The socket is created before the null check, so that early return closes it itself.
        // Every return inside the try block passes through finally, which closes the socket unless
        // the success path already closed it and set it to null.
        TestState testState = TestState.UNKNOW;
        Socket socket = new Socket();
        if (data == null) {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    WnsLog.e(TAG, "close socket fail", e);
                }
            }

            return false;
        }

        try {
            // Dotted form of size, used for logging and for the format check.
            String serverIP = Convert.IPv4ToStr(Convert.intToBytes(profileInfo.size));
            WnsLog.i(TAG, "speed test IP = " + serverIP + " Domain = " + profileInfo.title + " port = " + profileInfo.rank);
            InetSocketAddress isa = null;
            // Baseline for timing the connect step; every stamp holds a duration in milliseconds,
            // not a clock time.
            long startTime = System.currentTimeMillis();
            long time;
            if (0 != profileInfo.size) {
                if (isIpFormat(serverIP)) {
                    isa = new InetSocketAddress(InetAddress.getByAddress(Convert.intToBytes(profileInfo.size)), profileInfo.rank);
                } else {
                    return false;
                }
            } else {
                // With size 0, title is resolved through DNS. A failure throws
                // UnknownHostException and is recorded as HSCode_UrlError.
                isa = new InetSocketAddress(InetAddress.getByName(profileInfo.title), profileInfo.rank);
            }

            testState = TestState.CONNECT;
            // testState is set to CONNECT before this call, so a SocketException here maps to
            // HSCode_ConnTimeout.
            socket.connect(isa, (int) testSpeedConnTime);
            time = System.currentTimeMillis();
            // stamps.startTime holds how long connect took.
            profileInfo.stamps.startTime = time - startTime;
            socket.setSoTimeout((int) testSpeedReqTimeOut);
            OutputStream out;
            out = socket.getOutputStream();

            testState = TestState.WRITE;
            startTime = System.currentTimeMillis();
            out.write(data);
            out.flush();
            time = System.currentTimeMillis();
            // stamps.endTime holds the time spent writing and flushing the ping.
            profileInfo.stamps.endTime = time - startTime;
            int iReceivedBytes = 0;
            // The loop collects exactly HEADER_LENGTH bytes. A read may return fewer bytes than
            // requested, so the offset and remaining count advance by each return value.
            byte[] recvData = new byte[HEADER_LENGTH];
            InputStream in;
            in = socket.getInputStream();
            int iReWriteTimes = 0;
            startTime = System.currentTimeMillis();
            int length;
            do {
                testState = TestState.READ;
                length = in.read(recvData, iReceivedBytes, HEADER_LENGTH - iReceivedBytes);
                time = System.currentTimeMillis();
                // updateTime holds the time from the start of reading to the latest header read.
                profileInfo.stamps.updateTime = time - startTime;
                // The read counter is reset before the body loop, so header and body each have
                // their own budget. Four reads can succeed, and a fifth is rejected even when it
                // returned data.
                if (length < 0 || iReWriteTimes > SOCKET_REWRITE_TIMES) {
                    WnsLog.e(TAG, "handleRead read package length = " + length);
                    profileInfo.kind = HSCode_ReadError;
                    return false;
                }

                iReWriteTimes++;
                iReceivedBytes += length;
            } while (iReceivedBytes < HEADER_LENGTH);

            // A reply starting with HTTP is counted as a read error, which sends testServer on to
            // the HTTP attempts.
            if (this.isHttpHead(recvData)) {
                profileInfo.kind = HSCode_ReadError;
                return false;
            }

            // Only a header whose first four characters, upper-cased, are W, N, S and a zero char
            // is accepted.
            if (!this.isWNSHead(recvData)) {
                profileInfo.kind = HSCode_ReadError;
                return false;
            }

            // 数据头通过，继续接收数据
            int iTargetLength = Convert.bytesToInt(recvData, WNS_HEAD_LENGTH);

            // The int at offset 4 is treated as the full reply size, including the 26 header bytes
            // already received: totalData starts with them and reading stops at that length.
            // Values above maxPacketSize are rejected before allocating; for example, with the
            // default limit, 3000000 gives HSCode_ErrContentLen. A value below 26 makes arraycopy
            // throw, and a negative value makes the allocation throw; both end in the Exception
            // handler with code 0.
            if (iTargetLength > maxPacketSize) {
                profileInfo.kind = HSCode_ErrContentLen;
                return false;
            }

            // 这个步骤有会抛出内存溢出的错误
            profileInfo.total = Convert.bytesToInt(recvData, WNS_HEAD_TO_UIN_LENGTH);
            byte[] totalData = new byte[iTargetLength];
            System.arraycopy(recvData, 0, totalData, 0, iReceivedBytes);
            iReWriteTimes = 0;
            do {
                length = in.read(totalData, iReceivedBytes, iTargetLength - iReceivedBytes);
                if (length < 0 || iReWriteTimes > SOCKET_REWRITE_TIMES) {
                    WnsLog.e(TAG, "handleRead read package length = " + length);
                    profileInfo.kind = HSCode_ReadError;
                    return false;
                }

                iReWriteTimes++;
                iReceivedBytes += length;
            } while (iReceivedBytes < iTargetLength);

            time = System.currentTimeMillis();
            // createTime is measured from the same start as updateTime, so it covers receiving
            // both the header and the body.
            profileInfo.stamps.createTime = time - startTime;
            profileInfo.kind = HSCode_TCP_SUCC;
            // Closed and set to null here so finally does not close it again.
            if (socket != null) {
                socket.close();
                socket = null;
            }
        } catch (UnknownHostException e) {
            // UnknownHostException
            profileInfo.kind = HSCode_UrlError;
            WnsLog.e(TAG, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(profileInfo.size)) + " port = " + profileInfo.rank, e);
            return false;
        } catch (SocketTimeoutException e) {
            // 连接超时
            profileInfo.kind = HSCode_ConnTimeout;
            WnsLog.e(TAG, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(profileInfo.size)) + " port = " + profileInfo.rank, e);
            return false;
        } catch (SocketException e) {
            // SocketTimeoutException is a subclass of IOException, so its handler must come before
            // this one and the IOException handler. In these two, handleError picks the code from
            // the phase stored in testState.
            handleError(profileInfo, testState);
            WnsLog.e(TAG, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(profileInfo.size)) + " port = " + profileInfo.rank, e);
            return false;
        } catch(IOException e) {
            handleError(profileInfo, testState);
            WnsLog.e(TAG, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(profileInfo.size)) + " port = " + profileInfo.rank, e);
            return false;
        } catch (Exception e) {
            // 其余连接异常
            profileInfo.kind = HSCode_UNKNOWN;
            // Any runtime exception, such as a malformed length in the header, ends with code 0.
            WnsLog.e(TAG, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(profileInfo.size)) + " port = " + profileInfo.rank, e);
            return false;
        } catch(OutOfMemoryError e) {
            // OutOfMemoryError is an Error, not an Exception, so it needs its own handler; it is
            // recorded as a read error.
            profileInfo.kind = HSCode_ReadError;
            WnsLog.e(TAG, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(profileInfo.size)) + " port = " + profileInfo.rank, e);
            return false;
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    WnsLog.e(TAG, "close socket fail", e);
                }
            }
        }

        // Reached only after the full reply was read, since every failure path returns false
        // earlier.
        return true;
    }

    /**
     * Maps the phase in which a SocketException or IOException occurred to a result code; the
     * UNKNOW phase gives 0.
     */
    private void handleError(ProfileInfo profileInfo, TestState testState) {
        switch (testState) {
            case CONNECT:
                profileInfo.kind = HSCode_ConnTimeout;
                break;
            case WRITE:
                profileInfo.kind = HSCode_WriteError;
                break;
            case READ:
                profileInfo.kind = HSCode_ReadError;
                break;
            default:
                profileInfo.kind = HSCode_UNKNOWN;
                break;
        }
    }

    /**
     * 测试指定IP（http测试）
     *
     * @param profileInfo 要测试的IP(端口)ip=0则表示为域名
     * @param data      要发送的数据
     * @return boolean 是否连接成功
     */
    private boolean testServerForHttp(ProfileInfo profileInfo, byte[] data, ProxyInfo pi) {
        // There are two routes. With pi, the socket connects to the proxy, and the target is only
        // resolved into an address string for the request headers. Without pi, it connects to the
        // target itself after the same size/title choice the TCP test makes. Either way, the
        // request is the ping wrapped by httpPack, and handleRead checks the reply.
        TestState testState = TestState.UNKNOW;
        Socket socket = new Socket();
        try {
            long startTime = System.currentTimeMillis();
            long curTime;
            InetAddress address = null;
            String addressStr = "";
            if (null != pi) {
                WnsLog.i(TAG, "SendData open socket(HTTP) : mProxyIP = " + pi.mIP + " Domain = " + profileInfo.title + " mProxyPort =" + pi.mPort);
                if (0 != profileInfo.size) {
                    addressStr = InetAddress.getByAddress(Convert.intToBytes(profileInfo.size)).getHostAddress();
                } else {
                    addressStr = InetAddress.getByName(profileInfo.title).getHostAddress();
                }

                testState = TestState.CONNECT;
                socket.connect(new InetSocketAddress(InetAddress.getByName(pi.mIP), pi.mPort), (int) testSpeedConnTime);
            } else {
                // In the direct route, the size string must pass isIpFormat; the proxy route
                // builds the address without that check.
                addressStr = Convert.IPv4ToStr(Convert.intToBytes(profileInfo.size));
                WnsLog.i(TAG, "SendData open socket(HTTP) : mServerIP = " + addressStr + " Domain = " + profileInfo.title + " mServerPort =" + profileInfo.rank);
                if (0 != profileInfo.size) {
                    if (isIpFormat(addressStr)) {
                        address = InetAddress.getByAddress(Convert.intToBytes(profileInfo.size));
                        addressStr = address.getHostAddress();
                    } else {
                        return false;
                    }
                } else {
                    address = InetAddress.getByName(profileInfo.title);
                    addressStr = address.getHostAddress();
                }

                testState = TestState.CONNECT;
                socket.connect(new InetSocketAddress(address, profileInfo.rank), (int) testSpeedConnTime);
            }

            // Stamps follow the TCP test: startTime is the connect time and endTime the write
            // time, while handleRead sets updateTime and createTime.
            curTime = System.currentTimeMillis();
            profileInfo.stamps.startTime = curTime - startTime;
            socket.setSoTimeout((int) testSpeedReqTimeOut);
            socket.setSendBufferSize(SOCKET_SEND_BUFFER);
            socket.setReceiveBufferSize(SOCKET_RECV_BUFFER);
            OutputStream out = socket.getOutputStream();
            InputStream in = socket.getInputStream();
            // array() returns the whole backing array, which httpPack sizes exactly to header plus
            // body, so all of it is sent.
            byte[] sendData = httpPack(data, addressStr, profileInfo.rank, pi).array();
            testState = TestState.WRITE;
            startTime = System.currentTimeMillis();
            out.write(sendData, 0, sendData.length);
            out.flush();
            curTime = System.currentTimeMillis();
            profileInfo.stamps.endTime = curTime - startTime;
            testState = TestState.READ;
            // handleRead returns 0 after setting its own failure code, or the number of bytes read
            // on success.
            int recvLength = handleRead(in, profileInfo);
            if (recvLength <= 0) {
                return false;
            }

            // Closed and set to null before returning so finally skips it.
            if (socket != null) {
                socket.close();
                socket = null;
            }

            WnsLog.i(TAG, "SendData close socket (HTTP)");
            profileInfo.kind = HSCode_HTTP_SUCC;

            return true;
        } catch (UnknownHostException e) {
            // UnknownHostException
            profileInfo.kind = HSCode_UrlError;
            WnsLog.e(TAG, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(profileInfo.size)) + " port = " + profileInfo.rank, e);
            return false;
        } catch (SocketTimeoutException e) {
            // 连接超时
            profileInfo.kind = HSCode_ConnTimeout;
            WnsLog.e(TAG, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(profileInfo.size)) + " port = " + profileInfo.rank, e);
            return false;
        } catch (SocketException e) {
            handleError(profileInfo, testState);
            WnsLog.e(TAG, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(profileInfo.size)) + " port = " + profileInfo.rank, e);
            return false;
        } catch(IOException e) {
            handleError(profileInfo, testState);
            WnsLog.e(TAG, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(profileInfo.size)) + " port = " + profileInfo.rank, e);
            return false;
        } catch (Exception e) {
            // 其余连接异常
            profileInfo.kind = HSCode_UNKNOWN;
            WnsLog.e(TAG, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(profileInfo.size)) + " port = " + profileInfo.rank, e);
            return false;
        } catch(OutOfMemoryError e) {
            profileInfo.kind = HSCode_ReadError;
            WnsLog.e(TAG, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(profileInfo.size)) + " port = " + profileInfo.rank, e);
            return false;
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    WnsLog.e(TAG, "close socket fail", e);
                }
            }
        }
    }

    /**
     * Payload sent unchanged by both transports. buildPingPackage hands out this same array each
     * time, so no caller may modify it.
     */
    static byte[] sPingPackage = {0x77, 0x6e, 0x73, 0x00, 0x00, 0x00, 0x00, 0x20, 0x02, 0x00, 0x00, 0x00, 0x01, 0x00, 0x00, 0x01,0x00, 0x02, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
    // 构造Ping 包的包体
    private byte[] buildPingPackage() {
        return sPingPackage;
    }

    /**
     * Number of reply bytes the TCP test reads before parsing. It must reach past offset 18 plus 4
     * for the total field.
     */
    private int HEADER_LENGTH = 26;

    /**
     * Compares the first four characters, upper-cased, with HTTP, so lower-case http also matches.
     * The bytes are decoded with the platform default charset before the check.
     */
    boolean isHttpHead(byte[] b) {
        String str = new String(b).substring(0, 4).toUpperCase();
        if (b != null && str.charAt(0) == 'H' && str.charAt(1) == 'T' && str.charAt(2) == 'T' && str.charAt(3) == 'P') {
            return true;
        } else {
            return false;
        }
    }

    private int HONEYCOMB = 11; // HONEYCOMB（蜂巢）Android 3.0编号 API Level 11
    /**
     * Below API level 11, the host comes from android.net.Proxy; otherwise it comes from the
     * http.proxyHost system property, which is null when unset.
     */
    public String getProxyIp() {
        String proxyHost = "";
        if (Build.VERSION.SDK_INT < HONEYCOMB) {
            proxyHost = Proxy.getDefaultHost();
        } else {
            proxyHost = System.getProperty("http.proxyHost");
        }
        return proxyHost;
    }

    /**
     * Returns -1 when the property is missing or not a number, since Integer.parseInt throws
     * NumberFormatException for both null and non-numeric text.
     */
    public int getProxyPort() {
        int proxyPort = -1;
        if (Build.VERSION.SDK_INT < HONEYCOMB) {
            proxyPort = Proxy.getDefaultPort();
        } else {
            try {
                proxyPort = Integer.parseInt(System.getProperty("http.proxyPort"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                proxyPort = -1;
            }
        }
        return proxyPort;
    }

    /**
     * 是否需要作用代理
     *
     * @return ProxyInfo 代理信息
     */
    private ProxyInfo getProxyInfo() {
        // Only a network that NetworkDash reports as WAP gets proxy details. The null returned
        // otherwise makes testServerForHttp connect directly.
        if (NetworkDash.isWap()) {
            ProxyInfo pi = new ProxyInfo(getProxyIp(), getProxyPort());
            return pi;
        }

        return null;
    }

    /**
     * Builds a fixed POST request line and headers, then Host, then Content-Length set to
     * data.length, a blank line, and data. In proxy mode, Host names the proxy and x-online-host
     * carries the real target as address:port; otherwise Host is the target address alone.
     */
    private ByteBuffer httpPack(byte[] data, String realServerIP, int realServerPort, ProxyInfo pi) {
        WnsLog.d(TAG, "httpPack address = " + realServerIP);
        StringBuilder httpHead = new StringBuilder();
        httpHead.append("POST /upload HTTP/1.1\r\n");
        httpHead.append("User-Agent: Mozilla/4.0\r\n");
        httpHead.append("Connection:keep-alive\r\n");
        httpHead.append("Host:");
        if(pi != null){
            //代理模式
            httpHead.append(pi.mIP);
            httpHead.append("\r\nx-online-host:");
            httpHead.append(realServerIP);
            httpHead.append(":");
            httpHead.append(realServerPort);
        }else{
            httpHead.append(realServerIP);
        }

        httpHead.append("\r\nContent-Length:");
        httpHead.append(data.length);
        httpHead.append("\r\n\r\n");
        // Allocated to exactly header plus body bytes. getBytes uses the default charset both
        // times, so the two lengths agree, and flip sets position 0 and the limit to the written
        // size.
        ByteBuffer bb = ByteBuffer.allocate(httpHead.toString().getBytes().length + data.length);
        bb.put(httpHead.toString().getBytes());
        bb.put(data);
        ((Buffer) bb).flip();
        return bb;
    }

    /**
     * Reads an HTTP-wrapped reply in stages. First it reads 8 bytes to confirm a status line, then
     * fills at least 216 bytes of a 224-byte buffer. It then checks that the Content-Length header
     * equals the length field after the four-byte marker inside the body. It returns the bytes
     * read on success, or 0 with kind set to the failure code.
     */
    private int handleRead(InputStream in, ProfileInfo profileInfo) throws IOException {
        int numBytesRead = 0; // counts how many bytes we have read, increments after each in.read()

        byte[] recvData = new byte[HTTP_PACKAGE_HEADER_LENGTH + TCP_PACKAGE_HEADER_LENGTH];
        int length;
        long time;
        long startTime = System.currentTimeMillis();
        do {
            length = in.read(recvData, numBytesRead, TCP_PACKAGE_HEADER_LENGTH - numBytesRead);
            numBytesRead += length;
            time = System.currentTimeMillis() - startTime;
            profileInfo.stamps.updateTime = time;
            if (length < 0) {
                WnsLog.w(TAG, "handleRead read package length = " + length);
                profileInfo.kind = HSCode_ReadError;
                return 0; // error
            }
        } while (numBytesRead < TCP_PACKAGE_HEADER_LENGTH); // goes on until it gets all the bytes

        // Anything that does not start with HTTP gives HSCode_NotHttp.
        if (this.isHttpHead(recvData)) {
            do {
                // Each read may fill up to the end of the 224-byte buffer, but the loop stops once
                // 216 bytes are in. The parsed bytes therefore end between 216 and 224, and unread
                // buffer space stays zero.
                length = in.read(recvData, numBytesRead, HTTP_PACKAGE_HEADER_LENGTH + TCP_PACKAGE_HEADER_LENGTH - numBytesRead);
                numBytesRead += length;
                if (length < 0) {
                    WnsLog.w(TAG, "handleRead read package length = " + length);
                    profileInfo.kind = HSCode_ReadError;
                    return 0; // error
                }
            } while (numBytesRead < HTTP_PACKAGE_HEADER_LENGTH); // goes on until it gets all the bytes

            int contentLength = -1;
            byte[] findBytes = new byte["Content-Length:".length()];
            this.copy(findBytes, 0, "Content-Length:".getBytes(), 0, "Content-Length:".length());
            // The search is case-insensitive through isEqualByte and covers the whole buffer. The
            // result is the index just after the colon, where readContentLength starts.
            int contentLengthIndex = this.findFormByte(recvData, findBytes);
            if (contentLengthIndex < 0) {// HEAD中无Content-Length字段
                profileInfo.kind = HSCode_ErrContentLen;
                WnsLog.i(TAG, "HTTP CONTENT : " + Convert.bytesToASCIIString(recvData, recvData.length > 512 ? 512 : recvData.length));
                return 0; // error
            } else {
                // For example, with "Content-Length: 32" followed by CR, the value starts at the
                // space; readContentLength drops the space and returns 32. Non-digit text, or no
                // CR inside the buffer, throws, and testServerForHttp records that as code 0.
                contentLength = this.readContentLength(recvData, contentLengthIndex);
            }

            byte[] wns = {0x77, 0x6e, 0x73, 0x00};//content-length:后面即开头为0x77,0x6e,0x73(wns)
            // findFormByte returns the index after the four-byte match, so subtracting
            // WNS_HEAD_LENGTH (4) gives where the marker starts. A match at bytes 100 to 103
            // returns 104, giving 100. A miss gives -1 - 4 = -5, which the next check rejects.
            int wnsIndex = this.findFormByte(recvData, wns) - WNS_HEAD_LENGTH;
            if (wnsIndex <= -1 || !(HTTP_PACKAGE_HEADER_LENGTH + TCP_PACKAGE_HEADER_LENGTH >= wnsIndex)) {// HTTP中WNS头读取错误，当起始读取位置为空时，判断为与长度固定格式不符
                profileInfo.kind = HSCode_ErrContentLen;
                return 0; // error
            }

            // readHead returns the int right after the marker, or 0 when that int is 0 or above
            // maxPacketSize. A 0 therefore fails the comparison unless Content-Length is also 0.
            int headerContentLength = this.readHead(recvData, wnsIndex);
            if (contentLength != headerContentLength) {//判断HEAD中Content-Length与WNS头中的数据长度是否一致
                profileInfo.kind = HSCode_ErrContentLen;
                return 0; // error
            }

            // total is read at marker + 18 only when those four bytes lie inside the 224-byte
            // buffer, that is, with the marker at index 202 or lower. Otherwise total keeps its
            // previous value.
            if (recvData.length >= (wnsIndex + WNS_HEAD_TO_UIN_LENGTH + 4)) {
                profileInfo.total = Convert.bytesToInt(recvData, wnsIndex + WNS_HEAD_TO_UIN_LENGTH);
            }

            time = System.currentTimeMillis() - startTime;
            profileInfo.stamps.createTime = time;
            // createTime covers the whole read from the first header request; the caller sets
            // HSCode_HTTP_SUCC.
            return numBytesRead;
        } else {
            WnsLog.w(TAG, "no http header");
            profileInfo.kind = HSCode_NotHttp;            //非http code
            return 0; // error
        }
    }

    /**
     * Slides a window of indexByte.length over orByte, comparing bytes through isEqualByte. It
     * returns the index just past the first match, or -1 when there is none, including when
     * indexByte is longer than orByte. Example: searching "ab" in "xAby" matches bytes 1 to 2 and
     * returns 3.
     */
    private int findFormByte(byte[] orByte, byte[] indexByte) {
        int i = indexByte.length - 1;
        WnsLog.d(TAG, "findFormByte recvData");
        for (; i < orByte.length; i++) {
            int j = indexByte.length;
            boolean pass = true;
            for (int a = 0; a < j; a++) {
                if (!isEqualByte(orByte[i - j + a + 1], indexByte[a]))
                    pass = false;
            }

            if (pass)
                return i + 1;
        }

        return -1;
    }

    /**
     * Treats two letters whose codes differ by exactly 32 as equal; for ASCII this means the same
     * letter in the other case, e.g. 'C' (67) and 'c' (99).
     */
    boolean isEqualByte(byte a, byte b) {
        if (a == b || (Character.isLetter((char) a) && Character.isLetter((char) b) && Math.abs(a - b) == 32)) {
            return true;
        }

        return false;
    }

    /**
     * Collects characters from startPoss up to the first carriage return (13), skipping spaces
     * (32), and parses them as a decimal int.
     */
    public int readContentLength(byte[] orData, int startPoss) {
        StringBuilder length = new StringBuilder();
        int i = 0;
        while (13 != orData[startPoss + i]) {
            if (32 != orData[startPoss + i])
                length.append((char) orData[startPoss + i]);

            i++;
        }

        int ret = Integer.valueOf(length.toString());
        return ret;
    }

    /**
     * Copies l bytes from sbyte starting at s into tbyte starting at b.
     */
    private void copy(byte[] tbyte, int b, byte[] sbyte, int s, int l) {
        for (int i = 0; i < l; i++) {
            tbyte[b] = sbyte[s + i];
            b++;
        }
    }

    /**
     * The 224-byte buffer from handleRead always passes the size check. The length int is read at
     * start + 4; for example, with the default maxPacketSize, 3000000 is returned as 0.
     */
    public int readHead(byte orData[], int start) {
        int bodyLength = 0;
        WnsLog.d(TAG, "readHead recvData");
        if (orData.length >= TCP_PACKAGE_HEADER_LENGTH + HTTP_PACKAGE_HEADER_LENGTH) {
            bodyLength = Convert.bytesToInt(orData, start + WNS_HEAD_LENGTH);
            if (bodyLength == 0 || bodyLength > maxPacketSize) {
                bodyLength = 0;
            }
        }

        return bodyLength;
    }

    /**
     * SharedPreferences file name and the keys holding the last test date and result.
     */
    String speedTest = "speed_test";
    String speedTestDate = "speed_test_date";
    String speedTestResult = "speed_test_date_result";

    /**
     * Time of the last test in epoch milliseconds, loaded in the constructor and refreshed by
     * updateSpeedTestState; 0 when nothing was stored.
     */
    private long theOldDate = 0;			// 旧日期
    private long ONE_DAY = 1000 * 60 * 60 * 24;
    private long ONE_HOUR = 1000 * 60 * 60 ;
    private boolean theTestResult = true;
    /**
     * True once more than the success interval has passed since the last test, whatever its
     * result, or once the fail interval has passed after a failed test. With the defaults, a
     * failure two hours ago gives 7,200,000 > 3,600,000, so true; a success two hours ago stays
     * false until a day has passed. Math.abs also counts a stored time in the future by its
     * distance.
     */
    boolean isTimeExpired() {
        long successExpiredTime = ONE_DAY;
        long failExpiredTime = ONE_HOUR;
        Settings settings = ConfigManager.getInstance().getSetting();
        if (settings != null) {
            // Non-positive settings fall back to one day and one hour.
            successExpiredTime = settings.getLong("TraceSucReportInterval");
            successExpiredTime = successExpiredTime > 0 ? successExpiredTime : ONE_DAY;
            failExpiredTime = settings.getLong("TraceFailReportInterval");
            failExpiredTime = failExpiredTime > 0 ? failExpiredTime : ONE_HOUR;
        }
        // 时间过期
        if (Math.abs(System.currentTimeMillis() - theOldDate) > successExpiredTime) {
            WnsLog.i(TAG, "IP test [time expired]");
            return true;
        } else {
            WnsLog.i(TAG, "IP test [NO expired]");
        }

        // 测试失败且测试间隔过期
        if (!theTestResult && Math.abs(System.currentTimeMillis() - theOldDate) > failExpiredTime) {
            return true;
        }

        return false;
    }

    /**
     * Done writes the current time and a true result to SharedPreferences. Any other state records
     * the failure only in memory, so after a restart the constructor reloads the last stored
     * success time with result true.
     */
    public void updateSpeedTestState(TaskState state) {
        if (state == TaskState.Done) {
            SharedPreferences prefs = Global.getContext().getSharedPreferences(speedTest, Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEdit = prefs.edit();
            theTestResult = true;
            theOldDate = System.currentTimeMillis();
            prefsEdit.putLong(speedTestDate, theOldDate);
            prefsEdit.putBoolean(speedTestResult, theTestResult);
            prefsEdit.commit();
            mState = TaskState.Done;
            WnsLog.i(TAG, "IP test success");
        } else {
            mState = state;
            theTestResult = false;
            theOldDate = System.currentTimeMillis();
            WnsLog.i(TAG, "IP test fail");
        }

    }

    /**
     * Latest TaskState passed to updateSpeedTestState; volatile so a read from another thread sees
     * the newest write.
     */
    private volatile TaskState mState = TaskState.NotDone;

    /**
     * Last GSM signal strength reported to the listener, 0 until the first callback.
     */
    private int currentASU = 0;
    private TelephonyManager mTelephonyMgr = null;
    // 移动端测速，记录手机信号强度，wifi情况下记录链接强度
    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @SuppressLint("NewApi")
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            currentASU = signalStrength.getGsmSignalStrength();
            super.onSignalStrengthsChanged(signalStrength);
        }


    };

    /**
     * Registers the signal listener and restores the last test time and result. With the stored
     * defaults 0 and true, a first run makes isTimeExpired return true at once, since the current
     * time is far more than one day after 0.
     */
    public SpeedTest() {
        mTelephonyMgr = (TelephonyManager) Global.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        mTelephonyMgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        SharedPreferences prefs = Global.getContext().getSharedPreferences(speedTest, Context.MODE_PRIVATE);
        theOldDate = prefs.getLong(speedTestDate, 0);
        theTestResult = prefs.getBoolean(speedTestResult, true);
    }

    /**
     * The returned text is stored in ProfileInfo.author when test() builds the records.
     */
    String getSignalInfo() {
        if (NetworkDash.isWifi()) {
            return getWifiInfo();
        } else {
            return "[ MOBILE SIGNAL = " + String.valueOf(currentASU) + "]";
        }
    }

    /**
     * Returns "[level, ssid, speed Mbps]", with level 0 to 4 from calculateSignalLevel over 5
     * levels, e.g. "[3, ssid, 72 Mbps]". Returns "[-]" when the WifiManager or its connection info
     * is null.
     */
    public String getWifiInfo() {
        WifiManager wifiClient = (WifiManager)Global.getContext().getSystemService(Context.WIFI_SERVICE);
        String wifiInfo = "[-]";

        if (wifiClient != null) {
            WifiInfo wfInfo = wifiClient.getConnectionInfo();
            if (wfInfo != null) {
                String ssid = wfInfo.getSSID();
                int level = WifiManager.calculateSignalLevel(wfInfo.getRssi(), 5);
                String strLevel = String.valueOf(level);
                int linkSpeed = wfInfo.getLinkSpeed();
                String strSpeed = String.valueOf(linkSpeed) + " Mbps";

                // 用来记录wifi的网络情况
                StringBuffer buffer = new StringBuffer();
                buffer.append('[').append(strLevel).append(", ").append(ssid).append(", ").append(strSpeed).append(']');

                wifiInfo = buffer.toString();
            }
        }

        return wifiInfo;
    }

    /**
     * Same four-character, upper-cased check as isHttpHead, here requiring W, N, S and a zero
     * char; the upper-casing lets lower-case letters match too.
     */
    boolean isWNSHead(byte[] b) {
        String str = new String(b).substring(0, 4).toUpperCase();
        if (b != null && str.charAt(0) == 'W' && str.charAt(1) == 'N' && str.charAt(2) == 'S' && str.charAt(3) == '\0') {
            return true;
        } else {
            return false;
        }
    }

}
