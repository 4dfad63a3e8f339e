/*
 * Holds command strings for the report channel and the SDK channel, one per environment (dev, pre,
 * release, stable debug). It also holds one more debug command and a WNS app id.
 */
package com.tencent.qgame.live.wns;

/**
 * wns环境参数配置
 */
public class WnsEnviroment {

    /**
     * 上报命令字
     */
    public static final String REPORT_DEV_COMMAND = "pggreport_dev.bin";
    /**
     * The report commands differ only in their environment suffix, and the WNS_ group below
     * follows the same pattern with a pggsdk prefix.
     */
    public static final String REPORT_PRE_COMMAND = "pggreport_pre.bin";
    public static final String REPORT_RELEASE_COMMAND = "pggreport_release.bin";
    public static final String REPORT_DEBUG_COMMAND = "pggreport_stable_debug.bin";

    /**
     * PGG SDK命令字
     */
    public static final String WNS_DEV_COMMAND = "pggsdk_dev.bin";
    public static final String WNS_PRE_COMMAND = "pggsdk_pre.bin";
    public static final String WNS_RELEASE_COMMAND = "pggsdk_release.bin";
    public static final String WNS_DEBUG_COMMAND = "pggsdk_stable_debug.bin";

    public static final String ZHUXIAN_DEBUG_COMMAND = "pggsdk_realdbg.bin";

    public static final String ZHUXIAN_WNS_ID = "YOUR_WNS_APP_ID";

}
