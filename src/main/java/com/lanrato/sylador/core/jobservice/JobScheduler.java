/*
 * Holds scheduled jobs in a pending list until start supplies a context. After that, each schedule
 * call and each connectivity broadcast moves every job whose network is there onto a single daemon
 * thread. Jobs scheduled before start wait and are checked at its end. Each job leaves the list
 * when handed over, so it runs once, and the list is guarded by the instance lock.
 */
package com.lanrato.sylador.core.jobservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.lanrato.sylador.common.log.LogHelper;
import com.prirotor.hunter.util.NetworkUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs scheduled jobs on a background thread as soon as the network they need is there: at once
 * when it already is, else when the device's connectivity changes (watched from start on).
 */
public class JobScheduler {
    private static final String TAG = "JobScheduler";
    private static final JobScheduler INSTANCE = new JobScheduler();

    private final List<JobTask> pending = new ArrayList<>();
    /**
     * One thread runs the jobs one after another in the order they were handed over; as a daemon
     * it does not keep the process alive.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "sdk-job");
        t.setDaemon(true);
        return t;
    });
    private Context context;

    public static JobScheduler getInstance() {
        return INSTANCE;
    }

    public static JobTask withNetworkType(JobTask job, int networkType) {
        job.networkType = networkType;
        return job;
    }

    public synchronized void start(Context context) {
        // A second start is ignored, so the receiver is registered only once.
        if (this.context != null) {
            return;
        }
        // The application context outlives any activity passed in, and the receiver stays
        // registered with it.
        this.context = context.getApplicationContext();
        this.context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                runReady();
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        runReady();
    }

    /** Runs the job once its network is there; listener, if any, hears when it is done. */
    public void schedule(JobTask job, final JobTask.Listener listener) {
        job.setListener(new JobTask.Listener() {
            @Override
            public void onFinished() {
                LogHelper.i(TAG, "job finished");
                if (listener != null) {
                    listener.onFinished();
                }
            }
        });
        synchronized (this) {
            pending.add(job);
        }
        runReady();
    }

    /**
     * Without a context no network can be checked, so jobs stay pending until start.
     */
    private synchronized void runReady() {
        if (context == null) {
            return;
        }
        for (Iterator<JobTask> it = pending.iterator(); it.hasNext(); ) {
            JobTask job = it.next();
            if (networkReady(job.networkType)) {
                it.remove();
                LogHelper.i(TAG, "run job " + job.getName());
                executor.execute(job);
            }
        }
    }

    private boolean networkReady(int networkType) {
        int status = NetworkUtil.getNetWorkStatus(context);
        // Network type 1 needs Wi-Fi, and any other type accepts any connection. For example, a
        // type 1 job on mobile data stays pending until a broadcast finds Wi-Fi.
        return status != NetworkUtil.NETWORK_NONE && (networkType != 1 || status == NetworkUtil.NETWORK_WIFI);
    }
}
