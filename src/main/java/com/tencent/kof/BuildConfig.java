package com.tencent.kof;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final boolean LOG_DEBUG = true;

  public static final String APPLICATION_ID = "com.gm99.qh";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "msdk";
  public static final int VERSION_CODE = 34;
  public static final String VERSION_NAME = "4.00.203";
}
