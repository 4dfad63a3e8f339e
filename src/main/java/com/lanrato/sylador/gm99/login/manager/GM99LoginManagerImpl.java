/*
 * Runs account, guest and Facebook login, registration and logout, and reports results through a
 * RequestCallback that receives a string map. doLoginAction checks the input and the network, then
 * dispatches by UserType to normalLogin, directLogin or facebookAuth; facebookAuth first gets a
 * token from FacebookWrapper and then calls facebookLogin. Each request signs its fields with an
 * MD5 of concatenated values plus the configured SECRETKEY, posts through HttpClient, and passes
 * the JSON reply to handleCallbackSuccess. That method stores the profile through GM99LoginDao and
 * builds the success map, while failures go through loginFailedCallback. logout clears the same
 * stored state that auto login reads.
 */
package com.lanrato.sylador.gm99.login.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.sylador.common.encrypt.Md5Utils;
import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.CommonUtils;
import com.lanrato.sylador.common.utils.NetUtil;
import com.lanrato.sylador.common.utils.ResourceUtils;
import com.lanrato.sylador.common.utils.StringVerifyUtil;
import com.lanrato.sylador.core.callback.NetCallback;
import com.lanrato.sylador.core.callback.RequestCallback;
import com.lanrato.sylador.core.login.activity.SDKLoginActivity;
import com.lanrato.sylador.core.login.manager.LoginManager;
import com.lanrato.sylador.core.login.model.UserType;
import com.lanrato.sylador.core.login.view.WelcomeToast;
import com.lanrato.sylador.core.model.RequestEntity;
import com.lanrato.sylador.core.model.SdkContext;
import com.lanrato.sylador.core.model.AccountManager;
import com.lanrato.sylador.core.net.HttpClient;
import com.lanrato.sylador.functions.facebook.FacebookWrapper;
import com.lanrato.sylador.gm99.config.PlatformEndpoints;
import com.lanrato.sylador.gm99.login.dao.GM99LoginDao;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description: login manager
 */
public class GM99LoginManagerImpl extends LoginManager {

    public static final String TAG = "GM99LoginManagerImpl";

    /**
     * user auto login action
     * @param activity
     * @param isShowLoginView   show login view or not when login failed
     * @param callback
     */
    public static void doAutoLoginAction(final Activity activity, final boolean isShowLoginView, final RequestCallback<Map<String , String>> callback) {
        // Auto login replays the user type, account and password saved by the last login. Without
        // the flag the login screen opens, and the callback is not called here.
        boolean canAutoLogin = canAutoLogin(activity);
        if (!canAutoLogin) {
            LogHelper.i(TAG , "doAutoLoginAction canAutoLogin=" + canAutoLogin);
            presentLoginView(activity);
        } else {
            String userTypeStr = GM99LoginDao.getInstance().getUserType(activity);
            doLoginAction(activity, isShowLoginView ,
                    UserType.toUserType(userTypeStr) ,
                    GM99LoginDao.getInstance().getAccount(activity),
                    GM99LoginDao.getInstance().getPwd(activity) ,
                    callback);
        }
    }

    /**
     * user login action
     * @param activity
     * @param isShowLoginView
     * @param loginType
     * @param username
     * @param pwd
     * @param callback
     */
    public static void doLoginAction(final Activity activity,
                                     final boolean isShowLoginView,
                                     final UserType loginType,
                                     final String username,
                                     final String pwd ,
                                     final RequestCallback<Map<String , String>> callback) {
        LogHelper.i(TAG , "doLoginAction loginType = " + loginType + " username = " + username);

        if (UserType.NORMAL_TYPE == loginType) {
            // Only account login needs credentials, since guest and Facebook logins have none. An
            // empty field fails with code 0 through loginFailedCallback, so when isShowLoginView
            // is set the login screen opens instead.
            if ((StringVerifyUtil.isEmpty(username) || StringVerifyUtil.isEmpty(pwd))
                    && UserType.NORMAL_TYPE == loginType){
                LogHelper.i(TAG , "doLoginAction the username or pwd is empty!");
                loginFailedCallback(activity , isShowLoginView, 0, "the username or pwd is empty" , callback);
                return;
            }
        }

        // A missing network is reported straight to the callback rather than through
        // loginFailedCallback. So the login screen is not reopened, even when isShowLoginView is
        // true.
        if(!NetUtil.hasNetwork(activity)){
            String errorMsg = activity.getString(ResourceUtils.getStringId(activity, "a1_network_error_notice"));
            callback.onError(0, errorMsg);
            return ;
        }

        // User types without a case here start no request and call no callback.
        switch (loginType) {
            case NORMAL_TYPE:
                normalLogin(activity , isShowLoginView , username , pwd, callback);
                break;
            case ANYNOMOUS_TYPE:
                directLogin(activity , isShowLoginView, callback);
                break;
            case FACEBOOK_TYPE:
                facebookAuth(activity , isShowLoginView, callback);
                break;
            default:
                break;
        }
    }

