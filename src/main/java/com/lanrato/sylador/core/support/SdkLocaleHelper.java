/*
 * Turns the SDK language id kept by AccountManager into a Locale and applies it to the process
 * default locale and to a context's resources. It can also derive a language code from a locale
 * string and store it back in AccountManager. Separately, uploadAdParams reads every declared
 * field of SDKConfig, adds package details and posts them to a parameter-check service, reporting
 * the outcome in a toast.
 */
package com.lanrato.sylador.core.support;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.util.SparseArray;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.LocaleUtils;
import com.lanrato.sylador.common.utils.PackageUtils;
import com.lanrato.sylador.common.utils.ResourceUtils;
import com.lanrato.sylador.common.utils.StringUtils;
import com.lanrato.sylador.common.utils.ToastUtil;
import com.lanrato.sylador.core.callback.JsonCallback;
import com.lanrato.sylador.core.config.SDKConfig;
import com.lanrato.sylador.core.model.AccountManager;
import com.lanrato.sylador.core.model.RequestEntity;
import com.lanrato.sylador.core.model.SdkContext;
import com.lanrato.sylador.core.net.HttpClient;

import java.lang.reflect.Field;
import java.util.Locale;

import org.json.JSONObject;

/**
 * @describe: 国际化工具类
 */
public class SdkLocaleHelper {
    public static final String TAG = "SDKUtil";

    /**
     * Ids 1 to 14 are supported; any other id falls back to the system locale in getSdkLocale.
     */
    private static final SparseArray<Locale> LOCALE_MAP = new SparseArray<>(16);

    static {
        LOCALE_MAP.put(1, Locale.SIMPLIFIED_CHINESE);
        LOCALE_MAP.put(2, Locale.US);
        LOCALE_MAP.put(3, Locale.TRADITIONAL_CHINESE);
        LOCALE_MAP.put(4, new Locale("vi", "VN"));
        LOCALE_MAP.put(5, new Locale("th", "TH"));
        LOCALE_MAP.put(6, Locale.KOREA);
        LOCALE_MAP.put(7, new Locale("tr", "TR"));
        LOCALE_MAP.put(8, Locale.JAPAN);
        LOCALE_MAP.put(9, Locale.FRANCE);
        LOCALE_MAP.put(10, Locale.GERMANY);
        LOCALE_MAP.put(11, new Locale("pt", "PT"));
        LOCALE_MAP.put(12, new Locale("es", "ES"));
        LOCALE_MAP.put(13, new Locale("ru", "RU"));
        LOCALE_MAP.put(14, new Locale("it", "IT"));
    }

    /**
     * The context returned by configLocale is discarded here, so the change takes effect only
     * through Locale.setDefault and the in-place resource update.
     */
    public static void applySdkLocale(Context context) {
        int language = AccountManager.getInstance().getLanguageId();
        configLocale(context, getSdkLocale(language));
    }

    public static Context wrapWithSdkLocale(Context context) {
        int language = AccountManager.getInstance().getLanguageId();
        context = configLocale(context, getSdkLocale(language));
        return context;
    }

    /**
     * Example: id 4 gives vi_VN; id 0 or 15 logs a miss and returns the system locale.
     */
    public static Locale getSdkLocale(int optLanguageID) {
        LogHelper.i(TAG, "getSysLocale sdkLocale:" + optLanguageID);
        Locale locale;
        if (isSupportedLocale(optLanguageID)) {
            locale = LOCALE_MAP.get(optLanguageID);
        } else {
            LogHelper.i(TAG, "getSysLocale[" + optLanguageID + "] not found in prepared map!!");
            locale = LocaleUtils.getSystemLocale();
        }
        return locale;
    }

