package com.lanrato.sylador.core.auth;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.core.callback.JsonCallback;
import com.lanrato.sylador.core.login.model.UserType;
import com.lanrato.sylador.core.monitor.RiverDataMonitor;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A login request's answer, for the login type it was made with: handed on to the login's
 * callback.
 */
public class LoginRequest implements JsonCallback<JSONObject> {
    private static final String TAG = "LoginRequest";

    private final UserType userType;
    private final JsonCallback<JSONObject> callback;

    public LoginRequest(UserType userType, JsonCallback<JSONObject> callback) {
        this.userType = userType;
        this.callback = callback;
    }

    /** Marks the request as sent (tracked with its login type). */
    public void start() {
        Map<String, Object> data = new HashMap<>();
        data.put("userType", userType.name());
        RiverDataMonitor.getInstance().trackLoginStatus("request_start", data);
    }

    public UserType getUserType() {
        return userType;
    }

    @Override
    public void callbackSuccess(JSONObject result) {
        callback.callbackSuccess(result);
    }

    @Override
    public void callbackError(String message) {
        LogHelper.w(TAG, userType + " login failed: " + message);
        callback.callbackError(message);
    }
}
