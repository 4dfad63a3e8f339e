/*
 * Builds the String-to-String parameter map for a request. Each constructor first fills the public
 * device, app and account values from the SdkContext, AccountManager and AdInstallManager
 * singletons. It then copies the caller's Bundle, Map or JSON entries on top, so a caller key with
 * the same name replaces the public value. Every value is kept as text, and toString turns the
 * whole map into one JSON object.
 */
package com.lanrato.sylador.core.model;

import android.os.Bundle;

import com.lanrato.sylador.core.ad.AdInstallManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此处定义了请求的参数信息。<br>
 * 若在此定义了的参数在构造RequestEntity时就没有传入将使用公共参数进行填充<br>
 * 否则将使用传入的参数，属于公共参数的一个补充<br>
 */
public class RequestEntity extends HashMap<String, String> implements Serializable {
    /**
     * Changing it stops Java serialization from reading back maps written with the old value.
     */
    private static final long serialVersionUID = 3923922302930290L;
    /**
     * 公共：应用程序包名
     * packageName
     */
    public static final String PACKAGENAME = "packageName";

    /**
     * 公共：应用程序包版本号
     * packageVersion
     */
    public static final String PACKAGEVERSION = "packageVersion";
    /**
     * 公共：设备类型
     * devicePlate
     */
    public static final String DEVICEPLATE = "devicePlate";
    /**
     * 公共：mac地址
     * mac
     */
    public static final String MAC = "mac";
    /**
     * 公共：原始Android ID
     * ueAndroidId
     */
    public static final String UEANDROIDID = "ueAndroidId";
    /**
     * 公共：Android设备唯一表识
     * androidid
     */
    public static final String ANDROIDID = "androidid";
    /**
     * 公共：google advertising id
     * gpid
     */
    public static final String GPID = "gpid";
    /**
     * 公共：国家
     * country
     */
    public static final String COUNTRY = "country";
    /**
     * 公共：语言
     * language
     */
    public static final String LANGUAGE = "language";
    /**
     * 公共：手机型号
     * phoneModel
     */
    public static final String PHONEMODEL = "phoneModel";
    /**
     * 设备型号
     * deviceModel
     */
    public static final String DEVICEMODEL = "deviceModel";
    /**
     * 公共：操作系统版本
     * osVersion
     */
    public static final String OSVERSION = "osVersion";
    /**
     * 公共：IMEI
     * imei
     */
    public static final String IMEI = "imei";
    /**
     * IP
     * ip
     */
    public static final String IP = "ip";
    /**
     * 公共： 网络状态
     * netType
     */
    public static final String NETTYPE = "netType";
    /**
     * 公共：第三方渠道号
     * ptCode
     */
    public static final String PTCODE = "ptCode";

    /**
     * 公共：渠道号
     * channelId
     */
    public static final String CHANNELID = "channelId";

    /**
     * 公共：SDK版本号
     * sdkVersion
     */
    public static final String SDKVERSION = "sdkVersion";
    /**
     * 公共：发布平台
     * publishPlatForm
     */
    public static final String PUBLISHPLATFORM = "publishPlatForm";

    /**
     * 公共：时区
     * timeZone
     */
    private static final String TIMEZONE = "timeZone";

    /**
     * 公共：电池电量
     * battery
     */
    private static final String BATTERY = "battery";

    /**
     * 公共：屏幕分辨率
     * ratio
     */
    private static final String RATIO = "ratio";

    /**
     * Authorization Code
     * code
     */
    public static final String AUTHCODE = "code";

    /**
     * Game ID
     * gameId
     */
    public static final String GAMEID = "gameId";

    /**
     * 公共：渠道Udid
     * customUserId
     */
    public static final String CUSTOMUSERID = "customUserId";

    /**
     * 公共：第三方平台
     * thirdPlatForm
     */
    public static final String THIRDPLATFORM = "thirdPlatForm";

    /**
     * 公共：是否First Run
     * isFirst
     */
    public static final String IS_FIRST = "isFirst";

    /**
     * 公共：是否拿到deeplink
     * Isdblink
     */
    public static final String IS_DBLINK = "Isdblink";
    /**
     * 公共：deeplink的URL
     * deepLinkURL
     */
    public static final String DEEP_LINK_URL = "deepLinkURL";

    /**
     * 公共：游戏当前语言
     * appLanguage
     */
    public static final String APP_LANGUAGE = "appLanguage";

    /**
     * 公共：广告商
     * advertiser
     */
    public static final String ADVERTISER = "advertiser";

    /**
     * 公共：所有App列表
     * apps
     */
    public static final String APPS = "apps";

