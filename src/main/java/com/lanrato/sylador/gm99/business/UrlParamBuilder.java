/*
 * Builds the parameter maps that the SDK's web pages are opened with: customer chat, account
 * binding and user center, announcements, FAQ, customer service, recharge, password recovery and
 * pages named by a caller or a notification. Each builder returns a new HashMap in which the "url"
 * entry holds the page address and the other entries hold values read at call time from the SDK
 * config map, AccountManager and SdkContext. Several builders add an MD5 sign over a time stamp
 * and account or server fields. The menu, notification and custom builders all go through
 * pageParams, which starts from commonParams and lets the caller's Bundle add or replace entries.
 * appendCommonParams puts the same common values onto a link through WebViewUtil.buildUrl.
 */
package com.lanrato.sylador.gm99.business;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.sylador.common.encrypt.Md5Utils;
import com.lanrato.sylador.common.utils.CommonUtils;
import com.lanrato.sylador.common.utils.StringVerifyUtil;
import com.lanrato.sylador.core.model.RequestEntity;
import com.lanrato.sylador.core.model.SdkContext;
import com.lanrato.sylador.core.model.AccountManager;
import com.lanrato.sylador.core.purchase.dao.PurchaseDao;
import com.lanrato.sylador.core.webveiew.utils.WebViewUtil;
import com.lanrato.sylador.gm99.config.PlatformEndpoints;

import java.util.HashMap;
import java.util.Map;

/**
 * ClassName: GM99WebParamsWrapper
 * Function: 封装web相关的请求参数
 */

public class UrlParamBuilder {
    public static final String TAG = "UrlParamBuilder";

    /**
     * The token argument is stored under "domain". "sdkToken" is fixed, and "sdkTokenData" is the
     * app's package name followed by a fixed path, so each app sends its own value.
     */
    public static Map<String, Object> buildChatParams(Activity activity, String token) {
        String userName = AccountManager.getInstance().getLoginAccount();
        String serverId = AccountManager.getInstance().getServerId();
        String gameId = SdkContext.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        String url = "http://chat.example/v2/";
        paramsMap.put("url", url);
        paramsMap.put("loginAccount", userName);
        paramsMap.put("gameId", gameId);
        paramsMap.put("serverId", serverId);
        paramsMap.put("domain", token);
        paramsMap.put("sdkToken", "android-app");
        paramsMap.put("sdkTokenData", activity.getPackageName()+ "/http/www.example/kfchat");
        return paramsMap;
    }

    /**
     * Differs from buildChatParams only in leaving out the "serverId" and "domain" entries.
     */
    public static Map<String, Object> buildAutoChatParams(Activity activity) {
        String userName = AccountManager.getInstance().getLoginAccount();
        String serverId = AccountManager.getInstance().getServerId();
        String gameId = SdkContext.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        String url = "http://chat.example/v2/";
        paramsMap.put("url", url);
        paramsMap.put("loginAccount", userName);
        paramsMap.put("gameId", gameId);
        paramsMap.put("sdkToken", "android-app");
        paramsMap.put("sdkTokenData", activity.getPackageName()+ "/http/www.example/kfchat");
        return paramsMap;
    }

