/*
 * Connects the messaging service and Facebook features to the game backend through a lazily
 * created singleton. Messaging tokens are Base64-encoded and compared with the copy in
 * configStore. They are uploaded only while a player is logged in, and this code updates the
 * stored copy only after a successful upload. Notification clicks are tracked as events at once
 * and queued in pendingSendIds; the queue is reported to the backend when flushPendingClicks runs,
 * which onSendId does itself whenever a player is logged in. onOpenGameBundle routes an opened
 * notification to an in-app page, the browser, a Facebook share with reward request or the
 * Facebook social activity, using the inherited roleInfo.
 */
package com.lanrato.sylador.gm99.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.sylador.common.encrypt.Base64Util;
import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.ResourceUtils;
import com.lanrato.sylador.common.utils.StringUtils;
import com.lanrato.sylador.common.utils.ToastUtil;
import com.lanrato.sylador.component.core.model.PlatformInfo;
import com.lanrato.sylador.core.callback.DialogCallback;
import com.lanrato.sylador.core.callback.RequestCallback;
import com.lanrato.sylador.core.facebook.social.FacebookSocialActivity;
import com.lanrato.sylador.core.firebase.api.FirebaseWrapper;
import com.lanrato.sylador.core.firebase.manager.FirebaseManager;
import com.lanrato.sylador.core.firebase.view.NoticePermissionDialog;
import com.lanrato.sylador.core.model.AccountManager;
import com.lanrato.sylador.core.model.RoleInfo;
import com.lanrato.sylador.core.model.SdkContext;
import com.lanrato.sylador.core.monitor.RiverDataMonitor;
import com.lanrato.sylador.core.support.NoticeChecker;
import com.lanrato.sylador.core.social.callback.SocialCallback;
import com.lanrato.sylador.core.social.model.ShareParams;
import com.lanrato.sylador.core.social.manager.SocialManager;
import com.lanrato.sylador.core.view.BaseDialog;
import com.lanrato.sylador.core.webveiew.utils.WebViewUtil;
import com.lanrato.sylador.gm99.business.BusinessCallUtil;
import com.lanrato.sylador.gm99.business.FloatViewRequestUtil;
import com.lanrato.sylador.gm99.business.GM99WebViewUtil;
import com.lanrato.sylador.gm99.floatwindow.FloatViewManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import android.support.annotation.Keep;

/**
 * <h2>GM99 Firebase Cloud Messaging 推送管理（真实实现）</h2>
 * 继承 {@link FirebaseManager}，提供 Firebase 推送的 GM99 后台对接。
 *
 * <h3>关键方法</h3>
 * <ul>
 *   <li>{@link #uploadFirebaseToken} — 上传 Firebase Token 到后台</li>
 *   <li>{@link #queryFirebaseToken} — 向后台统计推送点击</li>
 *   <li>{@link #refreshMessagingToken} — 获取 Firebase Token，有变化时上传</li>
 *   <li>{@link #showDialog} — 弹出通知权限引导</li>
 *   <li>{@link #onSendId} — 处理推送点击回调（上报点击统计，未登录时缓存）</li>
 *   <li>{@link #shareToFacebook} / {@link #startFacebookSocial} — Facebook 相关社交功能调起</li>
 * </ul>
 *
 * @see FirebaseManager 基类
 */
public class GM99FirebaseManager extends FirebaseManager {
    /**
     * Send ids of clicked notifications not yet reported; onSendId appends and flushPendingClicks
     * drains. An id stays here while no player is logged in until flushPendingClicks is called.
     */
    private List<String> pendingSendIds = new ArrayList<String>();

    //====== 单例模式======
    private static volatile GM99FirebaseManager instance;

    /**
     * Private, so getInstance is the only way to obtain the manager and every caller shares one
     * pendingSendIds queue.
     */
    private GM99FirebaseManager() {
    }

