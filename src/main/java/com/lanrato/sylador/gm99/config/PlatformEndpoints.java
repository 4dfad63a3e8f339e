package com.lanrato.sylador.gm99.config;

import com.lanrato.sylador.core.constant.ApiConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务端主机域名地址、API地址（Path）、请求参数名。
 */
public class PlatformEndpoints extends ApiConstants {

    // 客服的固定路径
    public static final String KF_CHAT_PATH = "/http/www.gamehub.example/kfchat";

    /**
     * Unlike its neighbours this key is not final, so any code can reassign it at run time; the
     * same holds for DIRECT_LOGIN_KEY, DIRECT_LOGIN_PATH and ADD_SERVER_PATH.
     */
    public static String IS_MOBILE_OPEN_KEY = "ismobileopen";
    public static final String IS_MOBILE_OPEN2_KEY = "isMobileOpen2";
    public static final String CHECK_BIND_KEY = "check_bind";
    public static final String STARTUP_LOGIN_CV_KEY = "startup_login_cv";
    public static final String STARTUP_LOGIN_CI_KEY = "startup_login_ci";

    /**
     * Paths carry no leading slash because every base URL ends in one, so plain concatenation
     * gives exactly one separator.
     */
    public static final String RIVER_SDK_EXECUTE_PATH = "river_sdk/execute";   // 分析上报

    /**
     * A complete URL, used as it stands rather than joined to a base URL.
     */
    public static final String COLLECT_DATA_URL = "https://collectdata.gamehub.example/ps.gif";  // 数据收集接口

    /**
     * Used both to assemble every base URL below and, in getTrustedHosts, to find where the host
     * name begins.
     */
    public static final String HTTPS_PREFIX = "https://";
    public static final int CODE_11 = 11;
    public static final String DOT = ".";
    public static final int CODE_12 = 12;
    public static final String SLASH = "/";
    public static final int CODE_13 = 13;

    public static final String COM = "com";
    public static final int CODE_14 = 14;
    public static final String SITE_NAME = "gamehub";

    public static final int CODE_15 = 15;
    public static final String MFBAPPS = "mfbapps";

    public static final int CODE_16 = 16;
    public static final String PASSPORT = "passport";

    public static final int CODE_17 = 17;
    public static final String MAB_PASSPORT_SDK = "mabpassportsdk";

    public static final String COLLECT_TOKEN_PATH = "game_message/collect_token";  //genToken上报

    public static final String MSTORE = "mstore";

    /**
     * 请求开启时长的api的Path
     */
    public static final String OPEN_TIMES_PATH = "game_message/open_times";

    public static final String MSUPPORT = "msupport";

    /**
     * Its last path segment, privacypolicy.html, is also cut out to build PRIVACY_POLICY_PATH as
     * about/privacypolicy.html, so renaming the page here changes that path too.
     */
    public static final String PRIVACY_POLICY_URL = "https://service.gamehub.example/about/privacypolicy.html";//隐私政策固定路径

    public static final String EVENTS_API = "eventsapi";

    public static final String SERVICE = "service";
    public static final String EVENTS = "events";

    /**
     * Shared domain for every base URL below; changing it moves all of them and every host
     * returned by getTrustedHosts.
     */
    public static final String SITE_DOMAIN = "gamehub.example";

    public static final String MFBAPPS_BASE_URL = HTTPS_PREFIX + MFBAPPS + DOT + SITE_DOMAIN
            + SLASH;
    public static final String PASSPORT_BASE_URL = HTTPS_PREFIX + PASSPORT + DOT + SITE_DOMAIN
            + SLASH;
    public static final String MAB_PASSPORT_BASE_URL = HTTPS_PREFIX + MAB_PASSPORT_SDK + DOT + SITE_DOMAIN
            + SLASH;

    public static final String MSTORE_BASE_URL = HTTPS_PREFIX + MSTORE + DOT + SITE_DOMAIN
            + SLASH;

    public static final String MSUPPORT_BASE_URL = HTTPS_PREFIX + MSUPPORT + DOT + SITE_DOMAIN
            + SLASH;

    public static final String EVENTS_API_BASE_URL = HTTPS_PREFIX + EVENTS_API + DOT + SITE_DOMAIN
            + SLASH;

    public static final String SERVICE_BASE_URL = HTTPS_PREFIX + SERVICE + DOT + SITE_DOMAIN
            + SLASH;