    /**
     * The result describes a direct-login link: "url" is the login endpoint and "token" the sign.
     * "forward" is the binding page with the player's device, game, server, language and country
     * appended by WebViewUtil.buildUrl.
     */
    public static Map<String, Object> buildUpdateParams(Activity activity) {
        Map<String, Object> result = new HashMap<String, Object>();

        String gameId = SdkContext.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        // The "zone" value is the app language from AccountManager, while "country" comes from
        // SdkContext.
        String zone = AccountManager.getInstance().getAppLanguage();
        String country = SdkContext.getInstance().getCountry();
        String server = AccountManager.getInstance().getServerId();
        String timestamp = CommonUtils.getSystemTimeMillis();
        String devicePlate = SdkContext.getInstance().getDeviceType();
        String userName = AccountManager.getInstance().getLoginAccount();
        String key = SdkContext.getInstance().getSdkConfigMap().getStringData("PASSPORTKEY");
        String forward = "https://passport.example/bind/view";

        Map<String, Object> paamsMap = new HashMap<String, Object>();
        StringBuffer bindaccountURL = new StringBuffer(forward);
        paamsMap.put("devicePlate", devicePlate);
        paamsMap.put("gameId", gameId);
        paamsMap.put("serverId", server);
        paamsMap.put("zone", zone);
        paamsMap.put("country", country);
        paamsMap.put("userName", userName);


        // The query map serves only to build the forward link. It is cleared afterwards, and none
        // of its entries are copied into the result.
        forward = WebViewUtil.buildUrl(bindaccountURL.toString(), paamsMap);
        paamsMap.clear();
        // token is md5(userName + timestamp + PASSPORTKEY). For example, account "u1", time "123"
        // and key "k" hash "u1123k". The same timestamp goes out as "timeStamp" so the server can
        // rebuild the hash.
        String signText = userName + timestamp + key;
        String sign = Md5Utils.md5(signText.toString());
        String url = "https://passport.example/" + PlatformEndpoints.DIRECT_LOGIN_PATH;
        result.put("url", url);
        result.put("loginName", userName);
        result.put("token", sign);
        result.put("timeStamp", timestamp);
        result.put("zone", zone);
        result.put("forward", forward);

        return result;

    }

    /**
     * Same shape and sign as buildUpdateParams, but forwarding to the user center page with one
     * extra "params" query value.
     */
    public static Map<String, Object> buildAccountParams(Activity activity) {
        Map<String, Object> result = new HashMap<String, Object>();

        String gameId = SdkContext.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        String zone = AccountManager.getInstance().getAppLanguage();
        String country = SdkContext.getInstance().getCountry();
        String server = AccountManager.getInstance().getServerId();
        String timestamp = CommonUtils.getSystemTimeMillis();
        String devicePlate = SdkContext.getInstance().getDeviceType();
        String userName = AccountManager.getInstance().getLoginAccount();
        String key = SdkContext.getInstance().getSdkConfigMap().getStringData("PASSPORTKEY");
        // Joins account, game ID and server ID with "*", e.g. "u1", "7" and "s2" give "u1*7*s2".
        String pramas = userName + "*" + gameId + "*" + server;
        String forward = "https://passport.example/center/mobile";
        StringBuffer userCenterURL = new StringBuffer(forward);

        Map<String, Object> paamsMap = new HashMap<String, Object>();
        paamsMap.put("devicePlate", devicePlate);
        paamsMap.put("gameId", gameId);
        paamsMap.put("serverId", server);
        paamsMap.put("zone", zone);
        paamsMap.put("country", country);
        paamsMap.put("userName", userName);
        paamsMap.put("params", pramas);


        forward = WebViewUtil.buildUrl(userCenterURL.toString(), paamsMap);
        paamsMap.clear();
        String signText = userName + timestamp + key;
        String sign = Md5Utils.md5(signText.toString());
        String url = "https://passport.example/" + PlatformEndpoints.DIRECT_LOGIN_PATH;
        result.put("url", url);
        result.put("loginName", userName);
        result.put("token", sign);
        result.put("timeStamp", timestamp);
        result.put("zone", zone);
        result.put("forward", forward);

        return result;
    }

    /**
     * Reads role_id, roleName and sid from the bundle; with a null bundle they stay empty strings.
     */
    public static Map<String, Object> buildAnnouncementParams(Activity activity, Bundle bundle) {
        String roleId = "";
        String roleName = "";
        String sid = "";
        if (null != bundle) {
            // A bundle without one of these keys yields null here. Entries that come back from the
            // entity as null are skipped by the loop below.
            roleId = bundle.getString("role_id");
            roleName = bundle.getString("roleName");
            sid = bundle.getString("sid");
        }
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        String gameCode = SdkContext.getInstance().getSdkConfigMap().getStringData("GAMECODE");
        String gameId = SdkContext.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        String channelUserId = AccountManager.getInstance().getUserId();
        String loginAccount = AccountManager.getInstance().getLoginAccount();
        String timeStamp = CommonUtils.getSystemTimeMillis();
        String deviceType = SdkContext.getInstance().getDeviceType();
        paramsMap.put("url", "https://events.example/sdk");
        Bundle params = new Bundle();
        params.putString("game_id", gameId);
        params.putString("gameCode", gameCode);
        params.putString("userId", channelUserId);
        params.putString("role_id", roleId);
        params.putString("sid", sid);
        params.putString("plat", deviceType);
        params.putString("roleName", roleName);
        params.putString("loginAccount", loginAccount);
        params.putString("timeStamp", timeStamp);
        // The Bundle goes through RequestEntity only so that its entries can be read back as
        // strings into the flat map beside "url".
        RequestEntity requestEntity = new RequestEntity(params);
        for (Map.Entry<String, String> itemEntity : requestEntity.entrySet()) {
            String key = itemEntity.getKey();
            Object dataValue = itemEntity.getValue();
            if (dataValue == null) {
                continue;
            }
            paramsMap.put(key, dataValue.toString());
        }
        return paramsMap;
    }