    /**
     * doRegisterAction
     * @param activity
     * @param loginName
     * @param loginPwd
     * @param callback
     */
    public static void doRegisterAction(final Activity activity,
                                        final String loginName,
                                        final String loginPwd,
                                        final RequestCallback<Map<String, String>> callback) {
        final String timeStamp = CommonUtils.getSystemTimeMillis();
        final String gameCode = SdkContext.getInstance().getSdkConfigMap().getStringData("GAMECODE");
        final String gameId = SdkContext.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        final String secretKey = SdkContext.getInstance().getSdkConfigMap().getStringData("SECRETKEY");
        AccountManager.getInstance().getAppLanguage();

        // The sign is the MD5 of loginName + loginPwd + gameCode + timeStamp + SECRETKEY in that
        // order. For example, name "a", password "b", game code "g" and time "t" hash "abgt"
        // followed by the key.
        String temp = loginName + loginPwd + gameCode + timeStamp + secretKey;
        String sign = Md5Utils.md5(temp);
        Bundle data = new Bundle();
        data.putString("gameId", gameId);
        data.putString("gameCode", gameCode);
        data.putString("timeStamp", timeStamp);
        data.putString("sign", sign);
        data.putString("loginName", loginName);
        data.putString("loginPwd", loginPwd);

        final RequestEntity requestEntity = new RequestEntity(data);

        // A registration reply is handled like an account login reply, so a successful one stores
        // the new account and returns the usual success map. isShowLoginView is fixed at false, so
        // errors always reach the callback.
        NetCallback netCallback = new NetCallback() {
            @Override
            public void callbackSuccess(final Object response) {
                // The response is cast to JSONObject, so HttpClient must hand over the parsed
                // reply here.
                onLoginResponse((JSONObject)response);
            }

            @Override
            public void callbackError(String errorMessage) {
                loginFailedCallback(activity , false, 0, errorMessage , callback);
            }

            public void onLoginResponse(final JSONObject result) {
                handleCallbackSuccess(activity , false, UserType.NORMAL_TYPE , loginName, loginPwd, result, callback);
            }

        };

        String url = "https://mabpassportsdk.gm99.com/register";
        HttpClient.getInstance().doPostRequest(activity, url, requestEntity, true, netCallback);
    }

