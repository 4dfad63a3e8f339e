package com.tencent.qgame.live.data.model;

/**
 * The user config reply: dump switches (0 off), the log level, and the thresholds.
 */
public class UserConfigRspInfo {
    public int dumpFlvEnabled;
    public int dumpYUVEnabled;
    public int logLevel;
    public UserConfig userConfig;
}
