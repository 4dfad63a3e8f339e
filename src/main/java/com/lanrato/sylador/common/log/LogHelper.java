package com.lanrato.sylador.common.log;

import android.util.Log;

import com.lanrato.sylador.common.log.file.FileLogger;
import com.lanrato.sylador.common.utils.StringUtils;

/**
 * The SDK's log: android.util.Log, and the log file of FileLogger once init has turned debug on and
 * FileLogger has a context. Debug and info lines show only with debug on.
 */
public class LogHelper {
    public static final String LOG_TAG = "SylaDor";
    /** Level names of the log file; level 1 is "D" (FileLogger writes LOGLEVEL[level - 1]). */
    public static final String[] LOGLEVEL = {"D", "I", "W", "E"};
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");
    private static final int DEBUG = 1, INFO = 2, WARN = 3, ERROR = 4;

    private static String tag = LOG_TAG;
    private static boolean debug;

    public static void init(String logTag, boolean isDebug) {
        if (!StringUtils.isEmpty(logTag)) {
            tag = logTag;
        }
        debug = isDebug;
    }

    public static void d(String subTag, String msg) {
        log(DEBUG, subTag, msg);
    }

    public static void i(String subTag, String msg) {
        log(INFO, subTag, msg);
    }

    /** A message without a sub tag. */
    public static void i(String msg) {
        log(INFO, "", msg);
    }

    /** The values joined by spaces. */
    public static void i(String subTag, Object... values) {
        StringBuilder msg = new StringBuilder();
        for (Object value : values) {
            msg.append(msg.length() == 0 ? "" : " ").append(value);
        }
        log(INFO, subTag, msg.toString());
    }

    public static void w(String subTag, String msg) {
        log(WARN, subTag, msg);
    }

    public static void w(String subTag, String msg, Throwable tr) {
        log(WARN, subTag, msg + LINE_SEPARATOR + Log.getStackTraceString(tr));
    }

    public static void e(String subTag, String msg) {
        log(ERROR, subTag, msg);
    }

    public static void e(String subTag, String msg, Throwable tr) {
        log(ERROR, subTag, msg + LINE_SEPARATOR + Log.getStackTraceString(tr));
    }

    public static void exception(String subTag, Throwable tr) {
        log(ERROR, subTag, Log.getStackTraceString(tr));
    }

    private static void log(int level, String subTag, String msg) {
        if (level < WARN && !debug) {
            return;
        }
        Log.println(level + Log.DEBUG - 1, tag, "[" + subTag + "] " + msg);
        if (debug && !StringUtils.isEmpty(FileLogger.getLogDir())) {
            FileLogger.log(level, subTag, msg);
        }
    }
}
