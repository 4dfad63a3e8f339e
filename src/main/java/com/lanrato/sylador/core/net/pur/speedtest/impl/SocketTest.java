package com.lanrato.sylador.core.net.pur.speedtest.impl;

import com.lanrato.sylador.core.net.pur.speedtest.SpeedTest;
import com.lanrato.sylador.core.net.pur.speedtest.SpeedTestManager;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketTest extends SpeedTest {
    private static final String TAG = "SocketTest";

    @Override
    public String getName() {
        return "SocketTest";
    }

    @Override
    public boolean isActive() {
        return true;
    }

    /**
     * Times a TCP connect to port 80 of the first argument with a 1000 ms timeout, so a success
     * is about 0..1000 ms. Any failure, including a timeout, returns SpeedTestManager.FAILED_RTT.
     */
    @Override
    public int measureRtt(String ip, String host) {
        Socket socket = null;
        int statusCode;
        try {
            long start = System.currentTimeMillis();
            socket = new Socket();
            socket.connect(new InetSocketAddress(ip, 80), 1000);
            statusCode = (int) (System.currentTimeMillis() - start);
        } catch (Exception e) {
            e.printStackTrace();
            statusCode = SpeedTestManager.FAILED_RTT;
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return statusCode;
    }

}
