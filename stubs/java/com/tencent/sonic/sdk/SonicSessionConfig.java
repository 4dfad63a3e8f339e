/* STAND-IN for Sonic (see SonicRuntime): a session's settings; the stand-in has none to set. */
package com.tencent.sonic.sdk;

public class SonicSessionConfig {
}
