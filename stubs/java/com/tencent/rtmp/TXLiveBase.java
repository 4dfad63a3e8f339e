/*
 * STAND-IN, for running here only: the TXLive SDK's global settings, which can't be had; it keeps
 * the log level.
 */
package com.tencent.rtmp;

public class TXLiveBase {
    private static final TXLiveBase INSTANCE = new TXLiveBase();
    private int logLevel;

    public static TXLiveBase getInstance() {
        return INSTANCE;
    }

    public void setLogLevel(int level) {
        logLevel = level;
    }
}
