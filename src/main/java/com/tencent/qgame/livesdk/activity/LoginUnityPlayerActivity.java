/*
 * Unity player activity that lays a panel of test buttons over the game view and turns their
 * clicks into integer event codes for a registered listener. onCreate reads voice, live hall and
 * orientation settings from the intent, fixes the orientation, then inflates the panel and wires
 * every button to this activity. Activity results are forwarded to a listener set through a
 * setter. An OAuth access-token exchange hands the token and open id to wxAccountListener.
 */
package com.tencent.qgame.livesdk.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.livesdk.R;
import com.tencent.qgame.livesdk.ipc.LiveProcessManager;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;

public class LoginUnityPlayerActivity extends UnityPlayerActivity implements View.OnClickListener {

    /**
     * Set from intent extras, each defaulting to 1 when absent; only orientationType is acted on
     * here.
     */
    public int voiceType = 1;
    public int liveHallType = 1;
    public int orientationType = 1;
    /**
     * Holds the anchor edit text's contents, captured just before events 10 and 11 are reported,
     * so the listener can read it.
     */
    public String anchorId = "";
    private OnFruitClickListener clickListener;
    private OnActivityResultListener listener;
    private OnWXAccountListener wxAccountListener;

    public Button liveHallButton;
    public Button startLiveButton;
    public Button endLiveButton;
    public Button openCameraButton;
    public Button closeCameraButton;
    public Button QQLoginButton;
    public Button WXLoginButton;
    public Button shareButton;
    public Button isSupportButton;
    public Button enterLiveRoomButton;
    public Button playVideoButton;
    public Button stopVideoButton;
    public Button testBuglyButton;
    public Button closeRoomButton;
    public EditText anchorEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        voiceType = intent.getIntExtra("VOICE_TYPE", 1);
        liveHallType = intent.getIntExtra("LIVEHALL_TYPE", 1);
        orientationType = intent.getIntExtra("ORIENTATION_TYPE", 1);
        // The orientation is requested before super.onCreate. A value of 2 gives portrait; any
        // other value, including the default 1, gives landscape.
        if (orientationType == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏设置
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏设置
        }
        super.onCreate(savedInstanceState);
        // Inflated without a parent and added with addContentView after super.onCreate, so the
        // panel sits on top of the existing content instead of replacing it, sized to wrap its
        // buttons.
        RelativeLayout fruitLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.fruit_layout, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        addContentView(fruitLayout, params);

        liveHallButton = (Button) fruitLayout.findViewById(R.id.live_hall_button);
        startLiveButton = (Button) fruitLayout.findViewById(R.id.start_live_button);
        endLiveButton = (Button) fruitLayout.findViewById(R.id.end_live_button);
        openCameraButton = (Button) fruitLayout.findViewById(R.id.open_camera_button);
        closeCameraButton = (Button) fruitLayout.findViewById(R.id.close_camera_button);
        QQLoginButton = (Button) fruitLayout.findViewById(R.id.qq_login_button);
        WXLoginButton = (Button) fruitLayout.findViewById(R.id.wx_login_button);
        shareButton = (Button) fruitLayout.findViewById(R.id.share_button);
        isSupportButton = (Button) fruitLayout.findViewById(R.id.is_support_button);
        enterLiveRoomButton = (Button) fruitLayout.findViewById(R.id.enter_live_room);
        anchorEditText = (EditText) fruitLayout.findViewById(R.id.anchor_id);
        playVideoButton = (Button) fruitLayout.findViewById(R.id.play_video);
        stopVideoButton = (Button) fruitLayout.findViewById(R.id.stop_video);
        testBuglyButton = (Button) fruitLayout.findViewById(R.id.test_bugly);
        closeRoomButton = (Button) fruitLayout.findViewById(R.id.close_room);


        liveHallButton.setOnClickListener(this);
        startLiveButton.setOnClickListener(this);
        endLiveButton.setOnClickListener(this);
        openCameraButton.setOnClickListener(this);
        closeCameraButton.setOnClickListener(this);
        QQLoginButton.setOnClickListener(this);
        WXLoginButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        isSupportButton.setOnClickListener(this);
        enterLiveRoomButton.setOnClickListener(this);
        playVideoButton.setOnClickListener(this);
        stopVideoButton.setOnClickListener(this);
        testBuglyButton.setOnClickListener(this);
        closeRoomButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCod, int resultCode, Intent data) {
        // Forwards to the listener only after the superclass has handled the result, and only when
        // a listener is set.
        super.onActivityResult(requestCod, resultCode, data);
        if (listener != null) {
            listener.onActivityResult(requestCod, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            int event = 0;
            if (view.getId() == R.id.live_hall_button) {
                event = 1;
            } else if (view.getId() == R.id.start_live_button) {
                event = 2;
            } else if (view.getId() == R.id.end_live_button) {
                event = 3;
            } else if (view.getId() == R.id.open_camera_button) {
                event = 4;
            } else if (view.getId() == R.id.close_camera_button) {
                event = 5;
            } else if (view.getId() == R.id.qq_login_button) {
                event = 6;
            } else if (view.getId() == R.id.wx_login_button) {
                event = 7;
            } else if (view.getId() == R.id.share_button) {
                event = 8;
            } else if (view.getId() == R.id.is_support_button) {
                event = 9;
            } else if (view.getId() == R.id.enter_live_room) {
                anchorId = anchorEditText.getText().toString();
                event = 10;
            } else if (view.getId() == R.id.play_video) {
                anchorId = anchorEditText.getText().toString();
                event = 11;
            } else if (view.getId() == R.id.stop_video) {
                event = 12;
            } else if (view.getId() == R.id.test_bugly) {
                // This button gets no code, so after the report the listener still receives event
                // 0, the same as any unmatched view.
                LiveProcessManager.getInstance().testBuglyReport();
            } else if (view.getId() == R.id.close_room) {
                event = 13;
            }
            clickListener.onClick(event);
        }
    }

    /**
     * Sends a GET with appid, secret, code and grant_type as query parameters. On success, both
     * access_token and openid must be in the response; if either is missing, the JSONException is
     * caught and the listener is not called. Network errors reach an empty handler, so the caller
     * is never told of a failure.
     */
    public void requestWXAccessToken(final String appid, final String appsecret, String code) {
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + appid + "&secret=" + appsecret + "&code=" + code + "&grant_type=authorization_code";
        JsonObjectRequest jsonRequest = new JsonObjectRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String accessToken = response.getString("access_token");
                    String openId = response.getString("openid");
                    // The appid passed in is sent back with the token, so the listener does not
                    // have to keep it.
                    wxAccountListener.onWXAccount(appid, accessToken, openId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        LiveDataManager.getInstance().getVolleyRequestQueue().add(jsonRequest);
    }

    public void setListener(OnActivityResultListener listener) {
        this.listener = listener;
    }

    public void setOnClickListener(OnFruitClickListener listener) {
        this.clickListener = listener;
    }

    public void setWxAccountListener(OnWXAccountListener wxAccountListener) {
        this.wxAccountListener = wxAccountListener;
    }

    /**
     * These callback interfaces are package-private, so only classes in this package can implement
     * them.
     */
    interface OnFruitClickListener {
        void onClick(int event);
    }

    interface OnActivityResultListener {
        void onActivityResult(int requestCod, int resultCode, Intent data);
    }

    interface OnWXAccountListener {
        void onWXAccount(String appid, String token, String openId);
    }

}
