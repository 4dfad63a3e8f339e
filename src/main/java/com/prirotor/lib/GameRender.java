/*
 * Runs the game's frame loop on the GL thread and connects it to the activity lifecycle and input.
 * Each frame first throttles to the application's frame interval. It then handles the exit and
 * restart states signalled through GameActivity.gameloopStatusFlag, starts the game and native
 * engine if needed, and calls NativeRender only in landscape while not stopped. onResume, onPause
 * and onStop pause or resume audio, report the pause length to native code, and attach or detach
 * the network, volume and signal listeners. Touches from InputHandlerView are scaled, capped at
 * three pointers and cached per pointer id so small moves can be filtered before reaching
 * NativeTouch.
 */
package com.prirotor.lib;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.gm99.qh.R;
import com.google.gson.JsonObject;
import com.tencent.kof.receiver.NetWorkStateReceiver;
import com.tencent.kof.receiver.VolumeReceiver;
import com.tencent.kof.service.TrafficService;
import com.tencent.tmgp.kof.Configs;
import com.tencent.tmgp.kof.GameActivity;
import com.tencent.tmgp.kof.GameApplication;
import com.prirotor.hunter.update.po.LuaMessage;
import com.prirotor.hunter.util.LogUtils;
import com.prirotor.hunter.util.LuaApi;
import com.prirotor.hunter.util.LuaCmdUtil;
import com.prirotor.hunter.util.NetworkUtil;
import com.prirotor.hunter.util.PhoneInfoUtil;
import com.prirotor.hunter.util.PreferenceUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameRender implements  GLSurfaceView.Renderer {
    private static final String TAG = GameRender.class.getName();
    private int surfaceW;
    private int surfaceH;

    /**
     * Set by gamecaputre and read by the next frame that actually renders, which captures the
     * whole surface once and clears it.
     */
    private boolean isCapture;

    /**
     * Starts true so the first drawn frame runs initGame; startGame and the -3 restart state set
     * it back to true.
     */
    private boolean isInitGame = true;
    /**
     * Engine state: 0 not started, 1 requested (set in initEngine), 2 done (set at the end of
     * initEngineEx); initGame resets it to 0.
     */
    private int isInitEngine = 0;

    private int TimerGetNetSpeed = 2000;
    /**
     * Accumulated difference, in milliseconds, between the time LimitFps actually spent and the
     * sleep it planned; positive means it overslept, and later frames sleep 1 ms less or more to
     * pay it back.
     */
    private double sleepTimeDelta = 0.0;
    /**
     * Read once in startGame; with four or more cores every frame sleeps at least 1 ms even when
     * it is already late.
     */
    private int cpuNum;



    /**
     * Set by onStop and cleared by onResume; while set, frames only clear the screen instead of
     * rendering.
     */
    private boolean isStoped;
    private boolean isPaused;
    /**
     * Allows a single 500 ms sleep in the non-rendering branch; onStop re-arms it by setting it to
     * false.
     */
    private boolean hasBeenStoped;

    /**
     * Both times come from getGameTimeMillis; onResume subtracts them to get the pause length it
     * sends to native code.
     */
    private double pausingTime;
    private double resumingTime;


    public TelephonyManager mTelephonyManager;
    public PhoneStatListener mListener;

    /**
     * Clock reading taken at the end of the previous LimitFps call; onResume resets it to now.
     */
    private double drawFrameStartTime;

    private Context mContext;
    /**
     * Pointers past this count, in event index order, are dropped from the arrays built in
     * onTouch.
     */
    private final int MAX_TOUCH_NUMBER = 3;
    /**
     * Last reported state per pointer id, so moves of 2 units or less can be filtered out.
     */
    private HashMap<Integer, TouchEvent> iTouchEventList = new HashMap<Integer, TouchEvent>();

    /**
     * Non-null while registered; onPause unregisters both receivers and nulls them, and onResume
     * registers them again.
     */
    public NetWorkStateReceiver netWorkStateReceiver = null;
    public VolumeReceiver mVolumeReceiver = null;

    /**
     * 双指事件，缓存双指的状态
     */
    class TouchEvent {
        /**
         * ACTION_CANCEL also marks a released slot, since updateTouchEventList writes it together
         * with index -1 when a pointer goes up.
         */
        public int action = MotionEvent.ACTION_CANCEL;
        /**
         * 该点的x坐标
         */
        public int x = 0;
        /**
         * 该点的y坐标
         */
        public int y = 0;
        /**
         * 触摸点的id
         */
        public int index = -1;

        public TouchEvent() {

        }

        public TouchEvent(int action, int x, int y, int index) {
            this.action = action;
            this.x = x;
            this.y = y;
            this.index = index;
        }

        /**
         * Overwrites all four fields in place, so the map keeps the same object for a pointer id
         * across touches.
         */
        public void setEvent(int action, int x, int y, int index) {
            this.action = action;
            this.x = x;
            this.y = y;
            this.index = index;
        }
    }

    /**
     * Only raises the flag; the capture happens on the GL thread during the next frame that
     * renders, not while stopped or in portrait.
     */
    public void gamecaputre() {
        isCapture = true;
    }

    /**
     * For -2 the flag is set to -1 at once, so later frames still come here but only clear the
     * screen. NativeLuaExit runs on the GL thread, and the update fragment is added on the UI
     * thread. For -3 the flag returns to 0 and isInitGame is set, so the next frame goes back
     * through initGame. Any other negative value only clears.
     */
    private void handleLuaExit(GL10 gl) {
        try{
            if (GameActivity.gameloopStatusFlag == -2) {
                // 处理lua状态退出
                GameActivity.gameloopStatusFlag = -1;
                final GameActivity youlongGameActivity = GameActivity.getInstance();
                if (youlongGameActivity != null)
                {
                    Natives.NativeLuaExit();
                    youlongGameActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            GameActivity.firstLuaPhase = false;
                            youlongGameActivity.addUpdateFragment();
                        }
                    });
                }
            } else if (GameActivity.gameloopStatusFlag == -3) {
                // 重新初始化游戏
                isInitGame = true;
                GameActivity.gameloopStatusFlag = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after an exception, so every frame in an exit state shows a blank buffer.
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Throttling comes first, so frames in exit states are paced the same way as rendered
        // ones.
        LimitFps();
        // lua退出状态处理
        if (GameActivity.gameloopStatusFlag < 0) {
            handleLuaExit(gl);
            return;
        }
		// 初始化游戏
        initGame();


        // Renders when GameActivity.isLandscape is set, or else when the current configuration
        // reports landscape; a portrait configuration with isLandscape false only clears.
        boolean isRender = GameActivity.isLandscape;
        if (!GameActivity.isLandscape) {
            if (GameActivity.getInstance() != null) {
                int ori = GameActivity.getInstance().getResources().getConfiguration().orientation;
                if (ori ==  Configuration.ORIENTATION_LANDSCAPE) {
                    isRender = true;
                }
            }
        }
        if (isRender && !isStoped) {
            Natives.NativeRender();
            // The capture runs right after NativeRender, so it reads the frame just drawn, using
            // the size from setScreenWidthAndHeight.
            if (isCapture) {
                Natives.NativeScreenCapture(0, 0, surfaceW, surfaceH);
                isCapture = false;
            }
        } else {
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
            // The sleep runs once after each onStop, or on the first non-rendering frame before
            // any stop; later such frames only clear and are paced by LimitFps.
            if (!hasBeenStoped) {
                try {
                    Thread.sleep(500);
                }
                catch (InterruptedException e) {

                    e.printStackTrace();
                }
                hasBeenStoped = true;
            }
        }
    }

    /**
     * Sleeps for the rest of the frame interval measured from the end of the previous call.
     * Example with an interval of 33.3 ms: the last call ended at 100, now is 110, so deltaTime is
     * 10 and deltat is 23.3, and it sleeps 23 ms. If it wakes at 133.5, sleepTimeDelta grows by
     * 133.5 - 110 - 23.3 = 0.2. A late frame gives a negative deltat, so there is no sleep, or 1
     * ms on four or more cores.
     */
    void LimitFps() {
        double currentTime  = getGameTimeMillis();
        double deltaTime = currentTime - drawFrameStartTime;
        double deltat = 0.0;

        if (deltaTime > 0.0) {
            deltat = GameApplication.getApplication().getDefaultFrameInterval() - deltaTime;
        }

        // The carry-over correction only runs on API 17 and up, where getGameTimeMillis has
        // sub-millisecond resolution; sleepTimeDelta is only updated there too.
        if(Build.VERSION.SDK_INT >= 17) {
            if (sleepTimeDelta >= 1.0 && deltat >= 1.0) {
                deltat -= 1.0;
                sleepTimeDelta -= 1.0;
            } else if (sleepTimeDelta <= -1.0){
                deltat += 1.0;
                sleepTimeDelta += 1.0;
            }
        }

        // The cast truncates toward zero, so 23.9 becomes 23 and -0.5 becomes 0.
        long milliseconds = (long)deltat;

        if (milliseconds < 1 && cpuNum >= 4)
            milliseconds = 1;

        if (milliseconds >= 1) {
            try {
                Thread.sleep(milliseconds);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        drawFrameStartTime = getGameTimeMillis();
        if(Build.VERSION.SDK_INT >= 17)
            sleepTimeDelta += drawFrameStartTime - currentTime - deltat;

    }


    /**
     * Resetting drawFrameStartTime and sleepTimeDelta keeps the time spent paused out of the first
     * frame's throttling. Audio and the native resume call only happen if onPause actually paused
     * the game.
     */
    public void onResume() {
        LogUtils.d(TAG, "game is onresume!");
        drawFrameStartTime = getGameTimeMillis();
        sleepTimeDelta = 0.0;
        if (isPaused) {
            LogUtils.d(TAG, "game is onresume! true:");
            isPaused = false;
            Cocos2dxHelper.resumeAllEffects();
            Cocos2dxHelper.resumeBackgroundMusic();
            resumingTime = getGameTimeMillis();
            LogUtils.d(TAG, "resume time : " + resumingTime);
            // Example: paused at 5000 and resumed at 65000 gives 60000 ms, logged as 60s; a
            // negative span, which can arise if onPause skipped setting pausingTime, is clamped to
            // 0.
            long spaceTime = (long) (resumingTime - pausingTime);
            if (spaceTime <= 0L) {
                spaceTime = 0L;
            }
            LogUtils.d(TAG, "interval time : " + (spaceTime / 1000L) + "s");
            if (GameActivity.isGameLibLoaded()) {
                Natives.NativeOnClientResumed(spaceTime);
            }
        } else {
            LogUtils.d(TAG, "game is onresume! false:");
        }
        if (isStoped) {
            isStoped = false;
        }
        // The flag is passed on as the handler's message code, so the handler creates a signal
        // listener and attaches it.
        registerNetWorkReceiver(PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        registerVolumeReceiver();
        LogUtils.d(TAG, "game is onresume! finish:");
    }

    /**
     * While isInitGame is true, audio and native pause are skipped and isPaused stays false, so
     * the matching onResume skips its resume work too. Rendering continues, because isStoped is
     * not set here.
     */
    public void onPause() {
        LogUtils.d(TAG, "game is onpause not stop,draw frame still running");
        if (!isInitGame) {
            Cocos2dxHelper.pauseAllEffects();
            Cocos2dxHelper.pauseBackgroundMusic();
            pausingTime = getGameTimeMillis();
            LogUtils.d(TAG, "pause time : " + pausingTime);
            if (GameActivity.isGameLibLoaded()) {
                Natives.NativeOnClientPaused();
            }
            isPaused = true;
        }

        // LISTEN_NONE makes gameInitHandler detach the current signal listener.
        Message msg = new Message();
        msg.what = PhoneStateListener.LISTEN_NONE;
        if(gameInitHandler != null) {
            gameInitHandler.sendMessage(msg);
        }
        if( netWorkStateReceiver != null) {
            mContext.unregisterReceiver(netWorkStateReceiver);
            netWorkStateReceiver = null;
        }
        if (mVolumeReceiver != null) {
            mContext.unregisterReceiver(mVolumeReceiver);
            mVolumeReceiver = null;
        }

        LogUtils.d(TAG, "game is onpause! finish:");
    }

    /**
     * Stops native rendering and re-arms the single 500 ms sleep; only onResume clears isStoped.
     */
    public void onStop() {
        LogUtils.d(TAG, "game is onStop");
        hasBeenStoped = false;
        isStoped = true;
        Intent intent = new Intent(mContext, TrafficService.class);
        mContext.stopService(intent);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        LogUtils.d(TAG, String.format("onSurfaceChanged"));
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Runs for each new GL surface; startGame sets isInitGame, so the next frame runs initGame
        // again.
        startGame(gl);
    }

    /**
     * Both key handlers report the event as not handled, so the platform processes it.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Converts each event to NativeTouch calls with code 0 for down, 1 for up and 2 for move. Ids
     * are shifted by one, so native ids start at 1, and coordinates are scaled by
     * GameGLSurfaceView.xScale and yScale. It always returns true.
     */
    public boolean onTouch(View view, MotionEvent event) {
        int pointerNumber = event.getPointerCount();

        if(pointerNumber > MAX_TOUCH_NUMBER) {
            pointerNumber = MAX_TOUCH_NUMBER;
        }

        int[] ids = new int[pointerNumber];
        int[] xs = new int[pointerNumber];
        int[] ys = new int[pointerNumber];
        TouchEvent tmpEvent;

        for(int i=0;i<pointerNumber;i++) {
            ids[i] = event.getPointerId(i);
            xs[i] = (int) (event.getX(i) * GameGLSurfaceView.xScale);
            ys[i] = (int) (event.getY(i) * GameGLSurfaceView.yScale);
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            {
                // ACTION_DOWN only comes with a single pointer, so index 0 is the new touch.
                int index0 = event.getPointerId(0);
                int x0 = xs[0];
                int y0 = ys[0];

                Natives.NativeTouch(0, x0, y0, index0 + 1);
                updateTouchEventList(MotionEvent.ACTION_DOWN, x0, y0, index0);

            }
            break;
            case MotionEvent.ACTION_POINTER_DOWN:
            {
                // The pointer index is taken from the action bits, and its position is read
                // directly, so pointers past the three-pointer cap are still reported on down and
                // up.
                int index1 = event.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT;
                int id1 = event.getPointerId(index1);
                int x1 = (int) (event.getX(index1) * GameGLSurfaceView.xScale);
                int y1 = (int) (event.getY(index1) * GameGLSurfaceView.yScale);

                Natives.NativeTouch(0, x1, y1, id1 + 1);
                updateTouchEventList(MotionEvent.ACTION_DOWN, x1, y1, id1);
            }
            break;
            case MotionEvent.ACTION_UP:
            {
                // ACTION_UP comes when the last remaining pointer lifts, which is at index 0.
                int index0 = event.getPointerId(0);
                int x0 = xs[0];
                int y0 = ys[0];

                Natives.NativeTouch(1, x0, y0, index0 + 1);
                updateTouchEventList(MotionEvent.ACTION_UP, x0, y0, index0);

            }
            break;
            case MotionEvent.ACTION_POINTER_UP:
            {
                int index2 = event.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT;
                int id2 = event.getPointerId(index2);
                int x2 = (int) (event.getX(index2) * GameGLSurfaceView.xScale);
                int y2 = (int) (event.getY(index2) * GameGLSurfaceView.yScale);

                Natives.NativeTouch(1, x2, y2, id2 + 1);
                updateTouchEventList(MotionEvent.ACTION_UP, x2, y2, id2);
            }
            break;
            case MotionEvent.ACTION_MOVE:

                // Only cached pointers that moved more than 2 units on either axis are sent.
                // Example: a cached point at (100,100) moving to (102,101) is dropped, while a
                // move to (103,100) is sent and updates the cache.
                for(int i=0;i<pointerNumber;i++) {
                    tmpEvent = iTouchEventList.get(ids[i]);
                    if (tmpEvent != null
                            && (Math.abs(tmpEvent.x - xs[i]) > 2 || Math.abs(tmpEvent.y - ys[i]) > 2)) {
                        Natives.NativeTouch(2, xs[i], ys[i], ids[i] + 1);
                        updateTouchEventList(MotionEvent.ACTION_MOVE, xs[i], ys[i], ids[i]);
                    }
                }
                break;
            // Cancel is reported as up for each of the capped pointers, and their cache entries
            // are reset.
            case MotionEvent.ACTION_CANCEL:
                for(int i=0;i<pointerNumber;i++) {
                    Natives.NativeTouch(1, xs[i], ys[i], ids[i] + 1);
                    updateTouchEventList(MotionEvent.ACTION_UP, xs[i], ys[i], ids[i]);
                }
                break;
            case MotionEvent.ACTION_OUTSIDE:
                break;
        }
        return true;
    }

    /**
     * 重发消息，保证move不丢失
     */
    private void refreshTouchEvent() {
        Iterator<Map.Entry<Integer, TouchEvent>> iter = iTouchEventList.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, TouchEvent> entry = iter.next();
            TouchEvent event = (TouchEvent) entry.getValue();
            if(event.action == MotionEvent.ACTION_MOVE){
                Natives.NativeTouch(2, event.x, event.y, event.index + 1);
                updateTouchEventList(MotionEvent.ACTION_CANCEL, 0, 0, event.index);
            }
        }
    }

    /**
     * Returns milliseconds since boot as a double. On API 17 and up it is fractional, from
     * nanoseconds, so 1234567890 ns gives 1234.56789; older versions return whole milliseconds.
     * Both clocks include deep sleep, so pause spans count it.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public static double getGameTimeMillis() {
        return (Build.VERSION.SDK_INT >= 17 ? (double)SystemClock.elapsedRealtimeNanos() * 1e-6 : (double)SystemClock.elapsedRealtime());
    }
    public  GameRender(Context context) {
        mContext = context;
    }

    /**
     * The values feed NativeInit and the screen capture; until this is called both are 0.
     */
    public void setScreenWidthAndHeight(int width, int height) {
        surfaceW = width;
        surfaceH = height;
    }

    /**
     * Must run on the GL thread with a current context, since it reads GL_VERSION, GL_RENDERER and
     * GL_VENDOR. It stores them in Configs and in the default preferences under gl_version,
     * gl_renderer and gl_vendor, with a synchronous commit for each.
     */
    private void startGame(GL10 gl) {
        LogUtils.d(TAG, "surfaceview create start.");
        isInitGame = true;
        isCapture = false;
        cpuNum = PhoneInfoUtil.Cpu.getCpuCores();
        Configs configs = GameApplication.getApplication().getConfigs();
        configs.setOpenGlVer(gl.glGetString(GL10.GL_VERSION));
        configs.setOpenGlRendererInfo(gl.glGetString(GL10.GL_RENDERER));
        configs.setOpenGLVendor(gl.glGetString(GL10.GL_VENDOR));
        Log.i("GL_VENDOR",gl.glGetString(GL10.GL_VENDOR));
        PreferenceUtil.getDefaultEditor(mContext).putString("gl_renderer", configs.getOpenGlRendererInfo())
                .commit();
        PreferenceUtil.getDefaultEditor(mContext).putString("gl_vendor", configs.getOpenGLVendor()).commit();
        PreferenceUtil.getDefaultEditor(mContext).putString("gl_version", configs.getOpenGlVer()).commit();


    }

    /**
     * Created without a Looper argument, so it is bound to the thread that constructs GameRender.
     * The message code is a PhoneStateListener flag: LISTEN_SIGNAL_STRENGTHS fetches the
     * TelephonyManager, creates a fresh listener and attaches it, and LISTEN_NONE detaches the
     * current listener.
     */
    Handler gameInitHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PhoneStateListener.LISTEN_SIGNAL_STRENGTHS) {

                mTelephonyManager = (TelephonyManager) mContext
                        .getSystemService(Context.TELEPHONY_SERVICE);

                mListener = new PhoneStatListener();
                if (mTelephonyManager != null) {
                    mTelephonyManager.listen(mListener,
                            PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                }
            } else if(msg.what == PhoneStateListener.LISTEN_SIGNAL_STRENGTHS){
                if (mTelephonyManager != null) {
                    mTelephonyManager.listen(mListener,
                            PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                }
            } else if (msg.what == PhoneStateListener.LISTEN_NONE) {
                if (mTelephonyManager != null) {
                    mTelephonyManager.listen(mListener,
                            PhoneStateListener.LISTEN_NONE);
                }
            }
        }
    };
    /**
     * Sends msgFlag to gameInitHandler and registers the receiver for wifi RSSI, connectivity and
     * wifi state changes; an existing receiver object is reused.
     */
    public void registerNetWorkReceiver(int msgFlag) {
        Message msg = new Message();
        msg.what = msgFlag;
        gameInitHandler.sendMessage(msg);
        if( netWorkStateReceiver == null){
            netWorkStateReceiver = new NetWorkStateReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.wifi.RSSI_CHANGED");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        mContext.registerReceiver(netWorkStateReceiver, intentFilter);
    }

    /**
     * Listens for volume, headset plug and ringer mode changes; onPause unregisters it.
     */
    private void registerVolumeReceiver() {
        if (mVolumeReceiver == null) {
            mVolumeReceiver = new VolumeReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        intentFilter.addAction("android.intent.action.HEADSET_PLUG");
        intentFilter.addAction("android.media.RINGER_MODE_CHANGED");
        mContext.registerReceiver(mVolumeReceiver, intentFilter);
    }

    /**
     * On API 23 and up the level comes from SignalStrength.getLevel through reflection, and below
     * that from getGsmLevel on the GSM asu value. The level is passed to Lua only when the network
     * status is not wifi. Any failure is logged and nothing is sent.
     */
    private class PhoneStatListener extends PhoneStateListener {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            int level = 0;

            try {
                if (Build.VERSION.SDK_INT >= 23) {
                    Class signalStrengthClass = signalStrength.getClass();
                    Method sigMethod = signalStrengthClass.getDeclaredMethod("getLevel");
                    sigMethod.setAccessible(true);
                    // The reflected result is converted through its string form to an int.
                    level = Integer.valueOf(String.valueOf(sigMethod.invoke(signalStrength))).intValue();

                }
                else {
                    level = getGsmLevel(signalStrength.getGsmSignalStrength());
                }
                if (NetworkUtil.getNetWorkStatus(mContext) != NetworkUtil.NETWORK_WIFI) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("SignalLevel", level);
                    jsonObject.addProperty("g_sAPN", NetworkUtil.getNetWorkStatus(mContext));
                    LuaCmdUtil.getInstance().execute(mContext, LuaCmdUtil.REC_NETWORK_STATE_INFO, jsonObject);
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "onSignalStrengthsChanged", e);
            }
        }

        /**
         * Maps asu to a level from 0 to 4: 99 or 2 and below give 0, 3-4 give 1, 5-7 give 2, 8-11
         * give 3, and 12 or more give 4. For example, asu 9 gives 3.
         */
        public int getGsmLevel(int asu) {
            int level;
            if (asu > 2 && asu != 99)
            {
                if (asu >= 12)
                {
                    level = 4;
                } else if (asu >= 8)
                {
                    level = 3;
                } else if (asu >= 5)
                {
                    level = 2;
                } else
                {
                    level = 1;
                }
            } else
            {
                level = 0;
            }
            return level;
        }
    }

    /**
     * Runs once each time isInitGame is set. If no activity exists yet, it returns before clearing
     * the flag, so the next frame retries. The flag is cleared before initEngine, so an exception
     * there is not retried. The engine only starts here when firstLuaPhase is false; otherwise a
     * later initEngine(false) call must start it.
     */
    private void initGame() {
        try {
            if (!isInitGame) {
                return;
            }
            GameActivity gameActivity = GameActivity.getInstance();
            if (gameActivity == null) {
                return;
            }

            Natives.showLoadingView(2,mContext.getResources().getString(R.string.init_game),"");

            LogUtils.d(TAG,"GameRender initgame");
            LogUtils.d(TAG,"GameRender initgame surfaceW = " + surfaceW);
            LogUtils.d(TAG,"GameRender initgame surfaceH = " + surfaceH);

            isInitGame = false;
            // Resetting the engine state lets initEngine run again after a restart or a new
            // surface.
            isInitEngine = 0;

            if (!GameActivity.firstLuaPhase) {
                initEngine(true);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true while the engine state is 0 or 1, and false once initEngineEx has set it to 2.
     */
    public boolean isInitEngine() {
        return isInitEngine != 2;
    }

    public boolean isInitGame() {
        return isInitGame;
    }

    /**
     * Runs on the GL thread. It calls NativeInit with the stored surface size and firstLuaPhase,
     * then marks the state as 2. After that it pushes SDK and app info and replays the native
     * messages LuaCmdUtil cached before the engine was ready.
     */
    private void initEngineEx() {
        AssetManager assetManager = GameActivity.getInstance().getAssets();
        Cocos2dxHelper.init(GameActivity.getInstance());
        Natives.NativeInit(null, surfaceW, surfaceH, assetManager, GameActivity.firstLuaPhase);
        LogUtils.d(TAG,"GameRender NativeInit");

        if (GameActivity.getInstance() != null) {
            GameActivity.getInstance().registerGameNativeReceiver();
            Intent intent = GameActivity.getInstance().getIntent();
            if (intent != null) {
                LogUtils.d(TAG, "handle kofgameactivity intent");
            }

        }
        isInitEngine = 2;
        String updateJson = Configs.getInstance().getSdkInfo(mContext);
        // An empty SDK info string skips the native update call.
        if(!updateJson.equals("")){
            LogUtils.d(TAG, "update json = " + updateJson);
            Natives.NativeUpdateSDKInfo(updateJson);
        }
        LuaApi.getInstance().UpdateAppInfoToLua(mContext);
        // 引擎初始化前缓存的native消息，此时补发
        if (LuaCmdUtil.getInstance().getCacheNativeMsgQueue() != null && !LuaCmdUtil.getInstance().getCacheNativeMsgQueue().isEmpty()) {
            // Messages are sent in queue order. Each cached map needs a "broadcast" entry whose
            // text parses as an int and a "luamessage" entry holding a LuaMessage.
            for (Map<String, Object> cachedMsg : LuaCmdUtil.getInstance().getCacheNativeMsgQueue()) {
               int broadcast = Integer.valueOf(cachedMsg.get("broadcast").toString());
                LuaMessage luaMessage = (LuaMessage) cachedMsg.get("luamessage");
                LuaCmdUtil.getInstance().sendGameNativeBroadcast(GameActivity.getInstance(), broadcast, luaMessage);
            }
            LuaCmdUtil.getInstance().getCacheNativeMsgQueue().clear();
        }
    }

    /**
     * Moving from 0 to 1 makes repeat calls do nothing. Because the state is set before the
     * runnable is queued, a second call made before it runs does not queue another.
     */
    public void initEngine(boolean alreadyInGLThread) {
        if (isInitEngine == 0) {
            isInitEngine = 1;

            if (alreadyInGLThread) {
                initEngineEx();
            } else {
                // 在游戏线程中初始化游戏
                GameActivity.getInstance().runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        initEngineEx();
                    }
                });
            }
        }
    }

    /**
     * 用于保证多指-双指事件缓存

     * if up 标记为无事件
     */

    private void updateTouchEventList(int action, int x, int y, int index) {
        TouchEvent tmpEvent = iTouchEventList.get(index);
        if (tmpEvent == null) {
            tmpEvent = new TouchEvent(action, x, y, index);
            iTouchEventList.put(index, tmpEvent);
        } else {
            if (action == MotionEvent.ACTION_UP) {
                tmpEvent.setEvent(MotionEvent.ACTION_CANCEL, 0, 0, -1);
            } else {
                tmpEvent.setEvent(action, x, y, index);
            }
        }
    }
}