    /**
     * None of the keys from here on is filled by putPublicParams, so a request carries them only
     * when the caller supplies them.
     */
    public static final String INVITEES = "invitees";
    public static final String SIGN = "sign";
    public static final String DATA = "data";
    public static final String PURCHASEDATA = "purchaseData";
    public static final String REQUESTID = "requestId";
    public static final String ACTION = "action";
    public static final String APPID = "appId";
    public static final String GAMECODE = "gameCode";
    public static final String BINDACCOUNT = "bindAccount";
    /**
     * Differs from TIMESTAMP ("timeStamp") only by letter case; map keys are case-sensitive, so
     * the two are separate entries.
     */
    public static final String FB_TIMESTAMP = "timestamp";
    public static final String TYPE = "type";
    /**
     * Same text as AUTHCODE, so either constant names the same map entry and a second put replaces
     * the first.
     */
    public static final String CODE = "code";
    public static final String USER = "user";
    public static final String PW = "pw";
    public static final String ACHIEVEMENTID = "achievementId";
    public static final String SERVERID = "serverId";
    public static final String ROLENAME = "roleName";
    public static final String ROLEID = "roleId";
    public static final String ROLELEVEL = "roleLevel";
    public static final String STONE = "stone";
    /**
     * SERVERID, SERVER_ID and SERVERCODE are three different key strings ("serverId", "sid",
     * "gameServerId"), and the one a caller picks decides the name in the map.
     */
    public static final String SERVERCODE = "gameServerId";
    public static final String GAMEPAY = "gamePay";
    public static final String PRODUCTID = "productId";
    public static final String CPORDERID = "cpOrderId";
    public static final String ORDERID = "orderId";
    public static final String REMARK = "remark";
    public static final String SHARE_TYPE = "shareType";
    public static final String USERID = "userId";
    public static final String LOCALMONEY = "localMoney";
    /**
     * 本地货币
     */
    public static final String LOCALCURRENCY = "localCurrency";
    public static final String LOGINID = "loginId";
    public static final String LOGINPWD = "loginPwd";
    public static final String LOGINACCOUNT = "loginAccount";
    public static final String LOGINNAME = "loginName";
    public static final String LOGINTOKEN = "loginToken";
    /**
     * 服务器ID
     */
    public static final String SERVER_ID = "sid";
    /**
     * Not the same key as GAMEID ("gameId"); the underscore form is a separate entry.
     */
    public static final String GAME_ID = "game_id";
    public static final String LIST = "list";
    public static final String RECORD_LIST = "record_list";
    public static final String ACCESSTOKEN = "accessToken";
    public static final String TOKEN = "token";
    public static final String PARAMS = "params";
    public static final String ID = "id";
    public static final String DEVICE = "device";
    public static final String DIFFERENCE = "difference";
    public static final String URL = "url";
    /**
     *  奖励 ID
     */
    public static final String REWARD_ID = "rewardId";
    /**
     * 奖励 Key
     */
    public static final String REWARD_KEY = "itemKey";
    public static final String REWARD_NAME = "itemName";
    public static final String REWARD_TYPE = "rewardType";
    public static final String REWARD_LIST = "reward_list";
    public static final String BUSINESSTOKEN = "businessToken";
    public static final String AUTHTOKEN = "authToken";
    public static final String AUTHSECRET = "authSecret";
    public static final String IDTOKEN = "idToken";
    public static final String DATASIGNATURE = "dataSignature";
    public static final String FRIEND_LIST = "friendList";
    public static final String POST_ID = "postId";
    public static final String TIMESTAMP = "timeStamp";


    /** The request of a bundle's values, with the public parameters (as new RequestEntity(bundle)). */
    public static RequestEntity obtain(Bundle bundle) {
        return new RequestEntity(bundle);
    }

    /**
     * Public values go in first so that the loop below can override them. bundle must not be null,
     * as keySet is called on it directly.
     */
    public RequestEntity(Bundle bundle) {

        putPublicParams();

        for (String key : bundle.keySet()) {

            // String.valueOf turns a stored null into the text "null" and an Integer 3 into "3",
            // so every entry ends up as a String.
            String value = String.valueOf(bundle.get(key));
            if (value == null || value.isEmpty()) {
                value = "";
            }
            // put replaces any public value under the same key; for example, a bundle entry
            // "language" = "fr" replaces the device language.
            this.put(key, value);
        }
    }

    /**
     * Same layering as the Bundle constructor, for callers holding a Map such as a DataMap;
     * dataMap must not be null.
     */
    public RequestEntity(Map<String, Object> dataMap) {

        putPublicParams();

        for (String key : dataMap.keySet()) {

            String value = String.valueOf(dataMap.get(key));
            if (value == null || value.isEmpty()) {
                value = "";
            }

            this.put(key, value);
        }
    }

