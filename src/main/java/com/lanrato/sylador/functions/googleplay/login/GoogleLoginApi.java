/*
 * Wraps the Play services Google Sign-In API for the activity that hosts it and turns each outcome
 * into a result code and extras on that activity before finishing it. initGoogleApi builds the
 * client, and connectService and disConnectServices follow the host's start and stop. Once
 * connected, auth launches the sign-in screen or logout signs out. The sign-in screen's result
 * comes back through onActivityResult, and connection problems come through onConnectionFailed.
 * Each ends in setResult with RESULT_SUCCESS, RESULT_FAILED or RESULT_ERROR, with authCode,
 * idToken, code and msg as string extras.
 */
package com.lanrato.sylador.functions.googleplay.login;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.ResourceUtils;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import java.util.concurrent.atomic.AtomicBoolean;

public class GoogleLoginApi {

    public static final String TAG = "GoogleLoginApi";

    /**
     * result
     */
    public static final int RESULT_SUCCESS = 30003;
    /**
     * Together with RESULT_SUCCESS above, these are the three values GPLoginProxy switches on;
     * RESULT_ERROR is always set without extras.
     */
    public static final int RESULT_FAILED = 30002;
    public static final int RESULT_ERROR = 30004;
    
    public static final int REQ_CONNECT_SERVICE = 55332;
    /**
     * Request code for the sign-in screen; onActivityResult ignores all others.
     */
    public static final int RC_GET_AUTH_CODE = 9003;
    
    /**
     * Null until initGoogleApi passes the Play services check, and null again after onDestory;
     * auth, logout, connectService and disConnectServices check it first.
     */
    private GoogleApiClient mGoogleApiClient;

	private AtomicBoolean mResolveStatus;

	/**
	 * True from launching the sign-in screen until its result arrives, so auth cannot open a
	 * second screen in the meantime.
	 */
	private boolean isRequesting = false; 


