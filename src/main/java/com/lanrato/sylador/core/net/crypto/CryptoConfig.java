/*
 * Holds the static, process-wide settings that decide which requests get encrypted and with what
 * key: exact URLs to encrypt or exclude, host names to skip, and a table from path to processor
 * name for request hooks. The encrypt and decrypt services both call shouldEncrypt with the same
 * URL and method, and both read the key through getSecretKey.
 */
package com.lanrato.sylador.core.net.crypto;

import android.text.TextUtils;

import com.lanrato.sylador.common.utils.StringUtils;
import com.lanrato.sylador.core.model.SdkContext;
import com.lanrato.sylador.core.net.crypto.hook.RequestHook;
import com.lanrato.sylador.core.net.crypto.hook.RequestHookRegistry;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CryptoConfig implements RequestHookRegistry.RequestHookListener {
    public static final String POST_METHOD = "POST";

    private static String cachedSecretKey;

    private static final Set<String> encryptUrls = new HashSet<>();
    private static final Set<String> excludedUrls = new HashSet<>();
    private static final Set<String> bypassHosts = new HashSet<>();
    private static final Map<String, String> pathProcessorNames = new HashMap<>();

    static {
        pathProcessorNames.put("/google_play/callback", "PURCHASE_CALLBACK_PROCESSER");
    }

    public static void addBypassHost(String host) {
        if (StringUtils.isNotEmpty(host)) {
            bypassHosts.add(host);
        }
    }

    public static void addExcludedUrl(String url) {
        if (StringUtils.isNotEmpty(url)) {
            excludedUrls.add(url);
        }
    }

    public static void addEncryptUrl(String url) {
        if (StringUtils.isNotEmpty(url)) {
            encryptUrls.add(url);
        }
    }

    public static boolean isBypassHost(String host) {
        return TextUtils.isEmpty(host) || bypassHosts.contains(host);
    }

    // The cipher key is the first 16 characters of the stored secret
    public static String getSecretKey() {
        // The trimmed key is cached in a static field, so a secret changed in config later is not
        // picked up; the stored secret must have at least 16 characters or substring throws.
        if (TextUtils.isEmpty(cachedSecretKey)) {
            cachedSecretKey = loadSecretKey().substring(0, 16);
        }
        return cachedSecretKey;
    }

    /**
     * Matches the exact full URL string and ignores case only in the method: a POST to a URL in
     * both sets is not encrypted because exclusion wins, and a GET is never encrypted.
     */
    public static boolean shouldEncrypt(String url, String method) {
        return POST_METHOD.equalsIgnoreCase(method)
                && !excludedUrls.contains(url)
                && encryptUrls.contains(url);
    }

    /**
     * The processor name is looked up by path alone; only one path is mapped, so every other path
     * passes null to the registry.
     */
    public static RequestHook getHookForPath(String url, String path) {
        return RequestHookRegistry.getHook(pathProcessorNames.get(path));
    }

    public static String loadSecretKey() {
        return SdkContext.getInstance().getConfig().getStringData("SECRETKEY");
    }
}