    /**
     * The three texts are looked up by resource name, so those names must exist in the app's
     * string resources. Confirming opens the system notification settings; cancelling does nothing
     * further.
     */
    @Override
    public void showDialog(final Activity activity) {
        NoticePermissionDialog.Builder builder = new NoticePermissionDialog.Builder();
        builder.title = activity.getString(ResourceUtils.getStringId(activity, "a1_sdk_notice_permission_dialog_title"));
        builder.content = activity.getString(ResourceUtils.getStringId(activity, "a1_sdk_notice_permission_dialog_content"));
        builder.buttonText = activity.getString(ResourceUtils.getStringId(activity, "a1_sdk_notice_permission_dialog_btn_text"));
        BaseDialog dialog = new NoticePermissionDialog(activity, builder);
        builder.callback = new DialogCallback() {
            @Override
            public void onConfirm() {
                NoticeChecker.openNotificationSettings(activity);
            }

            @Override
            public void onCancel() {
                // do nothing
            }
        };
        dialog.show();
    }

    /**
     * Failures are only logged. On success the token goes through onNewToken with the application
     * context, which outlives the activity passed in and is what the asynchronous upload keeps.
     */
    @Override
    public void refreshMessagingToken(final Activity activity) {

        FirebaseWrapper.getInstance().getInstanceId(activity, new FirebaseWrapper.ResultCallback<String>() {

            @Override
            public void onFailed(int errCode, String msg) {
                LogHelper.d("FirebaseManager", msg);
            }

            @Override
            public void onSuccess(String token) {
                onNewToken(activity.getApplicationContext(), token);
            }
        });
    }

    /**
     * A messaging token (the device's, or a new one the messaging service hears of): uploaded for
     * the player unless already uploaded. Without a player it waits for the login's token check.
     */
    public void onNewToken(Context context, String token) {
        // Tokens are compared and stored in Base64 form, so the value in configStore is the
        // encoded one; the token "abc" is handled as "YWJj".
        String firebaseToken = Base64Util.encodeToString(token.getBytes());
        // Both conditions must hold: while logged out nothing is uploaded, and a token equal to
        // the stored one is skipped so the same token is not sent again.
        if (AccountManager.getInstance().isLogin() && !configStore.getFirebaseToken(context).equals(firebaseToken)) {
            uploadFirebaseToken(context, firebaseToken);
        }
    }

    //***************Facebook Social API 相关*****************
    public void startFacebookSocial(Activity activity) {
        FloatViewManager floatViewManager = FloatViewManager.getInstance();
        // Requires the inherited roleInfo; without one the user gets a toast asking to choose a
        // role and no activity starts. The role is also handed to FloatViewManager before
        // FacebookSocialActivity opens with two bundles: one with the role fields and Facebook app
        // id, one with the request host and key.
        if (roleInfo == null) {
            ToastUtil.toastByResName(activity, "a1_toast_choose_role_info");
            return;
        }
        floatViewManager.setRoleInfo(roleInfo);
        floatViewManager.setActivity(activity);
        Bundle paramsBundle = new Bundle();
        paramsBundle.putString("serverId", roleInfo.getServerId());
        paramsBundle.putString("roleId", roleInfo.getRoleId());
        paramsBundle.putString("roleName", roleInfo.getRoleName());
        paramsBundle.putString("appId", SdkContext.getInstance().getConfig().getStringData("FACEBOOK_APP_ID"));

        Bundle requestBundle = new Bundle();

        requestBundle.putString("FBSOCIAL_APP_HOST", "https://mfbapps.gameportal.example/");
        requestBundle.putString("SECRETKEY", "YOUR_FBSOCIAL_SECRET_KEY");

        Intent intent = new Intent(activity, FacebookSocialActivity.class);
        intent.putExtra("PARAMS_BUNDLE", paramsBundle);
        intent.putExtra("REQUEST_BUNDLE", requestBundle);

        activity.startActivity(intent);
    }

    //***************Firebase Cloud Messaging API 相关*****************

