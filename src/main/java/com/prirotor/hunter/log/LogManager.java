/*
 * Process-wide logging front end: callers get the lazily created single instance, supply device
 * and path details through initLog, call startLog, then send text or a throwable. Each send routes
 * by the mold value to a timestamped file in the configured log directory, to postLog2Service, or
 * to both. Any Exception raised along the way is caught and logged rather than passed to the
 * caller. Throwables are flattened to stack-trace text by getThrowableMsgDetail before routing.
 */
package com.prirotor.hunter.log;

import com.tencent.kof.LogInfo;
import com.prirotor.hunter.util.IoUtil;
import com.prirotor.hunter.util.LogUtils;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogManager {
    private static LogManager instance;
    public static final int SAVE_TO_LOCAL = 0x01;
    public static final int POST_TO_SERVICE = 0x02;
    public static final int SAVE_BOTH = 0x0C;
    private int mold;

    private boolean isStart;
    private static final String TAG = LogManager.class.getSimpleName();
    private LogInfo mInfo;

    private LogManager() {
    }

    public static LogManager getInstance() {
        if (instance == null) {
            instance = new LogManager();
        }
        return instance;
    }

    /**
     * Sets mold to SAVE_BOTH on every call, replacing whatever setMold chose earlier, and leaves
     * isStart false while no LogInfo has been given, so initLog must run first or every send only
     * logs an error.
     */
    public LogManager startLog() {
        LogUtils.d(TAG, "start log service");
        isStart = true;
        mold = SAVE_BOTH;
        if (mInfo == null) {
            isStart = false;
        }

        return this;
    }

    public LogManager setMold(int mold) {
        this.mold = mold;
        return this;
    }

    public void initLog(LogInfo info) {
        this.mInfo = info;
    }

    /**
     * The callback is handed only to postLog2Service; a caught failure is logged with its message
     * and not rethrown.
     */
    public void send(LogType Type, String logData, SendLogCallback callback) {
        try {
            if (isStart) {
                if (mold == POST_TO_SERVICE) {
                    postLog2Service(Type, logData, callback);
                } else if (mold == SAVE_TO_LOCAL) {
                    saveLog2Sdcard(Type, logData);
                } else {
                    saveLog2Sdcard(Type, logData);
                    postLog2Service(Type, logData, callback);
                }
            } else {
                LogUtils.e(TAG, "log service has not started or loginfo has not init");
                return;
            }

        } catch (Exception e) {
            LogUtils.e(TAG, "send" + e.getMessage());

        }
    }

    public void send(LogType Type, Throwable throwable, SendLogCallback callback) {
        try {
            if (isStart) {
                if (mold == POST_TO_SERVICE) {
                    postLog2Service(Type, getThrowableMsgDetail(throwable), callback);
                } else if (mold == SAVE_TO_LOCAL) {
                    saveLog2Sdcard(Type, getThrowableMsgDetail(throwable));
                } else {
                    saveLog2Sdcard(Type, getThrowableMsgDetail(throwable));
                    postLog2Service(Type, getThrowableMsgDetail(throwable), callback);
                }
            } else {
                LogUtils.e(TAG, "log service has not started");
                return;
            }

        } catch (Exception e) {
            LogUtils.e(TAG, "send" + e.getMessage());

        }
    }

    private void saveLog2Sdcard(LogType Type, String log) {
        try {
            // The file name is the current time to the second in 14 digits plus .log, so writes
            // within the same second target one path.
            File logFile = new File(mInfo.logDir, new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA)
                    .format(new Date()) + ".log");
            if (logFile != null) {
                IoUtil.writeString2File(logFile.getAbsolutePath(), formatLog(Type, log));
            }

        } catch (Exception e) {
            LogUtils.e(TAG, "saveLog2Sdcard" + e.getMessage());
        }
    }

    /**
     * Prefixes the entry with the current time and the version, model and OS taken from LogInfo,
     * then the type and a CRLF before the text.
     */
    private String formatLog(LogType Type, String log) {
        String logFormat = String.format(
                "timeDate:%s versionName:%s phoneModel:%s phoneOS:%s LogType:%s:\r\n%s",
                new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()),
                mInfo.versionName, mInfo.phoneModel, mInfo.phoneOS, Type, log);
        LogUtils.d(TAG, "send log : " + logFormat);
        return logFormat;
    }

    private String formatLog(String log) {
        String logFormat = String.format("timeDate:%s \r\n%s", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .format(new Date()), log);
        LogUtils.d(TAG, "send log : " + logFormat);
        return logFormat;
    }

    private void postLog2Service(LogType type, String log, SendLogCallback callback) {


        LogUtils.d(TAG, "logService url = " + mInfo.url);
        LogUtils.d(TAG, "log dir =" + mInfo.logDir);
        LogUtils.d(TAG, "versionname :" + mInfo.versionName);
        LogUtils.d(TAG, "os :" + mInfo.phoneOS);
        LogUtils.d(TAG, "model :" + mInfo.phoneModel);
        LogUtils.d(TAG, "DeviceImei :" + mInfo.DeviceImei);


    }

    /**
     * Prints the throwable's trace and then, starting again from the throwable itself, the trace
     * of each link in its cause chain; as printStackTrace already includes causes, a throwable
     * with one cause yields its own full trace twice followed by the cause's trace.
     */
    public String getThrowableMsgDetail(Throwable throwable) {
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        Throwable cause = throwable;
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.flush();
        printWriter.close();
        return writer.toString();
    }

    public interface SendLogCallback {
        public void allRight();
    }


}
