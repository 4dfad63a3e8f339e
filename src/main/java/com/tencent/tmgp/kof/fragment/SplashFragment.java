/*
 * Runs the game's launch splash: it shows two logos in turn, checks local patch files in the
 * background, then either plays the start video or hands over to the activity's update screen.
 * Logo steps run on the main thread as messages on mHandler, and each step schedules the next one
 * with a delay. A background thread started from onActivityCreated does the version and patch
 * checks and copies the video and icon. It then polls until the logo sequence and the client
 * update check are both done. The two threads share state only through plain fields
 * (isShowImageFinish, isApkClientUpdateFinish, isPlayVideo, mHandler) and preference keys.
 */
package com.tencent.tmgp.kof.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.gm99.qh.R;
import com.tencent.kof.entity.PatchConfis;
import com.tencent.kof.utils.FormatTools;
import com.tencent.tmgp.kof.Configs;
import com.tencent.tmgp.kof.GameActivity;
import com.tencent.tmgp.kof.GameApplication;
import com.tencent.tmgp.kof.GameConfig;
import com.prirotor.hunter.update.GameCheck;
import com.prirotor.hunter.update.view.FullVideoView;
import com.prirotor.hunter.update.view.MyLoadingResImageView;
import com.prirotor.hunter.util.AssetsUtil;
import com.prirotor.hunter.util.IoUtil;
import com.prirotor.hunter.util.LogUtils;
import com.prirotor.hunter.util.Md5Util;
import com.prirotor.hunter.util.PhoneInfoUtil;
import com.prirotor.hunter.util.PreferenceUtil;
import com.prirotor.hunter.util.SharedPreferencesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class SplashFragment extends Fragment {
    /**
     * Cached instance returned by newInstance; onDestroy clears it so the next call builds a fresh
     * fragment.
     */
    private static SplashFragment instance;
    private static final String TAG = SplashFragment.class.getName();
    /** 显示游龙图片 */
    private static final int MESSAGE_SHOW_YH_IMAGE = 1111;
    /** 显示图片完成 */
    private static final int MESSAGE_SHOW_IMAGE_FINISH = 2222;
    /**
     * Handling this code displays logo_tc and schedules MESSAGE_HIDE_SNK_IMAGE; it is the first
     * step that onActivityCreated sends.
     */
    private static final int MESSAGE_HIDE_TC_IMAGE = 3333;
    /** 播放视频 */
    private static final int MESSAGE_PLAY_VIDEO = 4444;

    /**
     * Handling this code displays logo_snk and schedules MESSAGE_SHOW_IMAGE_FINISH.
     */
    private static final int MESSAGE_HIDE_SNK_IMAGE = 5555;

    /** 显示logo的时间 */
    private double mSplLogoTime = 1.5;

    private FrameLayout mainLayout;
    private ImageView logoImageTc;
    private ImageView logoImageYh;
    private TextView playtipsText;
    private LocalBroadcastManager lbm;
    /**
     * Set on the main thread when the last logo step runs, and read by the polling loop in
     * startOnBackground.
     */
    private boolean isShowImageFinish;
    private Handler mHandler;
    private FullVideoView videoView;
    private File videoFile;
    /**
     * Playback position in milliseconds saved by onPause; -1 means playback was never paused, so
     * onPrepared does not seek and onResume does not resume.
     */
    private int videoPosition = -1;
    /**
     * One of the two conditions the polling loop waits for; in this class only doClientUpdateCheck
     * sets it, and only when APK update is disabled.
     */
    private boolean isApkClientUpdateFinish;
    /**
     * Written by runOnBackground from the "is_play_video" preference and cleared if the video copy
     * fails; the runnable posted after polling reads it to choose between video and update screen.
     */
    private boolean isPlayVideo;
    /**
     * Set once videoStop runs, after which onPause, onResume and the retained-instance path stop
     * touching playback.
     */
    private boolean isPlayVideoFinish;

    public SplashFragment() {
    }

    /**
     * Not synchronized; it is meant to be called from the main thread, and it returns the same
     * object until onDestroy sets instance to null.
     */
    public static SplashFragment newInstance() {
        if (instance == null) {
            instance = new SplashFragment();
        }
        return instance;
    }

    private GameActivity youlongGameActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host is not a GameActivity.
        youlongGameActivity = (GameActivity) context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both attach overloads store the same host, so the reference is set whichever one the
        // support library calls.
        youlongGameActivity = (GameActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained across configuration changes, so onCreate does not run again, while mHandler
        // and the flags survive; onActivityCreated relies on this to avoid restarting the
        // sequence.
        setRetainInstance(true);
        isShowImageFinish = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the launch environment has an issue, no view is built, and onResume, onPause and
        // onDestroyView return early so they never touch the null videoView.
        if (youlongGameActivity == null || GameActivity.launchEnvIssue > 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        super.onCreateView(inflater, container, savedInstanceState);
        // Starts with a white background and the video hidden; MESSAGE_PLAY_VIDEO later switches
        // the background to black and shows the video.
        View view = inflater.inflate(R.layout.activity_flash, null);

        mainLayout = (FrameLayout) view.findViewById(R.id.splash_view);
        mainLayout.setBackgroundColor(Color.WHITE);
        logoImageYh = (ImageView) view.findViewById(R.id.splash_image1);
        playtipsText = (TextView) view.findViewById(R.id.play_tips);

        videoView = (FullVideoView) view.findViewById(R.id.video_view);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // 获取视频宽高
                videoView.setVideoHeight(mp.getVideoHeight());
                videoView.setVideoWidth(mp.getVideoWidth());
                // Playback starts as soon as the file is prepared; a saved position from onPause
                // is applied right after start so a recreated view continues where it stopped.
                videoView.start();
                if (videoPosition != -1) {
                    videoView.seekTo(videoPosition);
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Normal end of the video hands control to the update screen through videoStop.
                videoStop();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                videoStop();
                // An error also ends the splash through videoStop; returning false leaves the
                // error reported as unhandled to the media framework.
                return false;
            }
        });
        videoView.setOnClickListener(new FullVideoView.OnClickListener() {

            @Override
            public void onClick(VideoView v) {
                // Tapping skips the video only when "is_first_play_video" is already true, that
                // is, after videoStop has run on some earlier play.
                if (getIsFirstPlayVideo()) {
                    videoStop();
                }
            }
        });
        videoView.setVisibility(View.GONE);
        return view;
    }

    /**
     * If the file is absent nothing is loaded, so neither the completion nor the error listener
     * fires and videoStop is not reached from here.
     */
    private void playVideo() {
        if (videoFile.exists()) {
            videoView.setVideoPath(videoFile.getAbsolutePath()); // 设置视频文件地址
            videoView.requestFocus();
        }
    }

    /**
     * Ends the splash: marks playback finished, shows the update fragment, stops the player and
     * records that the video has been seen once, which enables tap-to-skip and the tip toast next
     * time.
     */
    private void videoStop() {
        try {
            if (youlongGameActivity != null) {
                isPlayVideoFinish = true;
                youlongGameActivity.showUpdateFragment();
                videoView.stopPlayback();
                PreferenceUtil.getDefaultEditor(youlongGameActivity).putBoolean("is_first_play_video", true).commit();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "videoStop", e);
        }
    }

    /**
     * Copies the bundled asset "video/kof_start.mp4" to the target only when
     * videoDir/kof_start.mp4 does not exist yet; IOException is thrown to runOnBackground, which
     * then turns video playback off.
     */
    private void copyVideoTo(File tragetFile) throws IOException {

        File pathmp4File = new File(GameApplication.getApplication().videoDir, "kof_start.mp4");
        InputStream is = null;
        // This checks the same path that onActivityCreated stores in videoFile, so an existing
        // copy is never overwritten.
        if (pathmp4File != null && !pathmp4File.exists()) {
            if (!pathmp4File.getParentFile().exists()) {
                pathmp4File.getParentFile().mkdirs();
            }
            LogUtils.d(TAG, "pathmp4File not ");
            LogUtils.d(TAG, "pathmp4File.getAbsolutePath" + pathmp4File.getAbsolutePath());
            is = youlongGameActivity.getAssets().open("video/kof_start.mp4");
            OutputStream os = null;
            try {
                os = new FileOutputStream(tragetFile);
                IoUtil.copyStream(is, os);
            } finally {
                try {
                    if (os != null) {
                        os.close();
                    }
                } finally {
                    is.close();
                }
            }
        }
    }

    /**
     * Writes the app's launcher icon as bytes to appIconDir once; when that file exists, or the
     * icon or its bytes are null, nothing is written, and any exception is only logged.
     */
    private void copyIconToFile() {
        try {
            if (youlongGameActivity != null) {
                File iconFile = new File(GameApplication.getApplication().appIconDir);
                if (iconFile != null && !iconFile.exists()) {
                    Drawable drawable = PhoneInfoUtil.getIconFromPackageName(GameApplication.getApplication().getPackageName(), youlongGameActivity);
                    if (drawable != null) {
                        byte[] imageData = FormatTools.getInstance().Drawable2Bytes(drawable);
                        if (imageData != null) {
                            IoUtil.createFileWithByte(imageData, GameApplication.getApplication().appIconDir);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "copyIconToFile", e);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Same launch-environment guard as onCreateView, so no handler or background thread starts
        // in that case.
        if (youlongGameActivity != null && GameActivity.launchEnvIssue > 0) {
            return;
        }

        try {
            if (youlongGameActivity != null) {
                lbm = LocalBroadcastManager.getInstance(youlongGameActivity);
                videoFile = new File(GameApplication.getApplication().videoDir, "kof_start.mp4");
                if (mHandler != null) {
                    // The retained instance already runs the logo sequence and the background checks.
                    // A video that the old view stopped plays again in the new one.
                    if (videoPosition != -1 && !isPlayVideoFinish) {
                        mHandler.sendEmptyMessage(MESSAGE_PLAY_VIDEO);
                    }
                    return;
                }
                // Created with no looper argument inside onActivityCreated, so it is bound to the
                // main thread and its steps can touch views.
                mHandler = new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        try {
                            if (youlongGameActivity != null) {
                                switch (msg.what) {
                                // Alternative first step: shows the tip text with the logo
                                // animation and logo_yh, then continues to the SNK step.
                                case MESSAGE_SHOW_YH_IMAGE:
                                    if (playtipsText != null) {
                                        playtipsText.setVisibility(View.VISIBLE);
                                    }
                                    if (playtipsText != null) {
                                        playtipsText.setAnimation(AnimationUtils.loadAnimation(youlongGameActivity, R.anim.yh_logo));
                                    }
                                    ShowLogo(R.drawable.logo_yh, mSplLogoTime, MESSAGE_HIDE_SNK_IMAGE);
                                    break;
                                case MESSAGE_HIDE_SNK_IMAGE:
                                    if (playtipsText != null) {
                                        playtipsText.setVisibility(View.GONE);
                                    }
                                    if (playtipsText != null) {
                                        playtipsText.setText("");
                                    }
                                    // Second logo step; its delayed message ends the sequence.
                                    ShowLogo(R.drawable.logo_snk, mSplLogoTime, MESSAGE_SHOW_IMAGE_FINISH);
                                    break;
                                case MESSAGE_SHOW_IMAGE_FINISH:
                                    // Final logo step: clears the logo and tip; the background
                                    // poll sees this flag and may then move on.
                                    isShowImageFinish = true;
                                    LogUtils.d(TAG, "show image finish");
                                    if (logoImageYh != null) {
                                        logoImageYh.setVisibility(View.GONE);
                                    }
                                    if (playtipsText != null) {
                                        playtipsText.setVisibility(View.GONE);
                                    }
                                    if (playtipsText != null) {
                                        playtipsText.setText("");
                                    }
                                    break;
                                case MESSAGE_HIDE_TC_IMAGE:
                                    if (playtipsText != null) {
                                        playtipsText.setVisibility(View.GONE);
                                    }
                                    if (playtipsText != null) {
                                        playtipsText.setText("");
                                    }
                                    // First logo step of the default sequence sent by
                                    // onActivityCreated.
                                    ShowLogo(R.drawable.logo_tc, mSplLogoTime, MESSAGE_HIDE_SNK_IMAGE);
                                    break;
                                case MESSAGE_PLAY_VIDEO:
                                    // The skip hint is only shown when a tap can actually skip,
                                    // matching the check in the click listener.
                                    if (getIsFirstPlayVideo()) {
                                        Toast.makeText(youlongGameActivity, R.string.video_single_click_tips, Toast.LENGTH_SHORT).show();
                                    }
                                    if (videoView != null) {
                                        videoView.setVisibility(View.VISIBLE);
                                    }
                                    if (logoImageYh != null) {
                                        logoImageYh.setVisibility(View.GONE);
                                    }
                                    if (playtipsText != null) {
                                        playtipsText.setVisibility(View.GONE);
                                    }
                                    if (mainLayout != null) {
                                        mainLayout.setBackgroundColor(Color.BLACK);
                                    }
                                    playVideo();
                                    break;
                                default:
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            LogUtils.e(TAG, "onActivityCreated handleMessage", e);
                        }
                    }
                };
                // Starts the timeline: TC logo at 0 ms, SNK logo at about 1500 ms,
                // isShowImageFinish set at about 3000 ms, with mSplLogoTime at 1.5.
                mHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_TC_IMAGE, 0);
                LogUtils.d(TAG, "startOnBackground");
                // Started after the handler exists, because the polling thread posts its result
                // through mHandler.
                startOnBackground();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "onActivityCreated", e);
        }

    }

    /**
     * 显示Logo
     * @param logImg
     * @param delyTime
     * @param nextLogo
     */
    private void ShowLogo(int logImg, double delyTime, int nextLogo) {
        // Shows one logo full-width and schedules the next message; errors are logged and the
        // sequence then stops, because the next message is never sent.
        try {
            if (youlongGameActivity != null) {
                DisplayMetrics dm = new DisplayMetrics();
                DisplayMetrics dm1 = new DisplayMetrics();
                youlongGameActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                int height = dm.heightPixels;
                int width = dm.widthPixels;
                float scale = 1.5F;
                Bitmap bmp = BitmapFactory.decodeResource(youlongGameActivity.getResources(), logImg);
                String imagePath = "";
                if (R.drawable.logo_yh == logImg) {
                    imagePath = GameApplication.getApplication().resPath + "logo_yh.png";
                } else if (R.drawable.logo_tc == logImg) {
                    imagePath = GameApplication.getApplication().resPath + "logo_tc.png";
                } else if (R.drawable.logo_snk == logImg) {
                    imagePath = GameApplication.getApplication().resPath + "logo_snk.png";
                }
                File file = new File(imagePath);
                // A file with the same name under resPath replaces the bundled drawable.
                if (file.exists()) {
                    bmp = MyLoadingResImageView.getBitMap(youlongGameActivity, imagePath, true);
                }

                int w = bmp.getWidth();
                int h = bmp.getHeight();
                LinearLayout.LayoutParams LLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                // Size comes from screen width only: for a 1080 px wide screen, height is
                // 1080*1.5=1620 and width is 1620/2.16=750, a fixed 2.16 height-to-width ratio.
                LLP.height = (int) (width * scale);
                LLP.width = (int) (width * scale / 2.16);

                if (logoImageYh != null) {
                    logoImageYh.setLayoutParams(LLP);
                }
                if (logoImageYh != null) {
                    logoImageYh.setVisibility(View.VISIBLE);
                }
                if (logoImageYh != null) {
                    logoImageYh.setImageBitmap(bmp);
                }
                if (logoImageYh != null) {
                    logoImageYh.setAnimation(AnimationUtils.loadAnimation(youlongGameActivity, R.anim.yh_logo));
                }

                // delyTime is in seconds; 1.5 becomes a 1500 ms delay before nextLogo is handled.
                mHandler.sendEmptyMessageDelayed(nextLogo, (long) (1000 * delyTime));
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "ShowLogo", e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (youlongGameActivity == null || GameActivity.launchEnvIssue > 0) {
            return;
        }

        // Resumes only a video that onPause actually paused (position saved) and that has not
        // ended.
        if (!isPlayVideoFinish && !videoView.isPlaying() && videoPosition != -1) {
            videoView.resume();
            LogUtils.d(TAG, "video resume : " + videoPosition);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (youlongGameActivity == null || GameActivity.launchEnvIssue > 0) {
            return;
        }
        // Saves the position before pausing so onPrepared can seek to it if the view is recreated.
        if (!isPlayVideoFinish && videoView.isPlaying()) {
            videoPosition = videoView.getCurrentPosition();
            LogUtils.d(TAG, "video postion  : " + videoPosition);
            videoView.pause();
            LogUtils.d(TAG, "video pasue");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (youlongGameActivity == null || GameActivity.launchEnvIssue > 0) {
            return;
        }

        // Releases the player for this view; a retained instance replays from videoPosition on its
        // next onActivityCreated.
        videoView.stopPlayback();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the host and mHandler makes pending handler messages and the posted poll result
        // do nothing after destruction.
        instance = null;
        youlongGameActivity = null;
        lbm = null;
        mainLayout = null;
        logoImageTc = null;
        logoImageYh = null;
        playtipsText = null;
        mHandler = null;
        videoView = null;
        videoFile = null;
    }

    /**
     * Background checks run in a fixed order: version check and file copies, then patch digest
     * check, then polling for the two finish flags.
     */
    private void startOnBackground() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                runOnBackground();
                // Runs after runOnBackground, so a reset from doLoadCheck has already rewritten
                // the patch configuration it compares against.
                checkPatchMd5();
                while (true) {
                    try {
                        // Polls every 10 ms; the loop ends only when both flags are true or
                        // mHandler is gone at that point.
                        Thread.sleep(10);
                    } catch (Exception e) {
                        LogUtils.e(TAG, "sleepException", e);
                    }

                    if (isShowImageFinish && isApkClientUpdateFinish) {
                        // Local copy so that onDestroy nulling the field between the check and
                        // post cannot cause a NullPointerException.
                        Handler handler = mHandler;
                        if (handler == null) {
                            return;
                        }
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                // Runs on the main thread; mHandler is checked again because the
                                // fragment may have been destroyed after posting.
                                if (isPlayVideo && mHandler != null) {
                                    LogUtils.d(TAG, "play video");
                                    mHandler.sendEmptyMessage(MESSAGE_PLAY_VIDEO);
                                } else {
                                    if (youlongGameActivity != null) {
                                        youlongGameActivity.showUpdateFragment();
                                        LogUtils.d(TAG, "all is finish");
                                    }
                                }
                            }
                        });
                        return;
                    }
                }
            }
        }).start();
    }

    /**
     * 校验本地补丁文件及补丁配置的md5，不一致时重置本地版本信息
     */
    private void checkPatchMd5() {
        // Resets the stored version information when the downloaded patch files no longer match
        // the local patch configuration; the first mismatch found triggers one reset and returns.
        try {
            if (youlongGameActivity != null) {
                File patchCofFile = new File(GameApplication.getApplication().patchConfigPath);
                // 获取之前下载的补丁信息
                File patchsFile = new File(GameApplication.getApplication().gameDir + "patches");
                File[] fileList = patchsFile.listFiles();
                ArrayList<HashMap<String, String>> fileInfoList = new ArrayList<HashMap<String, String>>();
                // A missing patches directory makes listFiles return null, leaving the file list
                // empty.
                if (fileList != null && fileList.length > 0) {
                    for (File file : fileList) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("fileName", file.getName());
                        map.put("fileMd5", Md5Util.getMD5ByFilePath(file.getAbsolutePath()).toLowerCase());
                        fileInfoList.add(map);
                    }
                }

                // 比较补丁文件md5
                ArrayList<PatchConfis> localPatchCof = IoUtil.readPatchCofToList();
                // Configuration entries exist but no patch files are on disk, so everything is
                // reset.
                if (localPatchCof != null && !localPatchCof.isEmpty() && (fileInfoList == null || fileInfoList.isEmpty())) {
                    LogUtils.d(TAG, "有本地补丁配置信息，但是补丁文件被删除了，重置补丁配置，重新下载资源包");
                    resetPreferenceVersion(youlongGameActivity);
                    return;
                }
                for (PatchConfis cof : localPatchCof != null ? localPatchCof : new ArrayList<PatchConfis>()) {
                    boolean isFindPatch = false;
                    for (HashMap<String, String> map : fileInfoList) {
                        // Matching is by substring: an entry named "a/p2.zip" matches a file
                        // "p2.zip", and also any file whose name is contained in that entry name.
                        if (cof.getStrPatchPacketName().contains(map.get("fileName"))) {
                            isFindPatch = true;
                            // The configured digest has semicolons removed and is lowercased
                            // before comparison, so "AB;CD" compares as "abcd".
                            if (!cof.getStrPatchPacketMd5().replace(";", "").toLowerCase().equals(map.get("fileMd5"))) {
                                LogUtils.d(TAG, "文件被修改过，重置补丁配置，重新下载资源包");
                                resetPreferenceVersion(youlongGameActivity);
                                return;
                            }
                        }
                    }
                    // No file on disk matched this configuration entry.
                    if (!isFindPatch) {
                        LogUtils.d(TAG, "找不到某个补丁文件，重置补丁配置，重新下载资源包");
                        resetPreferenceVersion(youlongGameActivity);
                        return;
                    }
                }

                // 比较配置文件md5
                if (!Md5Util.getMD5ByFilePath(GameApplication.getApplication().patchConfigPath).equals(SharedPreferencesUtils.getParam(youlongGameActivity, "kof_patch_configs_md5", "null"))
                        || !patchCofFile.exists()) {
                    // Also resets when the configuration file's digest differs from the one stored
                    // under "kof_patch_configs_md5", whose default when absent is the text "null".
                    resetPreferenceVersion(youlongGameActivity);
                    return;
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "checkPatchMd5", e);
        }
    }

    /**
     * run on background 在子线程中执行
     */
    public void runOnBackground() {
        // Called from the thread in startOnBackground; exceptions are logged and do not stop the
        // polling that follows.
        try {
            doLoadCheck();
            if (youlongGameActivity != null) {
                Configs.getInstance().setPhoneInfo(youlongGameActivity, GameApplication.getApplication().getConfigs());
                // Must run before polling, since it decides whether isApkClientUpdateFinish is
                // ever set.
                doClientUpdateCheck();
                copyIconToFile();

                // The assignment stores the preference in isPlayVideo and also tests it.
                if (isPlayVideo = getIsPlayVideo()) {
                    // 不存在就copy
                    // 如果没拷贝成功就直接走逻辑不播放视频
                    if (!videoFile.exists()) {
                        if (!videoFile.getParentFile().exists()) {
                            videoFile.getParentFile().mkdirs();
                        }
                        try {
                            copyVideoTo(videoFile);
                        } catch (IOException e) {
                            LogUtils.d(TAG, "copyVideoTo failed");
                            // A failed copy turns the video off for this launch and in
                            // preferences, so the poll result goes to the update screen.
                            isPlayVideo = false;
                            // 这时设置不播放视频
                            PreferenceUtil.getDefaultEditor(youlongGameActivity).putBoolean("is_play_video", false).commit();
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "runOnBackground", e);
        }
    }

    /**
     * When APK update is enabled the flag stays false here and the polling loop keeps waiting.
     */
    private void doClientUpdateCheck() {
        if (!GameConfig.enablenApkUpdate) {
            isApkClientUpdateFinish = true;
        }
    }

    /**
     * Absent key means no video; resetPreferenceVersion sets it to true.
     */
    private boolean getIsPlayVideo() {
        return youlongGameActivity != null ? PreferenceUtil.getDefaultSharedPreferences(youlongGameActivity).getBoolean("is_play_video", false) : false;
    }

    /**
     * True only after videoStop has run on an earlier playback.
     */
    private boolean getIsFirstPlayVideo() {
        return youlongGameActivity != null ? PreferenceUtil.getDefaultSharedPreferences(youlongGameActivity).getBoolean("is_first_play_video", false) : false;
    }

    /**
     * 加载检查
     */
    private void doLoadCheck() {
        // Decides whether downloaded patches are stale: a changed install time, an empty stored
        // version, or a newer installed version deletes them and resets the stored values; any
        // exception is logged and nothing further is done.
        try {
            if (youlongGameActivity != null) {
                long preferenceLastUpdateTime = PreferenceUtil.getDefaultSharedPreferences(youlongGameActivity).getLong("last_update_time", 0);
                long lastUpdateTime = GameApplication.getApplication().getAppLastUpdateTime();
                LogUtils.d(TAG, "preferenceLastUpdateTime = " + preferenceLastUpdateTime);
                LogUtils.d(TAG, "lastUpdateTime = " + lastUpdateTime);
                // 比较最后修改时间，如何不一致,删除patch文件夹
                if (lastUpdateTime != preferenceLastUpdateTime) {
                    // On first launch the stored time is 0 and differs from the install time, so
                    // patches are cleared and the video preference is turned on.
                    doDeletePatchAndTemp();
                    resetPreferenceVersion(youlongGameActivity);
                } else {
                    String verionName = PreferenceUtil.getDefaultSharedPreferences(youlongGameActivity).getString("current_version_name", "").trim();
                    // A blank stored version is treated like a fresh install.
                    if (TextUtils.isEmpty(verionName) || "".equals(verionName)) {
                        doDeletePatchAndTemp();
                        resetPreferenceVersion(youlongGameActivity);
                    } else {
                        // Versions are compared part by part as numbers, so an installed 1.1.0
                        // over a stored 1.0.9 clears the patches, and an installed 4.00.203 under
                        // a stored 5.0.0 keeps them. A non-numeric version throws; the exception
                        // is caught and logged, and nothing is cleared.
                        String versionName = GameApplication.getApplication().getVersionName();
                        LogUtils.d(TAG, "currentVersionName = " + verionName);
                        LogUtils.d(TAG, "versionName = " + versionName);
                        // 判断版本号如果大于当前
                        if (GameCheck.compareVersionName(versionName, verionName) > 0) {
                            // Reached only when the installed version is numerically greater than
                            // the stored one.
                            doDeletePatchAndTemp();
                            resetPreferenceVersion(youlongGameActivity);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "doLoadCheck", e);
        }
    }

    /**
     * 删除更新的文件
     */
    private void doDeletePatchAndTemp() {
        // Every call in doLoadCheck is followed by resetPreferenceVersion, so files and stored
        // version change together.
        AssetsUtil.deletePatch();
        AssetsUtil.deleteTemp();
    }

    /**
     * 重置本地保存的参数
     * @param context
     */
    private void resetPreferenceVersion(Context context) {
        // Storing the current version and install time makes the next doLoadCheck see a match and
        // keep the patches.
        PreferenceUtil.getDefaultEditor(context).putString("current_version_name", GameApplication.getApplication().getVersionName()).commit();
        PreferenceUtil.getDefaultEditor(context).putLong("last_update_time", GameApplication.getApplication().getAppLastUpdateTime()).commit();
        // A reset always re-enables the start video for the next poll result.
        PreferenceUtil.getDefaultEditor(context).putBoolean("is_play_video", true).commit();
        AssetsUtil.resetPatchConfigInfo();
    }

    public static final String ACTION_RECEIVE_CLIENT_UPDATE = "action_receive_client_update";
}
