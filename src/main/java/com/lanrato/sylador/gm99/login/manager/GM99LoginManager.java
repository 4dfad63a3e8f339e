/*
 * Runs login and registration for the platform's own accounts, plus Facebook, Huawei and
 * device-based anonymous logins. autoLogin reads the saved login type and credentials from
 * GM99LoginDao, and loginByType routes them to one login method. Each login method signs its
 * request fields with an MD5 over selected values plus the configured secret key, posts them
 * through HttpClient, and hands the JSON reply to handleLoginSuccess or showLoginError. A reply
 * with result 1 is saved locally and turned into a flat map by dispatchLoginSuccess; any other
 * reply goes through ban handling, then either the login screen or the caller's callback.
 */
package com.lanrato.sylador.gm99.login.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.sylador.common.encrypt.Md5Utils;
import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.NetUtil;
import com.lanrato.sylador.common.utils.ResourceUtils;
import com.lanrato.sylador.common.utils.StringUtils;
import com.lanrato.sylador.common.utils.CommonUtils;
import com.lanrato.sylador.common.utils.ToastUtil;
import com.lanrato.sylador.core.callback.JsonCallback;
import com.lanrato.sylador.core.callback.RequestCallback;
import com.lanrato.sylador.core.auth.LoginRequest;
import com.lanrato.sylador.core.auth.manager.BaseLoginManager;
import com.lanrato.sylador.core.login.activity.SDKLoginActivity;
import com.lanrato.sylador.core.login.model.UserType;
import com.lanrato.sylador.core.login.view.WelcomeToast;
import com.lanrato.sylador.core.model.RequestEntity;
import com.lanrato.sylador.core.model.SdkContext;
import com.lanrato.sylador.core.model.AccountManager;
import com.lanrato.sylador.core.monitor.RiverDataMonitor;
import com.lanrato.sylador.core.net.HttpClient;
import com.lanrato.sylador.gm99.config.PlatformEndpoints;
import com.lanrato.sylador.gm99.login.dao.GM99LoginDao;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import android.support.annotation.Keep;

public class GM99LoginManager extends BaseLoginManager {
    public static final String TAG = "GM99LoginManagerImpl";
    
    /**
     * Compared with the ERROR_CODE field of a failed Facebook reply; on a match,
     * handleFacebookAuthError logs the Facebook session out before reporting the failure.
     */
    public static final String FACEBOOK_ERROR_CODE = "190";

    /**
     * Passed to onFailure when the server marks the account as banned and no login view is to be
     * shown.
     */
    public static final int ACCOUNT_BAN_ERROR_CODE = -50002;

    /**
     * Holder idiom: INSTANCE is built once, when getInstance first touches this nested class,
     * because the JVM initializes the class lazily and only once.
     */
    private static final class SingletonHolder {
        private static final GM99LoginManager INSTANCE = new GM99LoginManager();
    }
    
    public static GM99LoginManager getInstance() {
        return GM99LoginManager.SingletonHolder.INSTANCE;
    }

    @Keep
    public void autoLogin(final Activity activity, final boolean isShowLoginView, RequestCallback<Map<String, String>> requestCallback) {
        final RequestCallback<Map<String, String>> callback = requestCallback;
        // The flag is logged as 1 or 0 rather than true or false.
        LogHelper.d(TAG, "doAutoLoginAction activity=" + activity + " showLoginView=" + (isShowLoginView ? 1 : 0) + " callback=" + callback);
        HashMap hashMap = new HashMap();
        // The empty map means the login_start event carries no extra properties.
        RiverDataMonitor.getInstance().trackLoginStatus("login_start", hashMap);
        // The flag is read from GM99LoginDao; logout sets it to false, so after a logout this
        // branch always opens the login screen.
        boolean isAutoLoginEnabled = this.canAutoLogin(activity);
        if(!isAutoLoginEnabled){
            LogHelper.i(TAG,"doAutoLoginAction canAutoLogin=" + isAutoLoginEnabled);
            // The callback is not invoked on this path; the result comes from whatever the login
            // activity does.
            startLoginActivity(activity);
        } else {
            String lastLoginType = GM99LoginDao.getInstance().getUserType(activity);
            // A missing stored type stays NULL_TYPE, which loginByType's switch sends to the
            // default branch.
            UserType lastUserType = UserType.NULL_TYPE;
            if(StringUtils.isNotEmpty(lastLoginType)){
                lastUserType = UserType.toUserType(lastLoginType);
            }
            String lastLoginUsername = GM99LoginDao.getInstance().getAccount(activity);
            String lastLoginPwd = GM99LoginDao.getInstance().getPwd(activity);
            // For Facebook, Huawei and anonymous types, the stored username and password are
            // passed along but not used by loginByType.
            loginByType(activity,isShowLoginView,lastUserType,lastLoginUsername,lastLoginPwd, callback);
        }
    }
    