    /**
     * No sign or time stamp: the FAQ page gets only identifying values and the same fixed
     * "sdkToken" pair as the chat builders.
     */
    public static Map<String, Object> buildFaqParams(Activity activity) {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        String server = AccountManager.getInstance().getServerId();
        String gameId = SdkContext.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        String userId = AccountManager.getInstance().getUserId();
        String loginAccount = AccountManager.getInstance().getLoginAccount();
        String faqUrl = "https://support.example/SupportOrder/create";
        paramsMap.put("url", faqUrl);
        paramsMap.put("origin", "sdk");
        paramsMap.put("gameId", gameId);
        paramsMap.put("serverId", server);
        paramsMap.put("loginAccount", loginAccount);
        paramsMap.put("sdkToken", "android-app");
        paramsMap.put("sdkTokenData", activity.getPackageName()+ "/http/www.example/kfchat");

        return paramsMap;
    }

    public static Map<String, Object> getCSMap(Activity activity, String includeName) {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        String gameCode = SdkContext.getInstance().getSdkConfigMap().getStringData("PTCODE");
        String gameKey = SdkContext.getInstance().getSdkConfigMap().getStringData("GAMECODE");
        // The sign key is md5 of the PTCODE config value, while the "gameCode" entry that is sent
        // holds the GAMECODE value.
        String keyTemp = Md5Utils.md5(gameCode);
        String channelUserId = AccountManager.getInstance().getUserId();
        String loginAccount = AccountManager.getInstance().getLoginAccount();
        String language = SdkContext.getInstance().getLanguage();
        String country = SdkContext.getInstance().getCountry();
        String timeStamp = CommonUtils.getSystemTimeMillis();
        String deviceType = SdkContext.getInstance().getDeviceType();
        String signTmp = "";
        paramsMap.put("url", "https://sdk-passport.example/toService.do");
        paramsMap.put("includeName", includeName);
        // Example: keyTemp "k", user ID "42" and time "123" give the signed text "k42123". With no
        // user ID the text is "k123" and no "userId" entry is sent, so logged-out players get a
        // sign without it.
        if(StringVerifyUtil.isEmpty(channelUserId)){
            //未登录时不传 userId
            signTmp = keyTemp + timeStamp;
        }else{
            signTmp = keyTemp + channelUserId + timeStamp;
            paramsMap.put("userId", channelUserId);
        }

        String sign = Md5Utils.md5(signTmp);
        paramsMap.put("language", language);
        paramsMap.put("country", country);
        paramsMap.put("gameCode", gameKey);
        paramsMap.put("sign", sign);
        paramsMap.put("timeStamp", timeStamp);
        paramsMap.put("devicePlate", deviceType);
        paramsMap.put("userName", loginAccount);
        return paramsMap;
    }

