/*
 * Acts as the GM99 entry point that a game calls for SDK setup, login, logout, web pages, sharing,
 * event tracking and role reporting, building on BaseSdkApi. Activity lifecycle calls go to the
 * base class first, and then to the GM99 Firebase, login and float-view singletons. sqSDKInit must
 * run before the other entry points, because it loads the SdkContext config, the account cache and
 * the request helpers that later calls read. Login flows share one LOGIN slot in
 * SDKCallbackInstance: each entry stores a wrapped callback there, and each result handler reads
 * the slot again, falling back to the caller's raw callback when the slot is empty.
 */
package com.lanrato.sylador.gm99;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import annotation.sdk.core.entry.type.SdkEntryPoint;
import android.support.annotation.Keep;
import com.lanrato.sylador.common.encrypt.Md5Utils;
import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.CommonUtils;
import com.lanrato.sylador.common.utils.ExecutorManager;
import com.lanrato.sylador.common.utils.ResourceUtils;
import com.lanrato.sylador.common.utils.StringUtils;
import com.lanrato.sylador.common.utils.ToastUtil;
import com.lanrato.sylador.core.SylaDorApplicationProxy;
import com.lanrato.sylador.core.ad.AdInstallManager;
import com.lanrato.sylador.core.ad.PurchaseManager;
import com.lanrato.sylador.core.base.BaseSdkApi;
import com.lanrato.sylador.core.callback.RequestCallback;
import com.lanrato.sylador.core.callback.ResultCallback;
import com.lanrato.sylador.core.callback.SDKCallback;
import com.lanrato.sylador.core.callback.SDKCallbackInstance;
import com.lanrato.sylador.core.callback.ShowViewCallback;
import com.lanrato.sylador.core.constant.ApiConstants;
import com.lanrato.sylador.core.facebook.social.FacebookSocialActivity;
import com.lanrato.sylador.core.firebase.AppInstanceIdHelper;
import com.lanrato.sylador.core.firebase.api.FirebaseWrapper;
import com.lanrato.sylador.core.firebase.remoteconfig.RemoteConfigManager;
import com.lanrato.sylador.core.firebase.storage.FirebaseConfigStore;
import com.lanrato.sylador.core.jobservice.JobScheduler;
import com.lanrato.sylador.core.login.activity.SDKLoginActivity;
import com.lanrato.sylador.core.login.model.UserType;
import com.lanrato.sylador.core.model.AccountManager;
import com.lanrato.sylador.core.model.DataMap;
import com.lanrato.sylador.core.model.RoleInfo;
import com.lanrato.sylador.core.model.SdkContext;
import com.lanrato.sylador.core.monitor.RiverDataMonitor;
import com.lanrato.sylador.core.monitor.WebOperationTrackManager;
import com.lanrato.sylador.core.net.chunks.ChunkTaskManager;
import com.lanrato.sylador.core.purchase.business.BasePurchaseBusiness;
import com.lanrato.sylador.core.resupply.ResupplyManager;
import com.lanrato.sylador.core.review.GameReviewManager;
import com.lanrato.sylador.core.share.ShareAwardInfo;
import com.lanrato.sylador.core.share.ShareManager;
import com.lanrato.sylador.core.share.SocialType;
import com.lanrato.sylador.core.share.action.FacebookShareAction;
import com.lanrato.sylador.core.share.handler.FacebookSocialHandler;
import com.lanrato.sylador.core.share.handler.MessengerSocialHandler;
import com.lanrato.sylador.core.support.PurchaseHelper;
import com.lanrato.sylador.core.support.RiverCipher;
import com.lanrato.sylador.core.support.UpdateChecker;
import com.lanrato.sylador.core.webveiew.WebViewRegistry;
import com.lanrato.sylador.core.webveiew.utils.WebViewUtil;
import com.lanrato.sylador.gm99.business.BusinessCallUtil;
import com.lanrato.sylador.gm99.business.GM99WebViewUtil;
import com.lanrato.sylador.gm99.business.SdkRequestHelper;
import com.lanrato.sylador.gm99.business.UrlParamBuilder;
import com.lanrato.sylador.gm99.floatwindow.FloatViewManager;
import com.lanrato.sylador.gm99.floatview2.FloatViewPresenter;
import com.lanrato.sylador.gm99.login.view.AccountWarnDialog;
import com.lanrato.sylador.gm99.notification.GM99FirebaseManager;
import com.lanrato.sylador.gm99.popup.Gm99PopupManager;
import com.lanrato.sylador.gm99.purchase.impl.GM99PurchaseBusiness;
import com.lanrato.sylador.gm99.config2.Gm99ShareConfig;
import com.lanrato.sylador.gm99.union.Gm99UnionManager;
import com.lanrato.sylador.gm99.login.manager.GM99LoginManager;
import com.lanrato.sylador.gm99.data.cache.GM99DataCache;
import com.lanrato.sylador.gm99.webview.GM99SDKWebview;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every public sqSDK method overrides a BaseSdkApi hook, and most of them only delegate to GM99
 * singletons, so this class keeps no per-instance state of its own.
 */
