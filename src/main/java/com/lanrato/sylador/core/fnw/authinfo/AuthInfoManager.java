/*
 * Saves an AuthInfo as JSON text through AuthTokenStorage, reads it back, and clears it. Each
 * method creates its own AuthTokenStorage, so this class keeps no state between calls. The stored
 * string is the output of AuthInfo.toJson, which loadCachedAuthToken parses back with
 * AuthInfo.fromJson.
 */
package com.lanrato.sylador.core.fnw.authinfo;

import android.content.Context;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.StringUtils;
import com.lanrato.sylador.core.cache.storage.AuthTokenStorage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 数据记录
 *
 */

public class AuthInfoManager {
    private static final String TAG = "AuthInfoManager";

    /**
     * Any failure in converting or saving is logged and swallowed, so the caller cannot tell
     * whether the save worked. authInfo must be non-null, because toString runs before the try
     * block.
     */
    public static void updateCacheToken(Context context, AuthInfo authInfo) {
        LogHelper.d(TAG, "updateCacheToken" + authInfo.toString());
        try {
            JSONObject authInfoJson = authInfo.toJson();
            AuthTokenStorage authStorageHepler = new AuthTokenStorage();
            authStorageHepler.saveAuthToken(context, authInfoJson.toString());
        } catch (Exception e) {
            LogHelper.exception(TAG, e);
        }
    }

    public static AuthInfo loadCachedAuthToken(Context context) {
        AuthTokenStorage authStorageHepler = new AuthTokenStorage();
        String cachedAuthToken = authStorageHepler.loadAuthToken(context);
        // A missing or empty stored string returns null, and so does text that is not valid JSON.
        if (StringUtils.isNotEmpty(cachedAuthToken)) {
            LogHelper.d(TAG, "loadCachedAuthToken current authToken exist!");
            try {
                JSONObject authInfoJson = new JSONObject(cachedAuthToken);
                return AuthInfo.fromJson(authInfoJson);
            } catch (JSONException e) {
                LogHelper.exception(TAG, e);
            }
        }
        return null;
    }

    public static void clearAuthInfo(Context context) {
        LogHelper.d(TAG, "clearAuthInfo");
        AuthTokenStorage authStorageHepler = new AuthTokenStorage();
        authStorageHepler.clearAuthToken(context);
    }
}
