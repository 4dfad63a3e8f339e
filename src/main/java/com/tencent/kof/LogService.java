/*
 * Runs the service that other processes bind to through ILogService. onCreate starts the
 * LogManager and clears the StackLog before it returns. Each bind returns a new LogServiceImpl
 * whose methods forward to the service's shared logManager_ and stackLog_. Stack and crash sends
 * run on new background threads, so the binder call returns before sending finishes, and empty
 * logs are dropped.
 */
package com.tencent.kof;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.prirotor.hunter.log.LogManager;
import com.prirotor.hunter.log.LogType;
import com.prirotor.hunter.log.StackLog;
import com.prirotor.hunter.util.LogUtils;

public class LogService extends Service {
    private static final String TAG = LogService.class.getSimpleName();
    private boolean isRunning_;
    private StackLog stackLog_;
    private LogManager logManager_;

    /**
     * allRight does nothing, so send completion leads to no further action.
     */
    private LogManager.SendLogCallback callback_ = new LogManager.SendLogCallback() {

        @Override
        public void allRight() {

        }
    };

    public LogService() 
    {
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.d(TAG, "logservice onbind");
        return new LogServiceImpl();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Reported by isRunning; true from onCreate until onDestroy.
        isRunning_ = true;
        LogUtils.d(TAG, "logservice oncreate");
        logManager_ = LogManager.getInstance().startLog();
        stackLog_ = StackLog.getInstance();
        stackLog_.clearLog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isRunning_ = false;
        stackLog_.clearLog();
        this.stopSelf();
        LogUtils.d(TAG, "logservice ondestroy");
    }

    private class LogServiceImpl extends ILogService.Stub {

        @Override
        public void sendStackLogMsg() throws RemoteException 
        {
            LogUtils.d(TAG, "sendstacklogmsg");
            startCatchStackLog();
        }

        @Override
        public void sendCrashLogMsg(String msg) throws RemoteException 
        {
            LogUtils.d(TAG, "sendcrashLogmsg");
            startSendCrashLog(msg);
        }

        @Override
        public boolean isRunning() throws RemoteException 
        {
            return isRunning_;
        }

        @Override
        public void initLog(LogInfo info) throws RemoteException 
        {
            // Passes the LogInfo through as received; it is null when the caller sent none.
            logManager_.initLog(info);
        }

    }

    private void startCatchStackLog() 
    {
        LogUtils.d(TAG, "start stacklog catch service");
        logManager_.setMold(12);
        // Capture and sending happen off the binder thread, so sendStackLogMsg returns at once.
        new Thread(new Runnable() {
            public void run() 
            {
                String log = stackLog_.catchLog();
                // An empty capture is not sent.
                if (!"".equals(log)) {
                    LogUtils.d(TAG, "send stacklog to service");
                    logManager_.send(LogType.STACK, log, callback_);
                }
            }
        }).start();
    }

    private void startSendCrashLog(final String logStr) 
    {
        logManager_.setMold(12);
        new Thread(new Runnable() {

            @Override
            public void run() 
            {
                // Null or empty crash text is skipped without contacting LogManager.
                if (null != logStr && !"".equals(logStr)) {
                    LogUtils.d(TAG, "send crashlog to service");
                    logManager_.send(LogType.UNCAUGHT, logStr, callback_);
                }
            }
        }).start();
    }

}
