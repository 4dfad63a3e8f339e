/*
 * Runs an image share to Facebook for a game event as a fixed chain of asynchronous steps. It
 * checks the image file, fetches the server time, uploads the image to get the share text, opens
 * the Facebook share dialog, and then reports the post to the server. Each step starts the next
 * from its success callback and passes along one Bundle that gathers the request fields and the
 * server-minus-local time difference. Any failure ends the chain with a call to
 * ShareCallback.onFinished. init must run first with the host and secret, because every URL and
 * signature uses them.
 */
package com.lanrato.sylador.core.facebook.share;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.BitmapUtil;
import com.lanrato.sylador.common.utils.ResourceUtils;
import com.lanrato.sylador.common.utils.StringVerifyUtil;
import com.lanrato.sylador.core.callback.NetCallback;
import com.lanrato.sylador.core.callback.RequestCallback;
import com.lanrato.sylador.core.constant.CommonURLConstant;
import com.lanrato.sylador.core.constant.ServerCallbackKey;
import com.lanrato.sylador.core.constant.StatusCode;
import com.lanrato.sylador.core.facebook.utils.WebRequestUtil;
import com.lanrato.sylador.core.model.RequestEntity;
import com.lanrato.sylador.core.model.SdkContext;
import com.lanrato.sylador.core.model.AccountManager;
import com.lanrato.sylador.core.net.HttpClient;
import com.lanrato.sylador.functions.facebook.FacebookWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.json.JSONObject;

/**
 * FB分享
 * 流程(先获取服务器时间差):
 * 1.上传图片到服务端,并获取分享内容
 * 2.调起Facebook分享
 * 3.分享成功后通知服务端
 */

public class FacebookShare  extends WebRequestUtil {
	public static final String TAG = "FacebookShare";
	/**
	 * Volatile, so the double-checked creation in getInstance publishes a fully built object to
	 * other threads.
	 */
	private static volatile FacebookShare instance;
	private String mSecretKey;
	/**
	 * Host prefix joined directly to the CommonURLConstant paths by concatenation.
	 */
	private String mFBSocialAppHost;
	/**
	 * Set just before getServerTimestamp, which copies it at once into a final local for its
	 * callback.
	 */
	private String mImagePath;

	public static FacebookShare getInstance(){
		if(null == instance){
			synchronized (FacebookShare.class){
				if(null == instance){
					instance = new FacebookShare();
				}
			}
		}
		return instance;
	}

	private FacebookShare(){

	}
	
	/**
	 * 初始化
	 * @param config
	 */
	public void init(Bundle config){
		// Both keys are required. A missing or empty value throws here, so no later share builds
		// URLs or signatures from null.
		mFBSocialAppHost = config.getString("FBSOCIAL_APP_HOST");
		mSecretKey       = config.getString("SECRETKEY");
		if(StringVerifyUtil.isEmpty(mFBSocialAppHost) || StringVerifyUtil.isEmpty(mSecretKey)){
			throw new IllegalArgumentException("params is null!");
		}
	}
	
	/**
	 * 带图片分享
	 * @param activity
	 * @param achievementId
	 * @param serverId
	 * @param roleId
	 * @param roleName
	 * @param imagePath
	 * @param callback
	 */
	public void facebookShareWithImage(final Activity activity,String achievementId,String serverId,
									   String roleId, String roleName,String imagePath, final ShareCallback callback){
		
		// 判断游戏传过来的文件路径的文件是否存在。
		File file = new File(imagePath);
		// A missing file ends the share with FAILED and a localized message, before any network
		// call.
		if(!file.exists()){
			LogHelper.e(TAG, "facebookShareWithImage " + imagePath +" is not exists!");
			String message = activity.getString(ResourceUtils.getStringId(activity,"r1_sdk_file_not_exists"));
			callback.onFinished(StatusCode.FAILED,message);
			return;
		}

		// Opening a stream shows the file can be read, and the stream is closed at once. If
		// opening throws, the callback gets FAILED with the exception text and this flag stays
		// false, so nothing else runs.
		boolean isFileExist = false;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			if(fis != null){
				isFileExist = true;
			}
		} catch (FileNotFoundException e) {
			callback.onFinished(StatusCode.FAILED,e.getMessage());
		}finally {
			if(fis != null){
				try {
					fis.close();
				} catch (Exception e) {
				}
			}
		}

