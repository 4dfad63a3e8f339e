/*
 * Short-lived, title-less activity that hosts the Google API client for one sign-in or sign-out
 * and ends by setting a result for GPLoginProxy. onCreate builds the client through GoogleLoginApi
 * with itself as the connection listener; onStart connects and onStop disconnects. The first
 * onConnected runs sign-in or sign-out according to the REQUEST_CODE extra. Activity results and
 * connection failures are handed to GoogleLoginApi, which sets the result and finishes this
 * activity.
 */
package com.lanrato.sylador.functions.googleplay.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.lanrato.sylador.common.log.LogHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.concurrent.atomic.AtomicBoolean;

public class GoogleActivity extends FragmentActivity implements GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener{

    public static final String TAG = GoogleActivity.class.getSimpleName();
    
    /**
     * Request codes GPLoginProxy uses with startActivityForResult, also passed in the REQUEST_CODE
     * extra.
     */
    public static final int REQUEST_GOOGLE_SIGNIN = 80000;
    public static final int REQUEST_GOOGLE_SIGNOUT = 80001;
    
    /**
     * string extra key
     */
    public static final String SERVER_CLIENT_ID = "SERVER_CLIENT_ID";
    public static final String REQUEST_CODE = "REQUEST_CODE";

	/**
	 * Flips to true on the first onConnected, so a reconnect, such as after onStop and onStart,
	 * does not start sign-in or sign-out a second time.
	 */
	private AtomicBoolean mResolveStatus;

	private GoogleLoginApi googleLoginApi = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogHelper.i(TAG, "onCreate");
		// Called before super.onCreate, since a window feature must be requested before any
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		mResolveStatus = new AtomicBoolean(false);
		final String serverClientId = getIntent().getStringExtra(SERVER_CLIENT_ID);
		
		googleLoginApi = new GoogleLoginApi();
		// When Play services is unavailable this sets RESULT_ERROR and finishes, leaving no
		// client, so the lifecycle calls below do nothing.
		googleLoginApi.initGoogleApi(this, serverClientId, GoogleActivity.this, GoogleActivity.this);
	}
	
	@Override
	protected void onStart() {
		LogHelper.i(TAG, "onStart");
		super.onStart();
		
		if(googleLoginApi != null){
			googleLoginApi.connectService();
		}

	}
	
	@Override
	protected void onStop() {
		LogHelper.i(TAG, "onStop");
		super.onStop();
		
		if(googleLoginApi != null){
			googleLoginApi.disConnectServices();
		}
	}
	
	@Override
	protected void onDestroy() {
		LogHelper.i(TAG, "onDestroy");
		super.onDestroy();
		if(googleLoginApi != null){
			googleLoginApi.onDestory();
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		LogHelper.i(TAG, "onActivityResult");
		super.onActivityResult(requestCode, responseCode, intent);
		if(googleLoginApi != null){
			googleLoginApi.onActivityResult(this, requestCode, responseCode, intent);
		}
	}

	@Override
	public void onConnected(Bundle bundle) {
		boolean isResolved = mResolveStatus.compareAndSet(false, true);
        if (isResolved && googleLoginApi != null) {
			// A missing extra defaults to sign-in.
			final int requestCode = getIntent().getIntExtra(GoogleActivity.REQUEST_CODE, GoogleActivity.REQUEST_GOOGLE_SIGNIN);
			if(requestCode == GoogleActivity.REQUEST_GOOGLE_SIGNIN){
				googleLoginApi.auth(GoogleActivity.this);
			} else if(requestCode == GoogleActivity.REQUEST_GOOGLE_SIGNOUT){
				googleLoginApi.logout(GoogleActivity.this);
			}
		}
	}

	@Override
	public void onConnectionSuspended(int i) {
		if(googleLoginApi != null){
			// The suspend cause is passed as the error code with a null ConnectionResult, which
			// GoogleLoginApi reads as a suspension.
			googleLoginApi.onConnectionFailed(this, i, null);
		}
	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
		LogHelper.i(TAG,"onConnectionFailed");
		if(googleLoginApi != null){
			googleLoginApi.onConnectionFailed(this, connectionResult.getErrorCode(), connectionResult);
		}
	}
}
