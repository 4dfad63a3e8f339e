/*
 * Provides a static logging facade for the live module. Each level method checks the global
 * threshold sLogLevel, joins its varargs into one string, writes it through WnsClientLog and
 * forwards the same text to an optional listener. A message passes when sLogLevel is at most its
 * level, so the default VERBOSE lets everything through. Overloads without a Throwable prefix the
 * tag with "LiveLog_", while those with a Throwable pass subTag as given.
 */
package com.tencent.qgame.live.util;

import com.tencent.wns.client.log.WnsClientLog;

/**
 * 直播统一log
 */
public class LiveLog {
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARN = 3;
    public static final int LEVEL_ERROR = 4;
    /**
     * Verbose is the lowest value, so every call logs until setLogLevel raises the threshold.
     */
    public static final int DEFAULT_LOG_LEVEL = LEVEL_VERBOSE;
    private static final String TAG = "QGameLive";
    /**
     * 外部log设置等级
     */
    private static int sLogLevel = DEFAULT_LOG_LEVEL;
    /**
     * 是否进行空格连接打印
     */
    private static boolean sUseAppendChar = true;

    /**
     * 输出log回调到外部
     */
    public static LiveLogListener sLiveLogListener;

    /**
     * setLogLevel(LEVEL_WARN) keeps only w and e calls. Any value above LEVEL_ERROR (4) silences
     * every method.
     */
    public static void setLogLevel(int logLevel) {
        sLogLevel = logLevel;
    }

    /**
     * Turning this off concatenates arguments with no separator: ("a", 3) gives "a3" instead of "a
     * 3 ".
     */
    public static void setUseAppendChar(boolean needAppendChar) {
        sUseAppendChar = needAppendChar;
    }


    public static void i(String subTag, Object... args) {
        if (sLogLevel <= LEVEL_INFO) {
            String content = appendString(args);
            // The "LiveLog_" prefix is added only in the overloads without a Throwable.
            WnsClientLog.i("LiveLog_" + subTag, content);
            if (sLiveLogListener != null) {
                // The listener receives only the message text, with no tag, level or throwable.
                sLiveLogListener.log(content);
            }
        }
    }

    public static void i(String subTag, Throwable tr, Object... args) {
        if (sLogLevel <= LEVEL_INFO) {
            String content = appendString(args);
            // The tag goes out unprefixed here, so the same subTag appears under two different
            // tags depending on the overload.
            WnsClientLog.i(subTag, content, tr);
            if (sLiveLogListener != null) {
                sLiveLogListener.log(content);
            }
        }
    }

    public static void d(String subTag, Object... args) {
        if (sLogLevel <= LEVEL_DEBUG) {
            String content = appendString(args);
            WnsClientLog.d("LiveLog_" + subTag, content);
            if (sLiveLogListener != null) {
                sLiveLogListener.log(content);
            }
        }
    }

    public static void d(String subTag, Throwable tr, Object... args) {
        if (sLogLevel <= LEVEL_DEBUG) {
            String content = appendString(args);
            WnsClientLog.d(subTag, content, tr);
            if (sLiveLogListener != null) {
                sLiveLogListener.log(content);
            }
        }
    }

    public static void v(String subTag, Object... args) {
        if (sLogLevel <= LEVEL_VERBOSE) {
            String content = appendString(args);
            WnsClientLog.v("LiveLog_" + subTag, content);
            if (sLiveLogListener != null) {
                sLiveLogListener.log(content);
            }
        }
    }

    public static void v(String subTag, Throwable tr, Object... args) {
        if (sLogLevel <= LEVEL_VERBOSE) {
            String content = appendString(args);
            WnsClientLog.v(subTag, content, tr);
            if (sLiveLogListener != null) {
                sLiveLogListener.log(content);
            }
        }
    }

    public static void w(String subTag, Object... args) {
        if (sLogLevel <= LEVEL_WARN) {
            String content = appendString(args);
            WnsClientLog.w("LiveLog_" + subTag, content);
            if (sLiveLogListener != null) {
                sLiveLogListener.log(content);
            }
        }
    }

    public static void w(String subTag, Throwable tr, Object... args) {
        if (sLogLevel <= LEVEL_WARN) {
            String content = appendString(args);
            WnsClientLog.w(subTag, content, tr);
            if (sLiveLogListener != null) {
                sLiveLogListener.log(content);
            }
        }
    }

    public static void e(String subTag, Object... args) {
        if (sLogLevel <= LEVEL_ERROR) {
            String content = appendString(args);
            WnsClientLog.e("LiveLog_" + subTag, content);
            if (sLiveLogListener != null) {
                sLiveLogListener.log(content);
            }
        }
    }

    /**
     * This overload skips joining and passes its second argument through both as the message and
     * as the text the listener receives.
     */
    public static void e(String subTag, String tag, Throwable tr) {
        if (sLogLevel <= LEVEL_ERROR) {
            WnsClientLog.e(subTag, tag, tr);
            if (sLiveLogListener != null) {
                sLiveLogListener.log(tag);
            }
        }
    }

    public static void e(String subTag, Throwable tr, Object... args) {
        if (sLogLevel <= LEVEL_ERROR) {
            String content = appendString(args);
            WnsClientLog.e(subTag, content, tr);
            if (sLiveLogListener != null) {
                sLiveLogListener.log(content);
            }
        }
    }

    /**
     * A null varargs array yields "". Null elements become empty text but still get a separator,
     * so ("a", null, 3) gives "a  3 ", with a trailing space.
     */
    private static String appendString(Object... objects) {
        if (objects == null) {
            return "";
        }
        int len = objects.length;
        // The capacity is only a starting size; the builder grows as needed.
        StringBuilder builder = new StringBuilder(len);
        for (int index = 0; index < len; index++) {
            builder.append(objects[index] != null ? objects[index].toString() : "");
            if (sUseAppendChar) {
                builder.append(" ");
            }
        }
        return builder.toString();
    }

    public interface LiveLogListener {
        void log(String content);
    }
}
