/*
 * Sorts a login by its type: Facebook signs in through FacebookWrapper and then passes the id and
 * token to the subclass's loginWithFacebook, Huawei passes the caller's extras to loginWithHuawei,
 * and any other type fails. pendingType is set by setPendingType and cleared on login success or
 * release. The last login type is stored in AccountManager.
 */
package com.lanrato.sylador.core.auth.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.sylador.common.utils.ResourceUtils;
import com.lanrato.sylador.core.callback.RequestCallback;
import com.lanrato.sylador.core.login.model.UserType;
import com.lanrato.sylador.core.model.AccountManager;
import com.lanrato.sylador.functions.facebook.FacebookWrapper;

import java.util.Map;

/**
 * What the publishers' login managers share: the third-party logins (Facebook through
 * FacebookWrapper, whose token the publisher's server then checks in loginWithFacebook), the login
 * type waiting for the sign-in screen's answer, the last login type, and the login screen.
 */
public abstract class BaseLoginManager {
    private UserType pendingType;

    protected abstract void loginWithFacebook(Activity activity, String uid, String accessToken, String email,
                                              boolean isShowLoginView, RequestCallback<Map<String, String>> callback);

    protected abstract void loginWithHuawei(Activity activity, String ts, String playerId, String playerLevel,
                                            String playerSign, boolean isShowLoginView, RequestCallback<Map<String, String>> callback);

    public abstract void startLoginActivity(Activity activity);

    /** Signs in with the platform of the type, then logs in with its answer. */
    public void loginWithBundle(final Activity activity, UserType type, final boolean isShowLoginView, Bundle extras,
                                final RequestCallback<Map<String, String>> callback) {
        if (type == UserType.FACEBOOK_TYPE) {
            FacebookWrapper.getInstance().facebookLogin(activity, false, 1, new FacebookWrapper.FBCallback<Bundle>() {
                @Override
                public void onSuccess(Bundle data) {
                    // A missing id or token is passed as an empty string, and the email is always
                    // empty.
                    loginWithFacebook(activity, data.getString(FacebookWrapper.KEY_FBID, ""),
                            data.getString(FacebookWrapper.KEY_ACCESS_TOKEN, ""), "", isShowLoginView, callback);
                }

                @Override
                public void onFailed(int status, String msg) {
                    // Facebook's status is dropped: the caller gets code 0 and only the message.
                    callback.onError(0, msg);
                }

                @Override
                public void onCancel() {
                    // Cancel answers with -1 and localised text, so the caller can tell it from a
                    // failure, which uses 0.
                    callback.onError(-1, ResourceUtils.getString(activity, "a1_sdk_cancel_text"));
                }
            });
        } else if (type == UserType.HUAWEI_TYPE && extras.containsKey("playerId")) {
            // extras must be non-null for HUAWEI_TYPE, since containsKey is called on it. Missing
            // ts, level or sign keys arrive as null.
            loginWithHuawei(activity, extras.getString("ts"), extras.getString("playerId"), extras.getString("playerLevel"),
                    extras.getString("playerSign"), isShowLoginView, callback);
        } else {
            // Reached by every other type, and by Huawei without playerId. It answers through
            // onFailure, not onError.
            callback.onFailure(0, type + " sign-in is not available");
        }
    }

    public void setPendingType(UserType type) {
        pendingType = type;
    }

    public void setLastUserType(UserType type) {
        AccountManager.getInstance().setUserType(type);
    }

    /**
     * Only signs out of Facebook. The type and callback are not used, and the callback is not
     * called.
     */
    public void clearFacebookSession(Activity activity, UserType type, RequestCallback<Map<String, String>> callback) {
        FacebookWrapper.getInstance().logoutByFB();
    }

    public void showLoginView(Activity activity) {
        // The subclass decides which screen opens.
        startLoginActivity(activity);
    }

    /** The answer of a Facebook screen (sign-in, share, invite) reaches the call waiting for it. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        FacebookWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onLoginSuccess(Activity activity) {
        pendingType = null;
    }

    public void release(Context context) {
        pendingType = null;
    }
}
