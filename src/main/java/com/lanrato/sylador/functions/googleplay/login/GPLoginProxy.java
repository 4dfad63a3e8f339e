/*
 * Process-wide entry point that runs Google sign-in and sign-out by launching GoogleActivity for a
 * result and turning the returned result code and extras into calls on a caller-supplied
 * LoginCallback. login and logout check the server client id, store their callback in separate
 * fields and start GoogleActivity with request code 80000 or 80001. The host activity has to
 * forward its own onActivityResult here, where the request code picks the login or logout handlers
 * and the result code picks success, failed or error. Each new call replaces the stored callback
 * of its kind, so only the latest caller hears the outcome.
 */
package com.lanrato.sylador.functions.googleplay.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.ResourceUtils;
import com.lanrato.sylador.common.utils.StringVerifyUtil;

public class GPLoginProxy {

	public static final String TAG = "GPLoginProxy";

	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built instance to
	 * other threads.
	 */
	private volatile static GPLoginProxy instance = null;

	/**
	 * Set by login and read by every login handler; replaced on each login call and never cleared
	 * after use.
	 */
	private LoginCallback mLoginCallback;
	/**
	 * Same role as mLoginCallback but for logout; kept apart so a pending login and a pending
	 * logout each report to their own caller.
	 */
	private LoginCallback mLogoutCallback;
	
	public static GPLoginProxy getInstance() {

		if (instance == null) {
			synchronized (GPLoginProxy.class) {
				if (instance == null) {
					instance = new GPLoginProxy();
				}
			}
		}

		return instance;

	}

	private GPLoginProxy() {
	}


	public void login(Activity activity, 
			String serverClientId, LoginCallback callback) {

		LogHelper.d(TAG, "login");

		// Without a callback no outcome could be reported, so nothing is started.
		if (callback == null) {
			LogHelper.e(TAG, "login callback is null!");
			return;
		}

		mLoginCallback = callback;
		// An empty client id fails at once with 80005, and GoogleActivity is not launched.
		if(StringVerifyUtil.isEmpty(serverClientId)){
			mLoginCallback.onFailure(
					80005,
					activity.getString(ResourceUtils.getStringId(activity, "r1_gp_server_client_id_null"))
			);
		} else {
			startActivity(activity, serverClientId, GoogleActivity.REQUEST_GOOGLE_SIGNIN);
		}
	}
	
	public void logout(Activity activity, String serverClientId, LoginCallback callback) {
		
		LogHelper.d(TAG, "logout");

		if (callback == null) {
			LogHelper.e(TAG, "logout callback is null!");
			return;
		}

		mLogoutCallback = callback;
		if(StringVerifyUtil.isEmpty(serverClientId)){
			mLogoutCallback.onFailure(
					80005,
					activity.getString(ResourceUtils.getStringId(activity, "r1_gp_server_client_id_null"))
			);
		} else {
			startActivity(activity, serverClientId, GoogleActivity.REQUEST_GOOGLE_SIGNOUT);
		}
	}

	/**
	 * The request code travels twice: as an extra, which GoogleActivity reads to choose sign-in or
	 * sign-out, and as the startActivityForResult code, which comes back to onActivityResult here.
	 */
	private void startActivity(Activity activity, String serverClientId, int requestCode) {
		Intent googleIntent = new Intent(activity, GoogleActivity.class);
		googleIntent.putExtra(GoogleActivity.SERVER_CLIENT_ID, serverClientId);
		googleIntent.putExtra(GoogleActivity.REQUEST_CODE, requestCode);
		activity.startActivityForResult(googleIntent, requestCode);
	}
	
