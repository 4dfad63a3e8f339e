/*
 * Talks to the log-upload service. It builds the common request parameters, posts them, and turns
 * the JSON replies into an UploadInfo or a resume position. Every request starts from
 * buildBaseBundle, which adds the game codes, a fresh timestamp and a device id; the caller then
 * adds the uploadId for the file being sent. postForJson returns null on any network or JSON
 * failure, and both parsers map that null to -1, so callers get a failure value rather than an
 * exception. countParts and CHUNK_SIZE give the number of pieces a file is split into.
 */
package com.lanrato.sylador.core.log;

import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.CommonUtils;
import com.lanrato.sylador.common.utils.JsonUtils;
import com.lanrato.sylador.common.utils.StringUtils;
import com.lanrato.sylador.core.SylaDorApplicationProxy;
import com.lanrato.sylador.core.constant.ApiConstants;
import com.lanrato.sylador.core.log.entity.UploadConfig;
import com.lanrato.sylador.core.log.entity.UploadInfo;
import com.lanrato.sylador.core.model.RequestEntity;
import com.lanrato.sylador.core.model.SdkContext;
import com.lanrato.sylador.core.net.HttpClient;
import com.lanrato.sylador.core.net.HttpResponse;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogRequestUtils {
    private static final String TAG = "LogRequestUtils";
    /**
     * Chunk length in bytes: 1024 * 256 = 262144, that is 256 KiB.
     */
    public static final int CHUNK_SIZE = 1024 * 256;

    /**
     * Builds the base parameters plus the uploadId without sending anything, for a caller that
     * makes the request itself.
     */
    public static Bundle createUploadBundle(String md5Code) {
        Bundle params = buildBaseBundle();
        params.putString("uploadId", md5Code);
        return params;
    }

    /**
     * Asks the log center which parts of the upload already arrived. Returns the last part number
     * it reports, 0 if none, or -1 on failure.
     */
    public static int resumeUpload(String md5Code) {
        Bundle params = buildBaseBundle();
        params.putString("uploadId", md5Code);
        JSONObject result = postForJson("https://logcenter.sdk.example/sdkLog/resumeUpload",RequestEntity.obtain(params));
        return parseUploadProgress(result);
    }

    /**
     * Posts to the createUpload path under the configurable base URL, whereas resumeUpload uses a
     * fixed address.
     */
    private static UploadInfo createUploadInfo(String md5Code) {
        Bundle params = buildBaseBundle();
        params.putString("uploadId", md5Code);
        RequestEntity requestEntity = RequestEntity.obtain(params);
        JSONObject result = postForJson(ApiConstants.getBaseUrl() + "sdkInit/createUpload",requestEntity);
        return parseUploadInfo(result);
    }

    /**
     * A network or parse failure still yields an UploadInfo, with code -1.
     */
    public static UploadInfo requestUploadInfo(String md5Code) {
        return createUploadInfo(md5Code);
    }

    public static UploadInfo parseUploadInfo(JSONObject result) {
        LogHelper.i(TAG," handleCreateUploadInfoSucc code = "+(result != null ? String.valueOf(result.optInt("code")) : "null"));
        UploadInfo info = new UploadInfo();
        // These defaults stand when result is null, so a failed request reads as code -1 with a
        // network error message.
        info.setMsg("network error!!");
        info.setCode(-1);
        if (result != null) {
            int code = result.optInt("code");
            info.setCode(code);
            info.setMsg(result.optString("msg"));
            info.setResult(result.optInt("result"));
            // Only code 1 carries data. For any other code the server's code and msg are kept, and
            // no token, upload id or config is set.
            if (code == 1) {
                JSONObject data = result.optJSONObject("data");
                int isAllow = data.optInt("isAllowed");
                info.setIsAllowed(isAllow);
                // Token and upload id are filled only when isAllowed is 1. Any other value
                // replaces the message with a permission error.
                if (isAllow == 1) {
                    info.setToken(data.optString("token"));
                    info.setUploadId(data.optString("uploadId"));
                }else {
                    info.setMsg("permission denied!!");
                }
                // The config arrives as a JSON string and is read with Gson. When it is missing or
                // empty a default UploadConfig is used, so a code-1 reply always leaves a config
                // set.
                String config = data.optString("config");
                if (!TextUtils.isEmpty(config)) {
                    info.setConfig(JsonUtils.getGson().fromJson(config,UploadConfig.class));
                }else {
                    info.setConfig(new UploadConfig());
                }
            }
        }
        return info;
    }

    /**
     * Returns -1 when there is no response or the code is not 1, and 0 when "parts" is empty.
     * Otherwise it parses the last of the comma-separated "parts": "1,2,12" gives 12. A non-numeric
     * last part throws NumberFormatException.
     */
    private static int parseUploadProgress(JSONObject result) {
        LogHelper.i(TAG," handleGetUploadProgressSucc result = "+StringUtils.toJsonString(result));
        int progress;
        if (result != null) {
            int code = result.optInt("code");
            if (code == 1) {
                JSONObject data = result.optJSONObject("data");
                String parts = data.optString("parts");
                if (TextUtils.isEmpty(parts)) {
                    progress = 0;
                }else {
                    progress = Integer.parseInt(parts.substring(parts.lastIndexOf(',') + 1).trim());
                }
            }
            else {
                progress = -1;
            }

        } else {
            progress = -1;
        }
        return progress;
    }

    /**
     * Returns how many chunks of chunkSize cover fileSize, rounding up and never less than 1. With
     * CHUNK_SIZE, 600000 bytes gives 600000 / 262144 = 2 with remainder 75712, so 3 parts; exactly
     * 524288 bytes gives 2; 0 bytes gives 1. A chunkSize of 0 throws ArithmeticException unless
     * fileSize is 0 or less.
     */
    public static int countParts(long fileSize, long chunkSize) {
        if (fileSize <= chunkSize) {
            return 1;
        }else {
            long remainder = fileSize % chunkSize;
            return (int) (remainder == 0 ? (fileSize / chunkSize) : (fileSize / chunkSize) + 1);
        }
    }

    public static Bundle buildBaseBundle(){

        SdkContext sdkContext = SdkContext.getInstance();
        // The timestamp is taken on every call, so each request carries the time it was built.
        String timeStamp = CommonUtils.getSystemTimeMillis();
        // Game, platform and product codes come from the SDK config under these keys, and the
        // product id is sent as gameId.
        String gameCode = sdkContext.getConfig().getStringData("GAMECODE");
        String ptCode = sdkContext.getConfig().getStringData("PTCODE");
        String gameId = sdkContext.getConfig().getStringData("PRODUCTID");
        // fall back to a device id derived from the application when none is stored
        String deviceId = sdkContext.getDeviceId();
        if (StringUtils.isEmpty(deviceId) && SylaDorApplicationProxy.getApplication() != null) {
            deviceId = sdkContext.generateDeviceId(SylaDorApplicationProxy.getApplication());
        }

        // If no device id is stored and no application is available, deviceId stays empty and is
        // sent as it is.
        Bundle params = new Bundle();
        params.putString("timeStamp", timeStamp);
        params.putString("gameCode",gameCode);
        params.putString("gameId",gameId);
        params.putString("ptCode",ptCode);
        params.putString("deviceId",deviceId);
        return params;
    }

    /**
     * requestMethod holds the full URL. The body is parsed as JSON; an IOException or
     * JSONException is printed and null is returned, which both parsers treat as failure.
     */
    private static JSONObject postForJson(String requestMethod, Map<String,String> params){
        JSONObject jsonObject = null;

        try {
            HttpResponse response = HttpClient.getInstance().post(requestMethod, params);
            jsonObject = new JSONObject(response.getBody());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }
}
