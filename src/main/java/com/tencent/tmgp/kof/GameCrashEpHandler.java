/*
 * Installs itself as the process-wide default uncaught-exception handler, so that a crash's stack
 * trace is sent through a bound logging service before the process is killed. The handler captured
 * at construction is kept as a fallback. handle must be called with the activity, its service
 * connection and the service before any crash, since uncaughtException uses all three.
 */
package com.tencent.tmgp.kof;

import android.app.Activity;
import android.content.ServiceConnection;
import android.os.RemoteException;

import com.tencent.kof.ILogService;
import com.prirotor.hunter.util.LogUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class GameCrashEpHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = GameCrashEpHandler.class.getSimpleName();
    private Thread.UncaughtExceptionHandler mUncaughtExceptionHandler;
    private static GameCrashEpHandler instance = new GameCrashEpHandler();
    private ILogService logService;
    private Activity mActivity;
    private ServiceConnection mServiceConnection;

    private GameCrashEpHandler() {
        // Captured when the eager singleton is built, before handle installs this object, so it is
        // the handler that was in place earlier.
        mUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public void handle(ServiceConnection serviceConnection, Activity activity, ILogService service){
        LogUtils.d(TAG,"init uncaughthandler");
        this.logService = service;
        this.mActivity = activity;
        this.mServiceConnection = serviceConnection;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static GameCrashEpHandler getInstance(){
        // The static field is assigned at class load, so this returns that one instance.
        return instance == null ? new GameCrashEpHandler() : instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException is false only for a null throwable, so the earlier handler is used just
        // in that case; otherwise, or when no earlier handler exists, the process is shut down
        // below.
        if (!handleException(ex) && mUncaughtExceptionHandler != null) {
            mUncaughtExceptionHandler.uncaughtException(thread, ex);

        } else {
            try {
                // Waits one second after the report before unbinding the service and killing the
                // process.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mActivity.unbindService(mServiceConnection);
            LogUtils.d(TAG + "error exit game", "uncaughtException");
            LogUtils.printCallStatck();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);

        }

    }

    /**
     * 自定义错误，上报崩溃
     *
     * @param ex
     * 错误异常
     * @return true 正确 false 错误
     */
    private boolean handleException(Throwable ex) {

        if (ex == null) {
            LogUtils.d(TAG, "crash throwable == null!");
            return false;
        }

        /** 使用以下方法可直接上报崩溃 */
        {
            try {
                String crashReport = throwable2Str(ex);
                // A RemoteException is printed and the method still returns true, so the process
                // exits either way.
                logService.sendCrashLogMsg(crashReport);
                LogUtils.d(TAG, crashReport);

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * 把throwable转成字符串
     *
     * @param throwable
     * @return
     */
    private String throwable2Str(Throwable throwable) {

        Writer wr = new StringWriter();
        PrintWriter printWriter = new PrintWriter(wr);
        throwable.printStackTrace(printWriter);
        Throwable cause = throwable;
        // The loop starts at the throwable itself, so its trace is written a second time, followed
        // by each cause in order.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.flush();
        printWriter.close();
        return wr.toString();
    }
}