    /**
     * Parses strData as one JSON object and adds its top-level members over the public values. If
     * parsing fails, the stack trace is printed and the entity keeps only the public values.
     */
    public RequestEntity(String strData) {
        putPublicParams();

        JSONObject json;
        try {
            json = new JSONObject(strData);

            JSONArray keys = json.names();
            // 空的JSON对象没有键
            if (keys != null) {
                final int count = keys.length();
                for (int i = 0; i < count; i++) {
                    String key = keys.get(i).toString();
                    // Nested objects and arrays are stored as their JSON text and numbers as their
                    // decimal text. A JSON null is stored as "null", since opt returns
                    // JSONObject.NULL for it.
                    String value = String.valueOf(json.opt(key));

                    this.put(key, value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the SdkContext singleton. init must have run first, otherwise the config map and
     * meta-data bundle are null and this throws.
     */
    private void putPublicParams() {

        /** 包名 */
        this.put(PACKAGENAME, SdkContext.getInstance().getPackageName());
        // This may still be "" here. When no id is cached, SdkContext fetches it on a background
        // thread, and requests built before that finishes carry the empty value.
        this.put(GPID, SdkContext.getInstance().getGpid());
        this.put(MAC, SdkContext.getInstance().getMac());
        this.put(PACKAGEVERSION, SdkContext.getInstance().getPackageVersion());
        // PUBLISHPLATFORM and CHANNELID (below) both read the PublishPlatform meta-data entry, so
        // they carry the same text unless a caller overrides one.
        this.put(PUBLISHPLATFORM, SdkContext.getInstance().getMetaDataBundle().getStringData(MetaDataKey.PUBLISH_PLATFORM));
        this.put(PHONEMODEL, SdkContext.getInstance().getDeviceModel());

        this.put(ANDROIDID, SdkContext.getInstance().getDeviceId());
        this.put(UEANDROIDID, SdkContext.getInstance().getUeDeviceID());
        this.put(IMEI, SdkContext.getInstance().getImei());
        this.put(NETTYPE, SdkContext.getInstance().getNetType());
        this.put(APPS, AdInstallManager.getInstance().getApps());

        // The UUID that SdkContext.loadConfig takes from DeviceUUIDFactory.
        this.put(CUSTOMUSERID, SdkContext.getInstance().getCustomUserID());
        this.put(LANGUAGE, SdkContext.getInstance().getLanguage());
        this.put(COUNTRY, SdkContext.getInstance().getCountry());
        this.put(OSVERSION, SdkContext.getInstance().getOsVersion());

        this.put(SDKVERSION, SdkContext.getInstance().getMetaDataBundle().getStringData(MetaDataKey.SDK_VERSION));
        // Read from the config class field named PTCODE. SdkContext.init copies the same field
        // into advertiser, so ADVERTISER carries this value too.
        this.put(PTCODE, SdkContext.getInstance().getSdkConfigMap().getStringData("PTCODE"));
        this.put(DEVICEPLATE, SdkContext.getInstance().getDeviceType());
        this.put(CHANNELID, SdkContext.getInstance().getMetaDataBundle().getStringData(MetaDataKey.PUBLISH_PLATFORM));
        // TIMEZONE, BATTERY and RATIO are private constants, so outside code can override these
        // keys only by spelling the strings itself.
        this.put(TIMEZONE, SdkContext.getInstance().getTimeZone());
        this.put(BATTERY, SdkContext.getInstance().getBattery());
        this.put(RATIO, SdkContext.getInstance().getRatio());


        // String.valueOf turns these flags into text, as the map holds only Strings.
        this.put(IS_FIRST, String.valueOf(AccountManager.getInstance().getFirstRunFlag()));

        this.put(IS_DBLINK, String.valueOf(AccountManager.getInstance().getDeeplinkFlag()));

        this.put(DEEP_LINK_URL, AccountManager.getInstance().getDeepLinkURL());

        this.put(APP_LANGUAGE, AccountManager.getInstance().getAppLanguage());

        this.put(THIRDPLATFORM, AccountManager.getInstance().getLoginPlatform());

        this.put(ADVERTISER, SdkContext.getInstance().getAdvertiser());

    }

    /**
     * Serialises the entries as one JSON object of string values; the order follows HashMap
     * iteration and is not fixed.
     */
    @Override
    public String toString() {
        String result;
        if (this.isEmpty()) {
            // An empty map gives "{}" directly, the same text an empty JSONObject would produce.
            result = "{}";
        } else {

            JSONObject json = new JSONObject();

            for (Map.Entry<String, String> entry : this.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                try {
                    // With org.json, a null value removes the name instead of storing it, so keys
                    // whose value is null are left out of the text. A null key throws, and the
                    // exception is only logged.
                    json.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            result = json.toString();
        }
        return result;
    }
}
