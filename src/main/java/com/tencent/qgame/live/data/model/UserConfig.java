package com.tencent.qgame.live.data.model;

/**
 * The anchor's monitor thresholds, from the "userConfig" JSON of the user config reply (Gson).
 */
public class UserConfig {
    public int cpuThreshold;
    public int fpsThreshold;
    public int cacheThreshold;
    public int signalWarnCacheSize;
    public int signalRedCacheSize;
    public int signalWarnSpeed;
    public int signalRedSpeed;
    /** ms between the live panel's status line swaps; a config without it keeps the panel's 5000 ms. */
    public int changeInterval = 5000;
}
