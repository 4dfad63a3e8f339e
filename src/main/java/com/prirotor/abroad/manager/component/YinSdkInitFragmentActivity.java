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

	public LocalBroadcastManager lbm;
	public BroadcastReceiver mReceiver;

	private boolean isFirstLogin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			YinSdkProxy.getInstance().onCreate(YinSdkInitFragmentActivity.this);
			isFirstLogin = true;
		} catch (YinException e) {
			YinLog.error(e.getTag(), e.getMessage(), e);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(isFirstLogin){
			isFirstLogin = false;
			LuaApi.getInstance().showAsyncView(YinSdkInitFragmentActivity.this,"");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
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
		YinSdkProxy.getInstance().onActivityResult(this, requestCode,
				resultCode, data);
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
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		YinLog.info(TAG, "onDestroy");
		if (lbm != null) {
			lbm.unregisterReceiver(mReceiver);
		}
	}
}
