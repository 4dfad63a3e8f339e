/*
 * Reports the install to a server and retries on failure, and marks the first run done only once
 * the server confirms it. onCreate sets AccountManager's first-run flag from the stored preference
 * and starts attempt 1. Each attempt starts a new thread that fetches and caches the Google
 * advertising ID when SdkContext has none. It then posts a message to a static Handler, which
 * calls report on that Handler's thread. report sends the bundle's parameters to its "url" entry.
 * A result of 1 stores the preference as true, while any other result or an error starts the next
 * attempt, up to attempt 3.
 */
package com.lanrato.sylador.core.ad;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lanrato.sylador.common.utils.ApplicationPrefUtils;
import com.lanrato.sylador.common.utils.CommonUtils;
import com.lanrato.sylador.common.utils.StringVerifyUtil;
import com.lanrato.sylador.core.callback.NetCallback;
import com.lanrato.sylador.core.model.RequestEntity;
import com.lanrato.sylador.core.model.SdkContext;
import com.lanrato.sylador.core.model.AccountManager;
import com.lanrato.sylador.core.net.HttpClient;

import org.json.JSONObject;

/**
 * 一方重复启动问题解决方案： 以GM接口调用为依据，调用成功才改变标志置为true
 *
 */
public class SDKTrackerManager {

    public final static String TAG = "SDKTrackerManager";
    /**
     * Message code that the Handler answers by sending the report; it ignores other codes.
     */
    public static final int REPORT_INSTALL_INFO = 10000;

    /**
     * Context from the latest onCreate; the Handler passes it to report, so every retry uses the
     * most recent context.
     */
    private static Context mActivity;
    /**
     * The no-argument Handler binds to the Looper of the thread that initialises this class, so
     * that thread must have a Looper.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REPORT_INSTALL_INFO:
                    // arg1 carries the attempt number and obj the original bundle, including its
                    // "url" entry.
                    int retryCount = msg.arg1;
                    Bundle extras = ((Bundle) msg.obj);
                    report(mActivity, extras, retryCount);
                    break;

                default:
                    break;
            }
        }
    };

    public static void onCreate(Context activity, Bundle extras) {
        mActivity = activity;
        // A missing or false preference means no report has been confirmed, so the account is
        // flagged as a first run (1); otherwise it is flagged 0.
        boolean isSentSharedFlag = ApplicationPrefUtils.getBoolean(activity, AdInstallManager.FIRST_RUN_FLAG,
                false);
        if (!isSentSharedFlag) {
            AccountManager.getInstance().setFirstRunFlag(1);
        } else {
            AccountManager.getInstance().setFirstRunFlag(0);
        }
        // Attempts are counted from 1.
        startGMTracker(activity, extras, 1);
    }

    private static void startGMTracker(final Context activity, final Bundle extras, final int retryCount) {
        // Attempts 1, 2 and 3 run, and the call for attempt 4 returns at once. So one onCreate
        // makes at most three requests: a failure at 1 calls 2, then 3, then 4, which stops.
        if (retryCount > 3) {
            // 重复启动超过3次就不在启动
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 获取Google广告ID用于传递给GM，GM需在前一个步骤完成后使用
                String gpId;
                // The ID is looked up only when SdkContext has none cached, so retries after a
                // successful lookup skip the fetch; the lookup runs on this worker thread, never
                // on the Handler's.
                boolean isNeedGetGpid = StringVerifyUtil.isEmpty(SdkContext.getInstance().getGpid());
                if (isNeedGetGpid) {
                    gpId = CommonUtils.getGoogleAdvertisingId(activity);
                    SdkContext.getInstance().setGpid(activity, gpId);
                }

                // Message.obtain takes a message from the pool; it is filled and sent only after
                // the ID step, so report always runs after it.
                Message message = Message.obtain();
                message.what = REPORT_INSTALL_INFO;
                message.arg1 = retryCount;
                message.obj = extras;
                mHandler.sendMessage(message);
            }
        }).start();

    }

    private static void report(Context activity, Bundle extras, int retryCount) {
        String url = extras.getString("url");
        // 复制一份参数再去掉url，保证重试时仍能取到url
        Bundle params = new Bundle(extras);
        params.remove("url");
        // The request body holds every bundle entry except "url".
        RequestEntity requestBody = new RequestEntity(params);
        HttpClient.getInstance().request(activity, url, requestBody, false, new NetCallback() {
            @Override
            public void callbackSuccess(Object result) {
                handleReportResult((JSONObject) result);
            }

            public void handleReportResult(JSONObject resultObject) {
                // optInt gives 0 when "result" is missing or not a number, so such a reply counts
                // as a failure and is retried.
                int result = resultObject.optInt("result");
                // 上报成功
                if (result == 1) {
                    // This is the only place the preference becomes true; after that, later
                    // onCreate calls set the first-run flag to 0 but still send the report.
                    ApplicationPrefUtils.setBoolean(activity, AdInstallManager.FIRST_RUN_FLAG, true);
                } else {
                    startGMTracker(activity, extras, (retryCount + 1));
                }
            }

            @Override
            public void callbackError(String error) {
                // Network errors retry the same way as a rejected result, with the attempt number
                // one higher.
                startGMTracker(activity, extras, (retryCount + 1));
            }
        });
    }
}