    /**
     * posts the facebook login request with the obtained access token
     * @param activity
     * @param accessToken
     * @param businessToken
     * @param callback
     */
    public static synchronized void facebookLogin(final Activity activity,
                                                   final boolean isShowLoginView,
                                                   final String accessToken ,
                                                   final String businessToken ,
                                                   final RequestCallback<Map<String , String>> callback) {
        // The login platform is recorded in AccountManager before the request is sent, whatever
        // the outcome.
        AccountManager.getInstance().setLoginPlatform("fb");

        final String timeStamp = CommonUtils.getSystemTimeMillis();
        final String appId = SdkContext.getInstance().getSdkConfigMap().getStringData("FACEBOOK_APP_ID");
        final String gameCode = SdkContext.getInstance().getSdkConfigMap().getStringData("GAMECODE");
        final String gameId = SdkContext.getInstance().getSdkConfigMap().getStringData("PRODUCTID");

        // The signature covers appId + accessToken + businessToken + timeStamp + SECRETKEY,
        // concatenated in this order.
        String temp = appId + accessToken + businessToken + timeStamp
                + SdkContext.getInstance().getSdkConfigMap().getStringData("SECRETKEY");
        String sign = Md5Utils.md5(temp);
        Bundle data = new Bundle();
        data.putString("accessToken", accessToken);
        data.putString("appId" , appId);
        data.putString("businessToken" , businessToken);
        data.putString("timeStamp", timeStamp);
        data.putString("gameCode" , gameCode);
        data.putString("gameId" , gameId);
        data.putString("sign", sign);

        final RequestEntity requestEntity = new RequestEntity(data);

        NetCallback netCallback = new NetCallback() {
            @Override
            public void callbackSuccess(final Object response) {
                onLoginResponse((JSONObject)response);
            }

            @Override
            public void callbackError(String errorMessage) {
                loginFailedCallback(activity , isShowLoginView, 0, errorMessage , callback);
            }

            public void onLoginResponse(final JSONObject result) {
                // Null credentials are passed because a Facebook login has no username or password
                // to store.
                handleCallbackSuccess(activity , isShowLoginView, UserType.FACEBOOK_TYPE , null, null, result, callback);
            }

        };

        String url = "https://mabpassportsdk.gm99.com/facebook";
        HttpClient.getInstance().doPostRequest(activity, url, requestEntity, true, netCallback);
    }

    /**
     * posts the account login request
     * @param activity
     * @param username
     * @param pwd
     * @param callback
     */
    public static synchronized void normalLogin(final Activity activity,
                                                 final boolean isShowLoginView,
                                                 final String username,
                                                 final String pwd ,
                                                 final RequestCallback<Map<String , String>> callback) {
        // The platform code comes from the PTCODE config value, unlike the fixed values that the
        // guest and Facebook paths set.
        AccountManager.getInstance().setLoginPlatform(SdkContext.getInstance().getSdkConfigMap().getStringData("PTCODE"));

        final String timeStamp = CommonUtils.getSystemTimeMillis();
        final String gameCode = SdkContext.getInstance().getSdkConfigMap().getStringData("GAMECODE");
        final String gameId = SdkContext.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        final String secretKey = SdkContext.getInstance().getSdkConfigMap().getStringData("SECRETKEY");
        AccountManager.getInstance().getAppLanguage();

        // The same concatenation order as registration is used: username + pwd + gameCode +
        // timeStamp + SECRETKEY.
        String temp = username + pwd + gameCode + timeStamp + secretKey;
        String sign = Md5Utils.md5(temp);
        Bundle data = new Bundle();
        data.putString("timeStamp", timeStamp);
        data.putString("gameCode", gameCode);
        data.putString("loginName", username);//账号登录
        data.putString("loginPwd", pwd);
        data.putString("gameId", gameId);
        data.putString("sign", sign);

        final RequestEntity requestEntity = new RequestEntity(data);

        NetCallback netCallback = new NetCallback() {
            @Override
            public void callbackSuccess(final Object response) {
                onLoginResponse((JSONObject)response);
            }

            @Override
            public void callbackError(String errorMessage) {
                loginFailedCallback(activity , isShowLoginView, 0, errorMessage , callback);
            }

            public void onLoginResponse(final JSONObject result) {
                // The username and password typed here are what handleCallbackSuccess saves for
                // later auto login.
                handleCallbackSuccess(activity , isShowLoginView, UserType.NORMAL_TYPE , username, pwd, result, callback);
            }

        };

        String url = "https://mabpassportsdk.gm99.com/login";
        HttpClient.getInstance().doPostRequest(activity, url, requestEntity, true, netCallback);
    }

