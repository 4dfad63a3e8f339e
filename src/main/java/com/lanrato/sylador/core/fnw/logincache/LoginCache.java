/*
 * Holds one login's user type, unique id and raw login-result JSON, and reads the token and
 * timestamp from that JSON's "data" object. isExpired treats "data.TIMESTAMP" as epoch seconds and
 * checks it against the current clock with a 12-hour limit. Instances come from the public
 * constructor or the Builder. LoginFileCache builds them from the decrypted cache file, whose root
 * JSON also carries the type and id keys.
 */
package com.lanrato.sylador.core.fnw.logincache;

import com.lanrato.sylador.core.login.model.UserType;

import org.json.JSONObject;

/**
 * 用于保存登录信息相关的数据数据
 */
public class LoginCache {
    /**
     * 12 h × 3600 s = 43200 s.
     */
    private static final long LOGIN_CACHE_EXPIRE_SECONDS = 43200; // 登录缓存存在最大有效时间 12小时
    private UserType loginType;
    private String loginUniqueId;
    private JSONObject loginResult;

    private LoginCache() {
    }

    public LoginCache(UserType loginType, String loginUniqueId, JSONObject loginResult) {
        this.loginType = loginType;
        this.loginUniqueId = loginUniqueId;
        this.loginResult = loginResult;
    }

    /**
     * Returns "" when there is no result, no "data" object, or no LOGIN_TOKEN key, since optString
     * yields "" for an absent key.
     */
    public String getLoginToken() {
        String result = "";
        if (loginResult == null) {
            return result;
        }

        JSONObject loginResultData = loginResult.optJSONObject("data");
        if (loginResultData != null) {
            result = loginResultData.optString("LOGIN_TOKEN");
        }

        return result;
    }

    public String getTimestamp() {
        String result = "";
        if (loginResult == null) {
            return result;
        }

        JSONObject loginResultData = loginResult.optJSONObject("data");
        if (loginResultData != null) {
            result = loginResultData.optString("TIMESTAMP");
        }

        return result;
    }

    public JSONObject getLoginResult() {
        return loginResult;
    }

    public UserType getLoginType() {
        return loginType;
    }

    /**
     * An entry counts as expired unless a nonzero timestamp parses. A missing "data" object leaves
     * the value at 0. A missing key gives "", which makes parseLong throw, and that exception is
     * caught, so the value also stays 0. For example, with TIMESTAMP 1000 and the current time
     * 44200, bias is 43200 and the entry is expired; at 44199 it is still valid.
     */
    public boolean isExpired() {
        boolean isExpired = true;
        if (loginResult == null) {
            return isExpired;
        }

        long cacheTimeSeconds = 0;
        try {
            JSONObject loginResultData = loginResult.optJSONObject("data");
            if (loginResultData != null) {
                String timestamp = loginResultData.optString("TIMESTAMP");
                cacheTimeSeconds = Long.parseLong(timestamp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cacheTimeSeconds != 0) {
            // 上次的登录缓存时间
            // 判断时间是否有效
            long currentTimeSeconds = System.currentTimeMillis() / 1000;
            long bias = currentTimeSeconds - cacheTimeSeconds;
            // A timestamp later than the current clock gives a negative bias, so that entry counts
            // as valid.
            isExpired = bias >= LOGIN_CACHE_EXPIRE_SECONDS;
        }

        return isExpired;
    }

    public String getLoginUniqueId() {
        return loginUniqueId;
    }

    @Override
    public String toString() {
        return "LoginCache{" +
                "loginType=" + loginType +
                "loginUniqueId=" + loginUniqueId +
                ", loginResult=" + loginResult +
                '}';
    }

    /**
     * Fields that are never set stay null; build does not check them.
     */
    public static final class Builder {
        private UserType loginType;
        private String loginUniqueId;
        private JSONObject loginResult;


        public Builder setLoginResult(JSONObject loginResult) {
            this.loginResult = loginResult;
            return this;
        }

        public Builder setLoginType(UserType loginType) {
            this.loginType = loginType;
            return this;
        }

        public Builder setLoginUniqueId(String loginUniqueId){
            this.loginUniqueId = loginUniqueId;
            return this;
        }

        public LoginCache build() {
            LoginCache cache = new LoginCache(loginType, loginUniqueId, loginResult);
            return cache;
        }
    }


}
