/*
 * Holds compile-time settings for the game build: platform, game and product identifiers, the
 * server signing key, and the app identifiers for analytics, advertising and Facebook.
 * SDKConstant.SDKCONFIG_PATH names this class by its full name for reflective lookup. Moving or
 * renaming the class, or renaming a field, therefore breaks that lookup, even though the compiler
 * reports nothing. FacebookShare reads FACEBOOK_APP_ID and PRODUCTID from the SDK config map under
 * keys spelled like these fields.
 */
package com.lanrato.sylador.core.config;

/**
 * Every value is a String constant, including numeric ones such as PRODUCTID and
 * ADWORDS_APP_INSTALL_VALUE, so any numeric use needs parsing.
 */
public class SDKConfig {

    /**
     * 标识渠道号，由于测试的demo包，后期需要换成实际的渠道号
     */
    public static final String GAMECODE = "qh";
    public static final String PTCODE = "gm99";
    public static final String PASSPORTKEY = "YOUR_PASSPORT_KEY";
    /**
     * 注意PRODUCTID需要在平台后台申请，否则可能会出现流程上问题
     */
    public static final String PRODUCTID = "30";                                 //需要向平台申请，未申请前为默认渠道测试数据
    /**
     * 游戏参数：GOOGLE_API_KEY
     */
    public static final String GOOGLE_API_KEY ="YOUR_GOOGLE_API_KEY";
    /**
     * 该值在平台后台注册，不可修改，不可随意公开，且该秘钥一定要与平台侧的秘钥一致,才可以去服务端去验证或获取相关信息
     */
    public static final String SECRETKEY = "YOUR_SECRET_KEY";

    /**
     * 游戏参数:谷歌分析userId
     */
    public static final String GA_USER_ID = "123";
    /**
     * 游戏参数:AppFlyer侧key
     */
    public static final String APPFLYER_KEY = "YOUR_APPSFLYER_KEY";
    /**
     * 游戏参数:AdWords渠道appId
     */
    public static final String ADWORDS_APP_ID = "123";

    /**
     * 游戏参数:AdWords渠道PURCHASE_LABEL
     */
    public static final String ADWORDS_PURCHASE_LABEL = "123";

    /**
     * 游戏参数:AdWords渠道APP_INSTALL_VALUE
     */
    public static final String ADWORDS_APP_INSTALL_VALUE = "0.00"; //默认为免费游戏

    /**
     * 游戏参数:AdWords渠道APP_INSTALL_LABEL
     * 该参数从Adwords平台获取的
     */
    public static final String ADWORDS_APP_INSTALL_LABEL = "123";

    //Facebook 渠道参数 开始
    //请注意!!FACEBOOK_APP_ID 是facebook在https://developers.facebook.com/apps/创建应用生成，其id实际属于App ID,而不是平台的ProID
    //请注意!!FACEBOOK_APP_ID 是facebook生效的关键,配置错误可能导致无法登陆
    public static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
    //Facebook 渠道参数 结束

    //Reyun 渠道参数 开始
    //需要在渠道接入的时候要求对方提供
    public static final String LOCATION = "";                                              //日志上传地址
    //Reyun 渠道参数 结束

    //Inmobi广告id
    public static final String INMOBI_APP_ID = "";

    //Chartboost广告id
    public static final String CHARTBOOST_APP_ID = "";
    /**
     * Chartboost takes this signature together with CHARTBOOST_APP_ID, so the two have to be set
     * as a pair.
     */
    public static final String CHARTBOOST_APP_SIGNATURE = "";

}