    /**
     * posts the guest (device) login request
     * @param activity
     * @param callback
     */
    public static synchronized void directLogin(final Activity activity, final boolean isShowLoginView, final RequestCallback<Map<String , String>> callback) {
        AccountManager.getInstance().setLoginPlatform("mac");

        final String timeStamp = CommonUtils.getSystemTimeMillis();
        final String loginId = SdkContext.getInstance().getMac();
        final String gameCode = SdkContext.getInstance().getSdkConfigMap().getStringData("GAMECODE");
        final String gameId = SdkContext.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        final String secretKey = SdkContext.getInstance().getSdkConfigMap().getStringData("SECRETKEY");
        final String gpid = SdkContext.getInstance().getGpid();
        AccountManager.getInstance().getAppLanguage();

        // The guest signature is built from gpid + gameCode + timeStamp + SECRETKEY. loginId is
        // sent alongside it but is not part of the hash.
        String temp = gpid + gameCode + timeStamp + secretKey;
        String sign = Md5Utils.md5(temp);
        Bundle data = new Bundle();
        data.putString("loginId", loginId);//mac地址
        data.putString("timeStamp", timeStamp);
        data.putString("gpid" , gpid);
        data.putString("gameCode" , gameCode);
        data.putString("gameId" , gameId);
        data.putString("sign", sign);

        final RequestEntity requestEntity = new RequestEntity(data);

        // The endpoint path comes from PlatformEndpoints and is appended to the base host.
        String absoluteUrl = "https://mabpassportsdk.gm99.com/" + PlatformEndpoints.DIRECT_LOGIN_KEY;

        NetCallback netCallback = new NetCallback() {
            @Override
            public void callbackSuccess(final Object response) {
                onLoginResponse((JSONObject)response);
            }

            @Override
            public void callbackError(String errorMessage) {
                loginFailedCallback(activity , isShowLoginView, 0, errorMessage , callback);
            }

            public void onLoginResponse(final JSONObject result) {
                handleCallbackSuccess(activity , isShowLoginView, UserType.ANYNOMOUS_TYPE , null, null, result, callback);
            }
        };

        HttpClient.getInstance().doPostRequest(activity, absoluteUrl, requestEntity, true, netCallback);
    }

    /**
     * FB登录
     * @param activity
     * @param callback
     */
    public static synchronized void facebookAuth(final Activity activity, final boolean isShowLoginView, final RequestCallback<Map<String , String>> callback) {
        // Facebook sign-in reports back asynchronously. On success, the accessToken entry of the
        // returned Bundle is forwarded to facebookLogin, which performs the server login.
        FacebookWrapper.getInstance().facebookLogin(activity, false, 1, new FacebookWrapper.FBCallback() {
            @Override
            public void onSuccess(final Object result) {
                onAccessToken((Bundle) result);
            }

            @Override
            public void onFailed(final int responseCode , final String message) {
                String msg = message;
                // An empty failure message is replaced by the localized network error text, so the
                // caller always gets text to show.
                if (StringVerifyUtil.isEmpty(msg)) {
                    msg = activity.getString(ResourceUtils.getStringId(activity, "a1_network_error_notice"));
                }

                callback.onError(0, msg);
            }

            @Override
            public void onCancel() {
                String message = activity.getString(ResourceUtils.getStringId(activity , "a1_sdk_cancel_text"));
                // Cancelling is reported with code -1, apart from the 0 used for other failures,
                // so callers can tell that the user backed out.
                callback.onError(-1 , message);
            }

            public void onAccessToken(final Bundle data) {
                String facebookToken = data.getString("accessToken");
                String businessToken = "businessToken";
                facebookLogin(activity, isShowLoginView, facebookToken, businessToken, callback);
            }
        });
    }

    /**
     * present login view
     * @param activity
     */
    public static void presentLoginView(final Activity activity) {
        Intent intent = new Intent(activity, SDKLoginActivity.class);
        // The login view is named as a string extra, so moving or renaming that class means
        // changing this value as well.
        intent.putExtra("IVIEW_CLASS_PATH", "com.lanrato.sylador.gm99.login.view.GM99LoginView");
        activity.startActivity(intent);
    }

    /**
     * show welcome toast
     * @param activity
     */
    public static void showWelcomeToast(final Activity activity) {
        // This shows whatever account AccountManager holds at that moment, so call it after a
        // successful login has set it.
        new WelcomeToast(activity, "a1_sdk_dialog_welcome", "tvAccount") //the 2nd argument is a toast layout name, the 3rd is the desired view id within the layout
                .show(AccountManager.getInstance().getLoginAccount());
    }