    public void showWelcomeView(Activity activity) {
        // The layout and view names are looked up by string, and the shown text is the account
        // AccountManager currently holds as logged in.
        new WelcomeToast(activity, "a1_sdk_dialog_welcome", "tvAccount").show(AccountManager.getInstance().getLoginAccount());
    }
    
    public void loginByType(Activity activity, boolean isShowLoginView, UserType userType, String username, String password, RequestCallback<Map<String, String>> requestCallback) {
        RequestCallback<Map<String, String>> callback = requestCallback;
        LogHelper.i(TAG,activity, isShowLoginView, userType, username);
        // Only the account type needs credentials; for example, NORMAL_TYPE with username "ann"
        // and an empty password opens the login screen instead of sending a request.
        if (UserType.NORMAL_TYPE == userType && (StringUtils.isEmpty(username) || StringUtils.isEmpty(password))) {
            LogHelper.i(TAG, "doLoginAction the username or pwd is empty!");
            this.startLoginActivity(activity);
        } else if (!NetUtil.hasNetwork(activity)) {
            // Code 10001 is also what showLoginError reports for request errors, so callers see
            // one code for both no network and a failed call.
            callback.onError(10001, activity.getString(ResourceUtils.getStringId(activity, "a1_network_error_notice")));
        } else {
            // Any type not listed here, including NULL_TYPE, reaches default, which sends no
            // request and calls no callback.
            switch(userType) {
                case HUAWEI_TYPE:
                    this.loginWithBundle(activity,UserType.HUAWEI_TYPE, isShowLoginView, new Bundle(),callback);
                    break;
                case FACEBOOK_TYPE:
                    // The pending type is set on the base manager before the bundle flow starts;
                    // the Huawei case does not set it.
                    this.setPendingType(UserType.FACEBOOK_TYPE);
                    this.loginWithBundle(activity, UserType.FACEBOOK_TYPE,isShowLoginView, new Bundle(),callback);
                    break;
                case ANYNOMOUS_TYPE:
                    this.doAnonymousLogin(activity,isShowLoginView,callback);
                    break;
                case NORMAL_TYPE:
                    this.loginWithAccount(activity,isShowLoginView, username, password,callback);
                    break;
                default:
                    break;
            }
            
        }
    }

    private void loginWithAccount(final Activity activity, final boolean isShowLoginView, String account, String pwd, RequestCallback<Map<String,String>> requestCallback) {
        final RequestCallback<Map<String, String>> callback = requestCallback;
        final String username = account;
        final String password = pwd;
        
        // The PTCODE config value is recorded as the login platform before the request, so
        // AccountManager reflects this attempt even if it fails.
        String channelId = SdkContext.getInstance().getConfig().getStringData("PTCODE");
        AccountManager.getInstance().setLoginPlatform(channelId);

        String timeStamp = CommonUtils.getSystemTimeMillis();
        String gameCode = SdkContext.getInstance().getConfig().getStringData("GAMECODE");
        String productId = SdkContext.getInstance().getConfig().getStringData("PRODUCTID");
        StringBuilder sb = new StringBuilder();
        // The sign input is the plain concatenation account + pwd + gameCode + timeStamp + secret
        // key; for example, "ann", "pw1", "g7" and "1000" hash the string "annpw1g71000" followed
        // by the key. The server can only match it if the fields in the bundle are the same
        // values.
        sb.append(account).append(pwd).append(gameCode).append(timeStamp).append(SdkContext.getInstance().getConfig().getStringData("SECRETKEY"));
        String sign = Md5Utils.md5(sb.toString());

        Bundle extra = new Bundle();
        extra.putString("timeStamp", timeStamp);
        extra.putString("gameCode", gameCode);
        extra.putString("loginName", account);
        extra.putString("loginPwd", pwd);
        extra.putString("gameId", productId);
        extra.putString("sign", sign);

        RequestEntity entity = RequestEntity.obtain(extra);
        JsonCallback callback1 = new JsonCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject data) {
                // isRegisterAction is false here, so handleLoginSuccess counts a registration only
                // the first time this account is seen on the device.
                GM99LoginManager.this.handleLoginSuccess(activity, isShowLoginView, false, UserType.NORMAL_TYPE, username, password, data, callback);
            }

