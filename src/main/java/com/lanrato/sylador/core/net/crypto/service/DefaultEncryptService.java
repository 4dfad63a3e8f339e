/*
 * Turns a POST form into the encrypted envelope sent to the server. encrypt signs the original
 * fields with MD5 over the sorted pairs plus the stored secret and adds the result as paramSign.
 * It then serializes the fields to JSON, encrypts that with AES under the 16-character key and
 * base64-encodes it. The result goes under params beside packageName, gameId and apiSecretVersion,
 * and a path-specific hook may adjust that map before it replaces the form.
 */
package com.lanrato.sylador.core.net.crypto.service;

import android.text.TextUtils;

import com.lanrato.sylador.common.encrypt.Md5Utils;
import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.core.model.SdkContext;
import com.lanrato.sylador.core.net.crypto.CryptoConfig;
import com.lanrato.sylador.core.net.crypto.cipher.CipherUtil;
import com.lanrato.sylador.core.net.crypto.hook.RequestHook;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultEncryptService implements EncryptService {
    private static final String LOG_TAG = "DefNetEncryptService";

    @Override
    public Map<String, String> encrypt(String url, String host, String path, String httpMethod,
                                       Map<String, String> params) {
        if (params == null || params.size() == 0  || !CryptoConfig.shouldEncrypt(url, httpMethod)) {
            return params;
        }

        // The copy is taken before paramSign is added, so both the signature and the hook see only
        // the caller's own fields; the caller's map itself gains paramSign.
        HashMap<String, String> rawParams = new HashMap<>(params);
        Map<String, String> base64Params = buildBaseParams();
        String signValue = signParams(rawParams);
        params.put("paramSign", signValue);
        String encryptedJson = encryptParams(params);
        if (!TextUtils.isEmpty(encryptedJson)) {
            base64Params.put("params", encryptedJson);
            RequestHook hook = CryptoConfig.getHookForPath(url, path);
            if (hook != null) {
                hook.process(rawParams, base64Params);
            }
            // Unless the hook adds keys, the returned map holds only the envelope keys, so the
            // original fields reach the server only inside params.
            return base64Params;
        }
        // encryptParams returns an empty string on any exception, which is treated here as
        // failure.
        throw new IllegalStateException("Request parameters could not be encrypted");
    }

    /**
     * Keys that are empty or listed as bypass hosts in CryptoConfig are left out of the JSON, as
     * they are left out of the signature.
     */
    private JSONObject buildJsonParams(Map<String, String> params) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        for (String key : params.keySet()) {
            if (!CryptoConfig.isBypassHost(key)) {
                String value = params.get(key);
                jsonObject.put(key, value);
            }
        }
        return jsonObject;
    }

    /**
     * Example: {b="x y", a="1"} sorts to a=1&b=x+y, because URLEncoder turns a space into +; the
     * trailing & is dropped and the full stored secret, not the 16-character key, is appended
     * directly before hashing.
     */
    protected String signParams(Map<String, String> params) {
        TreeMap<String, String> sortedParams = new TreeMap<>(params);
        Iterator<String> iterator = sortedParams.keySet().iterator();
        StringBuilder signBuilder = new StringBuilder();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (!CryptoConfig.isBypassHost(key)) {
                String value = sortedParams.get(key);
                signBuilder.append(key).append("=");
                try {
                    signBuilder.append(URLEncoder.encode(value, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    signBuilder.append(value);
                }
                signBuilder.append("&");
            }
        }
        signBuilder.deleteCharAt(signBuilder.length() - 1);
        signBuilder.append(CryptoConfig.loadSecretKey());
        return Md5Utils.md5(signBuilder.toString());
    }

    protected Map<String, String> buildBaseParams() {
        Map<String, String> baseParams = new HashMap<>();
        baseParams.put("packageName", SdkContext.getInstance().getPackageName());
        baseParams.put("gameId",
                SdkContext.getInstance().getConfig().getStringData("PRODUCTID"));
        baseParams.put("apiSecretVersion", "2.0");
        return baseParams;
    }

    protected String encryptParams(Map<String, String> params) {
        try {
            JSONObject jsonObject = buildJsonParams(params);
            LogHelper.e(LOG_TAG, "encrypt jsonParams:" + jsonObject.toString());

            byte[] aesEncrypt =
                    CipherUtil.aesEncrypt(jsonObject.toString().getBytes("UTF-8"),
                            CryptoConfig.getSecretKey());
            LogHelper.e(LOG_TAG, "aes encrypt aesStr:" + new String(aesEncrypt, "UTF-8"));

            byte[] base64Encrypt = CipherUtil.base64Encode(aesEncrypt);
            LogHelper.e(LOG_TAG, "base64 encrypt baseStr:" + new String(base64Encrypt, "UTF-8"));

            return new String(base64Encrypt, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