		if(isFileExist){
			// 1. 获取参数
			String appId = SdkContext.getInstance().getSdkConfigMap().getStringData("FACEBOOK_APP_ID");
			String gameId = SdkContext.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
			String loginAccount = AccountManager.getInstance().getLoginAccount();
			// This local time is the value the bundle carries. Each later request overwrites
			// timestamp in its own entity with local time plus the server difference.
			String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
			
			Bundle bundle = new Bundle();
			bundle.putString("achievementId", achievementId);
			bundle.putString("serverId",      serverId);
			bundle.putString("roleId",        roleId);
			bundle.putString("roleName",      roleName);
			bundle.putString("appId",         appId);
			bundle.putString("gameId",        gameId);
			bundle.putString("timestamp",     timestamp);
			bundle.putString("loginAccount",  loginAccount);

			// The timestamp request copies the image path from this field when it starts, not from a parameter.
			mImagePath = imagePath;
			// 2. 获取服务器时间差
			getServerTimestamp(activity, bundle,callback);
		}
	}

	private void getServerTimestamp(final Activity activity, final Bundle bundle, final ShareCallback callback){
		// Copied before the request starts, so the callback uses this share's path even if
		// mImagePath changes later.
		final String imagePath = mImagePath;
		String url = mFBSocialAppHost + CommonURLConstant.REQUEST_SERVER_TIMESTAMP_URL;
		requestServerTimestamp(activity, url, mSecretKey, bundle, new RequestCallback<Long>() {
			@Override
			public void onSuccess(int code, Long object) {
				handleTimestamp(code, object);
			}
			protected void handleTimestamp(int code, Long object){
				// Both times are in seconds. For example, server 1000 and local 990 give a
				// difference of 10, which is later added to each request's local time.
				long localTimeMillis = System.currentTimeMillis() / 1000;
				long serverTimeMillis = object;
				long difference = (serverTimeMillis - localTimeMillis);
				LogHelper.i(TAG, "requestServerTimestamp callbackSuccess serverTimeMillis:" + serverTimeMillis + " difference:" + difference);
				// Stored in the shared bundle so that both the upload step and the reward step can
				// shift their timestamps.
				bundle.putLong("difference", difference);
				requestServerUploadFile(activity, imagePath, bundle, callback);
			}

			@Override
			public void onError(int code, String msg) {
				callback.onFinished(code,msg);
			}
		});
	}

	/**
	 * 1.上传图片到服务端,获取分享内容
	 * @param activity
	 * @param imagePath
	 * @param bundle
	 * @param callback
	 */
	private void requestServerUploadFile(Activity activity, final String imagePath, final Bundle bundle, final ShareCallback callback){
		
		// The entity starts from the bundle fields. Then timestamp is overwritten with
		// server-adjusted time, and only after that is sign computed, so the signature is made
		// from an entity that already holds the corrected time.
		RequestEntity entity = new RequestEntity(bundle);
		String url = mFBSocialAppHost + CommonURLConstant.REQUEST_INGAME_SHARE_CONTENT_URL;
		final long difference = bundle.getLong("difference");
		entity.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000 + difference));
		entity.put("sign", getSignature(entity, mSecretKey));

		//图片瘦身
		BitmapUtil.imageCompress(imagePath);

		NetCallback netCallback = new NetCallback() {
			@Override
			public void callbackSuccess(Object object) {
				handleUploadResult((JSONObject) object);

			}

			protected void handleUploadResult(JSONObject object) {
				// The share proceeds only when the result check passes and a data object is
				// present; else the game hears the server's message.
				boolean errorCodeFlag = paraseResultAndCallback(object, null);
				JSONObject data = object.optJSONObject(ServerCallbackKey.DATA);
				if(errorCodeFlag && data != null){
					LogHelper.i(TAG, "requestServerUploadFile onSocialSuccess object=" + data.toString());
					String tilte   = data.optString("TITLE");
					String link    = data.optString("LINK");
					String logo    = data.optString("THUMB");
					String descrip = data.optString("DESCRIPTION");
					String token   = data.optString("TOKEN");

					// The token from the upload response goes into the bundle, from which the
					// reward step builds its request entity.
					bundle.putString("token", token);
					requestFBShare(activity, tilte, descrip, logo, link, bundle, callback);
				} else {
					callback.onFinished(StatusCode.FAILED, object.optString("msg"));
				}

			}

			@Override
			public void callbackError(String errorMsg) {
				callback.onFinished(StatusCode.FAILED,errorMsg);
			}
		};

		// Sends the image under the form field pic together with the signed entity; on success the
		// response arrives as a JSONObject.
		HttpClient.getInstance().uploadFile(activity, url, "pic", imagePath, entity, true, netCallback);
	}

	/**
	 * 2.调起Facebook分享
	 * @param activity
	 * @param title
	 * @param descrip
	 * @param logo
	 * @param link
	 * @param bundle
	 * @param callback
	 */
	private void requestFBShare(final Activity activity, String title, String descrip, String logo, String link,
								final Bundle bundle, final ShareCallback callback){

		FacebookWrapper.getInstance().facebookShare(activity, title, descrip, logo, link, new FacebookWrapper.FBCallback() {
			@Override
			public void onSuccess(Object data) {
				// Facebook's success data is cast to a String post id and passed to the reward
				// step.
				handleShareResult((String)data);
			}
			protected void handleShareResult(String postId){
				requestServerShared(activity, postId, bundle, callback);
			}

			@Override
			public void onFailed(int errorCode, String msg) {
				LogHelper.w(TAG,"requestFBShare onFailed code = " + errorCode + " msg = " + msg);
				// Facebook's own error code is passed through unchanged, so the game may receive
				// codes that are not in StatusCode.
				callback.onFinished(errorCode,msg);
			}

			@Override
			public void onCancel() {
				LogHelper.w(TAG,"requestFBShare onCancel");
				// A cancelled dialog ends the chain without telling the server.
				callback.onFinished(StatusCode.CANCEL,"cancel");
			}
		});
	}

	/**
	 * 3.分享成功后告诉服务端分享完成
	 * @param activity
	 * @param postId
	 * @param bundle
	 * @param callback
	 */
	private void requestServerShared(Activity activity, String postId, Bundle bundle, final ShareCallback callback){
		String url = mFBSocialAppHost + CommonURLConstant.REQUEST_INGAME_SHARE_REWARD_URL;

		RequestEntity entity = new RequestEntity(bundle);
		final long difference = bundle.getLong("difference");
		entity.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000 + difference));
		entity.put("sign", getSignature(entity, mSecretKey));
		// The post id is added after sign is computed, so it is not part of the signature. An
		// empty post id is left out of the request.
		if(!StringVerifyUtil.isEmpty(postId)){
			entity.put("postId", postId);
		}
		HttpClient.getInstance().doPostRequest(activity, url, entity, true, new NetCallback() {
			@Override
			public void callbackSuccess(Object object) {
				handleResult((JSONObject) object);
			}

			protected void handleResult(JSONObject object) {
				String msg = object.optString("msg");
				// Only result 1 counts as success. Any other value, or a missing field (read as
				// 0), gives FAILED with the server's message.
				if (object.optInt("result")== 1){
					callback.onFinished(StatusCode.SUCCESS,msg);
				} else {
					callback.onFinished(StatusCode.FAILED,msg);
				}
			}

			@Override
			public void callbackError(String errorMsg) {
				callback.onFinished(StatusCode.FAILED,errorMsg);
			}
		});
	}

	/**
	 * Each failure, cancel or final server answer in the chain makes a single onFinished call,
	 * carrying either a StatusCode value or Facebook's own error code.
	 */
	public interface ShareCallback{
		/**
		 * 分享完成的回调
		 * @param code
		 * @param msg
		 */
		void onFinished(int code, String msg);
	}
}