	/**
	 * Dispatches the result returned by GoogleActivity.
	 * @param activity
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		LogHelper.i(TAG, "onActivityResult");
	    // Request codes other than 80000 and 80001 are ignored.
	    if (requestCode == GoogleActivity.REQUEST_GOOGLE_SIGNIN) {
			handleActivityResultByLogin(activity, requestCode, resultCode, data);
			
		} else if(requestCode == GoogleActivity.REQUEST_GOOGLE_SIGNOUT){
			handleActivityResultByLogout(activity, requestCode, resultCode, data);		
		}
		
	}

	private void handleActivityResultByLogin(Activity activity,
			int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		
		case GoogleLoginApi.RESULT_SUCCESS://  ------  auth success callback
			handleLoginSuccess(activity, data);
			break;
		case GoogleLoginApi.RESULT_FAILED:
			handleLoginFailed(activity, data);
			break;
			
		case GoogleLoginApi.RESULT_ERROR:
			handleLoginError(activity);
			break;
		// Any other result code, such as 0 (Activity.RESULT_CANCELED) when GoogleActivity closes
		// without setting a result, fires no callback.
		default:
			break;
		}
	}

	private void handleLoginSuccess(Activity activity, Intent data) {
		if (mLoginCallback != null) {

			Bundle bundle = new Bundle();
			// Without data the tokens are missing, so a success result is reported as the 80003
			// error instead.
			if (data != null) {
				String authCode = data.getStringExtra("authCode");
				String idToken = data.getStringExtra("idToken");
				bundle.putString("authCode", authCode);
				bundle.putString("idToken", idToken);
				// The message comes from a localized resource, not from the returned data.
				bundle.putString("msg",activity.getString(
						ResourceUtils.getStringId(activity, "r1_gp_login_success"))
				);
				mLoginCallback.onSuccess(bundle);
			} else {
				handleLoginError(activity);
			}
		}
	}
	
	private void handleLoginError(Activity activity){
		if (mLoginCallback != null) {
			String msg = activity.getString(ResourceUtils.getStringId(activity, "r1_gp_login_fail"));
			mLoginCallback.onFailure(
					80003,
					msg);
		}
	}
	
	private void handleLoginFailed(Activity activity, Intent data){
		if (mLoginCallback != null) {

			// Only the msg extra is read, and the callback always gets 80002 whatever the code
			// extra holds. A missing or empty msg, for example after a suspended connection, which
			// sends only a code, falls back to the connection-failure string.
			String msg = data == null ? "" : data.getStringExtra("msg");
			String defaultMsg = activity.getString(ResourceUtils.getStringId(activity, "r1_gp_service_connect_fail"));
			msg = StringVerifyUtil.isEmpty(msg) ? defaultMsg : msg;
			mLoginCallback.onFailure(80002, msg);
		}
	}



	private void handleActivityResultByLogout(Activity activity,
			int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case GoogleLoginApi.RESULT_SUCCESS://  ------  auth success callback
			handleLogoutSuccess(activity, data);
			break;
			
		case GoogleLoginApi.RESULT_FAILED:
			handleLogoutFailed(activity, data);
			break;
			
		case GoogleLoginApi.RESULT_ERROR:
			handleLogoutError(activity);
			break;
		default:
			break;
		}
	}

	private void handleLogoutSuccess(Activity activity, Intent data) {
		if (mLogoutCallback != null) {

			Bundle bundle = new Bundle();
			// Unlike login, logout success is reported even with null data, as an empty bundle.
			if (data != null) {
				String code = data.getStringExtra("code");
				String msg = data.getStringExtra("msg");
				bundle.putString("code", code);
				bundle.putString("msg", msg);
			}
			mLogoutCallback.onSuccess(bundle);
		}
	}
	
	private void handleLogoutError(Activity activity){
		if (mLogoutCallback != null) {
			String msg = activity.getString(ResourceUtils.getStringId(activity, "r1_gp_logout_fail"));
			mLogoutCallback.onFailure(
					80007,
					msg);
		}
	}
	
	private void handleLogoutFailed(Activity activity, Intent data){
		if (mLogoutCallback != null) {
			// Mirrors handleLoginFailed with 80006: the code extra is dropped and an empty msg
			// becomes the connection-failure string.
			String msg = data == null ? "" : data.getStringExtra("msg");
			String defaultMsg = activity.getString(ResourceUtils.getStringId(activity, "r1_gp_service_connect_fail"));
			msg = StringVerifyUtil.isEmpty(msg) ? defaultMsg : msg;
			mLogoutCallback.onFailure(80006, msg);
		}
	}

	/**
	 * errCode is one of 80002, 80003, 80005, 80006 or 80007, all set in this class.
	 */
	public interface LoginCallback {

		public void onSuccess(Bundle args);

		public void onFailure(int errCode, String errMsg);
	}
	
}
