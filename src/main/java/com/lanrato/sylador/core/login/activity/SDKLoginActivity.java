/*
 * Hosts a login screen whose content is an IView class, named in the IVIEW_CLASS_PATH intent extra
 * and created by reflection. init builds it with this activity and a Bundle carrying IS_CLOSE,
 * taken from the SylaDor.LoginClose meta-data flag. onCreate then sets it as the content view.
 * Each later lifecycle callback and onActivityResult is forwarded to it after the superclass call,
 * and skipped when no IView exists.
 */
package com.lanrato.sylador.core.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.ReflectUtils;
import com.lanrato.sylador.common.utils.StringVerifyUtil;
import com.lanrato.sylador.core.activity.BaseActivity;
import com.lanrato.sylador.core.model.SdkContext;
import com.lanrato.sylador.core.view.IView;

/**
 * 登录框容器
 * 
 */
public class SDKLoginActivity extends BaseActivity {
	public static final String TAG = "SDKLoginActivity";

	public static final String IVIEW_CLASS_PATH = "IVIEW_CLASS_PATH";
	
	public static final String IS_CLOSE = "IS_CLOSE";

	private IView iView = null;

	private boolean mIsClose = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		// 未能创建IView时，init已经结束页面
		if (iView == null) {
			return;
		}
		// setContentView receives the IView itself, so the class it names must be a View.
		setContentView(iView);
		iView.onCreate(this);
	}
	
	private void init() {
        // 是否禁止返回键关闭登录框
        mIsClose = SdkContext.getInstance().getMetaDataBundle().getBoolData("SylaDor.LoginClose", false);
		String className = getIntent().getStringExtra(IVIEW_CLASS_PATH);
		if (StringVerifyUtil.isNotEmpty(className)) {
			// The named class needs a constructor taking (Activity, Bundle) in that order, to
			// match the argument array passed next.
			Class<?>[] partypes = new Class<?>[] { Activity.class, Bundle.class };
			Bundle bundle = new Bundle();
			bundle.putBoolean(IS_CLOSE, mIsClose);
			iView = (IView) ReflectUtils.newInstance(className, partypes, new Object[] {this, bundle});
		} else {
			LogHelper.w(TAG, "init the class path is empty!");
			finish();
		}	
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if (iView != null) {
			iView.onStart(this);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (iView != null) {
			iView.onPause(this);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (iView != null) {
			iView.onStop(this);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (iView != null) {
			iView.onResume(this);
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		if (iView != null) {
			iView.onRestart(this);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (iView != null) {
			iView.onDestroy(this);
		}
	}

	@Override
	public void onBackPressed() {
		// When SylaDor.LoginClose is true, the back key is swallowed and the activity stays open.
		if (!mIsClose) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (iView != null) {
			iView.onActivityResult(this, requestCode, resultCode, data);
		}
	}

}
