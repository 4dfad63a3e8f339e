/*
 * Stores a user's account, binding and ban details and converts them to and from a flat
 * JSONObject. getJSONObject writes each field under its own name, except bannedReason, which goes
 * under banned_reason; setJSONObject reads the same keys back, so a round trip restores the
 * values, apart from null strings, which come back empty.
 */
package com.tencent.qgame.live.data.model;

import com.tencent.qgame.component.utils.GLog;

import org.json.JSONObject;

public class UserProfile {
    public static final int USER_ROLE_ANCHOR = 1020;

    public static final int ANCHOR_IS_BANNED = 1;

    public long uid;
    public String nickName;
    public String headerUrl;
    public int role;
    public long uin;
    public String channelId;
    public String bindNickName;
    public long bindUin;
    public long bindTime;
    // 当前游戏id
    public String lastGameId;
    // 是否需要绑定游戏账号
    public boolean isGameNeedBind;
    // 主播是否被封禁
    public int status;
    // 封禁原因
    public String bannedReason;

    /**
     * Accepts any argument, null included, and always returns true without looking at it.
     */
    public boolean isInstanceof(JSONObject tempJsonObject) {
        return true;
    }

    public JSONObject getJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            // With org.json a null value removes the key rather than storing it, so unset strings
            // are simply absent from the result.
            jsonObject.put("uid", uid);
            jsonObject.put("nickName", nickName);
            jsonObject.put("channelId", channelId);
            jsonObject.put("headerUrl", headerUrl);
            jsonObject.put("role", role);
            jsonObject.put("uin", uin);
            jsonObject.put("lastGameId", lastGameId);
            jsonObject.put("isGameNeedBind", isGameNeedBind);
            jsonObject.put("bindUin", bindUin);
            jsonObject.put("bindTime", bindTime);
            jsonObject.put("bindNickName", bindNickName);
            jsonObject.put("status", status);
            jsonObject.put("banned_reason", bannedReason);
        } catch (Exception e) {
            e.printStackTrace();
            GLog.d("UserProfile", "getJSONObject exception:" + e.getMessage());
        }
        return jsonObject;
    }

    public void setJSONObject(JSONObject tempJsonObject) {
        // Null input leaves every field unchanged; missing keys set numbers to 0, booleans to
        // false and strings to the empty string.
        if (tempJsonObject != null) {
            try {
                uid = tempJsonObject.optLong("uid");
                nickName = tempJsonObject.optString("nickName");
                channelId = tempJsonObject.optString("channelId");
                headerUrl = tempJsonObject.optString("headerUrl");
                role = tempJsonObject.optInt("role");
                uin = tempJsonObject.optLong("uin");
                lastGameId = tempJsonObject.optString("lastGameId");
                isGameNeedBind = tempJsonObject.optBoolean("isGameNeedBind");
                bindUin = tempJsonObject.optLong("bindUin");
                bindTime = tempJsonObject.optLong("bindTime");
                bindNickName = tempJsonObject.optString("bindNickName");
                status = tempJsonObject.optInt("status");
                // Prefers banned_reason and falls back to bannedReason, then to the empty string,
                // so both spellings are accepted.
                bannedReason = tempJsonObject.optString("banned_reason", tempJsonObject.optString("bannedReason"));
            } catch (Exception e) {
                e.printStackTrace();
                GLog.d("UserProfile", "setJSONObject exception:" + e.getMessage());
            }
        }
    }
}
