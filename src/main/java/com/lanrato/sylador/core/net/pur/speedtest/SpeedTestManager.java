/*
 * Measures the round-trip time to an IP by trying each registered SpeedTest in list order. It
 * returns the first result that does not fail, or FAILED_RTT when no test is active or every
 * active test fails.
 */
package com.lanrato.sylador.core.net.pur.speedtest;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.core.net.pur.speedtest.impl.HttpTest;
import com.lanrato.sylador.core.net.pur.speedtest.impl.SocketTest;

import java.util.ArrayList;
import java.util.List;

public class SpeedTestManager implements RttMeasurer {
    private static final String TAG = "SpeedTestManager";
    public final static int FAILED_RTT = -1;

    private final List<SpeedTest> speedTests;

    public SpeedTestManager() {
        speedTests = new ArrayList<>();
        // set priority by order
        speedTests.add(new SocketTest());
        speedTests.add(new HttpTest());
    }

    @Override
    public int measureRtt(String host, String ip) {
        int rtt;

        if (speedTests.size() == 0) {
            return FAILED_RTT;
        }

        for (SpeedTest speedTest : speedTests) {
            LogHelper.i(TAG, "SpeedTest:" + speedTest.getName() + " start! isActivate：" + speedTest.isActive());
            if (speedTest.isActive()) {
                // Arguments go in ip, host order to match SpeedTest.measureRtt, the reverse of
                // this method's own parameters.
                rtt = speedTest.measureRtt(ip, host);
                String item = "SpeedTest:" + speedTest.getName() + " end! host:" + host + " ip:" + ip + " rtt:" + rtt;
                LogHelper.i(TAG, item);
                // Any value above -1 counts as success, so an rtt of 0 is returned.
                if (rtt > FAILED_RTT) {
                    return rtt;
                }
            }
        }

        return FAILED_RTT;
    }

}
