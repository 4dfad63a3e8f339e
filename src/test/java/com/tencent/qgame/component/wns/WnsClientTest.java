package com.tencent.qgame.component.wns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.qq.taf.jce.JceStreamTest.Sample;
import com.tencent.qgame.component.wns.exception.WnsBusinessException;
import com.tencent.qgame.component.wns.listener.IAppData;
import com.tencent.tmgp.kof.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import standin.WnsHost;

@RunWith(RobolectricTestRunner.class)
public class WnsClientTest {
    private static FromServiceMsg<Sample> send(String cmd, Sample request) {
        ToServiceMsg msg = ToServiceMsg.newBuilder().setCmd(cmd).build();
        msg.setRequestPacket(request);
        return WnsClient.getInstance().sendWnsRequest(msg, Sample.class).toBlocking().first();
    }

    @Test
    public void aRequestReachesTheStandInServerAndItsReplyIsDecoded() {
        Host.startServer(null);
        WnsHost.handle("pgg_test_svr.next", request -> {
            Sample s = request.getByClass("req_data", new Sample());
            s.i++;
            s.s = request.get("session_data");
            return new WnsHost.Reply(0, "", s);
        });
        WnsManager.getInstance().initWns(RuntimeEnvironment.getApplication(), 1000, "");
        WnsManager.getInstance().setAppDataListener(new IAppData() {
            public Map<String, String> getHeader() { return Map.of(); }
            public String getWnsCmd(String cmd) { return "pggsdk_test.bin"; }
            public Object getUidSession() { return "uid-7"; }
            public Object getAppInfo(String cmd) { return "app"; }
        });
        Sample request = new Sample();
        request.i = 41;
        FromServiceMsg<Sample> reply = send("pgg_test_svr.next", request);
        assertEquals("wns", reply.getNetChannel());
        assertEquals(42, reply.getData().i);
        assertEquals("uid-7", reply.getData().s);
        // the reply's svr_time sets the server clock, and the server gave this client a wid
        assertTrue(Math.abs(WnsManager.getInstance().getServerTime() - System.currentTimeMillis() / 1000) <= 2);
        assertTrue(WnsManager.getInstance().getWid() > 0);

        RuntimeException e = assertThrows(RuntimeException.class, () -> send("pgg_test_svr.none", request));
        WnsBusinessException business = (WnsBusinessException) e.getCause();
        assertEquals(-3, business.getErrorCode());
        assertEquals("no such function pgg_test_svr.none", business.getErrorMsg());
    }
}