@SdkEntryPoint
/**
 * rivers-gm99 sdk入口类
 */
@Keep
public class GM99SDKApi extends BaseSdkApi
{
	/**
	 * Used as the log tag by the log calls in this class, except the null-bundle warning in the
	 * bundle-based sqSDKReportServerCode.
	 */
	public static final String TAG = "GM99SDKApi";
	
	public GM99SDKApi()
	{
	}

	/**
	 * The base class runs first so its setup happens before GM99 work. The launching intent goes
	 * to GM99FirebaseManager, and GM99SDKWebview is registered with WebViewRegistry so later
	 * web-view openings can find it.
	 */
	@Override
	public void onCreate(Activity activity)
	{
		LogHelper.d(TAG, "onCreate activity="+activity);
		super.onCreate(activity);
		GM99FirebaseManager.getInstance().onCreate(activity, activity.getIntent());
		WebViewRegistry.getInstance().register(GM99SDKWebview.class);
	}

	/**
	 * This and the resume, restart, pause and stop hooks only log and delegate to the base class,
	 * and they add no GM99-specific behaviour.
	 */
	@Override
	public void onStart(Activity activity)
	{
		LogHelper.d(TAG, "onStart activity="+activity);
		super.onStart(activity);
		
	}

	@Override
	public void onResume(Activity activity)
	{
		LogHelper.d(TAG, "onResume activity="+activity);
		super.onResume(activity);
	}

	@Override
	public void onRestart(Activity activity)
	{
		LogHelper.d(TAG, "onRestart activity="+activity);
		super.onRestart(activity);
	}

	@Override
	public void onPause(Activity activity)
	{
		LogHelper.d(TAG, "onPause activity="+activity);
		super.onPause(activity);
	}

	@Override
	public void onStop(Activity activity)
	{
		LogHelper.d(TAG, "onStop activity="+activity);
		super.onStop(activity);
	}

