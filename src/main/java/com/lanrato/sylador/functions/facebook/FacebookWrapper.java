/*
 * Wraps the Facebook Android SDK for login, profile and friend queries, game requests and gifts,
 * link and photo sharing, and a purchase event, and reports outcomes through the FBCallback
 * interface. One lazily created instance shares a static CallbackManager. initFacebookSDK must
 * therefore run before any login or dialog call, and the host Activity must forward its
 * onActivityResult here, or login, share and request results never reach their callbacks. Login
 * runs through facebookLogin, which picks the behavior and permissions, then requestAccessToken,
 * which either reuses a valid token or starts a login for the missing permissions; the account
 * variant chains a Graph /me request after the token. Friend lists come from Graph requests parsed
 * into Bundle arrays, and invites and gifts share one dialog helper.
 */
package com.lanrato.sylador.functions.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.lanrato.sylador.common.log.LogHelper;

import java.io.File;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookWrapper {

    /**
     * Created in initFacebookSDK and shared by the login manager and every dialog; it stays null
     * until that call, so onActivityResult and every registerCallback depend on it.
     */
    private static CallbackManager callbackManager;
    private static FacebookWrapper instance = null;

    /**
     * Double-checked lazy creation: the second null check inside the synchronized block stops two
     * threads that both saw null from each building an instance.
     */
    public static FacebookWrapper getInstance(){
        if(instance == null) {
            synchronized (FacebookWrapper.class) {
                if (instance == null) {
                    instance = new FacebookWrapper();
                }
            }
        }
        return instance;
    }

    private FacebookWrapper(){

    }

    private static final String TAG = FacebookWrapper.class.getSimpleName();

    /**
     * Status codes; the code here passes FAILED or NOT_INSTALL_APP to onFailed.
     */
    public static final Integer SUCCESS			= 1;
    public static final Integer CANCEL			= -1;
    public static final Integer FAILED			= 0;
    public static final Integer NOT_INSTALL_APP		= -2;

    // keys
    public static final String KEY_REQUESTID = "request";
    /**
     * Bundle keys for FBCallback results; KEY_FBID holds the same text as
     * WebViewUrlParamsKey.FBID.
     */
    public static final String KEY_POSTID = "postId";
    public static final String KEY_FBID = "fbid";
    public static final String KEY_INVITE_TOKEN = "inviteToken";
    public static final String KEY_BUSINESS_TOKEN = "businessToken";
    public static final String KEY_NAME = "name";
    public static final String KEY_PICTURE = "picture";
    public static final String KEY_FRIENDSID = "friendsId";
    public static final String KEY_EXPIRES = "expiration";
    public static final String KEY_ACCESS_TOKEN = "accessToken";
    public static final String KEY_PERMISSIONS = "permissions";
    public static final String KEY_MSG = "msg";

    public void initFacebookSDK(Context context) {
        // SDK initialization is skipped when it already ran, but a fresh CallbackManager is
        // created on every call, replacing the earlier one, so callbacks registered before a
        // repeat call are no longer fed by onActivityResult.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(context);
        }
        callbackManager = CallbackManager.Factory.create();
    }

    public void logPurchaseEvent(Context context) {
        // Logs a purchase with a fixed amount of 0.99 in USD and an empty parameter Bundle; the
        // method takes no purchase details.
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        BigDecimal bigDecimal = new BigDecimal("0.99");
        logger.logPurchase(bigDecimal, Currency.getInstance("USD"), new Bundle());
    }

    /**
     * 登录
     */

    public void facebookLogin(Activity activity, boolean fetchAccountInfo, int loginBehaviorKey, FBCallback<Bundle> callback) {

        // The behavior is set on the shared LoginManager before any login starts, so it also
        // applies to later logins until changed.
        setLoginBehavior(loginBehaviorKey);
        List<String> permissions = new ArrayList<>();

        // Without account info, only public_profile is requested and the callback gets just the
        // token; with it, user_friends is added and the callback gets the profile Bundle from the
        // /me request instead.
        if (!fetchAccountInfo) {
            permissions.add("public_profile");
            requestAccessToken(activity, permissions, callback);
        }else {
            permissions.add("public_profile");
            permissions.add("user_friends");
            facebookGetAccountInfo(activity, permissions, callback);
        }
    }

    /**
     * 获取access token
     */
    private void requestAccessToken(Activity activity, List<String> permissions, final FBCallback<Bundle> callback) {

        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        // For a missing or expired token, logoutByFB clears any expired token before logging in
        // again with the full permission list.
        if (accessToken == null || accessToken.isExpired()) {
            logoutByFB();
            facebookLoginWithPermission(activity, permissions, callback);

        } else {
            // A valid token is checked against the requested permissions; for example, requesting
            // public_profile and user_friends when only public_profile is granted starts a login
            // asking just for user_friends.
            List<String> unGrantedPermission = getUnGrantedPermission(permissions);
            //已登录且权限均已授权时，直接返回token
            if (unGrantedPermission != null && unGrantedPermission.size() > 0) {
                facebookLoginWithPermission(activity, unGrantedPermission, callback);

            } else {
                // With every permission granted, no UI is shown and the current token goes
                // straight to the callback before this method returns.
                String token = accessToken.getToken();
                Bundle bundle = new Bundle();
                bundle.putString(KEY_ACCESS_TOKEN,token);
                callback.onSuccess(bundle);
            }
        }
    }

    private void facebookLoginWithPermission(Activity activity, List<String> permissions, final FBCallback<Bundle> callback) {
        // The callback is registered on each call before the login starts; the result arrives
        // later through onActivityResult and the shared CallbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                LogHelper.i(TAG, "requestAccessToken onSuccess");
                String accessToken = loginResult.getAccessToken().getToken();
                Bundle bundle = new Bundle();
                bundle.putString(KEY_ACCESS_TOKEN, accessToken);
                callback.onSuccess(bundle);
            }

            @Override
            public void onCancel() {
                LogHelper.i(TAG, "requestAccessToken onCancel");
                callback.onCancel();
            }

            @Override
            public void onError(FacebookException exception) {
                LogHelper.e(TAG, "requestAccessToken onError message:" + exception.getMessage());
                // An authorization error logs out any current token, so the next
                // requestAccessToken finds no token and runs a fresh full login.
                if (exception instanceof FacebookAuthorizationException) {
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();
                    }
                }
                LogHelper.e(TAG, "requestAccessToken FacebookException:" + exception);
                if (exception != null) {
                    callback.onFailed(FAILED, exception.toString());
                }
            }
        });
        // Only read permissions are requested; the activity is used to launch the login UI.
        LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
    }

    /**
     * 登录并获取账户信息
     */
    private void facebookGetAccountInfo(Activity activity, List<String> permissions, final FBCallback<Bundle> callback) {
        // Wraps the caller's callback: the token Bundle from requestAccessToken is dropped and
        // replaced by the /me result, while failures and cancels pass straight through.
        requestAccessToken(activity, permissions, new FBCallback() {
            @Override
            public void onSuccess(Object result) {
                requestAccountInfo((Bundle) result);
            }

            /**
             * 获取账户信息
             */
            public void requestAccountInfo(Bundle bundle) {
                getAccountInfoByFB(callback);
            }

            @Override
            public void onFailed(int status, String msg) {
                callback.onFailed(status, msg);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
    }

    private void getAccountInfoByFB(final FBCallback<Bundle> callback) {

        Bundle params = new Bundle();
        // picture.type(large) asks for the large picture; the response nests its URL under
        // picture.data.url.
        params.putString("fields", "name,picture.type(large)");
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me",
                params,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        try {
                            // Only HTTP 200 is parsed; any other code reports the Graph error
                            // text, or "error" when none is given.
                            if (response.getConnection().getResponseCode() == HttpURLConnection.HTTP_OK) {
                                try {
                                    String fbid = response.getJSONObject().getString("id");
                                    String name = response.getJSONObject().getString("name");
                                    // The picture field is a JSON object read here as text, then
                                    // reparsed below to take data.url.
                                    String picture = response.getJSONObject().getString("picture");

                                    String pictureUrl = new JSONObject(picture).optJSONObject("data").optString("url");

                                    Bundle bundle = new Bundle();
                                    bundle.putString(KEY_FBID, fbid);
                                    bundle.putString(KEY_NAME, name);
                                    bundle.putString(KEY_PICTURE, pictureUrl);
                                    // KEY_BUSINESS_TOKEN always gets the constant text
                                    // businessToken.
                                    bundle.putString(KEY_BUSINESS_TOKEN, "businessToken");
                                    bundle.putString(KEY_ACCESS_TOKEN, AccessToken.getCurrentAccessToken().getToken());
                                    // Permissions and expiration are sent as their toString forms,
                                    // a Set and a Date rendered as text.
                                    bundle.putString(KEY_PERMISSIONS, AccessToken.getCurrentAccessToken().getPermissions().toString());
                                    bundle.putString(KEY_EXPIRES, AccessToken.getCurrentAccessToken().getExpires().toString());
                                    callback.onSuccess(bundle);
                                } catch (Exception e) {
                                    callback.onFailed(FAILED, e.toString());
                                }

                            } else {
                                String errorMessage = response.getError() == null ? "error" : response.getError().toString();
                                callback.onFailed(FAILED, errorMessage);
                            }
                        } catch (Exception ex) {
                            // Any exception here, including one thrown while reading the response
                            // code, ends in onFailed with FAILED and the exception text.
                            ex.printStackTrace();
                            callback.onFailed(FAILED, ex.toString());
                        }

                    }
                });
        // The request runs asynchronously, so callers return before the callback fires.
        request.executeAsync();
    }

    public void setLoginBehavior(int loginBehaviorKey) {
        // Key 2 selects web-view-only login; any other value, such as 0 or 1, selects native login
        // with web fallback.
        switch (loginBehaviorKey) {
            case 2:
                LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_VIEW_ONLY);
                break;
            default:
                LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
                break;
        }
    }

    /**
     * 获取未安装游戏的好友
     */
    public void facebookGetInvitableFriendsInfo(final FBCallback<Bundle[]> callback) {
        LogHelper.i(TAG, "facebookGetInvitableFriendsInfo");

        // Invitable friends are parsed with their ids stored under KEY_INVITE_TOKEN rather than
        // KEY_FBID.
        doGraphRequestForGetFriends("me/invitable_friends", FriendType.INVITED, callback);
    }

    /**
     * 邀请未安装游戏的好友
     */
    public void facebookInviteFriends(Activity activity, String msg, String title, String[] friendsId, final FBCallback<Bundle> callback) {

        showRequestDialog(activity, title, msg, "", friendsId, FriendType.INVITED, callback);
    }

    /**
     * 获取游戏内的好友
     */
    public void facebookGetInGameFriendsInfo(final FBCallback<Bundle[]> callback) {

        LogHelper.i(TAG, "facebookGetInGameFriendsInfo");
        doGraphRequestForGetFriends("me/friends", FriendType.INGAME, callback);

    }

    /**
     * 赠送礼物给游戏内好友
     */
    public void facebookSendGift(Activity activity, String msg, String title, String data, String[] friendsId, final FBCallback<Bundle> callback) {

        showRequestDialog(activity, title, msg, data, friendsId, FriendType.INGAME, callback);
    }

    /**
     * Facebook Share
     */
    public void facebookShare(Activity activity, String contentTitle, String contentDescription, String imageUrl, String contentUrl, final FBCallback<String> callback) {
        // Each share builds a new dialog and registers it with the shared CallbackManager, so the
        // result comes back through onActivityResult.
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                LogHelper.i(TAG, "facebookShare onSuccess");
                callback.onSuccess(result.getPostId());
            }

            @Override
            public void onCancel() {
                LogHelper.i(TAG, "facebookShare onCancel");
                callback.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                LogHelper.e(TAG, "facebookShare onError error:" + error);
                if (error != null) {
                    callback.onFailed(FAILED, error.toString());
                }
            }
        });
        // When a link share cannot be shown, nothing is displayed and the callback is never
        // called.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle(contentTitle)
                    .setContentDescription(contentDescription)
                    .setContentUrl(Uri.parse(contentUrl))
                    .setImageUrl(Uri.parse(imageUrl))
                    .build();

            shareDialog.show(linkContent);

        }
    }

    /**
     * Facebook Share Photo
     */

    public void facebookSharePhoto(Activity activity, String imagePath, final FBCallback<Bundle> callback) {
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                LogHelper.i(TAG, "facebookSharePhoto onSuccess");

                Bundle bundle = new Bundle();
                bundle.putString(KEY_POSTID, result.getPostId());
                callback.onSuccess(bundle);
            }

            @Override
            public void onCancel() {
                LogHelper.i(TAG, "facebookSharePhoto onCancel");
                callback.onCancel();

            }

            @Override
            public void onError(FacebookException error) {
                LogHelper.e(TAG, "facebookSharePhoto onError error:" + error.getMessage());
                if (error != null) {
                    callback.onFailed(FAILED, error.getMessage());
                }
            }
        });
        // Unlike link sharing, a photo share that cannot be shown reports NOT_INSTALL_APP through
        // onFailed.
        if (ShareDialog.canShow(SharePhotoContent.class)) {

            // imagePath is a local file path turned into a file Uri.
            Uri imageUri = Uri.fromFile(new File(imagePath));
            SharePhoto sharePhoto = new SharePhoto.Builder()
                    .setImageUrl(imageUri)
                    .build();
            SharePhotoContent content = new SharePhotoContent.Builder()
                    .addPhoto(sharePhoto)
                    .build();
            shareDialog.show(content);

        } else {
            callback.onFailed(NOT_INSTALL_APP, "please install Facebook app!");

        }
    }

    /**
     * 退出登录
     */
    public void logoutByFB() {
        // Logs out only when a token exists, so calling it while logged out does nothing.
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }
    }

    /**
     * 结果返回
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Must be called from the host Activity's onActivityResult after initFacebookSDK; it hands
        // results to whichever login or dialog callback is registered on the CallbackManager.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Selects the id key when parsing friends, and whether a request is sent as a gift.
     */
    enum FriendType{ INVITED, INGAME }

    /**
     * 获取好友
     */
    private void doGraphRequestForGetFriends(String graphPath, final FriendType friendType, final FBCallback<Bundle[]> callback) {
        LogHelper.i(TAG, "getFriendsInfo type:" + friendType.toString());
        Bundle params = new Bundle();
        params.putString("fields", "id,name,picture.type(large)");
        // Asks for at most 200 friends; only the first page of the response is read.
        params.putInt("limit" , 200 ) ;

        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                graphPath,
                params,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {

                        JSONObject graphObject = response.getJSONObject();
                        // A non-null JSON body counts as success even if parsing then yields null;
                        // otherwise the Graph error text, or "error", goes to onFailed.
                        if (graphObject != null) {
                            LogHelper.e(TAG, "doGraphRequestForGetFriends graphObject.toString:" + graphObject.toString());
                            callback.onSuccess(getFriendsInfoFromJson(graphObject, friendType));
                        } else {
                            String errorMessage;
                            if (response.getError() == null) {
                                errorMessage = "error";
                            } else {
                                errorMessage = response.getError().toString();
                            }
                            LogHelper.e(TAG, "doGraphRequestForGetFriends onCompleted error:" + errorMessage);
                            callback.onFailed(FAILED, errorMessage);
                        }

                    }
                });
        request.executeAsync();
    }

    // 解析好友数据
    private Bundle[] getFriendsInfoFromJson(JSONObject object, FriendType friendType) {

        // Stays null when the object is null or "data" cannot be read, so onSuccess can receive
        // null; a JSONException after allocation returns the array with the remaining slots null,
        // and an empty data array gives a zero-length array.
        Bundle[] friendsInfo = null;
        if (object != null) {
            try {
                JSONArray dataJson = object.getJSONArray("data");
                int length = dataJson.length();

                friendsInfo = new Bundle[dataJson.length()];
                for (int i = 0; i < length; i++) {
                    JSONObject item = dataJson.getJSONObject(i);
                    Bundle bundle = new Bundle();
                    // 可邀请好友的id存为inviteToken，游戏内好友的id存为fbid
                    if (FriendType.INVITED == friendType) {
                        bundle.putString(KEY_INVITE_TOKEN, item.optString("id"));
                    } else {
                        bundle.putString(KEY_FBID, item.optString("id"));
                    }
                    bundle.putString(KEY_NAME, item.optString("name"));
                    bundle.putString(KEY_PICTURE, item.optJSONObject("picture").optJSONObject("data").optString("url"));
                    friendsInfo[i] = bundle;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return friendsInfo;
    }

    private void showRequestDialog(Activity activity, String title, String msg, String data, String[] friendsId, final FriendType friendType, final FBCallback<Bundle> callback) {

        GameRequestDialog requestDialog = new GameRequestDialog(activity);

        requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {

            // Created once per registration and filled on success with the request id and the
            // recipient ids.
            Bundle resultBundle = new Bundle();

            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                LogHelper.i(TAG, "showRequestDialog onSuccess type=" + friendType.toString());

                resultBundle.putString(KEY_REQUESTID, result.getRequestId());
                resultBundle.putStringArrayList(KEY_FRIENDSID, (ArrayList<String>) result.getRequestRecipients());
                callback.onSuccess(resultBundle);
            }

            @Override
            public void onCancel() {
                LogHelper.i(TAG, "showRequestDialog onCancel type=" + friendType.toString());
                callback.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                LogHelper.e(TAG, "showRequestDialog onError type=" + friendType.toString() + " error:" + error.getMessage());
                if (error != null) {
                    callback.onFailed(FAILED, error.toString());
                }
            }
        });

        // Joins the ids with commas and drops the trailing one: ["a","b"] builds "a,b," and
        // becomes "a,b". friendsId must hold at least one id, since an empty array makes
        // substring(0, -1) throw.
        StringBuilder builder = new StringBuilder();
        for (String id : friendsId) {
            builder.append(id+",");
        }
        String friendsIdParams = builder.substring(0, builder.length() - 1);

        GameRequestContent.Builder mGameRequestContentBuilder = new GameRequestContent.Builder();
        mGameRequestContentBuilder.setTitle(title).setMessage(msg).setTo(friendsIdParams);
        // Only in-game gifts get action type SEND and the data payload; invites go out as plain
        // requests with their empty data unused.
        if (FriendType.INGAME == friendType) {
            mGameRequestContentBuilder.setActionType(GameRequestContent.ActionType.SEND).setData(data);
        }
        requestDialog.show(mGameRequestContentBuilder.build());
    }

    /**
     * Returns the requested names missing from the current token's granted set; for example,
     * ["public_profile","user_friends"] against {public_profile} gives ["user_friends"]. It reads
     * the current token directly, so a token must exist. A null input or an empty granted set
     * yields an empty list, which requestAccessToken treats as fully granted.
     */
    public List<String> getUnGrantedPermission(List<String> permission) {
        List<String> permissionDenied = new ArrayList<String>();
        Set<String> namePermission = AccessToken.getCurrentAccessToken().getPermissions();
        if (permission != null && namePermission != null && namePermission.size() != 0) {
            for (String name : permission) {
                if (!namePermission.contains(name)) {
                    permissionDenied.add(name);
                }
            }
        }
        return permissionDenied;
    }

    //回调处理 成功，失败，取消
    public interface FBCallback<T> {
        /**
         * Each operation reports through this interface; onFailed carries one of the status
         * constants above and a message.
         */
        void onSuccess(T data);

        void onFailed(int status, String msg);

        void onCancel();
    }
}