    /**
     * logout action
     * @param context
     * @param userType do logout according user type
     * @param callback logout callback
     */
    public static void logout(final Context context ,final UserType userType,  final RequestCallback<Map<String, String>> callback) {
        // Only Facebook sessions get a provider-side logout; every user type then has its
        // in-memory and stored login state cleared.
        if (UserType.FACEBOOK_TYPE == userType) {
            FacebookWrapper.getInstance().logoutByFB();
        }
        AccountManager.getInstance().clearLoginData();
        AccountManager.getInstance().setLoginAccount(null);
        // Clearing the flag makes canAutoLogin return false, so the next doAutoLoginAction opens
        // the login screen instead of replaying the cleared account.
        GM99LoginDao.getInstance().setAutoLoginFlag(context, false);
        GM99LoginDao.getInstance().setAccount(context, "");
        GM99LoginDao.getInstance().setPwd(context, "");
        GM99LoginDao.getInstance().setUserType(context , UserType.NULL_TYPE);
        // Success is reported with code 1 and an empty map.
        callback.onSuccess(1, new HashMap<String, String>());
    }

    /**
     * handle user login result
     * @param callback
     */
    private static void handleCallbackSuccess(final Activity activity,
                                              final boolean isShowLoginView,
                                              final UserType userType,
                                              final String username,
                                              final String pwd,
                                              final JSONObject result,
                                              final RequestCallback<Map<String, String>> callback) {
        LogHelper.i(TAG , " handleCallbackSuccess isShowLoginView = " + isShowLoginView + " userType = " + userType + " username = " + username + " result = " + (result == null ? "null" : result.toString()));

        // A null reply leads to no callback at all.
        if (result != null) {
            int resultValue = result.optInt("result");
            String message = result.optString("msg");

            // Only a result of 1 counts as success. Any other value, including a missing field
            // that optInt turns into 0, goes to loginFailedCallback with the server's msg.
            if (resultValue == 1) {
                JSONObject data = result.optJSONObject("data");
                // Both stores run before loginSuccessCallback, which reads the user type, id and
                // timestamp from AccountManager rather than from the reply.
                GM99LoginDao.getInstance().updateUserProfileInApps(activity, userType, data);
                GM99LoginDao.getInstance().updateUserProfileInMemory(activity, username, pwd, userType);
                // callback success
                loginSuccessCallback(message , data,  callback);
            } else {
                loginFailedCallback(activity , isShowLoginView, 0, message , callback);
            }
        }
    }

    private static void loginSuccessCallback(final String message, final JSONObject data, final RequestCallback<Map<String, String>> callback) {
        // This builds the map returned to the game. sign is the reply's GAME_TOKEN and channelId
        // comes from the SylaDor.PublishPlatform meta-data entry; the other values come from
        // AccountManager and the SDK config.
        Map<String, String> param = new HashMap<String, String>();
        param.put("userType", AccountManager.getInstance().getUserType().toString());
        param.put("msg", message);
        param.put("userId", AccountManager.getInstance().getUserId());
        param.put("sign", data.optString("GAME_TOKEN"));
        param.put("timeStamp", AccountManager.getInstance().getTimeStamp());
        param.put("device", SdkContext.getInstance().getDeviceType());
        param.put("gameCode", SdkContext.getInstance().getSdkConfigMap().getStringData("GAMECODE"));
        param.put("channelId", SdkContext.getInstance().getMetaDataBundle().getStringData("SylaDor.PublishPlatform"));
        callback.onSuccess(1, param);
    }

    private static void loginFailedCallback(final Activity activity,
                                            final boolean isShowLoginView,
                                            final int errorCode,
                                            final String errorMessage ,
                                            final RequestCallback<Map<String, String>> callback) {

        // With isShowLoginView set, the user is sent back to the login screen and the callback
        // gets no error; otherwise the caller receives the code and message.
        if (isShowLoginView) {
            presentLoginView(activity);
        } else {
            callback.onError(errorCode, errorMessage);
        }
    }

    /**
     * if user set auto login true, then skip login view; otherwise display login view.
     * @param context
     * @return true if auto login is enabled
     */
    public static boolean canAutoLogin(final Context context) {
        return GM99LoginDao.getInstance().getAutoLoginFlag(context);
    }

    /**
     * callback activity result
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public static void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        // The hosting activity's results are forwarded here so that FacebookWrapper receives the
        // outcome of a sign-in started by facebookAuth.
        FacebookWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
