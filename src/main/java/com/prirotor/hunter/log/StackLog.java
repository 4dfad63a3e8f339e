/*
 * Collects native crash text from the device log: catchLog runs logcat once in dump mode filtered
 * to one tag, keeps banner, fingerprint, process and backtrace-frame lines, and returns them
 * joined with CRLF. When the dump was read to its end, the kept text is also written to the debug
 * log and the device log is cleared with clearLog, so the same crash is not read again.
 */
package com.prirotor.hunter.log;

import com.prirotor.hunter.util.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class StackLog {
    private static final String TAG = StackLog.class.getSimpleName();
    private final static StackLog instance = new StackLog();
    private static final int DEFAULT_BUFFER_SIZE = 1024 * 100;
    private static final String DEFAULT_CHARSET = "UTF-8";

    private StackLog() {
    }

    public static StackLog getInstance() {
        return instance;
    }

    public String catchLog() {
        final ArrayList<String> cmdLine = new ArrayList<String>();
        cmdLine.add("logcat"); // 运行命令
        cmdLine.add("-d");    //输出系统log
        cmdLine.add("-s");   //过滤出固定log内容
        cmdLine.add("native_eup");   //过滤出固定log内容
        String tempLog;
        boolean isEnd = false;
        StringBuilder stackLog = new StringBuilder();
        Process process = null;
        BufferedReader bufferedReader = null;

        try {
            process = Runtime.getRuntime().exec(
                    cmdLine.toArray(new String[cmdLine.size()]));
            bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream(),
                            DEFAULT_CHARSET), DEFAULT_BUFFER_SIZE);

            while ((tempLog = bufferedReader.readLine()) != null) {
                // isEnd turns true after the first frame line, so the next line holding #00, the
                // start of a second backtrace, ends the read and only the first backtrace is kept.
                if (isEnd && tempLog.contains("#00")) {
                    break;
                }
                if (tempLog.contains("***")) {
                    stackLog.append(tempLog).append("\r\n");
                }

                if (tempLog.contains("Build fingerprint")) {
                    stackLog.append(tempLog).append("\r\n");
                }

                if (tempLog.contains(">>> com.tencent.kof")) {
                    stackLog.append(tempLog).append("\r\n");
                }

                if (tempLog.contains("#") && tempLog.contains("pc")) {
                    stackLog.append(tempLog).append("\r\n");
                    isEnd = true;
                }
            }
            // tempLog is null only when the loop reached end of stream; after a break the log is
            // neither echoed nor cleared.
            if (tempLog == null) {
                LogUtils.d(TAG, stackLog.toString());

                clearLog();
            }

        } catch (IOException e) {
            e.printStackTrace();
            // On a read failure the exception text is returned along with whatever was kept so
            // far.
            stackLog.append(e.toString());
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }

        return stackLog.toString();
    }

    public void clearLog() {
        final ArrayList<String> clearLog = new ArrayList<String>();
        clearLog.add("logcat"); // 运行命令
        clearLog.add("-c");    //清空系统log
        try {
            // The process is started without waiting for it to finish.
            Runtime.getRuntime().exec(clearLog.toArray(new String[clearLog.size()]));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
