/*
 * Integer identifiers for the four server environments the live module can target, numbered 0 to
 * 3.
 */
package com.tencent.qgame.live.startup;

public class EnvironmentConstant {
    /** 正式环境 */
    public static final int ENVIRONMENT_RELEASE = 0;
    /** 内网环境 */
    public static final int ENVIRONMENT_DEBUG = 1;
    /** 预发布环境 */
    public static final int ENVIRONMENT_PRE = 2;
    /** 外网环境 */
    public static final int ENVIRONMENT_DEV = 3;
}
