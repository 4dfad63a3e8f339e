/*
 * Single entry point for the file-backed login cache. getLoginCache reads the file for a user type
 * on the ExecutorManager pool and waits up to 3 seconds. It then rejects the entry if it has
 * expired, which also schedules the file's deletion, or if its unique id differs from a given
 * non-empty id. saveCache and clearCache hand their work to LoginFileCache's asynchronous methods
 * and return at once. trackCacheUse sends the cache timestamp and a reason to RiverDataMonitor.
 */
package com.lanrato.sylador.core.fnw.logincache;

import android.content.Context;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.ExecutorManager;
import com.lanrato.sylador.common.utils.StringUtils;
import com.lanrato.sylador.core.login.model.UserType;
import com.lanrato.sylador.core.monitor.RiverDataMonitor;
import com.lanrato.sylador.core.monitor.constants.CallLoginType;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Login Info数据统一管理类
 *
 */
public class LoginCacheManager {
    private static final String TAG = "LoginCacheManager";

    /**
     * 获取login信息数据
     *
     * @param context     上下问
     * @param userType    登录方式
     * @param uniqueId    需要匹配的登录唯一标识
     * @return Login缓存数据
     */
    public static LoginCache getLoginCache(final Context context, final UserType userType, String uniqueId) {
        LoginCache loginCache = null;
        if (userType != null && context != null) {
            // The application context goes into the task, so the background work keeps no
            // reference to the caller's context.
            final Context appContext = context.getApplicationContext();
            Callable<LoginCache> task = new Callable<LoginCache>() {
                @Override
                public LoginCache call() throws Exception {
                    LoginCache loginCache = LoginFileCache.getLoginCacheSync(appContext, userType);
                    return loginCache;
                }
            };
            Future<LoginCache> future = ExecutorManager.getInstance().submitWithDefaultTimeout(task, null);
            try {
                // The caller blocks for at most 3000 ms. A timeout, a cancellation or any other
                // failure is only logged and leaves loginCache null, so the caller behaves as if
                // no cache exists.
                loginCache = future.get(3000, TimeUnit.MILLISECONDS);
            } catch (TimeoutException | CancellationException e) {
                LogHelper.exception(TAG, e);
            } catch (Exception e) {
                LogHelper.exception(TAG, e);
            }
        }

        // Also reached with null when userType or context is null, because no read was attempted.
        if(loginCache == null) {
            return loginCache;
        }

        if(loginCache.isExpired()){
            //缓存的login数据过期
            LogHelper.d(TAG, "the cache is expire!!timestamp="+loginCache.getTimestamp());
            LogHelper.d(TAG, "curr timestamp="+System.currentTimeMillis()/1000);
            // The deletion runs on the pool, so null is returned before the file is actually gone.
            LoginFileCache.deleteCacheAsync(context.getApplicationContext(), userType);
            loginCache = null;
            return loginCache;
        }

        // A null or empty uniqueId skips this check. When the ids differ, for example "abc" given
        // against "abd" cached, null is returned and the file is kept.
        if(StringUtils.isNotEmpty(uniqueId) && !uniqueId.equals(loginCache.getLoginUniqueId())) {
            //缓存的登录唯一标识与传入的不匹配
            LogHelper.d(TAG, "the cache login id not match!!uniqueId="+loginCache.getLoginUniqueId());
            LogHelper.d(TAG, "curr uniqueId="+uniqueId);
            loginCache = null;
            return loginCache;
        }
        return loginCache;
    }

    /**
     * 存储login信息存储到缓存中
     *
     * @param context    上下文
     * @param loginCache 登录信息
     */
    public static void saveCache(Context context, LoginCache loginCache) {
        if (loginCache == null || context == null) {
            return;
        }

        LoginFileCache.saveCacheInFileAsync(context.getApplicationContext(), loginCache);
    }

    /**
     * 清除login缓存信息
     *
     * @param context   上下文
     * @param loginType 登录方式
     */
    public static void clearCache(Context context, UserType loginType) {
        if (context == null) {
            return;
        }
        LoginFileCache.deleteCacheByLoginType(context.getApplicationContext(), loginType);
    }

    /**
     * 上报登录缓存的使用情况
     */
    public static void trackCacheUse(UserType loginType, String reason, LoginCache loginCache) {
        if (loginType == null || loginCache == null) {
            return;
        }

        // The report map holds two entries: the cached TIMESTAMP string (possibly "") and the
        // caller's reason.
        Map<String, Object> trackData = new HashMap<>();
        trackData.put("cacheTime", loginCache.getTimestamp());
        trackData.put("reason", reason);
        RiverDataMonitor.getInstance().trackUseLoginCache(CallLoginType.get(loginType), trackData);
    }
}
