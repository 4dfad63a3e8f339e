/*
 * Holds parameter names as String constants, so that callers build and read key-value pairs with
 * one shared spelling instead of repeating literals. The class is final and has only static
 * fields, so it is used by reference and never needs an instance. Each value is the exact text
 * used as the key, so changing a constant's value changes every key built from it.
 */
package com.lanrato.sylador.core.webveiew.model;

public final class WebViewUrlParamsKey {

    public static final String ACTION = "action";

    public static final String FORWARD = "forward";

    public static final String URL = "url";

    public static final String USERID = "userId";

    public static final String USERNAME = "userName";

    public static final String ZONE = "zone";

    public static final String LANGUAGE = "language";

    /**
     * LANGUAGE and LANG are separate keys with different text, so choosing one over the other
     * sends "language" versus "lang".
     */
    public static final String LANG = "lang";

    public static final String PLATFORMID = "platformId";

    public static final String LOGINACCOUNT = "loginAccount";

    public static final String LOGINNAME = "loginName";

    public static final String ROLEID = "roleId";

    public static final String ROLENAME = "roleName";

    public static final String GAMEID = "gameId";

    public static final String PARAMS = "params";

    public static final String IF_BACK = "if_back";

    public static final String IS_LOGIN = "is_login";

    /**
     * GAME_ID and ROLE_ID use snake_case text while GAMEID and ROLEID use camelCase, so "game_id"
     * and "gameId" are distinct keys.
     */
    public static final String GAME_ID = "game_id";

    public static final String ROLE_ID = "role_id";

    /**
     * SERVER_ID maps to the short text "sid", unlike SERVERID, which maps to "serverId".
     */
    public static final String SERVER_ID = "sid";

    public static final String MTIMESTAMP = "mtimestamp";

    public static final String MTOKEN = "mtoken";

    public static final String APPS = "apps";

    /**
     * 版本号
     */
    public static final String VERSION = "version";

    /**
     * 包名
     */
    public static final String PACKAGENAME = "packageName";

    public static final String PLATFORM = "plat";

    public static final String ORIGIN = "origin";

    public static final String TIMESTAMP = "timeStamp";

    public static final String SIGN = "sign";

    /**
     * 登录token
     */
    public static final String TOKEN = "token";

    public static final String GAMECODE = "gameCode";

    public static final String LOGINTOKEN = "loginToken";

    public static final String DEVICEPLATE = "devicePlate";

    public static final String REVIEWSTATE = "reviewState";

    public static final String SDKTOKEN = "sdkToken";

    public static final String SDKTOKENDATA = "sdkTokenData";

    public static final String PAYAGAIN = "payAgain";

    public static final String ROLELEVEL = "roleLevel";

    public static final String GPID = "gpid";

    /**
     * The text "fbid" matches KEY_FBID in FacebookWrapper.
     */
    public static final String FBID = "fbid";

    public static final String IS_SDK = "is_sdk";

    public static final String COUNTRY = "country";

    public static final String SERVERID = "serverId";

    public static final String INCLUDENAME = "includeName";

    public static final String DOMAIN = "domain";

}
