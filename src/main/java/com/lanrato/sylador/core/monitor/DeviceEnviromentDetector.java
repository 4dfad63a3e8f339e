/*
 * Requests a SafetyNet device attestation unless DeviceSafetyDao says one was already made, then
 * reports the ctsProfileMatch and basicIntegrity flags to RiverDataMonitor.
 * requestSafetyNetAttestationResult first checks that Play Services are available and then calls
 * SafetyNetWrapper.attestDevice. On success, report parses the response. Both success and failure
 * mark the request as done, so it is not sent again.
 */
package com.lanrato.sylador.core.monitor;

import android.app.Activity;
import android.content.Context;

import com.lanrato.sylador.common.encrypt.Base64Util;
import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.core.safetynet.SafetyNetWrapper;
import com.lanrato.sylador.core.monitor.dao.DeviceSafetyDao;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 安卓平台 设备健全检测
 * 用户回报是否是模拟器，rom
 */
public class DeviceEnviromentDetector {
    public static final String TAG = "DeviceEnviromentDetector";
    
    public static final String APK_CERTIFICATE_DIGEST_SHA256 = "apkCertificateDigestSha256";
    public static final String CTS_PROFILE_MATCH = "ctsProfileMatch";
    public static final String BASIC_INTEGRITY = "basicIntegrity";
    
    /**
     * 解析响应内容，获取响应数据判定是否可能是模拟器，报表记录
     * @param response 响应内容
     */
    private static void report(String response) {
        // The response is read as a dot-separated token: the text between the first and second '.'
        // is Base64-decoded into a JSON payload, so for "aaa.bbb.ccc" only "bbb" is decoded.
        try {
            int startIndex = response.indexOf('.') + 1;
            String decodeBody = response.substring(startIndex, response.indexOf('.', startIndex));
            byte[] body = Base64Util.decode(decodeBody);
            String base64DecodedJsonPayload = new String(body);
            
            JSONObject res = new JSONObject(base64DecodedJsonPayload);
            // optBoolean yields false when a field is absent or not a boolean, so a payload
            // missing either field is reported as "0".
            boolean ctsProfileMatch = res.optBoolean(CTS_PROFILE_MATCH);
            boolean basicIntegrity = res.optBoolean(BASIC_INTEGRITY);
            
            LogHelper.e(TAG, "ctsProfileMatch=" + ctsProfileMatch + ",basicIntegrity=" + basicIntegrity);
            Map<String, Object> eventMap = new HashMap<String, Object>();
            eventMap.put(CTS_PROFILE_MATCH, ctsProfileMatch?"1":"0");
            eventMap.put(BASIC_INTEGRITY, basicIntegrity?"1":"0");
            
            RiverDataMonitor.getInstance().trackEvent("custom_sdk_statistics", "safetynet_attestation", eventMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void requestSafetyNetAttestationResult(final Activity mContext, String nonce) {
        if (!SafetyNetWrapper.isPlayServicesAvailable(mContext)) {
           return;
        }
        
        // The application context is captured for the DAO writes inside the callbacks, so
        // persisting the flag does not depend on the Activity.
        final Context mApplicationContext = mContext.getApplicationContext();
        
        final DeviceSafetyDao safetyDao = new DeviceSafetyDao();
        if (safetyDao.hasRequestSafetyNet(mApplicationContext)) {
            return;
        }
        
        SafetyNetWrapper.attestDevice(mContext, nonce, new SafetyNetWrapper.SafetyNetCallback() {
            
            @Override
            public void onSuccess(String response) {
                LogHelper.w(TAG, "sendSafetyNetRequest onSuccess result=" + response);
                report(response);
                // The flag is marked after report, and onFailure marks it too, so a failed
                // attestation is not retried later either.
                safetyDao.setRequestedSafetyNet(mApplicationContext);
            }
            
            @Override
            public void onFailure(int errorCode, String msg) {
                LogHelper.w(TAG, "sendSafetyNetRequest onFailure code=" + errorCode + ", msg=" + msg);
                safetyDao.setRequestedSafetyNet(mApplicationContext);
            }
        });
    }
    
    
    
    
}
