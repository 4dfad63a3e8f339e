/*
 * Builds the page URLs the SDK opens for a game's live hall, a live room and a stream status page.
 * updateUrlConfig fetches a JSON config with Volley and caches its text in per-game
 * SharedPreferences. getUrlConfig reads that text back, and each URL getter fills a template from
 * it, picking the release or debug domain by LiveSdkManager.IS_PUBLIC_VERSION. Until a config is
 * cached, or when a needed key is missing, each getter falls back to a template built with
 * String.format. The application context comes from LiveSdkManager, whose getApplication must
 * return a context before any method here runs.
 */
package com.tencent.qgame.livesdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.util.LiveLog;

import org.json.JSONObject;

public class LiveSdkDataManager {

    public static final String TAG = "LiveSdkDataManager";

    private static LiveSdkDataManager sInstance = null;

    /**
     * Lazily creates the single instance. Locking on the class for every call keeps two threads
     * from each building one.
     */
    public static LiveSdkDataManager getInstance() {
        synchronized (LiveSdkDataManager.class) {
            if (sInstance == null) {
                sInstance = new LiveSdkDataManager();
            }
            return sInstance;
        }
    }

    /**
     * Fires an asynchronous GET, and the cache is written later in Volley's response callback, so
     * getters called right after this still see the previous config or the defaults. The same
     * config address is fetched for every game id; only the preferences file name varies.
     */
    public void updateUrlConfig(final String gameID) {
        String url = "https://i.gtimg.cn/club/pgg/config/sdkconfig.json";
        JsonObjectRequest jsonRequest = new JsonObjectRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    LiveLog.d(TAG, "updateUrlConfig " + response.toString());
                    Context applicationContext = LiveSdkManager.getInstance().getApplication();
                    // The file name is "url_config" plus the game id, so id 42 gives url_config42.
                    // getUrlConfig must use the same name and the same key.
                    SharedPreferences sp = applicationContext.getSharedPreferences("url_config"+ gameID, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("url__config_json", response.toString());
                    // commit writes synchronously before returning, so the next getUrlConfig sees
                    // the new text.
                    editor.commit();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure any earlier cached config is left as it was.
                LiveLog.e(TAG, "updateUrlConfig error!");
            }
        });
        LiveDataManager.getInstance().getVolleyRequestQueue().add(jsonRequest);
    }

    /**
     * Returns null when nothing is cached (the read defaults to an empty string) or when the
     * stored text does not parse as JSON. Parse errors are printed and swallowed.
     */
    public JSONObject getUrlConfig(String gameId) {
        String sUrlConfig = null;
        sUrlConfig = LiveSdkManager.getInstance().getApplication().getSharedPreferences("url_config"+ gameId, Context.MODE_PRIVATE).getString("url__config_json", "");
        JSONObject jsonObject = null;
        if (!TextUtils.isEmpty(sUrlConfig)) {
            try {
                jsonObject = new JSONObject(sUrlConfig);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * Expects the config to hold domain.release, domain.debug and page.index. Example: index
     * template {domain}/index?egame_id={egameid}, domain d and id 42 give d/index?egame_id=42. A
     * missing key throws inside the try, which leaves url null and drops through to the default
     * template.
     */
    public String getLiveHallUrl(String egameId) {
        String url = null;
        JSONObject cfgJson = getUrlConfig(egameId);
        if (cfgJson != null) {
            try {
                JSONObject domainJson = cfgJson.getJSONObject("domain");
                String domain = LiveSdkManager.IS_PUBLIC_VERSION ? domainJson.getString("release") : domainJson.getString("debug");
                String temp = cfgJson.getJSONObject("page").getString("index");
                url = temp.replace("{domain}", domain).replace("{egameid}", egameId);
                LiveLog.d(TAG, "getLiveHallUrl form sp");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (url == null) {
            if (LiveSdkManager.IS_PUBLIC_VERSION) {
                url = String.format("https://sdk.egame.qq.com/index?egame_id=%s&_pggwv=528", egameId);
            } else {
                url = String.format("https://testsdk.egame.qq.com/index?egame_id=%s&_pggwv=528", egameId);
            }
            LiveLog.d(TAG, "default getLiveHallUrl");
        }
        return url;
    }

    /**
     * Uses the same template scheme as getLiveHallUrl, but with page.live and an extra {anchorid}
     * placeholder. needSmallWindow appends &smallwindow=1 on both the config path and the default
     * path, so the flag works either way.
     */
    public String getLiveHoomUrl(String egameId, String anchorId, boolean needSmallWindow) {
        String url = null;
        JSONObject cfgJson = getUrlConfig(egameId);
        if (cfgJson != null) {
            try {
                JSONObject domainJson = cfgJson.getJSONObject("domain");
                String domain = LiveSdkManager.IS_PUBLIC_VERSION ? domainJson.getString("release") : domainJson.getString("debug");
                String temp = cfgJson.getJSONObject("page").getString("live");
                url = temp.replace("{domain}", domain).replace("{anchorid}", anchorId).replace("{egameid}", egameId);
                if (url != null && needSmallWindow) {
                    url += "&smallwindow=1";
                }
                LiveLog.d(TAG, "getLiveHoomUrl form sp");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (url == null) {
            if (LiveSdkManager.IS_PUBLIC_VERSION) {
                url = String.format("https://sdk.egame.qq.com/live?anchorid=%s&egame_id=%s&_pggwv=528", anchorId, egameId);
            } else {
                url = String.format("https://testsdk.egame.qq.com/live?anchorid=%s&egame_id=%s&_pggwv=528", anchorId, egameId);
            }
            if (url != null && needSmallWindow) {
                url += "&smallwindow=1";
            }
            LiveLog.d(TAG, "default getLiveHoomUrl");
        }
        return url;
    }

    /**
     * Uses page.livestatus and fills {pid} as well as {egameid}. It falls back to the default
     * status template the same way the other getters do.
     */
    public String getLiveStopUrl(String egameId, String pid) {
        String url = null;
        JSONObject cfgJson = getUrlConfig(egameId);
        if (cfgJson != null) {
            try {
                JSONObject domainJson = cfgJson.getJSONObject("domain");
                String domain = LiveSdkManager.IS_PUBLIC_VERSION ? domainJson.getString("release") : domainJson.getString("debug");
                String temp = cfgJson.getJSONObject("page").getString("livestatus");
                url = temp.replace("{domain}", domain).replace("{pid}", pid).replace("{egameid}", egameId);
                LiveLog.d(TAG, "getLiveStopUrl form sp");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (url == null) {
            if (LiveSdkManager.IS_PUBLIC_VERSION) {
                url = String.format("https://sdk.egame.qq.com/livestatus?pid=%s&egame_id=%s&_pggwv=528", pid, egameId);
            } else {
                url = String.format("https://testsdk.egame.qq.com/livestatus?pid=%s&egame_id=%s&_pggwv=528", pid, egameId);
            }
            LiveLog.d(TAG, "default getLiveStopUrl");
        }
        return url;
    }

}
