/*
 * Hosts the SDK inside a fragment activity. onCreate asks YinSdkProxy to create the SDK for this
 * activity. Only if that succeeds are the later lifecycle callbacks, activity results and new
 * intents passed on to it. The first onResume after a successful creation also asks LuaApi to show
 * an asynchronous view. onDestroy unregisters a local broadcast receiver when one has been set on
 * the public fields.
 */
package com.prirotor.abroad.manager.component;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

import com.prirotor.abroad.manager.e.YinLog;
import com.prirotor.abroad.manager.exception.YinException;
import com.prirotor.hunter.util.LuaApi;

/**
 * sdk的activity
 */
public class YinSdkInitFragmentActivity extends FragmentActivity {
	private final static String TAG = YinSdkInitFragmentActivity.class
			.getSimpleName();

	/**
	 * Both fields are public and never assigned in this class; onDestroy unregisters mReceiver
	 * only when lbm has been set.
	 */
	public LocalBroadcastManager lbm;
	public BroadcastReceiver mReceiver;

	/**
	 * Set to true only after the SDK is created, and cleared in the first onResume, so
	 * showAsyncView runs at most once per activity instance.
	 */
	private boolean isFirstLogin = false;

	/** The SDK component was created, so the activity's lifecycle is handed on to it. */
	private boolean sdkCreated = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			YinSdkProxy.getInstance().onCreate(YinSdkInitFragmentActivity.this);
			isFirstLogin = true;
			sdkCreated = true;
		} catch (YinException e) {
			// A creation failure is logged and swallowed. The activity stays open, but sdkCreated
			// remains false, so no later callback reaches the proxy.
			YinLog.error(e.getTag(), e.getMessage(), e);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		if (sdkCreated) {
			YinSdkProxy.getInstance().onStart(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (sdkCreated) {
			YinSdkProxy.getInstance().onPause(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (sdkCreated) {
			YinSdkProxy.getInstance().onResume(this);
		}
		if(isFirstLogin){
			isFirstLogin = false;
			// Runs after the proxy's onResume, so the SDK has already resumed when the view is
			// requested.
			LuaApi.getInstance().showAsyncView(YinSdkInitFragmentActivity.this,"");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (sdkCreated) {
			YinSdkProxy.getInstance().onStop(this);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (sdkCreated) {
			YinSdkProxy.getInstance().onRestart(this);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		YinLog.info(TAG, "onConfigurationChanged");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		YinLog.info(TAG, "onActivityResult");
		if (sdkCreated) {
			YinSdkProxy.getInstance().onActivityResult(this, requestCode,
					resultCode, data);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		YinLog.info(TAG, "onSaveInstanceState");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		YinLog.info(TAG, "onNewIntent");
		super.onNewIntent(intent);
		if (sdkCreated) {
			YinSdkProxy.getInstance().onNewIntent(this, intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		YinLog.info(TAG, "onDestroy");
		if (sdkCreated) {
			YinSdkProxy.getInstance().onDestroy(this);
		}
		if (lbm != null) {
			lbm.unregisterReceiver(mReceiver);
		}
	}
}
