/*
 * Joins a QGameUnityPlayer to a TextureRenderer: the player is handed the renderer's Surface as
 * its output, and each updateTexture call draws the newest frame into the GL texture. startPlay
 * resolves an anchor ID to a stream URL through a background HTTP request and starts the player
 * only once a URL comes back. stopPlay cancels a pending lookup and stops the player.
 * initUnityPlayer must run before the other methods, which use the renderer and player it creates.
 */
package com.tencent.qgame.livesdk.player;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.qgame.live.util.LiveLog;
import com.tencent.rtmp.player.QGameUnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnityPlayerManager {
    private final static String TAG = UnityPlayerManager.class.getSimpleName();

    private TextureRenderer mRenderer;
    private QGameUnityPlayer unityPlayer;
    private Context mContext;
    private GetFlvUrlTask mGetFlvUrlTask;

    public UnityPlayerManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Runs GL calls, so call it on the host's GL thread with its context current. The renderer
     * must exist before the player, which needs its Surface. A texture ID of 0 lets the renderer
     * allocate its own. A renderer from an earlier call is released.
     */
    public void initUnityPlayer(int mTextureId, int screenWidth, int screenHeight, int videoWidth, int videoHeight) {
        if (mRenderer != null) {
            mRenderer.release();
        }
        mRenderer = new TextureRenderer(mTextureId, screenWidth, screenHeight, videoWidth, videoHeight);
        mRenderer.initTextureRenderer();
        unityPlayer = new QGameUnityPlayer(mContext, true, mRenderer.getSurface(), videoWidth, videoHeight);
    }

    /**
     * An empty or null ID is logged and ignored. The lookup runs in doInBackground off the main
     * thread, and onPostExecute starts playback on the main thread.
     */
    public void startPlay(String anchorID) {
        if (TextUtils.isEmpty(anchorID)) {
            LiveLog.d(TAG, "url is empty");
            return;
        }
        LiveLog.d(TAG, anchorID);
        GetFlvUrlTask getFlvUrlTask = new GetFlvUrlTask();
        mGetFlvUrlTask = getFlvUrlTask;
        getFlvUrlTask.execute(anchorID);
    }

    /**
     * Runs GL calls, so it belongs on the same GL thread as initUnityPlayer, once per host frame.
     */
    public void updateTexture() {
        mRenderer.onDrawFrame();
    }

    public void stopPlay() {
        if (mGetFlvUrlTask != null) {
            // A cancelled task never reaches onPostExecute, so a lookup still in flight cannot
            // start playback after this.
            mGetFlvUrlTask.cancel(true);
            mGetFlvUrlTask = null;
        }
        unityPlayer.stopPlay();
    }

    private class GetFlvUrlTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            URLConnection connection = null;
            InputStream inputStream = null;
            try {
                // A non-numeric ID throws NumberFormatException, caught below, so the task yields
                // null.
                long anchorId = Long.parseLong(params[0].trim());
                String url = "https://live-api.example/cgi-bin/pgg_kit_async_fcgi?app_info={\"platform\":1,\"terminal_type\":4,\"imei\":\"\",\"egame_id\":\"YOUR_APP_ID\"}&param={\"key\":{\"param\":{\"anchor_id\":"
                        + anchorId
                        + "},\"module\":\"pgg_live_read_svr\",\"method\":\"get_live_info\"}}";
                connection = new URL(url).openConnection();
                connection.connect();
                inputStream = connection.getInputStream();
                byte[] buffer = new byte[1024];
                ByteArrayOutputStream builder = new ByteArrayOutputStream();
                int byteHasRread = inputStream.read(buffer);
                while (byteHasRread != -1) {
                    builder.write(buffer, 0, byteHasRread);
                    byteHasRread = inputStream.read(buffer);
                }
                // The URL is read from data.key.retBody.data.stream_infos[0].play_url; a missing
                // key or an empty array throws JSONException, caught below, and the result is
                // null.
                JSONObject jsonObject = new JSONObject(builder.toString("UTF-8"));
                jsonObject = jsonObject.getJSONObject("data");
                jsonObject = jsonObject.getJSONObject("key");
                jsonObject = jsonObject.getJSONObject("retBody");
                jsonObject = jsonObject.getJSONObject("data");
                JSONArray array = jsonObject.getJSONArray("stream_infos");
                JSONObject urlObject = array.getJSONObject(0);
                String playUrl = urlObject.getString("play_url");
                return playUrl;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Disconnecting is only possible when the connection is HTTP(S).
                if (connection instanceof HttpURLConnection) {
                    ((HttpURLConnection) connection).disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String url) {
            super.onPostExecute(url);
            Log.d("TAG", "url :" + url);
            // Null means the lookup failed, so nothing is played.
            if (url != null) {
                unityPlayer.startPlay(url);
            }
        }
    }
}