    public static Map<String, Object> buildRechargeParams(Activity activity, Bundle bundle) {
        PurchaseDao gm99PurchaseDao = new PurchaseDao();
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        String gameCode = SdkContext.getInstance().getSdkConfigMap().getStringData("GAMECODE");
        String gameId = SdkContext.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        // Server and role data come from the purchase DAO for this activity, not from
        // AccountManager.
        String serverId = gm99PurchaseDao.getServerId(activity);
        String roleId = gm99PurchaseDao.getRoleId(activity);
        String roleName = gm99PurchaseDao.getRoleName(activity);
        String roleLevel = gm99PurchaseDao.getRoleLevel(activity);
        String channelUserId = AccountManager.getInstance().getUserId();
        String loginAccount = AccountManager.getInstance().getLoginAccount();
        String timeStamp = CommonUtils.getSystemTimeMillis();
        // The sign is md5(gameCode + serverId + userId + timeStamp). The user ID is part of the
        // sign but is not sent, while roleId, roleName, roleLevel and loginAccount are sent
        // unsigned.
        String signTmp = gameCode + serverId + channelUserId + timeStamp;
        String sign = Md5Utils.md5(signTmp);
        paramsMap.put("url", "https://store.example/mobile");
        Bundle params = new Bundle();
        params.putString("gameId", gameId);
        params.putString("gameCode", gameCode);
        params.putString("serverId", serverId);
        params.putString("roleId", roleId);
        params.putString("roleName", roleName);
        params.putString("roleLevel", roleLevel);
        params.putString("loginAccount", loginAccount);
        params.putString("timeStamp", timeStamp);
        params.putString("sign", sign);
        RequestEntity requestEntity = new RequestEntity(params);
        for (Map.Entry<String, String> itemEntity : requestEntity.entrySet()) {
            String key = itemEntity.getKey();
            Object dataValue = itemEntity.getValue();
            if (dataValue == null) {
                continue;
            }
            paramsMap.put(key, dataValue.toString());
        }

        return paramsMap;
    }

    // 密码找回地址
    public static Map<String, Object> buildFindPasswordParams(){
        // Only the fixed page address and origin are set; no player data is sent to the recovery
        // page.
        Map<String, Object> paramsMap = new HashMap<String, Object>();

        String url = "https://passport.example/center/m_forgot_pwd";
        paramsMap.put("url", url);
        paramsMap.put("origin", "sdk");
        return paramsMap;

    }

    /** A page of the float view's menu: the bundle's "url" with the player's role and account. */
    public static Map<String, Object> buildFloatViewMenuParams(Activity activity, Bundle bundle) {
        // Shares pageParams with the notification and custom builders, so for the same bundle the
        // three return equal maps.
        return pageParams(bundle);
    }

    /** The page a notification opens: the bundle's "url" with the player's role and account. */
    public static Map<String, Object> buildNotificationFunctionParams(Activity activity, Bundle bundle) {
        return pageParams(bundle);
    }

    /** A page the caller names: the bundle's "url" with the player's role and account. */
    public static Map<String, Object> buildCustomParams(Activity activity, Bundle bundle) {
        return pageParams(bundle);
    }

    /** The link with the common parameters (the game, the player, the device) appended. */
    public static String appendCommonParams(String url) {
        // Each call builds a new common map, so the appended values reflect the login state at
        // that moment.
        return WebViewUtil.buildUrl(url, commonParams());
    }

    /** The link, with the common parameters appended when withParams holds. */
    public static String buildUrl(String link, boolean withParams) {
        // With withParams false the link is returned unchanged; otherwise it goes through
        // appendCommonParams.
        return withParams ? appendCommonParams(link) : link;
    }

    /**
     * Bundle entries are put after the common ones, so a bundle key such as "serverId" or "url"
     * replaces the common value. Every non-null value is stored as its toString, e.g. an int 5
     * becomes "5", and null values are dropped.
     */
    private static Map<String, Object> pageParams(Bundle bundle) {
        Map<String, Object> paramsMap = commonParams();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value != null) {
                    paramsMap.put(key, value.toString());
                }
            }
        }
        return paramsMap;
    }

    /**
     * Holds the six values that every page gets. A new map is made on each call, so callers can
     * add to it without touching another call's result.
     */
    private static Map<String, Object> commonParams() {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("gameId", SdkContext.getInstance().getSdkConfigMap().getStringData("PRODUCTID"));
        paramsMap.put("gameCode", SdkContext.getInstance().getSdkConfigMap().getStringData("GAMECODE"));
        paramsMap.put("serverId", AccountManager.getInstance().getServerId());
        paramsMap.put("loginAccount", AccountManager.getInstance().getLoginAccount());
        paramsMap.put("devicePlate", SdkContext.getInstance().getDeviceType());
        paramsMap.put("language", SdkContext.getInstance().getLanguage());
        return paramsMap;
    }
}
