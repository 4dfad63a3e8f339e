/*
 * Stores one login cache per user type as an encrypted file in the "river_sdk" directory, named
 * "river_login_cache_" followed by the type. Saving adds USER_TYPE and LOGIN_UNIQUEID to the
 * login-result JSON, encrypts the whole text with RiverCipher, and writes it. Reading decrypts and
 * parses the file, then rebuilds a LoginCache from those two keys, using the same JSON as its
 * login result. Saving and both deletes are submitted to the ExecutorManager pool and return at
 * once; only getLoginCacheSync runs on the caller's thread.
 */
package com.lanrato.sylador.core.fnw.logincache;

import android.content.Context;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.ExecutorManager;
import com.lanrato.sylador.common.utils.FileUtils;
import com.lanrato.sylador.common.utils.StringUtils;
import com.lanrato.sylador.core.support.RiverCipher;
import com.lanrato.sylador.core.login.model.UserType;

import java.io.File;

import org.json.JSONObject;

import android.support.annotation.Keep;

/**
 * 负责管理缓存登录信息的
 * 采用文件的方式管理
 */
@Keep
public class LoginFileCache {
    public static final String TAG = "LoginFileCacheUtils";
    private static final String SDK_DIR_NAME = "river_sdk";
    private static final String CACHE_FILE_PREFIX = "river_login_cache";

    /**
     * 删除文件缓存
     * 异步操作
     *
     * @param context 上下文
     */
    public static void deleteCacheAsync(final Context context, final UserType loginType) {
        LogHelper.d("FileCacheUtils", "deleteCacheAsync context=" + context + " loginType=" + loginType);
        // Deletes whatever file is at the type's path, whether or not its contents would decrypt
        // or parse.
        ExecutorManager.getInstance().submitTask(new Runnable() {
            @Override
            public void run() {
                String filePath = getFilePath(context, loginType);
                LogHelper.i(TAG, "deleteCache filePath = " + filePath);
                FileUtils.deleteFile(filePath);
            }
        });
    }

    /**
     * 指定清除登录方式
     *
     * @param context
     * @param loginType
     */
    public static void deleteCacheByLoginType(final Context context, final UserType loginType) {
        LogHelper.d("FileCacheUtils", "deleteCacheByLoginType context=" + context + " loginType=" + loginType);
        ExecutorManager.getInstance().submitTask(new Runnable() {
            @Override
            public void run() {
                // The file is read and decrypted first. A file that fails to decrypt or parse
                // yields null, so it is left in place. The file is also kept when the USER_TYPE
                // stored inside it differs from loginType, even though the path is already chosen
                // per type.
                LoginCache loginCache = getLoginCacheSync(context, loginType);
                LogHelper.i(TAG, "deleteCacheByLoginType cache = " + StringUtils.toSafeString(loginCache));
                if(loginCache != null && loginCache.getLoginType() != null && loginCache.getLoginType().equals(loginType)) {
                    String filePath = getFilePath(context, loginType);
                    LogHelper.i(TAG, "deleteCacheByLoginType filePath = " + filePath);
                    FileUtils.deleteFile(filePath);
                }
            }
        });
    }

    /**
     * 获取存储文件的路径
     *
     * @param context   上下文
     * @param userType
     * @return 存储文件的路径
     */
    private static String getFilePath(Context context, UserType userType) {
        LogHelper.d("FileCacheUtils", "getFilePath context=" + context + " userType=" + userType);
        File dir = FileUtils.getDir(context, SDK_DIR_NAME);
        // For example, a type whose toString() is X maps to <dir>/river_login_cache_X.
        return dir.getAbsolutePath() + "/" + CACHE_FILE_PREFIX + "_" + userType.toString();
    }

    /**
     * 获取登录信息
     * 同步方法
     *
     * @param context 上下文
     * @return 缓存的登录信息
     */
    public static LoginCache getLoginCacheSync(Context context, UserType userType) {
        LogHelper.d("FileCacheUtils", "getLoginCacheSync context=" + context + " userType=" + userType);
        LoginCache cache = null;
        String filePath = getFilePath(context, userType);
        File file = new File(filePath);
        // A missing file or empty contents return null.
        if (file.exists()) {
            String data = FileUtils.readFile(file);
            LogHelper.i(TAG, "getLoginCache data=" + data);
            if (!StringUtils.isEmpty(data)) {
                try {
                    String decryptData = RiverCipher.getInstance().decrypt(data);
                    LogHelper.i(TAG, "getLoginCache decryptData loaded");
                    JSONObject dataJsonObject = new JSONObject(decryptData);
                    // valueOf throws IllegalArgumentException for an absent ("") or unknown type
                    // name. The catch below handles that, so the method returns null.
                    UserType oldLoginType = UserType.valueOf(dataJsonObject.optString("USER_TYPE"));
                    String oldLoginUniqueId = dataJsonObject.optString("LOGIN_UNIQUEID");
                    // The whole decrypted JSON, including the two added keys, becomes the login
                    // result, so getLoginToken, getTimestamp and isExpired read its "data" object.
                    cache = new LoginCache.Builder().setLoginType(oldLoginType).setLoginUniqueId(oldLoginUniqueId).setLoginResult(dataJsonObject).build();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogHelper.e(TAG, "getLoginCache error:" + e);
                }
            }
        }
        return cache;
    }

    /**
     * 将登录信息存储在文件中
     * 异步操作
     *
     * @param context    上下文
     * @param loginCache 登录信息
     */
    public static void saveCacheInFileAsync(final Context context, final LoginCache loginCache) {
        LogHelper.d("FileCacheUtils", "saveCacheInFileAsync context=" + context + " hasLoginCache=" + (loginCache != null));
        if (null == context || null == loginCache) {
            return;
        }

        ExecutorManager.getInstance().submitTask(new Runnable() {
            @Override
            public void run() {
                String encryptData = "";
                try {
                    // The keys are put into the LoginCache's own result object, so the caller's
                    // JSON gains USER_TYPE and LOGIN_UNIQUEID as well. A null result or login type
                    // throws here, which is caught and leaves encryptData empty.
                    JSONObject data = loginCache.getLoginResult();
                    data.put("USER_TYPE", loginCache.getLoginType().name());
                    data.put("LOGIN_UNIQUEID", loginCache.getLoginUniqueId());

                    LogHelper.i(TAG, "saveDataInFile data prepared");

                    encryptData = RiverCipher.getInstance().encrypt(data.toString());
                    LogHelper.i(TAG, "saveDataInFile encryptData=" + encryptData);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogHelper.e(TAG, "saveDataInFile error:" + e);
                }

                // Nothing is written when preparing or encrypting the data failed, so any earlier
                // file for this type stays.
                if (StringUtils.isNotEmpty(encryptData)) {
                    String filePath = getFilePath(context, loginCache.getLoginType());
                    FileUtils.writeFile(filePath, encryptData);
                }
            }
        });
    }
}
