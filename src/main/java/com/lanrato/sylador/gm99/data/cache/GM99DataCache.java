/*
 * Keeps the float view's data in the preference file named by SP_STORAGE through
 * ApplicationPrefUtils, except the role, which goes to LoginDao. The single INSTANCE has no fields
 * of its own, so every getter reads the preferences afresh and every setter writes them at once.
 * setFunctionInfo writes two keys together, so getFunctionInfo and getFloatViewUrl give matching
 * data until the next write.
 */
package com.lanrato.sylador.gm99.data.cache;

import android.content.Context;

import com.lanrato.sylador.common.utils.ApplicationPrefUtils;
import com.lanrato.sylador.common.utils.JsonUtils;
import com.lanrato.sylador.core.floatview.model.FunctionInfo;
import com.lanrato.sylador.core.login.dao.LoginDao;
import com.lanrato.sylador.gm99.config2.Gm99PrefKeys;

/**
 * What the gm99 float view keeps between runs: its function info (and with it its page's address),
 * the player it is for, and the role (kept where the login store keeps it).
 */
public class GM99DataCache {
    /**
     * Name of the preference file that every method here except setRoleInfo reads or writes.
     */
    private static final String SP_STORAGE = "SYLADOR_FLOATVIEW_SP_STORAGE";
    private static final GM99DataCache INSTANCE = new GM99DataCache();

    public static GM99DataCache getInstance() {
        return INSTANCE;
    }

    public void setFunctionInfo(Context context, FunctionInfo functionInfo) {
        // A null info is stored as "", which getFunctionInfo reads back as no info at all.
        ApplicationPrefUtils.setString(context, SP_STORAGE, Gm99PrefKeys.PREF_FLOAT_VIEW_FUN_INFO,
                functionInfo == null ? "" : JsonUtils.getGson().toJson(functionInfo));
        // The URL is stored under its own key so getFloatViewUrl can read it without parsing the
        // JSON; it is "" when the info or its sdk_url is null.
        ApplicationPrefUtils.setString(context, SP_STORAGE, Gm99PrefKeys.PREF_FLOAT_VIEW_URL,
                functionInfo == null || functionInfo.getSdk_url() == null ? "" : functionInfo.getSdk_url());
    }

    /** The function info kept, or null. */
    public FunctionInfo getFunctionInfo(Context context) {
        String json = ApplicationPrefUtils.getString(context, SP_STORAGE, Gm99PrefKeys.PREF_FLOAT_VIEW_FUN_INFO, "");
        // An empty string, whether never written or cleared by setFunctionInfo(null), gives null;
        // any other value is parsed back into a FunctionInfo with the shared Gson.
        return json.isEmpty() ? null : JsonUtils.getGson().fromJson(json, FunctionInfo.class);
    }

    public String getFloatViewUrl(Context context) {
        // Returns "" when nothing is stored or the last info had no sdk_url.
        return ApplicationPrefUtils.getString(context, SP_STORAGE, Gm99PrefKeys.PREF_FLOAT_VIEW_URL, "");
    }

    public void setUserId(Context context, String userId) {
        ApplicationPrefUtils.setString(context, SP_STORAGE, "PREF_USER_ID", userId);
    }

    public void setRoleInfo(Context context, String serverId, String roleId, String roleName, String roleLevel) {
        // The role does not go to SP_STORAGE: each call makes a new LoginDao and passes the four
        // values straight through.
        new LoginDao().saveRoleInfo(context, serverId, roleId, roleName, roleLevel);
    }
}
