/*
 * Undoes the request-side scheme on responses: a JSON object whose params field holds base64 of
 * AES ciphertext is replaced by the decrypted UTF-8 text. It applies only where
 * CryptoConfig.shouldEncrypt says the request was encrypted.
 */
package com.lanrato.sylador.core.net.crypto.service;

import android.text.TextUtils;

import com.lanrato.sylador.common.encrypt.Base64DecoderException;
import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.core.net.crypto.CryptoConfig;
import com.lanrato.sylador.core.net.crypto.cipher.CipherUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultDecryptService implements DecryptService {
    private static final String LOG_TAG = "DefNetDecryptService";

    @Override
    public String decrypt(String url, String host, String path, String httpMethod, String responseBody) {
        if (TextUtils.isEmpty(responseBody) || !CryptoConfig.shouldEncrypt(url, httpMethod)) {
            return responseBody;
        }
        // Any failure, such as a body that is not a JSON object or bad base64, is printed and the
        // body is returned unchanged, since it is reassigned only on success.
        try {
            responseBody = decryptJsonBody(responseBody);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseBody;
    }

    protected String decryptJsonBody(String responseBody) throws
            JSONException,
            Base64DecoderException,
            UnsupportedEncodingException {
        JSONObject rootJson = new JSONObject(responseBody);
        // optString yields an empty string when params is absent, so such bodies are returned as
        // they came.
        String encodedParams = rootJson.optString("params");
        if (!TextUtils.isEmpty(encodedParams)) {
            LogHelper.i(LOG_TAG, "decryptBody encryptParams:" + encodedParams);

            byte[] base64Params = CipherUtil.base64Decode(encodedParams.getBytes("UTF-8"));
            LogHelper.i(LOG_TAG, "decryptBody unbase64Str:" + new String(base64Params, "UTF-8"));

            byte[] aesDecrupted = CipherUtil.aesDecrypt(
                    base64Params, CryptoConfig.getSecretKey());
            LogHelper.d(LOG_TAG, "decrypt decryptStr:" + new String(aesDecrupted, "UTF-8"));

            responseBody = new String(aesDecrupted, "UTF-8");
        }
        return responseBody;
    }
}
