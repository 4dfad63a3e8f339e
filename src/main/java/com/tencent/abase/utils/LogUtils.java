/*
 * Wraps Android Log so messages below a static minimum level are dropped and the rest are prefixed
 * with the caller's method, source file and line, captured into shared static fields inside each
 * synchronized call.
 */
package com.tencent.abase.utils;

import android.util.Log;

/**
 * 记录通用日志
 * 日志会带上当前执行方法、行数
 */
public class LogUtils {

    /**
     * VERBOSE (0) lets every level through.
     */
    private static Level sLevel = Level.VERBOSE;

    /**
     * Holds the caller's source file name, not its class name.
     */
    private static String className;
    private static String methodName;
    private static int lineNumber;

    private LogUtils() {

    }

    public enum Level {
        VERBOSE(0), DEBUG(1), INFO(2), WARN(3), ERROR(4), ASSERT(5);

        public int levelNumber;

        Level(int levelNumber) {
            this.levelNumber = levelNumber;
        }
    }

    public static void setLogLevel(Level logLevel) {
        sLevel = logLevel;
    }

    public static synchronized void d(String tag, String message) {
        // With sLevel WARN (3), 3 <= 1 fails, so no stack trace is built.
        if (sLevel.levelNumber <= Level.DEBUG.levelNumber) {
            getDetail(new Throwable().getStackTrace());
            Log.d(tag, createLog(message));
        }
    }

    public static synchronized void i(String tag, String message) {
        if (sLevel.levelNumber <= Level.INFO.levelNumber) {
            getDetail(new Throwable().getStackTrace());
            Log.i(tag, createLog(message));
        }
    }

    public static synchronized void w(String tag, String message) {
        if (sLevel.levelNumber <= Level.WARN.levelNumber) {
            getDetail(new Throwable().getStackTrace());
            Log.w(tag, createLog(message));
        }
    }

    public static synchronized void e(String tag, String message) {
        if (sLevel.levelNumber <= Level.ERROR.levelNumber) {
            getDetail(new Throwable().getStackTrace());
            Log.e(tag, createLog(message));
        }
    }

    private static String createLog(String log) {
        if (log == null) {
            log = "Empty Message";
        }
        return methodName + "(" + className + ":" + lineNumber + ")" + log;
    }

    private static void getDetail(StackTraceElement[] sElements) {
        // Frame 0 is the d/i/w/e method that made the Throwable; frame 1 is its caller.
        className = sElements[1].getFileName();
        methodName = sElements[1].getMethodName();
        lineNumber = sElements[1].getLineNumber();
    }
}