            @Override
            public void callbackError(String msg) {
                GM99LoginManager.this.showLoginError(activity, isShowLoginView, msg, callback);
            }
        };
        LoginRequest request = new LoginRequest(UserType.NORMAL_TYPE, callback1);
        HttpClient.getInstance().post(activity,"https://login-api.example/login", entity, true, request);
        // This runs right after the post call, whatever the outcome of the request.
        this.setLastUserType(UserType.NORMAL_TYPE);
    }

    /**
     * Uses the same signing rule as loginWithAccount and reports through the same success and
     * error handlers. isShowLoginView is fixed to false, so failures always go to the callback
     * rather than reopening the login screen.
     */
    public void register(final Activity activity, final String username, final String password, RequestCallback<Map<String, String>> requestCallback) {
        final RequestCallback<Map<String, String>> callback = requestCallback;
        LogHelper.i(TAG, " doRegisterAction activity = " + activity + " username = " + username);
        String timeStamp = CommonUtils.getSystemTimeMillis();
        String gameCode = SdkContext.getInstance().getConfig().getStringData("GAMECODE");
        String productId = SdkContext.getInstance().getConfig().getStringData("PRODUCTID");
        StringBuilder sb = new StringBuilder();
        sb.append(username).append(password).append(gameCode).append(timeStamp).append(SdkContext.getInstance().getConfig().getStringData("SECRETKEY"));
        String sign = Md5Utils.md5(sb.toString());

        Bundle extras = new Bundle();
        extras.putString("gameId", productId);
        extras.putString("gameCode", gameCode);
        extras.putString("timeStamp", timeStamp);
        extras.putString("sign", sign);
        extras.putString("loginName", username);
        extras.putString("loginPwd", password);

        RequestEntity entity = RequestEntity.obtain(extras);
        JsonCallback callback1 = new JsonCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject data) {
                // isRegisterAction is true, so the registration is tracked and the account
                // remembered unconditionally.
                GM99LoginManager.this.handleLoginSuccess(activity, false, true, UserType.NORMAL_TYPE, username, password, data, callback);
            }

            @Override
            public void callbackError(String msg) {
                GM99LoginManager.this.showLoginError(activity, false, msg, callback);
            }
        };
        LoginRequest request = new LoginRequest(UserType.NORMAL_TYPE, callback1);
        request.start();
        HttpClient.getInstance().post(activity,"https://login-api.example/register", entity, true, request);
        this.setLastUserType(UserType.NORMAL_TYPE);
    }

    /**
     * When the error code is the Facebook one, the Facebook session is logged out first. Because
     * logout always ends with onSuccess, the wrapper turns that into onFailure(0, errorMsg), and
     * the caller still sees the original login failure. Other codes fail at once with code 0.
     */
    protected void handleFacebookAuthError(final Activity activity, String errorCode, final String errorMsg, final RequestCallback<Map<String, String>> requestCallback){
        if (FACEBOOK_ERROR_CODE.equals(errorCode)){
            RequestCallback requestCallback1 = new RequestCallback<Map<String,String>>() {
                @Override
                public void onSuccess(int code, Map<String, String> data) {
                    requestCallback.onFailure(0, errorMsg);
                }

                @Override
                public void onError(int code, String msg) {
                    requestCallback.onError(code,msg);
                }

                @Override
                public void onFailure(int requestCode, String msg) {
                    requestCallback.onFailure(requestCode,msg);
                }
            };
            // logout casts the activity back to Activity for FACEBOOK_TYPE, which holds because an
            // Activity is passed.
            logout(activity,UserType.FACEBOOK_TYPE, requestCallback1);
        } else {
            requestCallback.onFailure(0,errorMsg);
        }
    }

    /**
     * Override of a base-manager hook. The channel is fixed to "fb", and the email argument is
     * sent as businessToken and used in the sign.
     */
    @Override
    protected void loginWithFacebook(final Activity activity, String uid, String accessToken, String email, final boolean isShowLoginView, RequestCallback<Map<String, String>> requestCallback) {
        final RequestCallback<Map<String, String>> callback = requestCallback;

        String channelId = "fb";
        AccountManager.getInstance().setLoginPlatform(channelId);

        String timeStamp = CommonUtils.getSystemTimeMillis();
        String appId = SdkContext.getInstance().getConfig().getStringData("FACEBOOK_APP_ID");
        String gameCode = SdkContext.getInstance().getConfig().getStringData("GAMECODE");
        String gameId = SdkContext.getInstance().getConfig().getStringData("PRODUCTID");
        StringBuilder sb = new StringBuilder();
        // The sign covers appId + accessToken + email + timeStamp + secret key; a null value is
        // appended as the text "null" by StringBuilder.
        sb.append(appId).append(accessToken).append(email).append(timeStamp).append(SdkContext.getInstance().getConfig().getStringData("SECRETKEY"));
        String sign = Md5Utils.md5(sb.toString());

        Bundle extra = new Bundle();
        extra.putString("accessToken", accessToken);
        extra.putString("appId", appId);
        extra.putString("businessToken", email);
        extra.putString("timeStamp", timeStamp);
        extra.putString("gameCode", gameCode);
        extra.putString("gameId", gameId);
        extra.putString("sign", sign);

        RequestEntity entity = RequestEntity.obtain(extra);
        JsonCallback callback1 = new JsonCallback<JSONObject>() {
            @Override
            public void callbackError(String msg) {
                GM99LoginManager.this.showLoginError(activity, isShowLoginView, msg, callback);
            }

            @Override
            public void callbackSuccess(JSONObject data) {
                // No username or password is saved for Facebook logins, so null is passed for
                // both.
                GM99LoginManager.this.handleLoginSuccess(activity, isShowLoginView, false, UserType.FACEBOOK_TYPE, null, null, data, callback);
            }

        };
        LoginRequest request = new LoginRequest(UserType.FACEBOOK_TYPE, callback1);
        HttpClient.getInstance().post(activity,"https://login-api.example/facebook", entity, true, request);
        this.setLastUserType(UserType.FACEBOOK_TYPE);
    }

    /**
     * Override of a base-manager hook. The sign covers the app id, playerId, playerSSign,
     * gameCode, timeStamp and secret key, but not ts or playerLevel, which are only sent as
     * fields.
     */
    @Override
    protected void loginWithHuawei(final Activity activity, String ts, String playerId, String playerLevel, String playerSSign, final boolean isShowLoginView, RequestCallback<Map<String, String>> requestCallback) {
        final RequestCallback<Map<String, String>> callback = requestCallback;
        AccountManager.getInstance().setLoginPlatform("huawei");

        String timeStamp = CommonUtils.getSystemTimeMillis();
        String gameCode = SdkContext.getInstance().getConfig().getStringData("GAMECODE");
        String gameId = SdkContext.getInstance().getConfig().getStringData("PRODUCTID");

        String huaweiConfig = SdkContext.getInstance().getConfig().getStringData("com.huawei.hms.client.appid");
        String appId = null;
        try {
            // The first six characters of the configured value are dropped; for example,
            // "abcdefXYZ" gives "XYZ". A value shorter than six characters or missing throws,
            // which is caught here and leaves appId null, so the sign input contains the text
            // "null" and the appId field is null.
            appId = huaweiConfig.substring(6);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "original text:" + huaweiConfig + " huaweiConfig.subString exception:" + e.getMessage());
        }
        StringBuilder sb = new StringBuilder();
        sb.append(appId).append(playerId).append(playerSSign)
        .append(gameCode).append(timeStamp).append(SdkContext.getInstance().getConfig().getStringData("SECRETKEY"));
        String sign = Md5Utils.md5(sb.toString());

        Bundle extras = new Bundle();
        extras.putString("appId", appId);
        extras.putString("ts", ts);
        extras.putString("playerId", playerId);
        extras.putString("playerLevel", playerLevel);
        extras.putString("playerSign", playerSSign);
        extras.putString("timeStamp", timeStamp);
        extras.putString("gameCode", gameCode);
        extras.putString("gameId", gameId);
        extras.putString("sign", sign);

        RequestEntity entity = RequestEntity.obtain(extras);
        JsonCallback callback1 = new JsonCallback<JSONObject>() {
            @Override
            public void callbackError(String msg) {
                GM99LoginManager.this.showLoginError(activity, isShowLoginView, msg, callback);
            }

            @Override
            public void callbackSuccess(JSONObject data) {
                GM99LoginManager.this.handleLoginSuccess(activity, isShowLoginView, false, UserType.HUAWEI_TYPE, null, null, data, callback);
            }
        };
        LoginRequest request = new LoginRequest(UserType.HUAWEI_TYPE, callback1);
        // Unlike the other login methods, this one does not call setLastUserType.
        HttpClient.getInstance().post(activity,"https://login-api.example/hw_login", entity, true, request);
    }

    /**
     * Identifies the device by the MAC value as loginId and by the gpid. Only gpid, gameCode,
     * timeStamp and secret key enter the sign, so loginId is sent unsigned.
     */
    private void doAnonymousLogin(final Activity activity, final boolean isShowLoginView, RequestCallback<Map<String,String>> requestCallback) {
        final RequestCallback<Map<String, String>> callback = requestCallback;
        String channelId = "mac";
        AccountManager.getInstance().setLoginPlatform(channelId);
        
        String timeStamp = CommonUtils.getSystemTimeMillis();
        String loginId = SdkContext.getInstance().getMac();
        String gameCode = SdkContext.getInstance().getConfig().getStringData("GAMECODE");
        String gameId = SdkContext.getInstance().getConfig().getStringData("PRODUCTID");
        String secretKey = SdkContext.getInstance().getConfig().getStringData("SECRETKEY");
        String gpid = SdkContext.getInstance().getGpid();

        StringBuilder sb = new StringBuilder();
        sb.append(gpid).append(gameCode).append(timeStamp).append(secretKey);
        String sign = Md5Utils.md5(sb.toString());

        Bundle extras = new Bundle();
        extras.putString("loginId", loginId);
        extras.putString("timeStamp", timeStamp);
        extras.putString("gpid", gpid);
        extras.putString("gameCode", gameCode);
        extras.putString("gameId", gameId);
        extras.putString("sign", sign);

        RequestEntity entity = RequestEntity.obtain(extras);
        // The path comes from PlatformEndpoints.DIRECT_LOGIN_KEY rather than a literal.
        String url = "https://login-api.example/" + PlatformEndpoints.DIRECT_LOGIN_KEY;
        JsonCallback callback1 = new JsonCallback<JSONObject>() {
            @Override
            public void callbackError(String msg) {
                GM99LoginManager.this.showLoginError(activity, isShowLoginView, msg, callback);
            }

            @Override
            public void callbackSuccess(JSONObject data) {
                GM99LoginManager.this.handleLoginSuccess(activity, isShowLoginView, false, UserType.ANYNOMOUS_TYPE, null, null, data, callback);
            }

        };
        LoginRequest request = new LoginRequest(UserType.ANYNOMOUS_TYPE, callback1);
        HttpClient.getInstance().post(activity,url, entity, true, request);
        this.setLastUserType(UserType.ANYNOMOUS_TYPE);
    }

    public void startLoginActivity(Activity activity) {
        Intent intent = new Intent(activity, SDKLoginActivity.class);
        // IVIEW_CLASS_PATH names the view class SDKLoginActivity should host; handleAccountBan
        // builds the same intent with ban details added.
        intent.putExtra("IVIEW_CLASS_PATH", "com.lanrato.sylador.gm99.login.view.GM99LoginView");
        activity.startActivity(intent);
    }
    
    public boolean canAutoLogin(Context context) {
        return GM99LoginDao.getInstance().getAutoLoginFlag(context);
    }

    /**
     * For FACEBOOK_TYPE the context must be an Activity, or the cast throws ClassCastException.
     * Afterwards login data, the cached credentials, the auto-login flag and the stored type are
     * all reset, so the next autoLogin opens the login screen. The callback always receives
     * onSuccess(1) with an empty map.
     */
    public void logout(Context context, UserType type, RequestCallback<Map<String,String>> requestCallback) {
        if (UserType.FACEBOOK_TYPE == type){
            this.clearFacebookSession((Activity) context,type,null);
        }
        AccountManager.getInstance().clearLoginData();
        GM99LoginDao.getInstance().clearLoginCache(context);
        GM99LoginDao.getInstance().setAutoLoginFlag(context,false);
        GM99LoginDao.getInstance().setUserType(context, UserType.NULL_TYPE);
        requestCallback.onSuccess(1,new HashMap<String, String>());
    }
    
    /**
     * A reply counts as success only when its result field is 1. With data null, nothing is saved
     * and no callback is called. Every other result code is passed on as failure code 0, with the
     * server's msg and data object.
     */
    private void handleLoginSuccess(final Activity activity, final boolean isShowLoginView, boolean isRegisterAction, final UserType userType, final String username, final String password, JSONObject data, final RequestCallback<Map<String, String>> requestCallback) {

        LogHelper.i(TAG, " handleCallbackSuccess isShowLoginView = " + isShowLoginView + " userType = " + userType + " username = " + username + " result = " + StringUtils.toJsonString(data));
        final RequestCallback<Map<String, String>> callback = requestCallback;
        if (data != null) {
            final int resultCode = data.optInt("result");
            String msg = data.optString("msg");
            final JSONObject datas = data.optJSONObject("data");
            if (resultCode == 1) {
                //save login info to local
                GM99LoginDao.getInstance().updateUserProfileInApps(activity, userType, datas);
                // The credentials are saved together with the user type, which is what autoLogin
                // reads back on the next start.
                GM99LoginDao.getInstance().saveAccount(activity, username, password, userType);
                String logAccount = datas.optString("LOGIN_ACCOUNT");
                if (!isRegisterAction) {
                    // The account list acts as a first-seen record: a login for an account not yet
                    // remembered is tracked as a registration once, then remembered so later
                    // logins skip it.
                    if (!GM99LoginDao.getInstance().isAccountSaved(activity, logAccount)) {
                        RiverDataMonitor.getInstance().trackSDKRegister(userType);
                        GM99LoginDao.getInstance().rememberAccount(activity, logAccount);
                    }
                } else {
                    RiverDataMonitor.getInstance().trackSDKRegister(userType);
                    GM99LoginDao.getInstance().rememberAccount(activity, logAccount);
                }
                this.dispatchLoginSuccess(userType,msg,datas,callback);
            } else {
                this.handleLoginFailure(activity, userType, isShowLoginView,isRegisterAction,0,msg,datas,callback);
            }
        }
    }

    /**
     * Flattens server fields into the string map given to the caller. optString yields an empty
     * string for any missing field, so every key below is present even when the server omits it.
     * The caller's "sign" is the server's GAME_TOKEN, not the request sign.
     */
    private void dispatchLoginSuccess(UserType userType, String msg, JSONObject dataJson, RequestCallback<Map<String, String>> requestCallback) {
        Map<String, String> datas = new HashMap();
        datas.put("userType", userType.toString());
        datas.put("msg", msg);
        String userId = dataJson.optString("ID");
        datas.put("userId", userId);
        datas.put("sign", dataJson.optString("GAME_TOKEN"));
        datas.put("timeStamp", dataJson.optString("TIMESTAMP"));
        datas.put("device", SdkContext.getInstance().getDeviceType());
        datas.put("gameCode", SdkContext.getInstance().getConfig().getStringData("GAMECODE"));
        datas.put("channelId", SdkContext.getInstance().getConfig().getStringData("SylaDor.PublishPlatform"));
        datas.put("remark", dataJson.optString("REMARK"));
        String isAccountBan = dataJson.optString("ACCOUNT_BAN");
        String banStartDate = dataJson.optString("BAN_START_DATE");
        String banReason = dataJson.optString("BAN_REASON");
        String isBinding = dataJson.optString("IS_BINDING");
        String bindingUser = dataJson.optString("BINDING_USER");
        datas.put("is_upgrade", isBinding);
        datas.put("upgrade_name", bindingUser);
        datas.put("accountBan", isAccountBan);
        datas.put("banStartDate", banStartDate);
        datas.put("banReason", banReason);
        // Stored as the text "true" or "false".
        datas.put("fromPreRegister", String.valueOf(AccountManager.getInstance().isPreRegister(userId)));
        // Success is always reported with code 1.
        requestCallback.onSuccess(1, datas);
    }

    /**
     * Order matters. Failure is tracked first, then a ban takes precedence over all other
     * handling. Only an unbanned failure toasts and reopens the login screen, or reaches the
     * callback, where Facebook failures get the extra session check.
     */
    private void handleLoginFailure(Activity activity, UserType userType, boolean isShowLoginView, boolean isRegisterAction, int errorCode, String msg, JSONObject datas, RequestCallback<Map<String, String>> requestCallback) {
        this.trackLoginFailure(userType,isRegisterAction,msg);
        if(!this.handleAccountBan(activity,isShowLoginView,msg,datas,requestCallback)){
            if (isShowLoginView) {
                ToastUtil.toastByData(activity, msg);
                this.startLoginActivity(activity);
            } else {
                if(UserType.FACEBOOK_TYPE == userType && datas != null){
                    String fbErrorCode = datas.optString("ERROR_CODE");
                    this.handleFacebookAuthError(activity, fbErrorCode, msg, requestCallback);
                } else {
                    requestCallback.onFailure(errorCode, msg);
                }
            }
        }
    }

    private void trackLoginFailure(UserType userType, boolean isRegisterAction, String msg) {
        if(!isRegisterAction){
            // A login failure is tracked twice, once plain and once tagged request_login_api, both
            // with code 10002.
            RiverDataMonitor.getInstance().trackLoginFailed(userType,10002,msg);
            RiverDataMonitor.getInstance().trackLoginFailed(userType,"request_login_api",10002,msg);
        }else{
            RiverDataMonitor.getInstance().trackRegisterFailed(10002,msg);
        }
    }

    /**
     * Returns true only when ACCOUNT_BAN is exactly "1" and the ban details were built. In that
     * case the ban is shown on a fresh login screen, or sent to the callback as a JSON string with
     * code -50002. Any other value, or a null data object, returns false so normal failure
     * handling continues.
     */
    private boolean handleAccountBan(Activity activity, boolean isShowLoginView, String msg, JSONObject dataObject, RequestCallback<Map<String, String>> requestCallback) {
        JSONObject banInfo = null;
        if(dataObject != null){
            String isAccountBan = dataObject.optString("ACCOUNT_BAN");
            if("1".equals(isAccountBan)){
                String banReason = dataObject.optString("BAN_REASON");
                String banStartDate = dataObject.optString("BAN_START_DATE");
                String username = dataObject.optString("LOGIN_ACCOUNT");
                banInfo = new JSONObject();
                try {
                    banInfo.put("BAN_START_DATE", banStartDate);
                    banInfo.put("BAN_REASON", banReason);
                    banInfo.put("LOGIN_ACCOUNT", username);
                    banInfo.put("msg", msg);
                    if (isShowLoginView) {
                        Intent intent = new Intent(activity, SDKLoginActivity.class);
                        intent.putExtra("IVIEW_CLASS_PATH", "com.lanrato.sylador.gm99.login.view.GM99LoginView");
                        intent.putExtra("ACCOUNT_BAN_INFO", banInfo.toString());
                        activity.startActivity(intent);
                    } else {
                        requestCallback.onFailure(ACCOUNT_BAN_ERROR_CODE, banInfo.toString());
                    }
                    return true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                //not account ban
                return false;
            }
        }
        return false;
    }
    
    /**
     * Handles transport-level errors rather than server replies. With a login view, the message is
     * toasted and the login screen reopened; otherwise onError is called with code 10001.
     */
    private void showLoginError(Activity activity, boolean isShowLoginView, String msg, RequestCallback<Map<String, String>> requestCallback) {
        if (isShowLoginView) {
            ToastUtil.toastByData(activity, msg);
            this.startLoginActivity(activity);
        } else {
            requestCallback.onError(10001, msg);
        }

    }
}
