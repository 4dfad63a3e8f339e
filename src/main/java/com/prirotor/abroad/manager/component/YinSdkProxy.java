/*
 * Forwards SDK and lifecycle calls to a delegate class named in the app manifest's "proxied"
 * meta-data entry. onCreate must run before any other method: it reads the class name, builds the
 * delegate by reflection and stores it in proxiedComponent. Until then every forwarding method
 * throws a NullPointerException. Lifecycle calls reach the delegate on the caller's thread. SDK
 * actions such as init, login and pay are wrapped in runOnUiThread, which runs them at once on the
 * UI thread or queues them there from any other thread.
 */
package com.prirotor.abroad.manager.component;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.prirotor.abroad.manager.bean.YinPayInfo;
import com.prirotor.abroad.manager.exception.YinException;
import com.prirotor.abroad.manager.surface.YinBaseService;
import com.prirotor.abroad.manager.surface.YinLifeCycleInterface;

import java.util.Map;

public class YinSdkProxy extends YinBaseService implements YinLifeCycleInterface {
    public static final String TAG = "[ " + YinSdkProxy.class.getSimpleName() + " ]";
    private static final String META_NAME = "proxied";
    /**
     * Created on the first getInstance call and reused after that; the delegate built in onCreate
     * is a separate instance.
     */
    private static YinSdkProxy yinSdkProxy;

    /**
     * The object that every call is forwarded to; it stays null until onCreate succeeds.
     */
    private YinSdkProxy proxiedComponent;

    public static YinSdkProxy getInstance() {
        if (yinSdkProxy == null) {
            yinSdkProxy = new YinSdkProxy();
        }
        return yinSdkProxy;
    }

    @Override
    public void onCreate(Activity activity) throws YinException {
        String proxiedName;
        try {
            ApplicationInfo appInfo;
            // GET_META_DATA is required; without that flag metaData comes back null and the entry
            // would look unconfigured.
            appInfo = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(),
                            PackageManager.GET_META_DATA);
            // missing meta-data must stay null so the check below reports it
            Object proxiedValue = appInfo.metaData == null ? null : appInfo.metaData.get(META_NAME);
            // String.valueOf turns a non-string meta-data value, such as one the manifest parser
            // read as a number, into text before it is used as a class name.
            proxiedName = proxiedValue == null ? null : String.valueOf(proxiedValue);
        } catch (PackageManager.NameNotFoundException e) {
            throw new YinException(TAG, " get Meta-data fail.", e);
        }

        if (proxiedName == null) {
            throw new YinException(TAG, " proxied Meta-data has not been configed.");
        }

        try {
            // Needs a fully qualified class name. newInstance needs an accessible no-argument
            // constructor. A class that is not a YinSdkProxy subclass fails the cast, and the
            // catch below wraps that failure too.
            Class<?> clz = Class.forName(proxiedName);
            proxiedComponent = (YinSdkProxy) clz.newInstance();
        } catch (Exception e) {
            throw new YinException(TAG, " proxied class reflects fail."
                    + " ProxiedName = " + proxiedName, e);
        }

        // The delegate class must override onCreate; the inherited version would read the same
        // meta-data again and build yet another instance.
        proxiedComponent.onCreate(activity);
    }

    /**
     * Lifecycle callbacks are not moved to the UI thread, unlike the SDK actions below.
     */
    @Override
    public void onStart(Activity activity) {
        proxiedComponent.onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        proxiedComponent.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        proxiedComponent.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        proxiedComponent.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        proxiedComponent.onDestroy(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        proxiedComponent.onRestart(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        proxiedComponent.onActivityResult(activity, requestCode, resultCode, data);
    }

    /** The activity got a new intent (such as a notification's): forwarded as the lifecycle calls are. */
    public void onNewIntent(Activity activity, Intent intent) {
        proxiedComponent.onNewIntent(activity, intent);
    }

    /**
     * The activity and info map are captured as final and read later when the Runnable runs, so
     * changes made to the map before then are seen by the delegate.
     */
    @Override
    public void init(final Activity activity, final Map<String, String> info) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                proxiedComponent.init(activity, info);
            }
        });
    }

    @Override
    public void autoLogin(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                proxiedComponent.autoLogin(activity);
            }
        });
    }

    @Override
    public void logout(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                proxiedComponent.logout(activity);
            }
        });
    }

    @Override
    public void exit(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                proxiedComponent.exit(activity);
            }
        });
    }

    @Override
    public void switchAccount(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                proxiedComponent.switchAccount(activity);
            }
        });
    }

    @Override
    public void actionUpload(final Activity activity, final String jsonStr) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                proxiedComponent.actionUpload(activity, jsonStr);
            }
        });
    }

    /**
     * All four payment arguments pass through unchanged; any checks on the order number or token
     * are up to the delegate.
     */
    @Override
    public void startPay(final Activity activity,
                         final YinPayInfo payInfo,
                         final String outTradeNo,
                         final String payToken) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                proxiedComponent.startPay(activity, payInfo, outTradeNo, payToken);
            }
        });
    }

    @Override
    public void userCenter(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                proxiedComponent.userCenter(activity);
            }
        });
    }

    @Override
    public void customerServiceChat(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                proxiedComponent.customerServiceChat(activity);
            }
        });
    }

    @Override
    public void customerServiceFAQ(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                proxiedComponent.customerServiceFAQ(activity);
            }
        });
    }

    @Override
    public void share(final Activity activity, final String shareParamJson) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                proxiedComponent.share(activity, shareParamJson);
            }
        });
    }

    @Override
    public void socialCenter(final Activity activity, final String paramsJson) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                proxiedComponent.socialCenter(activity, paramsJson);
            }
        });
    }

    @Override
    public void inviteFriends(final Activity activity, final String paramsJson) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                proxiedComponent.inviteFriends(activity, paramsJson);
            }
        });
    }

    /**
     * Like the other actions, this returns before the delegate runs whenever it is called off the
     * UI thread, so no result can be returned here directly.
     */
    @Override
    public void getFBFriendsInfo(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                proxiedComponent.getFBFriendsInfo(activity);
            }
        });
    }

    @Override
    public void getDeepLinkData(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                proxiedComponent.getDeepLinkData(activity);
            }
        });
    }
}