    public static final String EVENTS_BASE_URL = HTTPS_PREFIX + EVENTS + DOT + SITE_DOMAIN
            + SLASH;

    // 安装信息上报Path
    public static final String INSTALL_INFO_PATH = "installInfo";
    // 账户注册
    public static final String REGISTER_PATH = "register";

    // 账户登录
    public static final String LOGIN_PATH = "login";

    // 直接登录的参数请求Path
    public static String DIRECT_LOGIN_KEY = "direct_login";
    //直接登录的地址Path
    public static String DIRECT_LOGIN_PATH = "login/dirLogin";

    // FB登录
    public static final String FACEBOOK_PATH = "facebook";

    // 华为登录
    public static final String HW_LOGIN_PATH = "hw_login";
    // 绑定服务器信息
    public static String ADD_SERVER_PATH = "addServer";
    // 执行接口
    public static final String SDK_EXECUTE_PATH = "sdk/execute";

    /**
     * 服务条款的Path
     */
    public static final String TERMS_OF_USE_PATH = "About/" + "termsofuse";

    /**
     * 隐私政策的Path
     */
    public static final String PRIVACY_POLICY_PATH = "about/" + PRIVACY_POLICY_URL.substring(PRIVACY_POLICY_URL.lastIndexOf(PlatformEndpoints.SLASH) + 1,
            PRIVACY_POLICY_URL.length());

    /**
     * 忘记密码页面的Path
     */
    public static final String FORGOT_PWD_PATH = "center/m_forgot_pwd";

    // 绑定账户信息页面的Path
    public static final String BIND_VIEW_PATH = "bind/view";

    /**
     * 用户中心页面的Path
     */
    public static final String MOBILE_CENTER_PATH = "center/mobile";

    /**
     * 创建支持工单的Path
     */
    public static final String CREATE_SUPPORT_ORDER_PATH = "SupportOrder/create";

    /**
     * 客服中心的Path
     */
    public static final String TO_SERVICE_PATH = "toService.do";

    /**
     * 向mobile后加的PATH
     */
    public static final String MOBILE = "mobile";

    /**
     * 订单提交的Path
     */
    public static final String GOOGLE_PLAY_SUBMIT_PATH = "google_play/submit";

    /**
     * 订单回调的Path
     */
    public static final String GOOGLE_PLAY_CALLBACK_PATH = "google_play/callback";

    /**
     * 华为订单提交的Path
     */
    public static final String HMS_SUBMIT_PATH = "hms/submit";

    /**
     * 华为订单回调的Path
     */
    public static final String HMS_CALLBACK_PATH = "hms/callback";


    /**
     * 在线客服的请求地址
     */
    public static final String KF_CHAT_BASE_URL = "http://mchatkf.gamehub.example/v2/";


    /**
     * 各服务的Host列表
     */
    public static List<String> getTrustedHosts() {
        // A new list is built on every call, so a caller can modify the result without affecting
        // later calls.
        List<String> trustedHosts = new ArrayList<>();
        trustedHosts.add(PASSPORT_BASE_URL.substring(PASSPORT_BASE_URL.indexOf(PlatformEndpoints.HTTPS_PREFIX) + PlatformEndpoints.HTTPS_PREFIX.length(), PASSPORT_BASE_URL.lastIndexOf(PlatformEndpoints.SLASH)));
        trustedHosts.add(MAB_PASSPORT_BASE_URL.substring(MAB_PASSPORT_BASE_URL.indexOf(PlatformEndpoints.HTTPS_PREFIX) + PlatformEndpoints.HTTPS_PREFIX.length(), MAB_PASSPORT_BASE_URL.lastIndexOf(PlatformEndpoints.SLASH)));
        trustedHosts.add(MSTORE_BASE_URL.substring(MSTORE_BASE_URL.indexOf(PlatformEndpoints.HTTPS_PREFIX) + PlatformEndpoints.HTTPS_PREFIX.length(), MSTORE_BASE_URL.lastIndexOf(PlatformEndpoints.SLASH)));
        trustedHosts.add(EVENTS_API_BASE_URL.substring(EVENTS_API_BASE_URL.indexOf(PlatformEndpoints.HTTPS_PREFIX) + PlatformEndpoints.HTTPS_PREFIX.length(), EVENTS_API_BASE_URL.lastIndexOf(PlatformEndpoints.SLASH)));
        return trustedHosts;
    }
}
