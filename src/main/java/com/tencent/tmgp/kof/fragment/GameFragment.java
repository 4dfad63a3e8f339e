/*
 * Hosts the game's OpenGL surface in a retained support Fragment, with a full-screen and a normal
 * loading overlay stacked above it in one FrameLayout. onCreate hands the APK path and data
 * directories to native code and builds the handler that forwards Lua commands, and onCreateView
 * then builds the view tree, which onDestroyView tears down again. The lifecycle callbacks pass
 * pause, resume and stop through to the surface. The externally called showLoadingView,
 * closeLoadingView and handleLuaCmdOnUIThread act only while isGameFragmentCreated is true. Most
 * lifecycle steps are skipped entirely when GameActivity.launchEnvIssue is above zero.
 */
package com.tencent.tmgp.kof.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gm99.qh.R;
import com.tencent.kof.utils.CommonUtils;
import com.tencent.kof.utils.FragmentTouchUtils;
import com.tencent.tmgp.kof.GameActivity;
import com.tencent.tmgp.kof.GameApplication;
import com.prirotor.hunter.update.po.LuaMessage;
import com.prirotor.hunter.update.view.WebViewDialog;
import com.prirotor.hunter.util.LogUtils;
import com.prirotor.hunter.util.LuaCmdUtil;
import com.prirotor.lib.Cocos2dxVideoHelper;
import com.prirotor.lib.CustomEditTextDialog;
import com.prirotor.lib.GameGLSurfaceView;
import com.prirotor.lib.GameRender;
import com.prirotor.lib.InputHandler;
import com.prirotor.lib.Natives;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class GameFragment extends Fragment {
    /**
     * Set by newInstance on its first call and never cleared in this class, so every later call
     * returns the same fragment object.
     */
    private static GameFragment instance = null;

    private static final String TAG = GameFragment.class.getSimpleName();

    public static boolean isFirstShowDialog = false;

    /**
     * Set by startChat and cleared by endChart; its value is copied into each input dialog at the
     * moment that dialog is created.
     */
    private boolean isChatState;

    /**
     * Millisecond values: 10 s, 5 min and 2 min.
     */
    private static final long DEBUG_REFRESH_INTERVAL = 10 * 1000;

    private static final long DEFAULT_REFRESH_INTERVAL = 5 * 60 * 1000;

    private static final long WX_REFRESH_INTERVAL = 2 * 60 * 1000;
    
    /**
     * Message code posted to mHandler by handleLuaCmdOnUIThread; its obj is always a LuaMessage.
     */
    private static final int SEND_MSDK_MESSAGE = 1000;

    private long refreshInterval = DEFAULT_REFRESH_INTERVAL;

    private GameRender eventGLHandler;

    private GameGLSurfaceView gameSurface;

    private FragmentTouchUtils.FragmentTouchListener fragmentTouchListener;

    /**
     * The GameActivity when one exists at onCreate, otherwise the application context; every view,
     * dialog and animation here is created with it.
     */
    private Context youlongGameActivity;

    private View fullLoadingView;

    private View normalLoadingView;

    private FrameLayout mainLayout;

    private Cocos2dxVideoHelper mVideoHelper = null;

    /**
     * 重启计时器
     */
    private long pausedTime;

    /**
     * Set in onStop and consumed by onStart, which then calls onResume itself once.
     */
    private boolean isGameStop = false;
    
    private Handler mHandler;

    /**
     * Gate for the public loading and Lua methods; it can only be true once onCreate has built
     * mHandler, so those methods never see a null mHandler.
     */
    private boolean isGameFragmentCreated;

    /**
     * 收到消息1时关闭加载界面
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only code 1 is acted on: both overlays are hidden, touch input is handed back to the
            // surface, and the init_game animation is then attached to the hidden overlays.
            if (msg.what == 1) {
                LogUtils.d(TAG, "close loading view!!!");
                if (fullLoadingView != null) {
                    fullLoadingView.setVisibility(View.GONE);
                }
                if (normalLoadingView != null) {
                    normalLoadingView.setVisibility(View.GONE);
                }
                if (gameSurface != null) {
                    gameSurface.addOnTouchListener();
                }
                if (fullLoadingView != null) {
                    fullLoadingView.setAnimation(AnimationUtils.loadAnimation(youlongGameActivity, R.anim.init_game));
                }
                if (normalLoadingView != null) {
                    normalLoadingView.setAnimation(AnimationUtils.loadAnimation(youlongGameActivity, R.anim.init_game));
                }
            }
            super.handleMessage(msg);
        }
    };

    Timer timer = new Timer();

    /**
     * Posts a code-1 message to handler so the overlays are changed on the handler's thread rather
     * than the timer thread, then cancels timer so the task runs at most once.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
            timer.cancel();
        }
    };

    /**
     * Lazily creates the single fragment; any later call returns that same object regardless of
     * the current Activity.
     */
    public static GameFragment newInstance() {
        if (instance == null) {
            instance = new GameFragment();
        }
        return instance;
    }

    /**
     * Both attach callbacks only log; the Context used by this class is taken from
     * GameActivity.getInstance() in onCreate instead.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogUtils.d(TAG, "onAttach!");

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtils.d(TAG, "onAttach!");
    }

    /**
     * Acts only after isInitGameFinished; landscape shows the surface and any other orientation
     * makes it INVISIBLE, so rotating to portrait after start-up hides the game but keeps its
     * layout space.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isInitGameFinished()) {
            boolean isLandscape = (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
            LogUtils.d(TAG, String.format("fragment onConfigurationChanged, %s", isLandscape ? "landscape" : "not landscape"));
            setGameSurfaceVisible(isLandscape);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(TAG, "onCreate!");

        // If GameActivity has no instance, only the application context is stored: retention,
        // native setup and mHandler are all skipped, which keeps isGameFragmentCreated false later
        // in onCreateView.
        if (GameActivity.launchEnvIssue <= 0) {
            youlongGameActivity = GameActivity.getInstance();
            if(youlongGameActivity == null) {
                youlongGameActivity = GameApplication.getApplication().getApplicationContext();
            }
            else
            {
                // The library setup runs before setPackageName below, which calls into Natives.
                GameActivity.getInstance().initLibListInfo();
                GameActivity.getInstance().loadCLib();

                // Retaining the instance keeps these fields across a screen rotation, so onCreate
                // is not run again then. onCreate and onCreateView set isGameFragmentCreated to
                // true, and onDestroyView clears it.
                this.setRetainInstance(true);// 屏幕切换后fragment不销毁
                this.setPackageName(youlongGameActivity.getPackageName());
                isGameFragmentCreated = true;
                // Created with no Looper argument on the thread running onCreate, so a Lua command
                // posted from any thread is handled on that thread.
                mHandler = new Handler() {
                    @Override
                    public void handleMessage(android.os.Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            case SEND_MSDK_MESSAGE:
                                LuaCmdUtil.getInstance().handleLuaCmd(youlongGameActivity, (LuaMessage)msg.obj);
                                break;

                            default:
                                break;
                        }
                    }

                };
            }

        }
    }

    /**
     * 被系统销毁的时候调用；但在fragment销毁之前肯定会走这个
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtils.d(TAG, " Fragment onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreateView!");

        // The base Fragment implementation returns no view, so in this case the fragment shows
        // nothing.
        if (GameActivity.launchEnvIssue > 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        super.onCreateView(inflater, container, savedInstanceState);

        // onDestroyView sets mainLayout to null, so a fresh tree is built after each view
        // teardown; a repeated call without teardown returns the existing layout.
        if (mainLayout == null) {
            mainLayout = new FrameLayout(youlongGameActivity);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            mainLayout.setLayoutParams(params);

            gameSurface = new GameGLSurfaceView(youlongGameActivity);

            // 模拟器使用带Alpha通道的配置
            if (isAndroidEmulator()) {
                gameSurface.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            } else {
                // In GLSurfaceView's argument order (red, green, blue, alpha, depth, stencil),
                // devices get RGB565 with no alpha, 16-bit depth and 8-bit stencil, while
                // emulators get 8 bits per channel with no stencil.
                gameSurface.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
            }

            eventGLHandler = new GameRender(youlongGameActivity);
            gameSurface.setGameEventHandler(eventGLHandler);
            // FrameLayout draws later children on top, so adding the surface first lets the two
            // loading overlays cover it.
            mainLayout.addView(gameSurface);

            fullLoadingView = LayoutInflater.from(youlongGameActivity).inflate(R.layout.fullloading, null);
            // Both overlays start hidden; showLoadingView makes one of them visible.
            fullLoadingView.setVisibility(View.GONE);
            mainLayout.addView(fullLoadingView);//添加view

            normalLoadingView = LayoutInflater.from(youlongGameActivity).inflate(R.layout.normalloading, null);
            normalLoadingView.setVisibility(View.GONE);
            mainLayout.addView(normalLoadingView);

            if (CommonUtils.getInstance().isSdkApi()) {
                //主动通知Immersive模式
                RegisterOnTouchListener();
            }

            if (mVideoHelper == null) {
                // The video helper is created once per mainLayout, and onDestroyView clears it.
                mVideoHelper = new Cocos2dxVideoHelper(GameActivity.getInstance(), mainLayout);
            }
            // A stored context without mHandler means onCreate ran with no GameActivity, so the
            // loading and Lua methods stay disabled.
            isGameFragmentCreated = mHandler != null;

        }

        return mainLayout;
    }

    /**
     * 通知隐藏的NavigationBar
     */
    private void RegisterOnTouchListener() {
        // Registered with the shared FragmentTouchUtils singleton; onDestroyView and onDestroy
        // both unregister it and null the field, so whichever runs second skips the call.
        fragmentTouchListener = new FragmentTouchUtils.FragmentTouchListener() {

            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onTouchEvent(MotionEvent event) {
                // On every finger-down while GameActivity.isShowBar is 0, the immersive
                // full-screen flags are applied to the activity layout again, hiding a navigation
                // bar that the touch brought back.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (GameActivity.isShowBar == 0) {
                        if (GameActivity.mMainLayout != null && Build.VERSION.SDK_INT >= 11) {
                            GameActivity.mMainLayout
                                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                                             | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
                        }
                    }
                }
            }
        };

        FragmentTouchUtils.getInstance().registerFragmentTouchListener(fragmentTouchListener);
    }

    /**
     * 绑定lua input头框函数
     */
    private void addInputHandler() {
        // Created on the thread running onStart, so the dialog is built and shown on that thread
        // when native code sends code 1 through InputHandler.
        Handler textHandler = new Handler() {
            // Replaced by a new dialog for every code-1 message.
            CustomEditTextDialog editTestDialog;

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        editTestDialog = new CustomEditTextDialog(youlongGameActivity);
                        editTestDialog.setChateState(isChatState);
                        Bundle data = msg.getData();
                        // inputType -1 only sets the title, 1 also sets content "0" and input type
                        // 1, and any other value, including a missing key read as 0, sets input
                        // type 2.
                        if (data.getInt("inputType") == -1) {
                            editTestDialog.setDialogTitle(getResources().getString(R.string.on_input_text));
                        } else if (data.getInt("inputType") == 1) {
                            editTestDialog.setDialogTitle(getResources().getString(R.string.on_input_text));
                            editTestDialog.setContent("0");
                            editTestDialog.setInputType(1);
                        } else {
                            editTestDialog.setDialogTitle(getResources().getString(R.string.on_input_text));
                            editTestDialog.setInputType(2);
                        }

                        // inputNum -1 means the default limit of 500 characters; any other value
                        // is used as given, and Bundle.getInt yields 0 when the key is absent.
                        if (data.getInt("inputNum") == -1) {
                            editTestDialog.setMaxLength(500);
                        } else {
                            editTestDialog.setMaxLength(data.getInt("inputNum"));
                        }

                        editTestDialog.setContent(data.getString("OLDMSG"));
                        LogUtils.d(TAG, "msg :" + data.getString("OLDMSG"));
                        editTestDialog.show();
                        break;
                }
            }
        };

        // addInputHandler runs from onStart, so a new text handler is set each time the fragment
        // starts.
        InputHandler handleInput = new InputHandler();
        handleInput.setHandler(textHandler);
    }

    /**
     * Only input dialogs created after this call pick up the chat state.
     */
    public void startChat() {
        LogUtils.d(TAG, "start chat");
        isChatState = true;
    }

    /**
     * Also called from onDestroy, so the chat state is cleared when the fragment goes away.
     */
    public void endChart() {
        LogUtils.d(TAG, "end chat");
        isChatState = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Undoes onStop by showing mainLayout again; a start that follows a stop also calls
        // onResume from here before isGameStop is cleared.
        if (GameActivity.launchEnvIssue <= 0) {
            if (mainLayout != null && mainLayout.getVisibility() == View.GONE) {
                mainLayout.setVisibility(View.VISIBLE);
            }
            this.addInputHandler();
            LogUtils.d(TAG, TAG + "onStart: ");
            if (isGameStop) {
                onResume();
                isGameStop = false;
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        if (GameActivity.launchEnvIssue <= 0) {
            if (mainLayout != null && mainLayout.getVisibility() == View.GONE) {
                mainLayout.setVisibility(View.VISIBLE);
            }
            gameSurface.onResume();

            // The pending intent is only logged and cleared here; because it is set to null, a
            // repeated resume finds nothing to do.
            Intent intent = GameApplication.getApplication().undoIntent;
            if (intent != null) {
                LogUtils.d(TAG, "handle undo intent!!");
                //由于会多次执行该方法，在此处清空不会有问题
                GameApplication.getApplication().undoIntent = null;
                LogUtils.d(TAG, "undoIntent = " + GameApplication.getApplication().undoIntent);
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        if (GameActivity.launchEnvIssue <= 0) {
            gameSurface.onPause();
        }

    }

    @Override
    public void onStop() {
        LogUtils.d(TAG, TAG + "onStop!");
        super.onStop();

        if (GameActivity.launchEnvIssue <= 0) {
            // Marks the stop for onStart, hides the whole layout, records the stop time and stops
            // the surface.
            isGameStop = true;

            if (mainLayout != null && mainLayout.getVisibility() == View.VISIBLE) {
                mainLayout.setVisibility(View.GONE);
            }

            pausedTime = System.currentTimeMillis();
            gameSurface.onStop();
        }

    }

    /**
     * Resolves the installed APK path through PackageManager and passes it, the game data
     * directory and both library paths to native code; an unknown package name throws
     * RuntimeException and aborts onCreate.
     */
    protected void setPackageName(String mPackName) {
        String apkFilePath = "";
        String appDataDir = "";

        PackageManager packageManager = youlongGameActivity.getPackageManager();

        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(mPackName, 0);
            apkFilePath = applicationInfo.sourceDir;

            Log.w("apk path", apkFilePath);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException("Unable to locate assets, aborting...");
        }
        appDataDir = GameApplication.getApplication().gameDir;

        // Creates the game data directory, including parents, before native code is told about it.
        File f = new File(appDataDir);
        if (!f.exists()) {
            f.mkdirs();
        }

        String sysLibsPath = GameApplication.getApplication().getSysLibsPath();
        String patchLibsPath = GameApplication.getApplication().getLibsPath();

        // A null sourceDir is replaced with a fixed fallback path, so native code never receives a
        // null APK path.
        if (apkFilePath == null) {
            apkFilePath = "/data/app/com.tencent.kof-1.apk";
        }
        if (appDataDir == null) {
            appDataDir = "";
        }
        Natives.NativeSetAppInfo(apkFilePath, appDataDir, sysLibsPath, patchLibsPath);

        LogUtils.d(TAG, "apkFilePath-->" + apkFilePath);
        LogUtils.d(TAG, "gameDataDir-->" + appDataDir);
        LogUtils.d(TAG, "sysLibsPath-->" + sysLibsPath);
        LogUtils.d(TAG, "patchLibsPath-->" + patchLibsPath);
    }

    /**
     * A null msgTest falls back to the loading string for type 1, the connecting string for type 2
     * and an empty string otherwise; for example showLoadingView(2, null, x) shows the normal
     * overlay with the connecting text.
     */
    public void showLoadingView(int loadingType, String msgTest, final String testInfo) {

        if (!isGameFragmentCreated) {
            LogUtils.e(TAG, "gamefragment has not created.");
        } else {
            if (null == msgTest) {
                if (loadingType == 1) {
                    msgTest = this.getResources().getString(R.string.loading);
                } else if (loadingType == 2) {
                    msgTest = this.getResources().getString(R.string.connecting);
                } else {
                    msgTest = "";
                }
            }

            // msgTest is reassigned above, so the anonymous Runnable needs this final copy.
            final String msgTest2 = msgTest;
            // The overlay changes are posted to the activity's UI thread, so callers on any thread
            // may use this method.
            GameActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Only type 1 selects the full-screen overlay; every other type, including 0
                    // and 2, selects the normal one, and the other overlay is hidden so just one
                    // shows.
                    if (loadingType == 1) {
                        LogUtils.d(TAG, "show full loading view!");
                        if (normalLoadingView.isShown()) {
                            normalLoadingView.setVisibility(View.GONE);
                        }

                        TextView myView1 = (TextView)fullLoadingView.findViewById(R.id.textView1);
                        myView1.setText(msgTest2);

                        fullLoadingView.setVisibility(View.VISIBLE);

                        // disable touch event on loading screen
                        gameSurface.removeOnTouchListener();
                    } 
                    else {
                        LogUtils.d(TAG, "show normal loading view!");
                        if (fullLoadingView.isShown()) {
                            fullLoadingView.setVisibility(View.GONE);
                        }

                        TextView myView = (TextView)normalLoadingView.findViewById(R.id.textView1);
                        myView.setText(msgTest2);

                        normalLoadingView.setVisibility(View.VISIBLE);

                        // disable touch event on loading screen
                        gameSurface.removeOnTouchListener();

                        /***
                         * 处在启动画面时，恢复游戏刷新界面和逻辑进程
                         */
                        if (!isInitGameFinished()) {
                            eventGLHandler.initEngine(false);
                        }

                    }

                }
            });

        }
    }

    /**
     * 根据luaCmd的类型处理对应方法
     * 
     * @param loadingType
     *            枚举类型
     * @param msg
     *            用来操作的区分值
     * @param extraInfo
     *            附加值
     */
    public void handleLuaCmdOnUIThread(int loadingType, String msg, final String extraInfo) {
        // Wraps the arguments in a LuaMessage and posts it to mHandler, so LuaCmdUtil handles it
        // on mHandler's thread instead of the caller's.
        if (!isGameFragmentCreated) {
            LogUtils.e(TAG, "gamefragment has not created.");
        } else {
            LuaMessage luaMsg = new LuaMessage();
            luaMsg.type = loadingType;
            luaMsg.msg = msg;
            luaMsg.extraInfo = extraInfo;
            
            Message message = Message.obtain();
            if(message == null){
                message =new Message();
            }
            message.what = SEND_MSDK_MESSAGE;
            message.obj = luaMsg;
            mHandler.sendMessage(message);
        }
    }

    /**
     * 关闭加载界面并恢复触摸 fullLoadingView->全屏 normalLoadingView->非全屏模式
     */
    public void closeLoadingView() {
        // Does the same work as handler's code-1 branch, then passes 256 to
        // eventGLHandler.registerNetWorkReceiver; these view changes run on the calling thread.
        if (!isGameFragmentCreated) {
            LogUtils.e(TAG, "gamefragment has not created.");
        } else {
            if (normalLoadingView != null) {
                fullLoadingView.setVisibility(View.GONE);
            }

            if (normalLoadingView != null) {
                normalLoadingView.setVisibility(View.GONE);
            }

            // enable touch event
            if (gameSurface != null) {
                gameSurface.addOnTouchListener();
            }

            if (fullLoadingView != null) {
                fullLoadingView.setAnimation(AnimationUtils.loadAnimation(youlongGameActivity, R.anim.init_game));
            }

            if (normalLoadingView != null) {
                normalLoadingView.setAnimation(AnimationUtils.loadAnimation(youlongGameActivity, R.anim.init_game));
            }

            /**
             * open native socket listener
             */
            eventGLHandler.registerNetWorkReceiver(256);
        }
    }

    @Override
    public void onDestroyView() {
        LogUtils.d(TAG, "onDestoryView");
        super.onDestroyView();

        // Removes and nulls the overlays, the surface, the video helper and the layout so the next
        // onCreateView builds all of them again, then unregisters the touch listener.
        if (GameActivity.launchEnvIssue <= 0) {
            pausedTime = 0;
            // From here until onCreate or onCreateView runs again, showLoadingView, handleLuaCmdOnUIThread and
            // closeLoadingView only log an error.
            this.isGameFragmentCreated = false;

            // 直接置空，向单例模式靠拢
            if (mainLayout != null) {
                if (normalLoadingView != null) {
                    mainLayout.removeView(normalLoadingView);
                    normalLoadingView = null;
                }

                if (fullLoadingView != null) {
                    mainLayout.removeView(fullLoadingView);
                    fullLoadingView = null;
                }

                if (gameSurface != null) {
                    mainLayout.removeView(gameSurface);
                    gameSurface = null;
                }

                mVideoHelper = null;
                mainLayout = null;
            }

            if (fragmentTouchListener != null) {
                FragmentTouchUtils.getInstance().unRegisterFragmentTouchListener(fragmentTouchListener);
                fragmentTouchListener = null;
            }
        }

    }

    @Override
    public void onDestroy() {
        LogUtils.d(TAG, "onDestroy");
        super.onDestroy();
        // The timer is cancelled whatever launchEnvIssue holds.
        timer.cancel();

        if (GameActivity.launchEnvIssue <= 0) {
            if (fragmentTouchListener != null) {
                FragmentTouchUtils.getInstance().unRegisterFragmentTouchListener(fragmentTouchListener);
                fragmentTouchListener = null;
            }

            endChart();

            // Releases the surface through its own onDestory and drops the reference.
            if (gameSurface != null) {
                gameSurface.onDestory();
                gameSurface = null;
            }
        }

    }

    @Override
    public void onDetach() {
        LogUtils.d(TAG, "onDetach");
        super.onDetach();
    }

    /**
     * True only when the renderer exists and neither isInitGame nor isInitEngine reports true, so
     * it stays false before onCreateView and during start-up.
     */
    public boolean isInitGameFinished() {
        return eventGLHandler != null && !eventGLHandler.isInitGame() && !eventGLHandler.isInitEngine();
    }

    /**
     * Shows a web view dialog for the given URL; a back key press asks GameActivity to show its
     * exit dialog, and returning true for every key stops the dialog from handling keys itself.
     */
    private void launchAmsDialogView(Context context, String amsUrl) {
        WebViewDialog dialog = new WebViewDialog(context);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (GameActivity.getInstance() != null) {
                            GameActivity.getInstance().onExitGameDailog();
                        }
                    }
                }

                return true;
            }

        });
        dialog.setLoadUrl(amsUrl);
        dialog.show();

    }

    /***
     * 横屏时显示gameSurface，否则隐藏
     * 
     * @param visible
     */
    private void setGameSurfaceVisible(boolean visible) {
        // INVISIBLE keeps the surface's layout space, unlike GONE; any exception is printed and
        // swallowed.
        try {
            if (gameSurface != null) {
                if (visible) {
                    gameSurface.setVisibility(View.VISIBLE);
                } else {
                    gameSurface.setVisibility(View.INVISIBLE);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    /**
     * Treats the device as an emulator when Build.PRODUCT equals "sdk" or contains "_sdk", "sdk_"
     * or "vbox86p"; for example "sdk_phone_x86" matches through "sdk_", and the model is only
     * logged.
     */
    private static final boolean isAndroidEmulator() {
        String model = Build.MODEL;
        Log.d(TAG, "model=" + model);
        String product = Build.PRODUCT;
        Log.d(TAG, "product=" + product);
        boolean isEmulator = false;
        if (product != null) {
            isEmulator = product.equals("sdk") || product.contains("_sdk") || product.contains("sdk_") 
                        || product.contains("vbox86p");
        }
        Log.d(TAG, "isEmulator=" + isEmulator);
        return isEmulator;
    }

    /**
     * Returns null before onCreateView and after onDestroyView or onDestroy.
     */
    public final GameGLSurfaceView getGameSurface() {
        return gameSurface;
    }

}