    /**
     * Copies the current configuration so that only the locale changes, and sets the process-wide
     * default locale. From Android N on, the return value is a new context created from the
     * updated configuration. On older versions the passed context is returned after its resources
     * are updated in place.
     */
    public static Context configLocale(Context context, Locale locale) {
        LogHelper.i(TAG, "configSDKLocale locale:" + locale.toString());
        Resources resources = context.getResources();
        Configuration configuration = new Configuration();
        configuration.setTo(resources.getConfiguration());
        Locale.setDefault(locale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
            context = context.createConfigurationContext(configuration);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        } else {
            configuration.locale = locale;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return context;
    }

    public static boolean isSupportedLocale(int optLanguageID) {
        return LOCALE_MAP.indexOfKey(optLanguageID) >= 0;
    }

    /**
     * Same locale steps as configLocale, but the created context is discarded. The resources are
     * always updated, and the configuration is returned for the caller to apply.
     */
    public static Configuration configLocaleById(Context context, int sdkLocale) {
        LogHelper.i(TAG, "configSDKLocale sdkLocale:" + sdkLocale);
        Locale locale = getSdkLocale(sdkLocale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration();
        configuration.setTo(resources.getConfiguration());
        Locale.setDefault(locale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
            context.createConfigurationContext(configuration);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return configuration;
    }

    /**
     * Substring tests run in order, so the first match wins. "zh_TW", "zh_HK" and "zh_MO" give
     * "tw", "en_US" gives "en", and "zh_CN" gives "zh". A string with no match, such as "ko_KR",
     * falls back to the language argument. An empty locale sets nothing at all.
     */
    public static void configAppLanguage(String language, String locale) {
        LogHelper.i(TAG, "configAppLanguage language:" + language + " locale:" + locale);
        if (StringUtils.isNotEmpty(locale)) {
            if (locale.contains("zh") && locale.contains("TW")) {
                AccountManager.getInstance().setLanguage("tw");
            } else if (locale.contains("zh") && locale.contains("HK")) {
                AccountManager.getInstance().setLanguage("tw");
            } else if (locale.contains("zh") && locale.contains("MO")) {
                AccountManager.getInstance().setLanguage("tw");
            } else if (locale.contains("en")) {
                AccountManager.getInstance().setLanguage("en");
            } else if (locale.contains("th")) {
                AccountManager.getInstance().setLanguage("th");
            } else if (locale.contains("vi")) {
                AccountManager.getInstance().setLanguage("vi");
            } else if (locale.contains("zh") && locale.contains("CN")) {
                AccountManager.getInstance().setLanguage("zh");
            } else if (locale.contains("ja") && locale.contains("JP")) {
                AccountManager.getInstance().setLanguage("jp");
            } else {
                AccountManager.getInstance().setLanguage(language);
            }
        }
    }

    public static void uploadAdParams(final Activity activity, String platformId) {
        // Each declared field is read and stored under the text of the string resource named
        // "PARAMS_" plus the field name, with null values stored as "". Any exception ends the
        // loop but keeps the entries already added, and the upload still goes ahead.
        Field[] fields = SDKConfig.class.getDeclaredFields();
        int length = fields.length;
        Bundle bundle = new Bundle();
        try {
            for (int i = 0; i < length; i++) {
                Field field = fields[i];
                String key = field.getName();
                Object value = field.get(key);
                String valueStr = value == null ? "" : field.get(field).toString();
                bundle.putString(activity.getString(ResourceUtils.getStringId(activity, "PARAMS_" + key)), valueStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String appPkgName = activity.getPackageName();
        bundle.putString("platformId", platformId);
        // The app type is always sent as the string "2".
        bundle.putString("appType", 2 + "");
        bundle.putString("curPlatformId", platformId);
        bundle.putString("appPackageName", appPkgName);

        bundle.putString("gameId", SdkContext.getInstance().getConfig().getStringData("PRODUCTID"));

        bundle.putString("APP_PACKAGE_NAME", appPkgName);
        bundle.putString("APP_NAME", PackageUtils.getApplicationLabel(activity)); // application name.
        // These two keys also come from string resources, unlike the literal keys above.
        bundle.putString(activity.getString(ResourceUtils.getStringId(activity, "PARAMS_FACEBOOK_KEYHASH")),
                PackageUtils.getAppSignature(activity)); // FBKeyHash
        bundle.putString(activity.getString(ResourceUtils.getStringId(activity, "PARAMS_LAUNCHER_ACTIVITY")),
                PackageUtils.getLauncherActivityName(activity));

        // The outcome is only shown as a toast, and an error is also logged; the request is not
        // retried.
        RequestEntity requestEntity = RequestEntity.obtain(bundle);
        HttpClient.getInstance().request(activity, "https://params-check.example/index.php?c=gameParams-checkParams&a=receiveParams", requestEntity,
                new JsonCallback<JSONObject>() {

                    @Override
                    public void callbackSuccess(JSONObject jsonObject) {
                        ToastUtil.toastByData(activity, "上报成功！");
                    }

                    @Override
                    public void callbackError(String msg) {
                        ToastUtil.toastByData(activity, msg);
                        LogHelper.e(TAG, "uploadADParams callbackError msg=" + msg);
                    }
                });
    }
}
