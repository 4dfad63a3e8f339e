/*
 * Applies an SDK language code to the app's resources and records a matching short language tag in
 * AccountManager. configSDKLocale maps the code to a Locale, updates the resource configuration,
 * then passes the resulting locale to configAppLanguage. configAppLanguage can also be called
 * directly with a language and a locale string.
 */
package com.lanrato.sylador.core.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.StringVerifyUtil;
import com.lanrato.sylador.core.model.AccountManager;

import java.util.Locale;

public class SDKUtil {

    public static final String TAG = "SDKUtil";

    /**
     * The Configuration taken from resources is edited and then applied through
     * updateConfiguration, so strings loaded from these resources afterwards follow the chosen
     * locale.
     */
    public static void configSDKLocale(Context context, int sdkLocale) {
        LogHelper.i(TAG, "configSDKLocale sdkLocale:" + sdkLocale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        switch (sdkLocale) {
            case 1:
                configuration.locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case 2:
                configuration.locale = Locale.US;
                break;
            case 3:
                configuration.locale = Locale.TAIWAN;
                break;
            case 4:
                configuration.locale = new Locale("vi", "VN");
                break;
            case 5:
                configuration.locale = new Locale("th", "TH");
                break;
            case 6:
                configuration.locale = Locale.KOREA;
                break;
            case 7:
                configuration.locale = Locale.TRADITIONAL_CHINESE;
                break;
            case 8:
                configuration.locale = Locale.JAPAN;
                break;
            // Any code outside 1 to 8 keeps the current locale. The configuration is still
            // reapplied, and the language tag is recomputed from that locale.
            default:
                break;
        }

        resources.updateConfiguration(configuration, dm);
        // toString gives the language_COUNTRY form. For example, code 3 (TAIWAN) gives "zh_TW",
        // which maps to "tw". Code 6 (KOREA) gives "ko_KR", which matches no branch and falls back
        // to the language "ko".
        configAppLanguage(configuration.locale.getLanguage(), configuration.locale.toString());

    }

    /**
     * 设置APP默认语言
     * @param language
     * @param locale
     */
    public static void configAppLanguage(String language, String locale) {
        LogHelper.i(TAG, "configAppLanguage language:" + language + " locale:" + locale);
        // When locale is empty, nothing is stored. The language argument is used only in the final
        // fallback.
        if (StringVerifyUtil.isNotEmpty(locale)) {
            // Matching uses substrings in this order, so the Traditional Chinese regions are
            // tested first. After them, any locale containing "en" wins over the later branches.
            // For example, "zh_HK" maps to "tw", "zh_CN" reaches the CN branch and gives "zh", and
            // "ja_JP" gives "jp".
            if (locale.contains("zh") && locale.contains("TW")) {
                AccountManager.getInstance().setAppLanguage("tw");
            } else if (locale.contains("zh") && locale.contains("HK")) {
                AccountManager.getInstance().setAppLanguage("tw");
            } else if (locale.contains("zh") && locale.contains("MO")) {
                AccountManager.getInstance().setAppLanguage("tw");
            } else if (locale.contains("en")) {
                AccountManager.getInstance().setAppLanguage("en");
            } else if (locale.contains("th")) {
                AccountManager.getInstance().setAppLanguage("th");
            } else if (locale.contains("vi")) {
                AccountManager.getInstance().setAppLanguage("vi");
            } else if (locale.contains("zh") && locale.contains("CN")) {
                AccountManager.getInstance().setAppLanguage("zh");
            } else if (locale.contains("ja") && locale.contains("JP")) {
                AccountManager.getInstance().setAppLanguage("jp");
            } else {
               AccountManager.getInstance().setAppLanguage(language);
            }
        }
    }

}
