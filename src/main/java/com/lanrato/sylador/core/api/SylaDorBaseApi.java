package com.lanrato.sylador.core.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanrato.sylador.core.callback.SDKCallback;
import com.lanrato.sylador.core.callback.ShowViewCallback;
import com.lanrato.sylador.core.login.model.UserType;

import java.util.List;

/**
 * Public entry points of the SDK. The lifecycle methods must be called from the game main Activity
 * callbacks of the same name.
 */
public interface SylaDorBaseApi {
    /**
     * SDK初始化接口
     *
     * @param activity 传入开发者的activity实例
     */
    void sqSDKInit(Activity activity);

    /**
     * SDK初始化接口，初始化完成后通过回调返回结果
     *
     * @param activity 传入开发者的activity实例
     * @param initCallback 传入初始化回调监听器
     */
    void sqSDKInit(Activity activity, SDKCallback initCallback);

	/**
	 * 展示登录界面
	 *
	 * @param activity 传入开发者的activity实例
	 * @param loginCallback 传入登录回调监听器
	 */
    void sqSDKPresentLoginView(Activity activity, SDKCallback loginCallback);

	/**
	 * Facebook登录
     *
     * @param activity 传入开发者的activity实例
     * @param facebookCallback 传入Facbook登录回调监听器
     */
    void sqSDKFacebookLogin(Activity activity, SDKCallback facebookCallback);

	/**
	 * Google登录
     *
     * @param activity 传入开发者的activity实例
     * @param googleCallback 传入Google登录回调监听器
     */
    void sqSDKGoogleLogin(Activity activity, SDKCallback googleCallback);

	/**
	 * Twitter登录
     *
     * @param activity 传入开发者的activity实例
     * @param twitterCallback 传入Twitter登录回调监听器
     */
    void sqSDKTwitterLogin(Activity activity, SDKCallback twitterCallback);

	/**
	 * 游客登录
     *
	 * @param activity 传入开发者的activity实例
     * @param guestCallback 传入游客登录回调监听器
     */
    void sqSDKGuestLogin(Activity activity, SDKCallback guestCallback);

    /**
     * 自动登录
     *
     * @param activity 传入开发者的activity实例
     * @param autoLoginCallback 传入自动登录回调监听器
     */
    void sqSDKAutoLogin(Activity activity, SDKCallback autoLoginCallback);

	/**
	 * 绑定第三方平台账号
	 *
     * @param activity 传入开发者的activity实例
     * @param bindType 绑定的平台类型
     * @param bindCallback 传入绑定回调监听器
     */
    void sqSDKBindPlatform(Activity activity, UserType bindType, SDKCallback bindCallback);

	/**
	 * 解绑第三方平台账号
	 *
     * @param activity 传入开发者的activity实例
     * @param bindType 解绑的平台类型
     * @param unBindCallback 传入解绑回调监听器
     */
    void sqSDKUnbindPlatform(Activity activity, UserType bindType, SDKCallback unBindCallback);

	/**
	 * 设置切换账号的回调
	 *
	 * @param switchAccountCallback 切换账号回调
	 */
    void sqSDKSetSwitchAccountCallback(SDKCallback switchAccountCallback);

    /**
     * Short form. The base implementation forwards it with empty strings for both JSON arguments.
     */
    void sqSDKReportServerCode(Activity activity, String serverId);

    /**
     * roleInfoJson and dataInfoJson are JSON text. The short form passes empty strings, not null.
     */
    void sqSDKReportServerCode(Activity activity, String serverId, String roleInfoJson, String dataInfoJson);

    /**
     * 展示用户中心界面
     *
     * @param activity 传入开发者的activity实例
     */
    void sqSDKPresentUserCenterView(Activity activity, ShowViewCallback userCenterCallback);

    /**
     * 展示FAQ界面
     *
     * @param activity 传入开发者的activity实例
     */
    void sqSDKPresentFAQView(Activity activity, ShowViewCallback faqCallback);

    /**
     * 展示在线客服界面
     *
     * @param activity 传入开发者的activity实例
     */
    void sqSDKPresentOnlineChatView(Activity activity);

	/**
	 * 报送Google渠道数据
	 *
	 * @param eventName 回传的事件名
	 * @param params 回传的数据
     */
    void sqSDKReportGoogleEvent(Context context, String eventName, String params);

	/**
	 * 报送Facebook渠道数据
     *
     * @param eventName 回传的事件名
	 * @param price 事件的数值
	 * @param params 回传的数据
     */
    void sqSDKReportFacebookEvent(Context context, String eventName, double price, String params);

	/**
	 * 展示通知界面
	 *
	 * @param context
     */
    void sqSDKPresentNoticeView(Context context, ShowViewCallback callback);

	/**
	 * Facebook分享
     */
    void sqSDKFacebookShare(Activity activity, String title, String description, String imageUrl, String linkUrl, String quoteText, SDKCallback shareCallback);

	/**
	 * 展示Facebook社交界面
     */
    void sqSDKPresentFacebookSocialCenter(Activity activity, String title, String description, String appImgurl);

	/**
	 * 返回SDK当前是否已登录
	 * @return
     */
    boolean sqSDKhasLogin();

	/**
	 * 向Google Play查询商品(SKU)详情，结果通过回调返回
	 *
	 * @param activity
	 * @param skus
     * @param detailCallback
     */
    void sqSDKRequestGoogleSkuDetail(Activity activity, List<String> skus, SDKCallback detailCallback);

	/**
	 * 内购接口
     */
    void sqSDKInAppPurchase(final Activity activity,
                            final String pid, final String amount, final String serverId, final String payload, final String orderId, final String payExtra, final String roleInfo, SDKCallback purchaseCallback);

    /**
     * 登出
     */
    void sqSDKLogout(Context context, SDKCallback logoutCallback);

    /**
     * 设置SDK语言
     */
    void sqSDKSetLocalLanguage(Activity activity, int iso);

    /**
     * In the base implementation this hands the launch intent to its handler and starts ad
     * tracking and the install report.
     */
    void onCreate(Activity activity);

    void onStart(Activity activity);

    /**
     * The base implementation does nothing here.
     */
    void onRestart(Activity activity);

    /**
     * The base implementation resumes ad tracking, then reloads the SDK config.
     */
    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    /**
     * The base implementation clears SdkContext data after stopping ad tracking, so the config
     * must be loaded again before it is used.
     */
    void onDestroy(Activity activity);

    /**
     * The base implementation ignores results. Subclasses that start activities for a result
     * override this.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Activity activity, Intent intent);
}
