/*
 * Sends Jce-encoded requests through WnsClient to the test server and checks the decoded replies
 * on the wns and https channels. setUp starts the server and registers a handler for
 * pgg_test_svr.next that increments the request's int and copies session_data into its string. It
 * then initialises WnsManager, installs app data whose uid session is uid-7, and sets the shared
 * request's i to 41. send picks a channel for each request, so a good reply carries i = 42 and s =
 * uid-7, while an unregistered command fails with a WnsBusinessException.
 */
package com.tencent.qgame.component.wns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.qgame.component.wns.exception.WnsBusinessException;
import com.tencent.qgame.component.wns.listener.IAppData;
import com.tencent.tmgp.kof.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import standin.WnsHost;

@RunWith(RobolectricTestRunner.class)
public class WnsClientTest {
    /** A request and reply struct as the generated ones are written. */
    public static final class Sample extends JceStruct {
        /**
         * i travels under tag 0 and s under tag 1. writeTo and readFrom must use the same tags; on
         * read, i is required and s is optional.
         */
        public int i = 0;
        public String s = "";

        public void writeTo(JceOutputStream os) {
            os.write(i, 0);
            os.write(s, 1);
        }

        public void readFrom(JceInputStream is) {
            i = is.read(i, 0, true);
            s = is.readString(1, false);
        }
    }

    /**
     * One request per test instance; setUp sets its i to 41 before each test.
     */
    private final Sample request = new Sample();

    @Before
    public void setUp() {
        Host.startServer(null);
        // The handler reads req_data back as a Sample and answers with code 0: i becomes 41 + 1 =
        // 42, and s becomes the session data, which getUidSession below supplies as uid-7.
        WnsHost.handle("pgg_test_svr.next", packet -> {
            Sample s = packet.getByClass("req_data", new Sample());
            s.i++;
            s.s = packet.get("session_data");
            return new WnsHost.Reply(0, "", s);
        });
        WnsManager.getInstance().initWnsAndVolley(RuntimeEnvironment.getApplication(), 1000, "");
        WnsManager.getInstance().setAppDataListener(new IAppData() {
            public Map<String, String> getHeader() { return Map.of(); }
            public String getWnsCmd(String cmd) { return "pggsdk_test.bin"; }
            public Object getUidSession() { return "uid-7"; }
            public Object getAppInfo(String cmd) { return "app"; }
        });
        request.i = 41;
    }

    private Observable<FromServiceMsg<Sample>> send(String channel, String cmd) {
        // Selects the channel, wns or https, that this request is sent through.
        WnsManager.getInstance().setCmdChannelMap(channel, null);
        ToServiceMsg msg = ToServiceMsg.newBuilder().setCmd(cmd).build();
        msg.setRequestPacket(request);
        return WnsClient.getInstance().sendWnsRequest(msg, Sample.class);
    }

    @Test
    public void aRequestReachesTheStandInServerAndItsReplyIsDecoded() {
        FromServiceMsg<Sample> reply = send("wns", "pgg_test_svr.next").toBlocking().first();
        assertEquals("wns", reply.getNetChannel());
        assertEquals(42, reply.getData().i);
        assertEquals("uid-7", reply.getData().s);
        // the reply's svr_time sets the server clock, and the server gave this client a wid
        assertTrue(Math.abs(WnsManager.getInstance().getServerTime() - System.currentTimeMillis() / 1000) <= 2);
        assertTrue(WnsManager.getInstance().getWid() > 0);

        // The blocking first rethrows the failure as a RuntimeException whose cause carries the
        // server's code -3 and its message.
        RuntimeException e = assertThrows(RuntimeException.class, () -> send("wns", "pgg_test_svr.none").toBlocking().first());
        WnsBusinessException business = (WnsBusinessException) e.getCause();
        assertEquals(-3, business.getErrorCode());
        assertEquals("no such function pgg_test_svr.none", business.getErrorMsg());
    }

    @Test
    public void theHttpsChannelPostsThePacketToTheCgiThroughVolley() {
        // The CGI URL that the https channel posts the packet to.
        WnsManager.getInstance().setCgiUrl("http://cgi.example:17080/cgi-bin/pgg_tp_async_fcgi");
        AtomicReference<FromServiceMsg<Sample>> reply = new AtomicReference<>();
        // Volley answers on the main thread, so the test lets it run instead of blocking it
        send("https", "pgg_test_svr.next").subscribe(reply::set, Throwable::printStackTrace);
        Host.runUntil(() -> reply.get() != null, Duration.ofSeconds(20));
        assertEquals("https", reply.get().getNetChannel());
        assertEquals(42, reply.get().getData().i);
    }
}