    public boolean isGooglePlayServicesAvailable(
    		FragmentActivity activity) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        // Any status other than SUCCESS, such as a required update, counts as unavailable.
        return status == ConnectionResult.SUCCESS;
    }

	public void initGoogleApi(
			FragmentActivity fragmentActivity,
			String serverClientId, GoogleApiClient.ConnectionCallbacks connectionCallbacks,
			GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
		
		// Without Play services the host is finished with RESULT_ERROR and no client is built.
		if(!isGooglePlayServicesAvailable(fragmentActivity)){
			fragmentActivity.setResult(GoogleLoginApi.RESULT_ERROR);
			fragmentActivity.finish();
			return;
		}

		LogHelper.d(TAG, "initGoogleApi serverClientId = " + serverClientId);
		// The same id is used for both the server auth code and the ID token; profile scope and
		// email are requested too.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestServerAuthCode(serverClientId)
				.requestIdToken(serverClientId)
				.requestScopes(new Scope(Scopes.PROFILE))
				.requestEmail()
				.build();

		// Build a GoogleApiClient with access to the Google sign-in API.
		mGoogleApiClient =
				new GoogleApiClient.Builder(fragmentActivity)
						.addConnectionCallbacks(connectionCallbacks)
						.addOnConnectionFailedListener(connectionFailedListener)
						.addApi(Auth.GOOGLE_SIGN_IN_API, gso)
						.build();

	}

	public void auth(FragmentActivity activity) {
		
		// Sign-in needs a connected client; GoogleActivity calls this from onConnected.
		if(this.isRequesting || mGoogleApiClient == null || !mGoogleApiClient.isConnected()){
			return;
		}
		
		this.isRequesting = true;
		Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
		activity.startActivityForResult(signInIntent, RC_GET_AUTH_CODE);
	}

	public void logout(
			final FragmentActivity activity) {
		LogHelper.d(TAG, "logout");
		if(mGoogleApiClient != null && mGoogleApiClient.isConnected()){
			// The result arrives later on this callback, and the host finishes only then, inside
			// handleLogoutResult.
			Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback() {
				@Override
				public void onResult(Result result) {
					this.onSignOutResult((Status) result);
				}

				public void onSignOutResult(Status status) {
						handleLogoutResult(activity, status);
				}
			});
		}

	}

	/**
	 * On success the intent carries the status code and a message taken from the status or, when
	 * that is empty, from CommonStatusCodes for that code. A failure carries the same extras with
	 * RESULT_FAILED, and a null status gives RESULT_ERROR. The host is finished in every case.
	 */
	private void handleLogoutResult(FragmentActivity activity, Status status) {
		if(status != null){
			if(status.isSuccess()){
				if(status != null){
					int code = status.getStatusCode();
					String statusMessage = TextUtils.isEmpty(status.getStatusMessage())
							? CommonStatusCodes.getStatusCodeString(status.getStatusCode())
							: status.getStatusMessage();
					final Intent logoutIntent = new Intent();
					logoutIntent.putExtra("code", String.valueOf(code));
					logoutIntent.putExtra("msg", statusMessage);
					activity.setResult(GoogleLoginApi.RESULT_SUCCESS, logoutIntent);
				} else {
					activity.setResult(GoogleLoginApi.RESULT_SUCCESS);
				}
			} else {
				Intent logoutIntent = new Intent();
				int code = status.getStatusCode();
				logoutIntent.putExtra("code", String.valueOf(code));
				String statusMessage = TextUtils.isEmpty(status.getStatusMessage())
						? CommonStatusCodes.getStatusCodeString(code)
						: status.getStatusMessage();
				logoutIntent.putExtra("msg", statusMessage);
				activity.setResult(GoogleLoginApi.RESULT_FAILED, logoutIntent);
			}

		} else {
			activity.setResult(GoogleLoginApi.RESULT_ERROR);
		}
		activity.finish();
	}
	
	public void connectService(){
		// Skips the connect while a connection is already open or in progress.
		if(mGoogleApiClient != null && !mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()){
			mGoogleApiClient.connect();
		}
	}
	
	public void disConnectServices(){
		if(mGoogleApiClient != null && (mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting())){
			mGoogleApiClient.disconnect();
		}
	}

	public void onDestory(){
		disConnectServices();
		// Nulling the client makes later auth, logout and connect calls do nothing.
		mGoogleApiClient = null;
	}


	public void onActivityResult(
			FragmentActivity activity, int requestCode, int responseCode,
			Intent intent) {
		if (requestCode == RC_GET_AUTH_CODE) {
			handleActivityResultByLogin(activity, requestCode, responseCode, intent);
		}
	}

	private void handleActivityResultByLogin(
			FragmentActivity activity, int requestCode, int responseCode,
			Intent intent) {
		// Cleared first so a new auth is possible whatever the result turns out to be.
		this.isRequesting = false;
		
		// A null intent or a null sign-in result ends as RESULT_ERROR, which GPLoginProxy reports
		// as error 80003.
		if (intent == null) {
			LogHelper.w(TAG, "handleActivityResultByLogin intent data is null!");
			activity.setResult(GoogleLoginApi.RESULT_ERROR);
			activity.finish();
			return;
		}
		
		final GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
		if(result == null){
			LogHelper.w(TAG, "handleActivityResultByLogin GoogleSignInResult is null!");
			activity.setResult(GoogleLoginApi.RESULT_ERROR);
			activity.finish();
			return;
		}
		
		LogHelper.i(TAG, "handleActivityResultByLogin GoogleSignInResult isSuccess = "+result.isSuccess()+"status = "+(result.getStatus() == null ? "" : result.getStatus().toString())+" signInAccount = "+result.getSignInAccount());
		boolean isSuccess = result.isSuccess();
		if(isSuccess){
			handleAuthSuccess(activity, result);
		} else {
			handleAuthFail(activity, result.getStatus());
		}
		
	}

	private void handleAuthSuccess(
			Activity activity, final GoogleSignInResult result) {
		GoogleSignInAccount acct = result.getSignInAccount();
		// The auth code and ID token are passed back unchanged as authCode and idToken extras,
		// which GPLoginProxy copies into the success bundle.
		String authCode = acct.getServerAuthCode();
        String idToken = acct.getIdToken();

		// Only log whether the credentials are present, never their values.
		LogHelper.d(TAG, "onActivityResult authCode received:" + !TextUtils.isEmpty(authCode));
        LogHelper.d(TAG, "onActivityResult idToken received:" + !TextUtils.isEmpty(idToken));
		
		Intent data = new Intent();
		data.putExtra("authCode", authCode);
		data.putExtra("idToken", idToken);
		activity.setResult(GoogleLoginApi.RESULT_SUCCESS, data);
		activity.finish();
	}

	private void handleAuthFail(
			Activity context, Status status) {
		Intent data = new Intent();
		
		// With no status the code is 80002, and the message then comes from CommonStatusCodes for
		// that code.
		int code = status == null ? 80002 : status.getStatusCode();
		
		data.putExtra("code", String.valueOf(code));
		String msg = TextUtils.isEmpty(status == null ? "" : status.getStatusMessage()) ? CommonStatusCodes.getStatusCodeString(code) : status.getStatusMessage();
		LogHelper.i(TAG, "handleAuthFail msg = " + msg);
		LogHelper.i(TAG, "status getResolution:"+status.getResolution()+" getStatusCode="+status.getStatusCode()+" getStatus="+status.getStatus()+" msg = "+status.getStatusMessage());
		// A message containing "unknown status code" is swapped for the localized login-failure
		// string.
		data.putExtra("msg", msg.contains("unknown status code") ? context.getString(ResourceUtils.getStringId(context, "r1_gp_login_fail")) : msg);
		context.setResult(GoogleLoginApi.RESULT_FAILED, data);
		context.finish();
	}

	public void onConnectionFailed(
			FragmentActivity context, int errorCode, ConnectionResult initResult) {
		LogHelper.d(TAG, "onConnectionFailed result:" + (initResult == null ? "" : initResult.toString()));
		
		// A null ConnectionResult marks a suspension from onConnectionSuspended. Network loss
		// gives code 10001 and any other cause gives 80006; no msg is set, so GPLoginProxy shows
		// its connection-failure text.
		if(initResult == null){
			int code = 80006;
			if(errorCode == GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST){
				code = 10001;
			} else if(errorCode == GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED){
				code = 80006;
			}
			
			Intent data = new Intent();
			data.putExtra("code", String.valueOf(code));
			context.setResult(GoogleLoginApi.RESULT_FAILED, data);
			context.finish();
			
		} else {
			handleConnectFail(context, initResult);
		}
		
	}

	/**
	 * Passes the Play services error code and message on; a null message also falls back to the
	 * connection-failure string in GPLoginProxy.
	 */
	private void handleConnectFail(
			Activity context, ConnectionResult initResult) {
		Intent data = new Intent();
		data.putExtra("msg", initResult.getErrorMessage());
		data.putExtra("code", String.valueOf(initResult.getErrorCode()));
		context.setResult(GoogleLoginApi.RESULT_FAILED, data);
		context.finish();
	}

}
