package com.prirotor.hunter.util;

import android.util.Log;

/**
 * 控制日志调试工具
 */
public class LogUtils {

    /**
     * 默认日志标签
     */
    public static String TAG = LogUtils.class.getSimpleName();

    /**
     * Each flag gates one level across all of its overloads. The flags are public and non-final,
     * so any caller can switch a level off at runtime.
     */
    public static boolean isAllowD = true;
    public static boolean isAllowV = true;
    public static boolean isAllowE = true;
    public static boolean isAllowI = true;
    public static boolean isAllowW = true;
    public static boolean isAllowWTF = true;

    /**
     * 写Debug级别的日志
     *
     * @param msg 需要记录的日志信息
     */
    public static void d(String msg) {
        // Single-argument overloads log under the shared TAG. It is "LogUtils" unless some caller
        // reassigns it.
        if (isAllowD) {
            Log.d(TAG, msg);
        }
    }

    /**
     * 写Debug级别的日志
     *
     * @param tag 日志标签
     * @param msg 需要记录的日志信息
     */
    public static void d(String tag, String msg) {
        if (isAllowD) {
            Log.d(tag, msg);
        }
    }

    /**
     * 写Verbose级别的日志
     *
     * @param msg 需要记录的日志信息
     */
    public static void v(String msg) {
        if (isAllowV) {
            Log.v(TAG, msg);
        }
    }

    /**
     * 写Verbose级别的日志
     *
     * @param tag 日志标签
     * @param msg 需要记录的日志信息
     */
    public static void v(String tag, String msg) {
        if (isAllowV) {
            Log.v(tag, msg);
        }
    }

    /**
     * 写Error级别的日志
     *
     * @param msg 需要记录的日志信息
     */
    public static void e(String msg) {
        if (isAllowE) {
            Log.e(TAG, msg);
        }
    }

    /**
     * 写Error级别的日志
     *
     * @param tag 日志标签
     * @param msg 需要记录的日志信息
     */
    public static void e(String tag, String msg) {
        if (isAllowE) {
            Log.e(tag, msg);
        }
    }

    /**
     * 写Error级别的日志
     *
     * @param tag 日志标签
     * @param msg 需要记录的日志信息
     * @param tr  异常信息
     */
    public static void e(String tag, String msg, Throwable tr) {
        if (isAllowE) {
            Log.e(tag, msg, tr);
        }
    }

    /**
     * 写Info级别的日志
     *
     * @param msg 需要记录的日志信息
     */
    public static void i(String msg) {
        if (isAllowI) {
            Log.i(TAG, msg);
        }
    }

    /**
     * 写Info级别的日志
     *
     * @param tag 日志标签
     * @param msg 需要记录的日志信息
     */
    public static void i(String tag, String msg) {
        if (isAllowI) {
            Log.i(tag, msg);
        }
    }

    /**
     * 写Warn级别的日志
     *
     * @param msg 需要记录的日志信息
     */
    public static void w(String msg) {
        if (isAllowW) {
            Log.w(TAG, msg);
        }
    }

    /**
     * 写Warn级别的日志
     *
     * @param tag 日志标签
     * @param msg 需要记录的日志信息
     */
    public static void w(String tag, String msg) {
        if (isAllowW) {
            Log.w(tag, msg);
        }
    }

    /**
     * 写Assert级别的日志
     *
     * @param msg 需要记录的日志信息
     */
    public static void wtf(String msg) {
        if (isAllowWTF) {
            Log.wtf(TAG, msg);
        }
    }

    /**
     * 写Assert级别的日志
     *
     * @param tag 日志标签
     * @param msg 需要记录的日志信息
     */
    public static void wtf(String tag, String msg) {
        if (isAllowWTF) {
            Log.wtf(tag, msg);
        }
    }

    /**
     * 打印当前的调用堆栈
     */
    public static void printCallStatck() {
        // A fresh Throwable captures the stack at this point. Its first frame is this method
        // itself, so the output always starts with printCallStatck.
        Throwable ex = new Throwable();
        StackTraceElement[] stackTraceElements = ex.getStackTrace();
        if (stackTraceElements != null) {
            for (StackTraceElement stackTrace : stackTraceElements) {
                // Each frame is one debug entry of class, file, line and method, separated by
                // CRLF. Nothing is printed while isAllowD is false.
                String stackString = stackTrace.getClassName() + "\r\n";
                stackString += stackTrace.getFileName() + "\r\n";
                stackString += stackTrace.getLineNumber() + "\r\n";
                d(stackString + stackTrace.getMethodName() + "\r\n");
            }
        }
    }
}