	/**
	 * The base class sees the result first, and then GM99LoginManager gets the same request and
	 * result codes so its login flows can finish their result handling.
	 */
	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
		LogHelper.d(TAG, "onActivityResult activity="+activity+" requestCode="+requestCode+" resultCode="+resultCode+" data="+data);
		super.onActivityResult(activity, requestCode, resultCode, data);
		GM99LoginManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
	}

	/**
	 * After the base class tears down, the float view is destroyed and the login manager is
	 * released with the application context, not with the dying activity.
	 */
	@Override
	public void onDestroy(Activity activity)
	{
		LogHelper.d(TAG, "onDestroy activity="+activity);
		super.onDestroy(activity);
		FloatViewManager.getInstance().destroy();
		GM99LoginManager.getInstance().release(activity.getApplicationContext());
	}

	/**
	 * New intents that reach a running activity go to GM99FirebaseManager as well, the same way
	 * onCreate passes the launching intent.
	 */
	@Override
	public void onNewIntent(Activity activity, Intent intent)
	{
		LogHelper.d(TAG, "onNewIntent activity="+activity+" intent="+intent);
		super.onNewIntent(activity, intent);
		GM99FirebaseManager.getInstance().onNewIntent(activity, intent);
	}
	
	/**
	 * Initialization order matters here. The log params and SdkContext config load first, because
	 * initAdSdk, the HideErrorDialog flag and handleInit all read that config. The account cache
	 * loads before AccountManager.init. The result is reported last, through handleInit.
	 */
	@Override
	public void sqSDKInit(final Activity activity, final SDKCallback callback)
	{
		LogHelper.d(TAG, "sqSDKInit activity="+activity+" callback="+callback);
		final Context appContext = activity.getApplicationContext();

        // These static endpoints are set before anything else in this method, so every component
        // started below that reads ApiConstants sees them.
        ApiConstants.eventsApiUrl = "https://eventsapi.example/";
        ApiConstants.eventsUrl = "https://events.example/";
        //渠道名称
		initLogParams(appContext, "SylaDor_GM99");
		//初始化配置参数
		SdkContext.getInstance().loadConfig(appContext, "com.lanrato.sylador.core.config.SDKConfig");
		
		// 初始化Account参数
		AccountManager.getInstance().loadCache(appContext);
		
		// 初始化Account参数
		AccountManager.getInstance().init(appContext);
		
		// 语言包初始化
		initSDKLocale(appContext);
		
		// 广告初始化
		initAdSdk(appContext, SdkContext.getInstance().getSdkConfigMap());
		// facebook初始化
		facebookInit(appContext);
		
		// 更新检测组件
		UpdateChecker.check(
				activity,
				"https://passport.example/startup_login_cv",
				ResourceUtils.getString(appContext,"a1_sdk_update_dialog_text"),
				ResourceUtils.getString(appContext,"a1_sdk_update_message"),
				ResourceUtils.getString(appContext,"a1_sdk_update_btn_text")
		);
		
		// The cipher, resupply manager and SdkRequestHelper are initialized before the
		// purchase-history check and the union init. Gm99UnionManager.init takes its parameters
		// from SdkRequestHelper.getInitParams().
		RiverCipher.getInstance().init(appContext);

		// ResupplyManager is initialized here because handleReportServerApi later calls its
		// handleEnterServer when a role enters a server.
		ResupplyManager.getInstance().init(appContext);

        //初始化网络请求帮助类
        SdkRequestHelper.init(appContext);

		// 支付初始化
		getPurchaseBusiness().checkPurchaseHistory(activity.getApplicationContext());
		//是否隐藏错误对话框
		PurchaseHelper.setSilentMode(SdkContext.getInstance().getConfig().getBoolData("SylaDor.HideErrorDialog", false));
		
		// Chunk upload tasks are set up before the SDK-init tracking event fires on the next step.
		ChunkTaskManager.init(appContext);
		
		//打点
		RiverDataMonitor.getInstance().trackSDKInit();
		// 根据条件找出预测事件配置
		FirebaseWrapper.getInstance().initAndUpdateRemoteConfigCallback(activity, new FirebaseWrapper.RemoteConfigCallback() {
			// This callback runs when the remote config completes, which can be after sqSDKInit
			// has already returned. It only uses the captured application context, never the
			// activity.
			@Override
			public void onComplete(FirebaseRemoteConfig remoteConfig) {
				// The key for the condition value is not fixed:
				// RemoteConfigManager.getConditionKey computes it from the context.
				String conditionKeyValue = remoteConfig.getString(RemoteConfigManager.getConditionKey(appContext));
				String predictionEventsValue = remoteConfig.getString("predictionEvents");
				// The prediction events are checked before the condition event is saved, and both
				// steps use the values read from the same remote config snapshot.
				RemoteConfigManager.getInstance().checkPredictionEvents(appContext, predictionEventsValue);
				RemoteConfigManager.getInstance().saveConditionEvent(appContext, conditionKeyValue);
			}
		});
		//广告渠道安装信息上报接口调用
		AdInstallManager.getInstance().reportInstall(appContext);
		
		//上报InstanceId
		reportInstanceId(appContext);
		
		//check 用户和游戏当前存在的所有操作，并打数据
		WebOperationTrackManager.getInstance().reportExistedOperations();
		
		//启动JobService
		JobScheduler.getInstance().start(appContext);
		
		//联运初始化
		Gm99UnionManager.getInstance().init(appContext, SdkRequestHelper.getInitParams());
		
		//社交平台
		initSocial();
		// 回调初始化结果
		handleInit(appContext, SdkContext.getInstance().getConfig(), callback);
	}

	/**
	 * The wrapped callback is stored in the LOGIN slot before auto-login starts. The handlers
	 * below read that slot again instead of using the captured callback. So if
	 * sqSDKPresentLoginView stores a newer wrapper while auto-login is in flight, the result goes
	 * to the newer one.
	 */
	@Override
	public void sqSDKAutoLogin(final Activity activity, final SDKCallback callback)
	{
		LogHelper.d(TAG, "sqSDKAutoLogin activity="+activity+" callback="+callback);
		SDKCallbackInstance.getInstance().putCallback(SDKCallbackInstance.SDKCallbackType.LOGIN, wrappLoginSDKCallback(activity, callback));
		GM99LoginManager.getInstance().autoLogin(activity, true, new RequestCallback<Map<String, String>>()
		{

			@Override
			public void onSuccess(int code, Map<String, String> userData)
			{
				LogHelper.i(TAG, "sqSDKAutoLogin success!");
				// The login manager's success hook runs before the game is told, so that its work
				// is finished when the game callback fires.
				GM99LoginManager.getInstance().onLoginSuccess(activity);
				//获取SingleInstance的最新对象
				ResultCallback resultCallback = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.LOGIN);
				// If the slot is empty, the raw game callback gets the result directly, without
				// the ban check and Firebase steps that wrappLoginSDKCallback adds.
				if(resultCallback == null)
				{
					resultCallback = callback;
				}
				resultCallback.onResult(code, userData);

			}

			// Network errors and server failures are handled the same way: both are passed through
			// errorCallback to whichever callback is current.
			@Override
			public void onError(int statusCode, String msg)
			{
				LogHelper.w(TAG, "autologin error! statusCode = "+statusCode + " errorMsg="+msg);
				//获取SingleInstance的最新对象
				ResultCallback resultCallback = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.LOGIN);
				if(resultCallback == null)
				{
					resultCallback = callback;
				}
				errorCallback(statusCode, msg, resultCallback);
			}

			@Override
			public void onFailure(int statusCode, String msg)
			{
				LogHelper.w(TAG, "autologin fail! statusCode = "+statusCode + " errorMsg="+msg);
				//获取SingleInstance的最新对象
				ResultCallback resultCallback = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.LOGIN);
				if(resultCallback == null)
				{
					resultCallback = callback;
				}
				errorCallback(statusCode, msg, resultCallback);
			}

		});
	}

	/**
	 * The purchaseType argument is only logged. Every call returns a new GM99PurchaseBusiness, so
	 * callers never share one instance.
	 */
	@Override
	public BasePurchaseBusiness createPurchaseBusiness(String purchaseType)
	{
		LogHelper.d(TAG, "createPurchaseBusiness purchaseMode="+purchaseType);
		return new GM99PurchaseBusiness();
	}
	
	/**
	 * Adapts the purchase manager's RequestCallback to the game's SDKCallback. Success passes the
	 * code and data through unchanged, and both error kinds go through errorCallback.
	 */
	@Override
	public void sqSDKSetAdChannelDataCallback(final Activity activity, final SDKCallback callback)
	{
		LogHelper.d(TAG, "sqSDKSetAdChannelDataCallback activity="+activity+" callback="+callback);
		PurchaseManager.getInstance().setAdChannelDataCallback(new RequestCallback<Map<String,String>>()
		{

			@Override
			public void onError(int errCode, String msg)
			{
				errorCallback(errCode, msg, callback);
			}

			@Override
			public void onFailure(int resultCode, String msg)
			{
				errorCallback(resultCode, msg, callback);
			}

			@Override
			public void onSuccess(int resultCode, Map<String, String> data)
			{
				callback.onResult(resultCode, data);
			}
		});
	}
	
	/**
	 * A login_start event is tracked with an empty parameter map before the view opens. No result
	 * handler is passed to showLoginView, so the wrapped callback stored in the LOGIN slot is the
	 * only place this call leaves the game's callback.
	 */
	@Override
	public void sqSDKPresentLoginView(final Activity activity, final SDKCallback callback)
	{
		LogHelper.d(TAG, "sqSDKPresentLoginView activity="+activity+" callback="+callback);
		HashMap<String, Object> param=new HashMap<String, Object>();
		RiverDataMonitor.getInstance().trackLoginStatus("login_start", param);
		SDKCallbackInstance.getInstance().putCallback(SDKCallbackInstance.SDKCallbackType.LOGIN, wrappLoginSDKCallback(activity, callback));
		GM99LoginManager.getInstance().showLoginView(activity);
	}
	
	/**
	 * The user type is read before logout because GM99LoginManager.logout is dispatched by that
	 * type.
	 */
	@Override
	public void sqSDKLogout(Context activity, final SDKCallback callback)
	{
		LogHelper.d(TAG, "sqSDKLogout context="+activity+" callback="+callback);
		UserType type = AccountManager.getInstance().getUserType();
		LogHelper.i(TAG, "sqSDKLogout userType = " + type);
		GM99LoginManager.getInstance().logout(activity, type, new RequestCallback<Map<String, String>>()
		{

			// Local state is cleared only on success: the float view, the cached function info,
			// and the user ID in both the GM99 cache and the Firebase store. After an error or
			// failure, all of these are left as they were.
			@Override
			public void onSuccess(int code, Map<String, String> userData)
			{
				LogHelper.i(TAG, "sqSDKLogout success!");
				FloatViewManager.getInstance().destroy();
				GM99DataCache.getInstance().setFunctionInfo(activity, null);
				GM99DataCache.getInstance().setUserId(activity,"");
				FirebaseConfigStore.getInstance().saveUserId(activity,"");
				callback.onResult(code, userData);
			}

			@Override
			public void onError(int resultCode, String msg)
			{
				LogHelper.e(TAG, "sqSDKLogout net error! msg="+msg);
				errorCallback(resultCode, msg, callback);
			}

			@Override
			public void onFailure(int resultCode, String msg)
			{
				LogHelper.w(TAG, "sqSDKLogout fail! msg="+msg);
				errorCallback(resultCode, msg, callback);
			}

		});
	}
	
	/**
	 * This requires a logged-in account, otherwise it shows a toast and returns. The activity
	 * receives two bundles: PARAMS_BUNDLE carries the role data and the FACEBOOK_APP_ID from the
	 * SDK config, and REQUEST_BUNDLE carries the host and key entries.
	 */
	@Override
	public void sqSDKPresentFacebookSocialCenter(Activity activity, String serverId, String roleid, String roleName)
	{
		LogHelper.d(TAG, "sqSDKPresentFacebookSocialCenter activity="+activity+" serverId="+serverId+" roleId="+roleid+" roleName="+roleName);
		if(!AccountManager.getInstance().isLogin())
		{
			ToastUtil.toastByResName(activity, "a1_toast_login_info");
			return;
		}
		
		Bundle extras = new Bundle();
		extras.putString("serverId", serverId);
		extras.putString("roleId", roleid);
		extras.putString("roleName", roleName);
		
		String appId = SdkContext.getInstance().getSdkConfigMap().getStringData("FACEBOOK_APP_ID");
		extras.putString("appId", appId);
		Bundle launchParams = new Bundle();
		launchParams.putString("FBSOCIAL_APP_HOST", "https://fbapps.example/");
		launchParams.putString("SECRETKEY", "YOUR_SECRET_KEY");
		
		Intent intent = new Intent(activity, FacebookSocialActivity.class);
		intent.putExtra("PARAMS_BUNDLE", extras);
		intent.putExtra("REQUEST_BUNDLE", launchParams);
		activity.startActivity(intent);
	}
	
	/**
	 * The simple overload reports on the caller's thread. It passes empty strings for role level,
	 * VIP level, diamonds and castle level.
	 */
	@Override
	public void sqSDKReportServerCode(Activity activity, String serverId, String roleId, String roleName)
	{
		LogHelper.d(TAG, "sqSDKReportServerCode activity="+activity+" serverCode="+serverId+" roleId="+roleId+" roleName="+roleName);
		handleReportServerApi(activity, serverId, roleId, roleName, "", "", "", "");
	}
	
	/**
	 * A null bundle is logged and ignored. Missing keys default to empty strings. The bundle key
	 * "serverCode" supplies serverId, and "vipLevel" supplies roleVipLevel.
	 */
	@Override
	public void sqSDKReportServerCode(Activity activity, Bundle reportAddServerBundle)
	{
		LogHelper.d(TAG, "sqSDKReportServerCode activity="+activity+" paramsBundle="+reportAddServerBundle);
		if (reportAddServerBundle == null)
		{
			LogHelper.e("msg", "params is null!!!");
			return;
		}

		String serverId = reportAddServerBundle.getString("serverCode", "");
		String roleId = reportAddServerBundle.getString("roleId", "");
		String roleName = reportAddServerBundle.getString("roleName", "");
		String roleLevel = reportAddServerBundle.getString("roleLevel", "");
		String roleVipLevel = reportAddServerBundle.getString("vipLevel", "");
		String diamonds = reportAddServerBundle.getString("diamonds", "");
		String castleLevel = reportAddServerBundle.getString("castleLevel", "");

		// Unlike the simple overload, this one posts the report to the main thread. The extracted
		// values are effectively final, so the lambda can capture them.
		ExecutorManager.getInstance().runOnMainThread(() -> {
			handleReportServerApi(activity, serverId, roleId, roleName, roleLevel,roleVipLevel,diamonds,castleLevel);
		});
	}
	
	/**
	 * This requires login. If the cached float-view URL is empty, the method does nothing and
	 * shows no toast. A click statistic is recorded before the FLOATVIEW_MENU page opens with the
	 * URL and role extras.
	 */
	@Override
	public void sqSDKOpenWebFloatView(final Activity activity, final String serverId, final String roleid, final String roleName)
	{
		LogHelper.d(TAG, "sqSDKOpenWebFloatView activity="+activity+" serverId="+serverId+" roleId="+roleid+" roleName="+roleName);
		if (!AccountManager.getInstance().isLogin())
		{
			ToastUtil.toastByResName(activity, "a1_toast_login_info");
			return;
		}
		
		String url = GM99DataCache.getInstance().getFloatViewUrl(activity);
		LogHelper.i(TAG, "sqSDKOpenWebFloatView url = "+url);
		if(StringUtils.isNotEmpty(url))
		{
			new FloatViewPresenter().statisticClick(activity, "1","打开浮层","open_window");
			Bundle extras = new Bundle();
			extras.putString("url", url);
			extras.putString("roleId", roleid);
			extras.putString("serverId", serverId);
			extras.putString("roleName", roleName);
			GM99WebViewUtil.openWebTypeInActivity(activity, WebViewUtil.WebType.FLOATVIEW_MENU, extras);
		}
	}
	
	/**
	 * No login check is made here. The share runs on the main thread with a new Gm99ShareConfig
	 * and a ShareAwardInfo built from the server, role and award IDs. The share outcome is left to
	 * ShareManager and the callback.
	 */
	@Override
	public void sqSDKShareToSocialAPP(final Activity activity, final SocialType type, final String awardId, final Uri picUri, final String serverId, final String roleId, final String roleName, final SDKCallback callback)
	{
		LogHelper.d(TAG, "sqSDKShareToSocialAPP activity="+activity+" socialType="+type+" awardId="+awardId+" imgUri="+picUri+" serverId="+serverId+" roleId="+roleId+" roleName="+roleName+" callback="+callback);
		ExecutorManager.getInstance().runOnMainThread(new Runnable()
		{
			
			@Override
			public void run()
			{
				ShareAwardInfo awardInfo = new ShareAwardInfo(serverId, roleId, roleName, awardId);
                ShareManager.getInstance().share(activity, new Gm99ShareConfig(), awardInfo, type, picUri, callback);
			}
		});
		
		
	}
	
	/**
	 * The event is tracked on the calling thread. The review check and the popup are posted to the
	 * main thread, because both can show UI.
	 */
	@Override
	public void sqSDKTrackGameEvent(String eventType, final String eventName,final String eventValue)
	{
		LogHelper.d(TAG, "sqSDKTrackGameEvent eventType="+eventType+" eventName="+eventName+" eventValue="+eventValue);
		//打点
		LogHelper.i(TAG, "sqSDKTrackGameEvent eventType="+eventType+",eventName="+eventName+",eventValue="+eventValue);
		RiverDataMonitor.getInstance().trackGameEvent(eventType, eventName,eventValue);
		ExecutorManager.getInstance().runOnMainThread(new Runnable()
		{
			@Override
			public void run() {
				// The current activity is read when the runnable runs, not when the event was
				// tracked, so it can be a different screen from the one that was active at the
				// call.
				Activity activity = SylaDorApplicationProxy.getCurrentActivity();
				GameReviewManager.getInstance().checkShowReviewDialog(activity,eventName,eventValue);
				Gm99PopupManager.getInstance().showPopup(activity, eventName);
			}
		});
	}
	
	/**
	 * This requires login. The AUTOCHAT URL is built with GM99WebViewUtil but opened with the
	 * generic WebViewUtil.openUrl.
	 */
	@Override
	public void sqSDKPresentOnlineChatView(Activity activity)
	{
		LogHelper.d(TAG, "sqSDKPresentOnlineChatView activity="+activity);
		if (!AccountManager.getInstance().isLogin())
		{
			ToastUtil.toastByResName(activity, "a1_toast_login_info");
			return;
		}
		String url = GM99WebViewUtil.buildWebTypeUrl(activity, WebViewUtil.WebType.AUTOCHAT, null);
		WebViewUtil.openUrl(activity, url);
	}
	
	/**
	 * This requires login. The callback is stored in the WEBVIEW slot before the ACCOUNT page
	 * opens, so the page can find it when it starts.
	 */
	@Override
	public void sqSDKPresentUserCenterView(final Activity activity, final ShowViewCallback callback)
	{
		LogHelper.d(TAG, "sqSDKPresentUserCenterView activity="+activity+" callback="+callback);
		if (!AccountManager.getInstance().isLogin())
		{
			ToastUtil.toastByResName(activity, "a1_toast_login_info");
			return;
		}
		SDKCallbackInstance.getInstance().putCallback(SDKCallbackInstance.SDKCallbackType.WEBVIEW, callback);
		GM99WebViewUtil.openWebTypeInActivity(activity, WebViewUtil.WebType.ACCOUNT, null);
	}
	
	/**
	 * This requires login. The FAQ page is built and opened the same way as the chat page, through
	 * WebViewUtil.openUrl.
	 */
	@Override
	public void sqSDKPresentFAQView(final Activity activity, final ShowViewCallback callback)
	{
		LogHelper.d(TAG, "sqSDKPresentFAQView activity="+activity+" callback="+callback);
		if (!AccountManager.getInstance().isLogin())
		{
			ToastUtil.toastByResName(activity, "a1_toast_login_info");
			return;
		}
		String url = GM99WebViewUtil.buildWebTypeUrl(activity, WebViewUtil.WebType.FAQ, null);
		WebViewUtil.openUrl(activity, url);
	}
	
	
	
	/**
	 * No login check is made here. Both storing the callback and opening the page run on the main
	 * thread, and common parameters are appended to the caller's URL before it opens.
	 */
	@Override
	public void sqSDKOpenLink(final Activity activity, final String url, final ShowViewCallback callback)
	{
		LogHelper.d(TAG, "sqSDKOpenLink activity="+activity+" url="+url+" callback="+callback);
		Runnable runnable = new Runnable()
		{
			@Override
			public void run()
			{
				SDKCallbackInstance.getInstance().putCallback(SDKCallbackInstance.SDKCallbackType.WEBVIEW, callback);
				GM99WebViewUtil.openUrl(activity, UrlParamBuilder.appendCommonParams(url));
			}
		};
		ExecutorManager.getInstance().runOnMainThread(runnable);
	}
	
	/**
	 * Builds the signed install-report parameters. The sign is the MD5 of gameId, gameCode,
	 * timestamp and secret key joined in that order. For example, gameId "12", gameCode "ab",
	 * timestamp "1000" and key "k" sign the string "12ab1000k". Reordering the parts changes the
	 * sign.
	 */
	private void initAdSdk(Context context, DataMap values)
	{
		LogHelper.d(TAG, "initAdSdk context="+context+" sdkConfigMap="+values);
		// 广告渠道回传
		String timeStamp = CommonUtils.getSystemTimeMillis();
		String secretKey = values.getStringData("SECRETKEY");
		String gameId = values.getStringData("PRODUCTID");
		String gameCode = values.getStringData("GAMECODE");
		String str = gameId + gameCode + timeStamp + secretKey;

		String sign = Md5Utils.md5(str);

		Bundle adParams = new Bundle();
		adParams.putString("gameId", gameId);
		adParams.putString("timeStamp", timeStamp);
		adParams.putString("gameCode", gameCode);
		adParams.putString("sign", sign);
		adParams.putString("url", "https://passport.example/installInfo");

		//上报安装信息
		AdInstallManager.getInstance().init(context, values, adParams);
	}
	
	/**
	 * Both social handlers, Facebook and Messenger, are registered, but only Facebook has a share
	 * action. A share request of MESSENGER_TYPE therefore has a social handler in ShareManager but
	 * no share action.
	 */
	private void initSocial()
	{
		LogHelper.d(TAG, "initSocial");
		EnumMap socialHandlerMap = new EnumMap<>(SocialType.class);
		socialHandlerMap.put(SocialType.FACEBOOK_TYPE, new FacebookSocialHandler());
		socialHandlerMap.put(SocialType.MESSENGER_TYPE, new MessengerSocialHandler());
		
		EnumMap shareHandlerMap = new EnumMap<>(SocialType.class);
		shareHandlerMap.put(SocialType.FACEBOOK_TYPE, new FacebookShareAction());
		
		ShareManager.getInstance().registerHandlers(socialHandlerMap, shareHandlerMap);
	}
	
	/**
	 * The role is cached before the server report. Only the server ID, role ID, name and level are
	 * cached; the VIP level, diamonds and castle level reach the server report, Firebase and the
	 * union report only through the RoleInfo.
	 */
	private void handleReportServerApi(Activity activity, String serverId, String roleId, String roleName, String roleLevel, String roleVipLevel, String diamonds, String castleLevel)
	{
		LogHelper.d(TAG, "handleReportServerApi activity="+activity+" serverCode="+serverId+" roleId="+roleId+" roleName="+roleName+" roleLevel="+roleLevel
				+" vipLevel="+roleVipLevel+" diamonds="+diamonds+" castleLevel="+castleLevel);
		RoleInfo roleInfo = new RoleInfo(serverId, roleId, roleName, roleLevel, roleVipLevel, diamonds, castleLevel);
		GM99DataCache.getInstance().setRoleInfo(activity, serverId, roleId, roleName, roleLevel);
		reportServerCodeAndRoleInfo(activity, roleInfo);
		ResupplyManager.getInstance().handleEnterServer(activity);

		// The Firebase manager gets the role before reportServerCode runs, so that report can use
		// it.
		GM99FirebaseManager.getInstance().setRoleInfo(roleInfo);
		GM99FirebaseManager.getInstance().reportServerCode(activity);
		
		//支付
		getPurchaseBusiness().getGooglePreRegisterRewardIfNeed(activity,serverId,roleId,roleName,createPurchaseBusiness("1"));
		
		// The union report runs last and uses the role parameters from SdkRequestHelper together
		// with the same RoleInfo object.
		Gm99UnionManager.getInstance().reportRole(activity,roleInfo,SdkRequestHelper.getRoleParams());
	}
	
	/**
	 * The report runs asynchronously, and nothing is passed back to the game. An error is tracked
	 * with code 10001 and a failure with 10002, which keeps the two cases apart in the data.
	 * Success is only logged.
	 */
	private void reportServerCodeAndRoleInfo(Activity activity, final RoleInfo roleInfo)
	{
		LogHelper.d(TAG, "reportServerCodeAndRoleInfo activity="+activity+" roleData="+roleInfo);
		BusinessCallUtil.reportServerCodeAndRoleInfo(activity, roleInfo, new RequestCallback<JSONObject>()
		{
			@Override
			public void onError(int errCode, String msg)
			{
				RiverDataMonitor.getInstance().trackAddServerFailed(roleInfo,10001,msg);//添加区服失败-底层
				LogHelper.e(TAG, "sqSDKReportServerCode onError errorMsg = "+msg);
			}

			@Override
			public void onFailure(int resultCode, String msg)
			{
				RiverDataMonitor.getInstance().trackAddServerFailed(roleInfo,10002,msg);//添加区服失败-底层
				LogHelper.e(TAG, "sqSDKReportServerCode onFailure statusCode = "+resultCode+ "errorMsg = "+msg);
			}
			
			@Override
			public void onSuccess(int code, JSONObject data)
			{
				LogHelper.e(TAG, "sqSDKReportServerCode onSuccess");
			}
		});
	}
	
	/**
	 * The instance ID report is submitted to the executor instead of running inline, so sqSDKInit
	 * does not wait for it.
	 */
	private void reportInstanceId(final Context context) {
		LogHelper.d(TAG, "reportInstanceId context="+context);
		ExecutorManager.getInstance().submitTask(new Runnable() {
			@Override
			public void run() {
				AppInstanceIdHelper.report(context);
			}
		});
	}
	
	/**
	 * The game callback always fires first. The ban check then runs for every result code, and it
	 * expects userData to be non-null. Only when the code equals 1 does the wrapper add the
	 * Firebase steps: a permission check, flushing pending clicks, and a messaging-token refresh
	 * 1500 ms later.
	 */
	private SDKCallback wrappLoginSDKCallback(final Activity activity, final SDKCallback callback)
	{
		LogHelper.d(TAG, "wrappLoginSDKCallback activity="+activity+" callback="+callback);
		SDKCallback retCallback = new SDKCallback()
		{
			@Override
			public void onResult(int code, Map<String, String> userData)
			{
				callback.onResult(code, userData);
				checkAccountBan(activity,userData);
				if (code == 1)
				{
					GM99FirebaseManager.getInstance().checkPermissionStatusInterGame(activity);
					GM99FirebaseManager.getInstance().flushPendingClicks(activity);
					ExecutorManager.getInstance().runDelayed(new Runnable()
					{
						@Override
						public void run() {
							GM99FirebaseManager.getInstance().refreshMessagingToken(activity);
						}
					},1500L);
				}
			}
		};
		return retCallback;
	}
	
	/**
	 * The warning dialog opens only when accountBan is exactly "1" and banStartDate is non-empty.
	 * For example, accountBan "1" with banStartDate "" shows nothing, and so does accountBan "0"
	 * with a date.
	 */
	private void checkAccountBan(Activity activity,Map<String, String> map)
	{
		LogHelper.d(TAG, "checkAccountBan activity="+activity+" params="+map);
		//封停检测
		String banStartDate = map.get("banStartDate");
		String accountBan = map.get("accountBan");
		if("1".equals(accountBan)&&!TextUtils.isEmpty(banStartDate)) {
			AccountWarnDialog dialog = new AccountWarnDialog(activity, banStartDate);
			dialog.show();
		}
	}
	
	/**
	 * This works like auto-login, but logs in by the given type and passes empty strings for the
	 * two string arguments. Each handler reads the LOGIN slot again and falls back to the raw
	 * callback.
	 */
	private void login(Activity activity, UserType type, final SDKCallback callback)
	{
		LogHelper.d(TAG, "login activity="+activity+" type="+type+" callback="+callback);
		SDKCallbackInstance.getInstance().putCallback(SDKCallbackInstance.SDKCallbackType.LOGIN, wrappLoginSDKCallback(activity, callback));
		GM99LoginManager.getInstance().loginByType(activity, true, type, "", "", new RequestCallback<Map<String, String>>()
		{
			
			@Override
			public void onSuccess(int code, Map<String, String> userData)
			{
				// The result is delivered first. After that, if the caller is an SDKLoginActivity,
				// it is finished, so the login screen closes only once the game has the result.
				LogHelper.i(TAG, "login success! type = " + type.name());
				GM99LoginManager.getInstance().onLoginSuccess(activity);
				//获取SingleInstance的最新对象
				ResultCallback resultCallback = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.LOGIN);
				if(resultCallback == null)
				{
					resultCallback = callback;
				}
				resultCallback.onResult(code, userData);
				//登录成功 关闭登录界面
				if(activity != null && activity instanceof SDKLoginActivity){
					((SDKLoginActivity)activity).finish();
				}
			}
			
			@Override
			public void onError(int statusCode, String msg)
			{
				LogHelper.w(TAG, "login net error! type = " + type.name() + " errorMsg="+msg);
				//获取SingleInstance的最新对象
				ResultCallback resultCallback = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.LOGIN);
				if(resultCallback == null)
				{
					resultCallback = callback;
				}
				errorCallback(statusCode, msg, resultCallback);
			}
			
			@Override
			public void onFailure(int statusCode, String msg)
			{
				LogHelper.w(TAG, "login fail! type = " + type.name() + "statusCode = "+statusCode + " errorMsg="+msg);
				//获取SingleInstance的最新对象
				ResultCallback resultCallback = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.LOGIN);
				if(resultCallback == null)
				{
					resultCallback = callback;
				}
				errorCallback(statusCode, msg, resultCallback);
			}
		});
	}
	
	/**
	 * Looks up the color resource named a1_purchase_error_dialog_theme_color and returns its
	 * resolved color value, not the resource ID.
	 */
	@Override
	protected int getPurchaseErrDialogThemeColorRes(Context context)
	{
		LogHelper.d(TAG, "getPurchaseErrDialogThemeColorRes context="+context);
		return context.getResources().getColor(ResourceUtils.getColorId(context,"a1_purchase_error_dialog_theme_color"));
	}
	
}
