/*
 * Acts as a forwarding facade. A lazily created shared instance reads the name of a concrete
 * SdkComponent subclass from the application's manifest meta-data, creates it by reflection in
 * onCreate, and then passes every lifecycle callback and SDK operation to that delegate. Lifecycle
 * callbacks are forwarded synchronously on the calling thread. SDK operations such as init, login,
 * pay and share are posted to the activity's UI thread. onCreate must succeed before any other
 * method is called, because the delegate field is null until then.
 */
package com.prirotor.abroad.manager.component;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.prirotor.abroad.manager.bean.PayOrder;
import com.prirotor.abroad.manager.exception.YinException;
import com.prirotor.abroad.manager.f.ActivityLifecycle;
import com.prirotor.abroad.manager.f.BasePayService;

import java.util.Map;

/**
 * 动态代理类
 * 
 */
public class SdkComponent extends BasePayService implements ActivityLifecycle {
	public static final String TAG = "[ "+ SdkComponent.class.getSimpleName() + " ]";

	/**
	 * Delegate created in onCreate; it stays null until then, so every forwarding method depends
	 * on onCreate having completed.
	 */
	private SdkComponent proxiedComponent;
	private static SdkComponent yinSdkProxy = null;
	private static final String META_NAME = "proxied";

	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static SdkComponent getInstance() {
		if (yinSdkProxy == null) {
			yinSdkProxy = new SdkComponent();
		}
		return yinSdkProxy;
	}


	@Override
	public void onCreate(Activity activity) throws YinException {
		String proxiedName = null;
		try {
			// Reads the application-level meta-data Bundle. It is null when the manifest declares
			// no meta-data, and that case is treated the same as a missing proxied entry.
			Bundle metaData = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
			Object proxied = metaData == null ? null : metaData.get(META_NAME);
			// String.valueOf lets a meta-data value of any type serve as the class name.
			proxiedName = proxied == null ? null : String.valueOf(proxied);
		} catch (PackageManager.NameNotFoundException e) {
			throw new YinException(TAG, " get Meta-data fail.", e);
		}
		if (proxiedName == null) {
			throw new YinException(TAG, " proxied Meta-data has not been configed.");
		}
		try {
			// The named class needs a public no-argument constructor and must be a SdkComponent
			// subclass. Any reflection failure, including a failed cast, is wrapped in a
			// YinException that carries the offending name.
			proxiedComponent = (SdkComponent) Class.forName(proxiedName).newInstance();
		} catch (Exception e) {
			throw new YinException(TAG, " proxied class reflects fail. ProxiedName = " + proxiedName, e);
		}
		// Passes the same activity to the delegate so it can run its own setup; any exception it
		// throws reaches the caller.
		proxiedComponent.onCreate(activity);
	}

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
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
		proxiedComponent.onActivityResult(activity, requestCode, resultCode, data);

	}

	@Override
	public void init(final Activity activity, final Map<String, String> config) {
		// runOnUiThread runs the task at once when already on the UI thread and otherwise queues
		// it. So this method can return before the delegate's init has run, and the same holds for
		// every other posted operation below.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				proxiedComponent.init(activity, config);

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
	public void actionUpload(final Activity activity, final String jsonString) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				proxiedComponent.actionUpload(activity, jsonString);

			}
		});

	}

	@Override
	public void startPay(final Activity activity, final PayOrder payOrder,
			final String requestUrl, final String token) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				proxiedComponent.startPay(activity, payOrder, requestUrl, token);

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
	public void share(final Activity activity,final  String jsonString) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				proxiedComponent.share(activity, jsonString);

			}
		});

	}


	@Override
	public void socialCenter(final Activity activity,final  String jsonString) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				proxiedComponent.socialCenter(activity, jsonString);

			}
		});

	}
}