    /**
     * 上传 Firebase token，成功后保存到本地
     */
    private void uploadFirebaseToken(final Context context, final String token) {
        // Only onSuccess saves the token, so after an error or failure the old stored value
        // remains and the next onNewToken with this token tries the upload again.
        BusinessCallUtil.uploadFirebaseToken(context, token, new RequestCallback<String>() {

            @Override
            public void onError(int statusCode, String errorMsg) {
                LogHelper.e("FirebaseManager", "uploadFirebaseTokenToServer onError errorMsg = " + errorMsg);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                LogHelper.e("FirebaseManager", "uploadFirebaseTokenToServer onFailure statusCode = " + statusCode + "errorMsg = " + errorMsg);
            }

            @Override
            public void onSuccess(int statusCode, String data) {
                LogHelper.e("FirebaseManager", "uploadFirebaseTokenToServer onSuccess");
                if (configStore != null) {
                    configStore.saveFirebaseToken(context, token);
                }
            }
        });
    }

    /**
     * Reports one notification click to the backend's click statistics. All three outcomes are
     * ignored, so an id already removed from the queue is not retried when the report fails.
     */
    private void queryFirebaseToken(final Context context, String sendId) {
        BusinessCallUtil.statisticNotificationClick(context, sendId, new RequestCallback<String>() {

            @Override
            public void onError(int statusCode, String errorMsg) {
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
            }

            @Override
            public void onSuccess(int statusCode, String data) {
            }
        });
    }

    /**
     * Double-checked locking: the volatile field makes the fully constructed instance visible to
     * other threads that pass the first null check without taking the lock.
     */
    public static GM99FirebaseManager getInstance() {
        if (instance == null) {
            synchronized (GM99FirebaseManager.class) {
                if (instance == null) {
                    instance = new GM99FirebaseManager();
                }
            }
        }
        return instance;
    }

    /**
     * Every click is tracked as a push_click event right away, whatever the login state, while the
     * backend report goes through the queue. With a player logged in the queue is flushed at once,
     * including ids left from earlier logged-out clicks; otherwise the id waits.
     */
    @Override
    @Keep
    protected void onSendId(Context context, String sendId) {
        LogHelper.d("GM99FirebaseManager", "onNotificationClick context=" + context + " sendId=" + sendId);
        // ====== 统计推送点击量 ======
        // 在未登录的情况下，onNotificationClick可以缓存起来，在登录成功后再统一向服务器统计
        pendingSendIds.add(sendId);

        //上报点击事件, action: push_click
        Map<String, Object> params = new HashMap<>();
        params.put("sendId", sendId);
        RiverDataMonitor.getInstance().trackEvent("custom_sdk_ui", "push_click", params);

        if (AccountManager.getInstance().isLogin()) {
            flushPendingClicks(context);
        }
    }

    /**
     * 清空缓存sendID 向服务器统计点击量
     */
    public void flushPendingClicks(Context context) {
        // Each id is removed through the iterator right after its report is sent, which avoids the
        // ConcurrentModificationException that list.remove inside the loop would raise; removal
        // does not wait for the report's result. A queue [a, b] gives two click reports and ends
        // empty.
        Iterator<String> iter = pendingSendIds.iterator();
        while (iter.hasNext()) {
            String sendId = iter.next();
            queryFirebaseToken(context, sendId);
            iter.remove();
        }
    }

    /**
     * 分享链接到 Facebook，成功后请求分享奖励
     */
    public void shareToFacebook(final Activity activity, final RoleInfo roleInfo, String link) {
        // Only a successful share leads to requestShareReward for the given role. Cancel is routed
        // into onFailure with code -1, and errors into onFailure with their own code, so those
        // paths end in a warning log.
        ShareParams shareParams = new ShareParams();
        shareParams.link = link;
        new SocialManager().setPlatform(PlatformInfo.Platform.FACEBOOK).share(activity, shareParams, new SocialCallback<Bundle>() {
            @Override
            public void onSuccess(Bundle bundle) {
                LogHelper.i("FirebaseManager", "requestFBShare onSuccess postId=" + bundle.getString("postId"));
                requestShareReward(activity, roleInfo);
            }

            @Override
            public void onCancel() {
                onFailure(-1, "user cancel!");
            }

            @Override
            public void onFailure(int code, String msg) {
                LogHelper.w("FirebaseManager", "facebookShare onFailed code = " + code + " msg = " + msg);
            }

            @Override
            public void onError(int errorCode, String msg, Map<String, Object> data) {
                onFailure(errorCode, msg);
            }


        });
    }

