/*
 * Shows a single live video stream as a full-screen or draggable small-window overlay on top of an
 * Activity. start() records the arguments and posts a play message; every state change then runs
 * on a main-looper Handler, whose handleMessage builds the views, configures the player, starts a
 * background lookup of the stream URL, shows or hides the control bars, switches between window
 * modes and tears everything down. The lookup task stores the online flag and URL that resume and
 * pause later rely on. Callers may set the small-window geometry, drag flag and status listener
 * before start(); closing resets geometry and drag so later starts begin from defaults.
 */
package com.tencent.qgame.livesdk.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qgame.component.utils.DensityUtil;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.R;
import com.tencent.qgame.livesdk.bridge.WebViewStatusChangedListener;
import com.tencent.qgame.livesdk.live_media.LiveBroadcastManager;
import com.tencent.qgame.livesdk.util.ScreenUtils;
import com.tencent.qgame.livesdk.widget.DragableLayout;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class NativePlayerManager implements Handler.Callback, ITXLivePlayListener {

    /**
     * Message codes dispatched by handleMessage; every UI or player change goes through one of
     * them so it runs on the main thread.
     */
    private static final int MSG_PLAY_VIDEO = 0x01;
    private static final int MSG_SHOW_BAR = 0x02;
    private static final int MSG_HIDE_BAR = 0x03;
    private static final int MSG_CLOSE_PLAYER = 0x04;
    private static final int MSG_SHOW_SMALL_WINDOW = 0x05;
    private static final int MSG_SHOW_FULL_SCREEN = 0x06;
    private static final int MSG_PLAYER_RESUME = 0x07;
    private static final int MSG_PLAYER_PAUSE = 0x08;
    private static final int MSG_NO_ANCHOR = 0x09;

    private static final String TAG = "NativePlayerManager";

    /**
     * Milliseconds the bars stay visible after MSG_SHOW_BAR before the delayed MSG_HIDE_BAR hides
     * them.
     */
    private static final int SHOW_BAR_DURATION = 3000;

    private Activity mActivity;
    private TXLivePlayer mLivePlayer = null;
    private TXLivePlayConfig mPlayConfig;

    private DragableLayout mDragableLayout;
    private RelativeLayout mContentLayout;
    private TXCloudVideoView mTxCloudVideoView;
    private RelativeLayout mTopBar;
    private RelativeLayout mBottomBar;
    private ImageView mBack;
    private ImageView mScale;
    private RelativeLayout mNoAnchorView;
    private TextView mNoAnchorViewText;

    private boolean mIsSmallWindow = false; // is playing in small window
    private int mSmallWindowPosX = 0; // left top position of small window
    private int mSmallWindowPosY = 0;
    private int mSmallWindowWidth = 0; // height and width of small window
    private int mSmallWindowHeight = 0;
    private boolean mIsNeedDrag = true;
    /**
     * Written by the lookup task on its background thread from the response's video type, then
     * read on the main thread by resume, pause and onPostExecute.
     */
    private boolean mAnchorOnline = false;

    private int mScreenWidth;
    private int mScreenHeight;
    private String mAnchorId;

    /**
     * Play URL saved by the lookup task so MSG_PLAYER_RESUME can restart the same stream after a
     * pause.
     */
    private String mVideoUrl;

    /**
     * Created on the main looper in start(); it serves as both the message queue for all UI work
     * and the scheduler of the bar auto-hide.
     */
    private Handler mHandler;

    private WebViewStatusChangedListener mListener;

    //视频播放只有一个实例
    public void start(Activity activity, String anchorId, boolean isSmallWindow) {
        // Proceeds only when no player exists and no play message is pending; the player is
        // created later in handleMessage, so the pending-message check stops a second start() in
        // that gap from opening a second overlay.
        if (mLivePlayer == null && (mHandler == null || !mHandler.hasMessages(MSG_PLAY_VIDEO))) {
            this.mActivity = activity;
            this.mHandler = new Handler(Looper.getMainLooper(), this);
            this.mAnchorId = anchorId;
            this.mIsSmallWindow = isSmallWindow;

            Point point = ScreenUtils.getRealSize(mActivity);
            mScreenWidth = point.x;
            mScreenHeight = point.y;
            // A default size applies only when no geometry was set: on a 1080x1920 screen the
            // width is 1920*0.4 = 768 and the height 768*9/16 = 432, a 16:9 box. A non-zero size
            // from setSmallWindow is kept.
            if (mSmallWindowWidth == 0 || mSmallWindowHeight == 0) {
                mSmallWindowWidth = (int) (Math.max(mScreenWidth, mScreenHeight) * 0.4);
                mSmallWindowHeight = (int) (mSmallWindowWidth * 9f / 16f);
            }

            mHandler.sendEmptyMessage(MSG_PLAY_VIDEO);
        }
    }

    /**
     * Builds the views before the player because setPlayerView needs the video view created by
     * initPlayerView.
     */
    private void initVideoPlayer() {
        // 设置view
        initPlayerView();

        initClickListener();

        // 初始化播放器
        if (mLivePlayer == null) {
            mLivePlayer = new TXLivePlayer(mActivity);
        }
        // 配置播放器
        mPlayConfig = new TXLivePlayConfig();
        // Fixed 4-second cache with automatic adjustment off, and two reconnect attempts before
        // the player gives up.
        mPlayConfig.setAutoAdjustCacheTime(false);
        mPlayConfig.setCacheTime(4f);
        mPlayConfig.setConnectRetryCount(2);
        // Only the plain video surface is used; the beauty surface is hidden.
        mTxCloudVideoView.getBeautySurfaceView().setVisibility(View.GONE);
        mLivePlayer.setPlayerView(mTxCloudVideoView);
        mLivePlayer.setPlayListener(this);
        mLivePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
        mLivePlayer.enableHardwareDecode(true);
        mLivePlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
        mLivePlayer.setConfig(mPlayConfig);
    }

    private void initPlayerView() {
        // 设置底部播放器可以拖动
        mDragableLayout = new DragableLayout(mActivity);
        mDragableLayout.setTranslationMode(true);
        // The draggable layout is added over the whole activity content, and the inflated player
        // layout fills it; small-window mode is produced only by scaling and translating that
        // content.
        mActivity.addContentView(mDragableLayout, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mDragableLayout.setNeedDrag(mIsNeedDrag);

        // 设置内容页
        mContentLayout = (RelativeLayout) LayoutInflater.from(mActivity).inflate(R.layout.native_player, null);
        mDragableLayout.addView(mContentLayout, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mTxCloudVideoView = (TXCloudVideoView) mContentLayout.findViewById(R.id.video_view);
        mTopBar = (RelativeLayout) mContentLayout.findViewById(R.id.native_player_top_bar);
        mBottomBar = (RelativeLayout) mContentLayout.findViewById(R.id.native_player_bottom_bar);
        mBack = (ImageView) mContentLayout.findViewById(R.id.native_player_back);
        mScale = (ImageView) mContentLayout.findViewById(R.id.native_player_scale);
        mNoAnchorView = (RelativeLayout) mContentLayout.findViewById(R.id.native_player_no_anchor);
        mNoAnchorViewText = (TextView) mContentLayout.findViewById(R.id.native_player_no_anchor_text);
        // Start directly in small-window mode without animation. Example with 1080x1920 and
        // 768x432 at position (0,0): scale 0.711 by 0.225, translation (0-156, 0-744) =
        // (-156,-744), since translation is measured from the centred position.
        if (mIsSmallWindow) {
            float scaleX = (float) mSmallWindowWidth / (float) mScreenWidth;
            float scaleY = (float) mSmallWindowHeight / (float) mScreenHeight;
            // The subtraction and division by 2 are integer arithmetic before conversion to float,
            // so odd differences lose half a pixel.
            float translateX = mSmallWindowPosX - (mScreenWidth - mSmallWindowWidth) / 2;
            float translateY = mSmallWindowPosY - (mScreenHeight - mSmallWindowHeight) / 2;
            mContentLayout.setScaleX(scaleX);
            mContentLayout.setScaleY(scaleY);
            mContentLayout.setTranslationX(translateX);
            mContentLayout.setTranslationY(translateY);

            // keep the bars at their normal size inside the scaled content
            float scaleXb = (float)mScreenWidth / (float)mSmallWindowWidth;
            float scaleYb = (float)mScreenHeight / (float)mSmallWindowHeight;
            mBack.setScaleX(scaleXb);
            mBack.setTranslationX(8f + DensityUtil.dp2px(mActivity, 24f) / 2f);
            mTopBar.setScaleY(scaleYb);
            mScale.setScaleX(scaleXb);
            mScale.setTranslationX(-8f - DensityUtil.dp2px(mActivity, 24f) / 2f);
            mBottomBar.setScaleY(scaleYb);
            // setTextSize(float) uses sp units; 36 here versus 24 in full screen.
            mNoAnchorViewText.setTextSize(36);
        }
    }

    /**
     * Clicks only post messages, so visibility changes and window switches happen through
     * handleMessage.
     */
    private void initClickListener() {
        mTxCloudVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mTopBar.getVisibility() == View.VISIBLE) {
                    mHandler.sendEmptyMessage(MSG_HIDE_BAR);
                } else {
                    // Clears every pending message, including an auto-hide scheduled earlier, so
                    // the new MSG_SHOW_BAR gets a full SHOW_BAR_DURATION.
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.sendEmptyMessage(MSG_SHOW_BAR);
                }
            }
        });

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.sendEmptyMessage(MSG_CLOSE_PLAYER);
            }
        });

        mScale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mIsSmallWindow is changed only when an animation ends, so a click during the 200
                // ms animation still sees the previous mode.
                if (mIsSmallWindow) {
                    mHandler.sendEmptyMessage(MSG_SHOW_FULL_SCREEN);
                } else {
                    mHandler.sendEmptyMessage(MSG_SHOW_SMALL_WINDOW);
                }
            }
        });
    }

    /**
     * Position is the window's top-left corner in screen pixels; values take effect only if set
     * before start(), since destroyVideoPlayer resets them to zero.
     */
    public void setSmallWindow(int x, int y, int w, int h) {
        mSmallWindowPosX = x;
        mSmallWindowPosY = y;
        mSmallWindowWidth = w;
        mSmallWindowHeight = h;
    }

    /**
     * Read once in initPlayerView, so it must be set before start(); closing resets it to true.
     */
    public void setNeedDrag(boolean isNeedDrag) {
        mIsNeedDrag = isNeedDrag;
    }

    public void setWebViewStatusChangedListener(WebViewStatusChangedListener listener) {
        mListener = listener;
    }

    /**
     * Fetches the live info for an anchor off the main thread and returns the first stream's play
     * URL, or null on any exception.
     */
    private class GetFlvUrlTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            String videoUrl = null;
            try {
                String getFlvUrl;

                // Environment type 0 selects the production host, any other value the pre-release
                // host; both send the game id and the anchor id in the query.
                if (LiveSdkManager.environmentType == 0) {
                    getFlvUrl = String.format("http://api.video.example/cgi-bin/pgg_kit_async_fcgi?app_info={\"platform\":1,\"terminal_type\":4,\"imei\":\"\",\"egame_id\":\"%s\"}&param={\"key\":{\"param\":{\"anchor_id\":%s},\"module\":\"pgg_live_read_svr\",\"method\":\"get_live_info\"}}", LiveBroadcastManager.instance().getGameID(), params[0]);
                } else {
                    getFlvUrl = String.format("http://pre.api.video.example/cgi-bin/pgg_kit_async_fcgi?app_info={\"platform\":1,\"terminal_type\":4,\"imei\":\"\",\"egame_id\":\"%s\"}&param={\"key\":{\"param\":{\"anchor_id\":%s},\"module\":\"pgg_live_read_svr\",\"method\":\"get_live_info\"}}", LiveBroadcastManager.instance().getGameID(), params[0]);
                }

                String result = "";
                URL url = new URL(getFlvUrl);
                URLConnection connection = url.openConnection();
                connection.connect();
                InputStream inputStream = connection.getInputStream();
                try {
                    int p = 0;
                    byte[] bytes = new byte[1024];
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // Reads the whole response in 1024-byte chunks before decoding it as UTF-8,
                    // since JSON cannot be parsed from a partial body.
                    while ((p = inputStream.read(bytes)) != -1) {
                        out.write(bytes, 0, p);
                    }
                    result = new String(out.toByteArray(), "UTF-8");
                } finally {
                    inputStream.close();
                }
                LiveLog.d(TAG, "get flv url " + result);
                // The URL sits at data.key.retBody.data.stream_infos[0].play_url; a missing key or
                // an empty stream list throws, which lands in the catch and shows the no-anchor
                // view.
                JSONObject jsonObject = new JSONObject(result);
                JSONObject dataObject = jsonObject.getJSONObject("data");
                JSONObject keyObject = dataObject.getJSONObject("key");
                JSONObject retBody = keyObject.getJSONObject("retBody");
                JSONObject data = retBody.getJSONObject("data");
                int video_type = data.getInt("video_type");
                // Only video type 1 counts as online; the URL is still returned for other types,
                // but onPostExecute will not play it.
                if (video_type == 1) {
                    mAnchorOnline = true;
                } else {
                    mAnchorOnline = false;
                }
                JSONArray stream_infos = data.getJSONArray("stream_infos");
                JSONObject streamObject = stream_infos.getJSONObject(0);
                videoUrl = streamObject.getString("play_url");
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(MSG_NO_ANCHOR);
            }
            return videoUrl;
        }

        @Override
        protected void onPostExecute(String pairs) {
            super.onPostExecute(pairs);
            LiveLog.d(TAG, "url :" + pairs + ", anchor online " + mAnchorOnline);
            if (pairs == null || mLivePlayer == null) {
                mHandler.sendEmptyMessage(MSG_NO_ANCHOR);
            } else {
                mVideoUrl = pairs;
                if (mAnchorOnline) {
                    mLivePlayer.startPlay(mVideoUrl, TXLivePlayer.PLAY_TYPE_LIVE_FLV);
                    // Shows the bars once playback starts, which also schedules their auto-hide.
                    mHandler.sendEmptyMessage(MSG_SHOW_BAR);
                } else {
                    mHandler.sendEmptyMessage(MSG_NO_ANCHOR);
                }
            }
        }
    }

    private void getVideoUrl(String anchorId) {
        new GetFlvUrlTask().execute(anchorId);
    }

    /**
     * Does nothing unless a player exists. The listener is detached before stopping so no further
     * play events arrive, and the overlay is removed from its parent.
     */
    private void destroyVideoPlayer() {
        if (mLivePlayer != null) {
            mLivePlayer.setPlayListener(null);
            mLivePlayer.stopPlay(false);
            mLivePlayer = null;

            if (mTxCloudVideoView != null) {
                mTxCloudVideoView.onDestroy();
                mTxCloudVideoView = null;
            }

            if (mDragableLayout != null) {
                ViewGroup parent = (ViewGroup) mDragableLayout.getParent();
                parent.removeView(mDragableLayout);
            }

            // Zero geometry makes the next start() recompute the default small-window size, and
            // the cleared queue drops any pending auto-hide or other message.
            mSmallWindowPosX = 0;
            mSmallWindowPosY = 0;
            mSmallWindowWidth = 0;
            mSmallWindowHeight = 0;
            mIsNeedDrag = true;
            mAnchorOnline = false;
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Animates the content from its current scale and translation to the targets, all four
     * together over 200 ms; the optional listener runs when the set ends.
     */
    private void showCustomAnimation(float scaleX, float scaleY, float translateX, float translateY, AnimatorListenerAdapter listener) {
        AnimatorSet animationSet = new AnimatorSet();
        ObjectAnimator animScaleX = ObjectAnimator.ofFloat(mContentLayout, "scaleX", new float[]{mContentLayout.getScaleX(), scaleX});
        ObjectAnimator animScaleY = ObjectAnimator.ofFloat(mContentLayout, "scaleY", new float[]{mContentLayout.getScaleY(), scaleY});
        ObjectAnimator animTranslateX = ObjectAnimator.ofFloat(mContentLayout, "TranslationX", new float[]{mContentLayout.getTranslationX(), translateX});
        ObjectAnimator animTranslateY = ObjectAnimator.ofFloat(mContentLayout, "TranslationY", new float[]{mContentLayout.getTranslationY(), translateY});
        animationSet.play(animScaleX).with(animScaleY).with(animTranslateX).with(animTranslateY);
        animationSet.setDuration(200);
        if (listener != null) {
            animationSet.addListener(listener);
        }
        animationSet.start();
    }

    /**
     * Uses the same target formula as initPlayerView, so the window returns to the stored
     * position. The bars are counter-scaled before the animation, and the mode flag flips only at
     * its end.
     */
    private void showSmallWindow() {
        float scaleX = (float) mSmallWindowWidth / (float) mScreenWidth;
        float scaleY = (float) mSmallWindowHeight / (float) mScreenHeight;
        float translateX = mSmallWindowPosX - (mScreenWidth - mSmallWindowWidth) / 2;
        float translateY = mSmallWindowPosY - (mScreenHeight - mSmallWindowHeight) / 2;

        adjustSmallWindowView();

        showCustomAnimation(scaleX, scaleY, translateX, translateY, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mContentLayout.requestLayout();
                mIsSmallWindow = true;
            }
        });
    }

    private void showFullScreen() {
        // Captures where the small window currently sits, centred position plus current
        // translation, so returning to small-window mode restores it there. With 1080 width, 768
        // window and translation -156: (1080-768)/2 - 156 = 0.
        mSmallWindowPosX = (mScreenWidth - mSmallWindowWidth) / 2 + (int) mContentLayout.getTranslationX();
        mSmallWindowPosY = (mScreenHeight - mSmallWindowHeight) / 2 + (int) mContentLayout.getTranslationY();

        adjustFullScreenView();
        showCustomAnimation(1
                , 1
                , 0
                , 0, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mContentLayout.requestLayout();
                        mIsSmallWindow = false;
                    }
                });
    }

    /**
     * Counter-scales the bars and buttons by screen/window size so they keep their full-screen
     * size inside the shrunken content; the shift uses each button's current measured width, with
     * integer division.
     */
    private void adjustSmallWindowView() {
        float scaleX = (float) mScreenWidth / (float)mSmallWindowWidth;
        float scaleY = (float) mScreenHeight / (float)mSmallWindowHeight;
        mBack.setScaleX(scaleX);
        mBack.setTranslationX(8 + mBack.getWidth() / 2);
        mTopBar.setScaleY(scaleY);
        mBack.requestLayout();
        mTopBar.requestLayout();
        mScale.setScaleX(scaleX);
        mScale.setTranslationX(-8 - mScale.getWidth() / 2);
        mBottomBar.setScaleY(scaleY);
        mBottomBar.requestLayout();
        mScale.requestLayout();
        mNoAnchorViewText.setTextSize(36);
    }

    /**
     * Undoes adjustSmallWindowView by setting scale 1 and translation 0, and restores the 24 sp
     * text size.
     */
    private void adjustFullScreenView() {
        mBack.setScaleX(1);
        mBack.setTranslationX(0);
        mTopBar.setScaleY(1);
        mTopBar.requestLayout();
        mBack.requestLayout();
        mScale.setScaleX(1);
        mScale.setTranslationX(0);
        mBottomBar.setScaleY(1);
        mBottomBar.requestLayout();
        mScale.requestLayout();
        mNoAnchorViewText.setTextSize(24);
    }

    /**
     * Resume, pause and close only post a message when a player exists; the work itself runs in
     * handleMessage on the main thread.
     */
    public void resume() {
        if (mLivePlayer != null) {
            mHandler.sendEmptyMessage(MSG_PLAYER_RESUME);
        }
    }

    public void pause() {
        if (mLivePlayer != null) {
            mHandler.sendEmptyMessage(MSG_PLAYER_PAUSE);
        }
    }

    public void closeVideoPlayer() {
        if (mLivePlayer != null) {
            mHandler.sendEmptyMessage(MSG_CLOSE_PLAYER);
        }
    }

    /**
     * Returns false, which lets the Handler's own handleMessage run too; for the plain Handler
     * used here that does nothing.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Builds the player and views, starts the URL lookup and reports status 0 to the
            // listener; playback itself begins only when the lookup finishes.
            case MSG_PLAY_VIDEO: {
                initVideoPlayer();
                getVideoUrl(mAnchorId);
                if (mListener != null) {
                    mListener.onWebViewStatusChanged(0);
                }
                break;
            }
            case MSG_SHOW_BAR: {
                // Schedules the auto-hide only when the bars were hidden, so repeated show
                // messages do not stack delayed hides.
                if (mTopBar.getVisibility() == View.GONE) {
                    mTopBar.setVisibility(View.VISIBLE);
                    mBottomBar.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessageDelayed(MSG_HIDE_BAR, SHOW_BAR_DURATION);
                }
                break;
            }
            case MSG_HIDE_BAR: {
                if (mTopBar.getVisibility() == View.VISIBLE) {
                    mTopBar.setVisibility(View.GONE);
                    mBottomBar.setVisibility(View.GONE);
                }
                break;
            }
            // Reports status 1 after teardown; the other status values are 2 for small window and
            // 3 for full screen.
            case MSG_CLOSE_PLAYER: {
                destroyVideoPlayer();
                if (mListener != null) {
                    mListener.onWebViewStatusChanged(1);
                }
                break;
            }
            case MSG_SHOW_SMALL_WINDOW: {
                showSmallWindow();
                if (mListener != null) {
                    mListener.onWebViewStatusChanged(2);
                }
                break;
            }
            case MSG_SHOW_FULL_SCREEN: {
                showFullScreen();
                if (mListener != null) {
                    mListener.onWebViewStatusChanged(3);
                }
                break;
            }
            case MSG_PLAYER_RESUME: {
                // Resume and pause act only for an online anchor, so a stream that never played is
                // not started by resume.
                if (mAnchorOnline) {
                    mLivePlayer.startPlay(mVideoUrl, TXLivePlayer.PLAY_TYPE_LIVE_FLV);
                }
                break;
            }
            case MSG_PLAYER_PAUSE: {
                if (mAnchorOnline) {
                    mLivePlayer.stopPlay(false);
                }
                break;
            }
            // Shows the overlay with both bars and schedules no auto-hide, so the bars stay until
            // the user taps the video.
            case MSG_NO_ANCHOR: {
                mNoAnchorView.setVisibility(View.VISIBLE);
                mTopBar.setVisibility(View.VISIBLE);
                mBottomBar.setVisibility(View.VISIBLE);
                break;
            }
            default:
                break;
        }
        return false;
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        LiveLog.d(TAG, "onPlayEvent " + event);
        // On network disconnect the video view is hidden and the no-anchor overlay shown; other
        // events are only logged.
        if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
            if (mLivePlayer != null) {
                mTxCloudVideoView.setVisibility(View.GONE);
                mHandler.sendEmptyMessage(MSG_NO_ANCHOR);
            }
        }
    }

    @Override
    public void onNetStatus(Bundle status) {
        LiveLog.d(TAG, "onNetStatus");
    }
}
