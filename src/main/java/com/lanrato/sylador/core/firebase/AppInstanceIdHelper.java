/*
 * Fetches the Firebase Analytics app instance id and sends it once as a custom analytics event,
 * retrying on a timer. report starts a chain in which each tryReport asks Firebase for the id and
 * posts a 10-second timeout on a private HandlerThread. The timeout bumps tryCount and calls
 * tryReport again. A confirmed track sets the shared reported flag and quits the thread; reaching
 * MAX_TRY_COUNT also quits it. All state is static, so every caller in the process shares the
 * flag, the counter and the thread.
 */
package com.lanrato.sylador.core.firebase;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;

import com.lanrato.sylador.analytics.AnalyticsListener;
import com.lanrato.sylador.analytics.RiverSingleAnalytics;
import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.core.monitor.analytics.AnalyticsProvider;
import com.lanrato.sylador.core.monitor.utils.TrackEventUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

public class AppInstanceIdHelper {
    public static final String TAG = "AppInstanceIdHelper";

    public static final String CUSTOM_FIREBASE_EVENT = "custom_firebase";
    public static final String INSTANCE_ID_KEY = "instance_id";

    /**
     * Counts expired timeouts: it rises only when a 10-second wait runs out before a successful
     * track removes the pending callback.
     */
    public static volatile int tryCount = 0;
    /**
     * Set only after the analytics layer confirms the event; tryReport and each id callback check
     * it, so no further report follows.
     */
    private static volatile boolean reported = false;
    public static final int MAX_TRY_COUNT = 3;
    private static final int TIMEOUT_MILLIS = 10000;

    /**
     * Created lazily by tryReport and set back to null when a successful track or the retry limit
     * quits it; timeout callbacks run on this thread, so later retries start from it.
     */
    private static HandlerThread reportThread;
    private static Handler reportHandler;
    private static Runnable timeoutRunnable;

    public static boolean isReported() {
        return reported;
    }

    private static void reportInstanceId(final Context context, final String instanceId) {
        if (context == null) {
            return;
        }


        Map<String, Object> dataMap = TrackEventUtil.getSuitableMap();
        dataMap.put(INSTANCE_ID_KEY, instanceId);

        // The id goes under instance_id in a custom_firebase event for the APPSFLYER provider; a
        // failure is only logged, and the pending timeout drives the next attempt.
        RiverSingleAnalytics.trackEvent(AnalyticsProvider.APPSFLYER, CUSTOM_FIREBASE_EVENT, dataMap, 1, new AnalyticsListener() {
            @Override
            public void onEventTrackSuccess(Map<String, String> resultMap) {
                LogHelper.i("---onTrackingRequestSuccess:" + instanceId);

                AppInstanceIdHelper.setReported(true);
                //上报成功后销毁线程
                if (reportThread != null && reportThread.quit()) {
                    reportThread = null;

                    if (timeoutRunnable != null && reportHandler != null) {
                        reportHandler.removeCallbacks(timeoutRunnable);
                    }
                    timeoutRunnable = null;
                    reportHandler = null;
                }
            }

            @Override
            public void onEventTrackFailure(Map<String, String> resultMap) {
                String msg = resultMap.get("msg");
                LogHelper.i("---onTrackingRequestFailure reason:" + msg);
            }
        });
    }

    public static void tryReport(final Context context, final Runnable runnable) {
        if (context == null) {
            return;
        }

        if (isReported()) {
            return;
        }

        // Trace: tryCount 0, 1 and 2 each issue one id request, so at most three are made; the
        // third timeout sets it to 3 and the next call takes the else branch.
        if (tryCount < MAX_TRY_COUNT) {
            if (reportThread == null) {
                reportThread = new HandlerThread("Report-AppInstanceId-Thread");
                reportThread.start();
                reportHandler = new Handler(reportThread.getLooper());
            }

            LogHelper.i(TAG, "report instanceId try index:" + tryCount);
            FirebaseAnalytics.getInstance(context).getAppInstanceId().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(@NonNull Task<String> task) {
                    // A result that arrives after an earlier attempt was already reported is
                    // dropped; a failed task just waits for the timeout.
                    if (task.isSuccessful() && !isReported()) {
                        String appInstanceId = task.getResult();
                        reportInstanceId(context, appInstanceId);

                        LogHelper.i(TAG, "get firebase instance id[user_pseudo_id]:" + appInstanceId);
                    }
                }
            });

            if (reportHandler != null) {
                // The timeout fires whether or not the id request has finished, unless a
                // successful track removed it first; it then runs the caller's runnable, which for
                // report is tryReport again.
                timeoutRunnable = new Runnable() {
                    @Override
                    public void run() {
                        tryCount++;
                        runnable.run();
                    }
                };
                reportHandler.postDelayed(timeoutRunnable, TIMEOUT_MILLIS);
            }
        } else if (reportThread != null) {
            reportThread.quit();
            reportThread = null;
            reportHandler = null;
            timeoutRunnable = null;
        }
    }

    public static void report(final Context context) {
        // The runnable passes itself back as the retry action, so each timeout re-enters tryReport
        // with the same callback until it returns early.
        AppInstanceIdHelper.tryReport(context, new Runnable() {
            @Override
            public void run() {
                AppInstanceIdHelper.tryReport(context, this);
            }
        });
    }

    public synchronized static void setReported(boolean reported) {
        AppInstanceIdHelper.reported = reported;
    }
}