    /**
     * 请求 Facebook 分享奖励
     */
    private void requestShareReward(final Activity activity, RoleInfo roleInfo) {
        // All three outcomes are only logged; the reward response data is not used further here.
        FloatViewRequestUtil.getShareReward(activity, roleInfo, new RequestCallback<JSONObject>() {
            @Override
            public void onError(int statusCode, String errorMsg) {
                LogHelper.e("FirebaseManager", "getShareReward onError code=" + statusCode + " msg=" + errorMsg);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                LogHelper.w("FirebaseManager", "getShareReward onFailure errorMsg=" + errorMsg);

            }

            @Override
            public void onSuccess(int code, JSONObject data) {
                LogHelper.i("FirebaseManager", "getShareReward onSuccess statusCode=" + code + " data=" + StringUtils.toJsonString(data));
            }
        });
    }

    /**
     * Does nothing unless there is a bundle, a logged-in player and a chosen role. The checks run
     * in order: a JUMP_URL with no FUNCTION_TYPE opens in the in-app page, then fb_share and
     * fb_social, and only then does FUNCTION_OPEN pick browser or webview. With FUNCTION_TYPE
     * fb_share and FUNCTION_OPEN browser, the share runs and the browser branch is never reached;
     * an unknown type with no FUNCTION_OPEN opens nothing.
     */
    @Override
    protected void onOpenGameBundle(Activity activity, Bundle bundle) {
        if (bundle != null && AccountManager.getInstance().isLogin() && roleInfo != null) {
            /*
              通知栏类型: FUNCTION_TYPE:fb_share,fb_social 或者空
              打开方式: FUNCTION_OPEN : webview或者browser
              FORWARD_LINK : 链接
              JUMP_URL: 点击通知后的跳转链接
             */
            String functionType = bundle.getString("FUNCTION_TYPE");
            String functionOpen = bundle.getString("FUNCTION_OPEN");
            String forwardLink = bundle.getString("FORWARD_LINK");
            String jumpUrl = bundle.getString("JUMP_URL");
            Bundle openBundle = new Bundle();
            openBundle.putString("roleId", roleInfo.getRoleId());
            openBundle.putString("roleName", roleInfo.getRoleName());
            openBundle.putString("roleLevel", roleInfo.getRoleLevel());
            openBundle.putString("serverId", roleInfo.getServerId());
            // The role fields feed the NOTIFICATION_FUNCTION parameter builder. "url" starts as
            // FORWARD_LINK and is replaced by JUMP_URL only in the first branch below.
            openBundle.putString("url", forwardLink);

            // 未指定 FUNCTION_TYPE 且有 JUMP_URL 时，直接用 webview 打开 JUMP_URL
            if (StringUtils.isEmpty(functionType) && StringUtils.isNotEmpty(jumpUrl)) {
                openBundle.putString("url", jumpUrl);
                openNotificationFunction(activity, openBundle);
            } else if ("fb_share".equals(functionType)) {
                shareToFacebook(activity, roleInfo, forwardLink);

            } else if ("fb_social".equals(functionType)) {
                startFacebookSocial(activity);
            }
            // 通用打开方式
            else if ("browser".equals(functionOpen)) {
                GM99WebViewUtil.openWebTypeInBrowser(activity, WebViewUtil.WebType.NOTIFICATION_FUNCTION, openBundle);
            }
            // 通用打开方式
            else if ("webview".equals(functionOpen)) {
                openNotificationFunction(activity, openBundle);
            }
        }

    }

    /**
     * 打开WebView类的方式打开
     */
    public void openNotificationFunction(Activity activity, Bundle bundle) {
        // The bundle only supplies URL parameters for the NOTIFICATION_FUNCTION page;
        // openWebTypeInActivity does not pass it on to the web view as extras.
        GM99WebViewUtil.openWebTypeInActivity(activity, WebViewUtil.WebType.NOTIFICATION_FUNCTION, bundle);
    }
}
