/*
 * Hosts the game in one landscape activity that gates startup, loads native libraries and switches
 * between splash, update and game fragments. onCreate first drops a duplicate launcher instance.
 * It may then show a server-choice dialog built from stored preferences, and on API 23 and later
 * it walks the runtime permission requests before calling onCreateEx. onCreateEx checks memory and
 * CPU, reads asset and downloaded configuration, binds the crash log service and shows the splash
 * fragment. The static launchEnvIssue is shared by every lifecycle method: once it is above zero
 * they return early, leaving only the blocking dialog on screen. Other game code reaches the
 * activity through the static getInstance and uses its public methods to switch fragments, load
 * libraries, pass on Lua commands and exit the process.
 */
package com.tencent.tmgp.kof;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;
import android.os.RemoteException;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.gm99.qh.R;
import com.google.gson.JsonObject;
import com.tencent.gcloud.GCloud;
import com.tencent.kof.ILogService;
import com.tencent.kof.LogInfo;
import com.tencent.kof.LogService;
import com.tencent.kof.handler.HideBarHandler;
import com.tencent.kof.receiver.GameNativeReceiver;
import com.tencent.kof.service.EmulatorDetector;
import com.tencent.kof.timer.HideTimerTask;
import com.tencent.kof.utils.ActivityCollector;
import com.tencent.kof.utils.CommonUtils;
import com.tencent.kof.utils.FragmentTouchUtils;
import com.tencent.kof.utils.KofFileUploadUtil;
import com.tencent.kof.utils.MikyouCommonDialog;
import com.tencent.kof.utils.MikyouCommonDialog.OnDialogListener;
import com.tencent.tmgp.kof.fragment.GameFragment;
import com.tencent.tmgp.kof.fragment.SplashFragment;
import com.tencent.tmgp.kof.fragment.UpdateFragment;
import com.prirotor.abroad.manager.component.YinSdkInitFragmentActivity;
import com.prirotor.hunter.log.LogManager;
import com.prirotor.hunter.update.po.LuaMessage;
import com.prirotor.hunter.util.IniFileUtil;
import com.prirotor.hunter.util.IoUtil;
import com.prirotor.hunter.util.LibContentHandler;
import com.prirotor.hunter.util.LogUtils;
import com.prirotor.hunter.util.PhoneInfoUtil;
import com.prirotor.hunter.util.SaxXmlContentHandler;
import com.prirotor.hunter.util.SharedPreferencesUtils;
import com.prirotor.hunter.util.XmlParseUtil;
import com.prirotor.lib.Cocos2dxLuaJavaBridge;
import com.prirotor.lib.KillSelfService;
import com.prirotor.lib.Natives;
import com.prirotor.lib3.imageloader.util.ImageLoaderUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Implements the permission-result callback, and listens to system UI visibility so the navigation
 * bar can be hidden again after the user reveals it.
 */
public class GameActivity extends YinSdkInitFragmentActivity implements ActivityCompat.OnRequestPermissionsResultCallback,View.OnSystemUiVisibilityChangeListener {

	private final static String TAG = GameActivity.class.getSimpleName();

	/**
	 * Intent action that the local receiver listens for; other components broadcast it to pass
	 * messages to the game fragment.
	 */
	public static final String ACTION_NATIVE_MESSAGE = "action.native.message";
	
	/**
	 * Tracks whether mExitGameDialog is currently shown so onExitGameDailog can toggle it; every
	 * dialog button resets it to false.
	 */
	private boolean isShowExitGameDialog = false;
	
	/**
	 * Keys into fragments. Index 0 is never filled, so a currentFragmentIndex of 0 makes
	 * getCurrentFragment return null.
	 */
	private static final int SPLASH_FRAGMENT_INDEX = 1;
	private static final int UPDATE_FRAGMENT_INDEX = 2;
	private static final int MAIN_GAME_FRAGMENT_INDEX = 3;

	/**
	 * Used both as the message what-code and, halved, as the delay: onCreateEx posts it after 1000
	 * / 2 = 500 ms.
	 */
	private static final int MESSAGE_DELAY_OPEN_QMI = 1000;
	
	/**
	 * Filled once by initFragment. The show, add, remove and hide methods all read the same
	 * instances from here, so they need onCreateEx to have run first.
	 */
	private SparseArray<Fragment> fragments = new SparseArray<Fragment>();
	/**
	 * Index of the fragment last committed. It is saved in onSaveInstanceState and reset to 0 in
	 * onDestroy.
	 */
	private int currentFragmentIndex;
	/**
	 * Decor view, set by initBar only when CommonUtils reports the SDK API. It stays null
	 * otherwise, which onTouchEvent checks.
	 */
	public static View mMainLayout=null;//System Layout
	/**
	 * Holds the raw visibility value last passed to onSystemUiVisibilityChange. Code compares it
	 * with SYSTEM_UI_FLAG_VISIBLE (0), and onRestart replays it to restart the hide timer.
	 */
	public static int isShowBar=2;//2:init,0:show,1:hide

	/**
	 * Starts at -1 so judgeLaunchEnvIssues runs once per process. Because the field is static, a
	 * value above 0 also makes later activity instances skip their lifecycle work. onCreateEx sets
	 * it to 3 when initCpuAdapte returns true.
	 */
	public static int  launchEnvIssue = -1;//设备异常(0:正常 1:内存不足 2:手机RAM剩余不足:3:异常机型)
	public static boolean isLandscape = true;//当前是否横屏
	public static boolean firstLuaPhase = true;
    public static int gameloopStatusFlag = 0;
	public static String patchdir =""; //灰度更新路径
	public static String patchnotice ="";
	/**
	 * Makes onCreateEx read isGrayPatch and patchdir from preferences only once per process, even
	 * when the activity is recreated.
	 */
	private static boolean grayPatchInfoLoaded=false;//灰度补丁信息是否已加载
	public static int isGrayPatch =0; //灰度补丁标记
	/** Set once Lua has handed the gray patch info (command 9) while the game runs. */
	public static boolean isUpdatePatchInGame = false;

	/**
	 * Becomes true at the end of loadCLib whether or not each library loaded, because loadLibrary
	 * swallows load errors.
	 */
	public static boolean isGameLibLoaded() {
		return gameLibLoaded;
	}

	public static final boolean YH_NEW_PATCH_MODE = true;
	private GameNativeReceiver gameNativeReceiver = null;
	private HideBarHandler mHideBarHandler;
	private Timer mHideTimer;
	private HideTimerTask mHideTimerTask;
	/**
	 * Milliseconds the bars stay visible before the HideTimerTask fires.
	 */
	private int mHideDelay = 3000;
	
	/**
	 * Takes bindService's result. stopLogService unbinds only while this is true, since unbinding
	 * a connection that is not bound throws.
	 */
	private boolean isBindLogService = false;

	private ILogService logService;
	private LogInfo mInfo;
	private MikyouCommonDialog mExitGameDialog = null;

	private boolean isSettingComeBack = false;
	public Bundle bundle;

	/**
	 * initLogService fills mInfo before bindLogService runs, so it is ready when the connection
	 * arrives. After init, queued stack logs are sent and the service is handed to the crash
	 * handler.
	 */
	private ServiceConnection logServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			LogUtils.d(TAG, "logservice disconnect");
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			LogUtils.d(TAG, "logservice connect");
			logService = ILogService.Stub.asInterface(service);
			try {
				logService.initLog(mInfo);
				logService.sendStackLogMsg();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			GameCrashEpHandler.getInstance().handle(this, GameActivity.this, logService);
		}
	};

	/**
	 * Returns the most recent instance stored by onCreate, onRestart or onRestoreInstanceState. It
	 * is null before the first onCreate, and restartSelf depends on it.
	 */
	public static GameActivity getInstance() {
		if(instance == null) LogUtils.d(TAG,"dev_______GameActivity 已被销毁");
		return instance;

	}

	private Activity me;
	private static GameActivity instance;
	private static boolean gameLibLoaded = false;
	/**
	 * Receives the delayed MESSAGE_DELAY_OPEN_QMI message from onCreateEx and reads only its
	 * what-code.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			int what = message.what;
		}
	};

    /**
     * Set only by exitGame; onDestroy uses it to log whether the player left on purpose.
     */
    private boolean isExitGame;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LogUtils.d(TAG, "1解决个别机型，在安装完成时，点击打开应用后点击home 再点击应用图标进入游戏。游戏再次被打开");
		// When the launcher starts the app again into a task that already has an activity below
		// this one, this copy finishes so the existing game resumes. instance is assigned only
		// after this check, so the live activity stays referenced.
		if(!isTaskRoot()){
			LogUtils.d(TAG, "解决个别机型，在安装完成时，点击打开应用后点击home 再点击应用图标进入游戏。游戏再次被打开");
			Intent mainIntent = getIntent();
			String action = mainIntent.getAction();
			if(mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)){
				finish();
				return;
			}
		}
		instance = this;
		// When a server-choice dialog is shown, onCreateEx runs from its buttons instead, and the
		// permission step below is skipped.
		if (checkAndShowWhiteListInfo(savedInstanceState)) {
			//检测到白名单信息
		} else {
			// Kept so requestNeedPermission can pass the saved state on to onCreateEx after the
			// permission round trip.
			bundle = savedInstanceState;
			//没有检测到白名单信息

			LogUtils.i("GCloudTag", "GCloudActivity onCreate");

			//根据版本判断是否申请权限
			LogUtils.d(TAG,"api level = " + Build.VERSION.SDK_INT);
			// Runtime permissions exist from API 23 on; earlier versions grant them at install
			// time, so setup continues directly.
			if (Build.VERSION.SDK_INT >= 23) {
				initPerssion();
			}else{
				onCreateEx(savedInstanceState);
			}
		}
	}

	/**
	 * Re-entered after every grant and after returning from settings, so each pass checks both
	 * permissions again until all are granted. Example: with both missing, grantes is 2 and the
	 * explanation dialog comes first; with one missing it is 1 and the request goes out at once.
	 */
	private void initPerssion() {
		ArrayList<String> arr = new ArrayList<>();
		arr.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		arr.add(Manifest.permission.RECORD_AUDIO);
		// True only when both permissions are already granted. The value is captured now, so the
		// dialog button acts on the state at this moment.
		final boolean permission = checkSelfPermission(this, arr);

		int grantes = RequestPermission(this,arr,300);
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
		builder.setMessage(String.format(getString(R.string.permissions_ask_tips)));
		builder.setTitle(String.format(getString(R.string.permissions_tips)));
		builder.setPositiveButton(String.format("繼續遊戲"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//permission=true必须走完所有流程,否则需要尝试再申请,
				requestNeedPermission(permission);
			}
		});
		// The dialog cannot be dismissed, so its button is the only way on.
		builder.setCancelable(false);
		if (grantes == 2) {
			final AlertDialog dialog= builder.create();
			dialog.show();
		} else {
			requestNeedPermission(permission);
		}
	}

	/**
	 * Asks for one permission at a time, storage (code 100) before audio (code 200). After each
	 * grant, onRequestPermissionsResult calls initPerssion again, which comes back here until
	 * permission is true and setup continues.
	 */
	private void requestNeedPermission(boolean permission) {
        if(!permission) {
            if(ContextCompat.checkSelfPermission(GameActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(GameActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},100);
            }else if(ContextCompat.checkSelfPermission(GameActivity.this,Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(GameActivity.this, new String[]{Manifest.permission.RECORD_AUDIO},200);
            }
        }else{
			onCreateEx(bundle);
		}

	}

	/**
	 * Returns false at the first permission not granted. Null entries are skipped, and an empty
	 * list counts as granted.
	 */
	private boolean checkSelfPermission(GameActivity activity, ArrayList list) {
		for (int i = 0; i < list.size(); i++) {
			String per = (String)list.get(i);
			if (per != null && ContextCompat.checkSelfPermission(activity.getApplicationContext(), per) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Requests only while the permission is still missing, so a repeat tap after granting sends
	 * nothing and no result callback arrives.
	 */
	private void requestSignlePermission(String per,int code) {
		if (per != null && ContextCompat.checkSelfPermission(getApplicationContext(), per) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(GameActivity.this, new String[]{per},code);

		}
	}

	/**
	 * Runs only while launchEnvIssue is -1. Total memory is checked first, and available memory is
	 * read only when the total passes. Example: a total of 500000 gives 1; a total of 2000000 with
	 * 150000 available gives 2; a total of 2000000 with 300000 available gives 0.
	 */
	private void judgeLaunchEnvIssues() {
		if (launchEnvIssue == -1) {
			//进入protentry流程,判定游戏是否异常启动
			//优先判定手机内存是否不足
			long totalmem = PhoneInfoUtil.Memory.getAllMemorySize(this);
			long availmem = 0;
			if (totalmem < 768000L) {
				//内存不足
				launchEnvIssue = 1;
			}else {
				//再判别手机RAM属性,手机剩余内存空间不足
				availmem = PhoneInfoUtil.Memory.getAvailMemorySize(this);
				if (availmem < 200000L) {
					launchEnvIssue = 2;
				} else {
					launchEnvIssue = 0;
				}

			}
			//异常退出
			if (launchEnvIssue > 0) {
				// The dialog is posted to the UI thread. Both buttons carry the same text, but
				// only the positive one acts, and it kills the process, so the player can only
				// leave.
				final GameActivity youlongGameActivity = this;	
				// Copied into a final local so the runnable can format it. It stays 0 when
				// launchEnvIssue is 1, because available memory was never read.
				final long availmem_final = availmem;
				youlongGameActivity.runOnUiThread(new Runnable() {
					public void run() {	
						MikyouCommonDialog dialog = new MikyouCommonDialog(youlongGameActivity);
						dialog.setNoShowNegative(false);
						dialog.setDialogTitle(youlongGameActivity.getString(R.string.app_name));
						// Issue 2 shows the available memory; issue 1 shows the total.
						if (launchEnvIssue == 2) {
							dialog.setDialogMessage(String.format(youlongGameActivity.getString(
									R.string.phone_low_mem_tips_1), availmem_final));
						}else {
							dialog.setDialogMessage(String.format(youlongGameActivity.getString(
									R.string.phone_low_mem_tips_2), totalmem));
						}
						dialog.setPositiveText(youlongGameActivity.getString(R.string.let_it_out));
						dialog.setNegativeText(youlongGameActivity.getString(R.string.let_it_out));
						dialog.setCloseText("");
						dialog.setResponBack(true);
						dialog.setOnDiaLogListener(new OnDialogListener(){
							public void dialogPositiveListener(View view, DialogInterface dialog, int id){
								//退出游戏
								LogUtils.d(TAG + "error exit game", "judgeLaunchEnvIssues");
								LogUtils.printCallStatck();
								Process.killProcess(Process.myPid());
								System.exit(0);
							}
							public void dialogNegativeListener(View view, DialogInterface dialog, int id){
							}	
							public void dialogCloseListener(View view, DialogInterface dialog, int id){	
							}
						}).showDialog();
					}
				});
			}
		}
	}

	/**
	 * Main setup, reached after the whitelist and permission steps. initFragment has to run before
	 * showSplashFragment, which reads the splash fragment out of fragments.
	 */
	private void onCreateEx(Bundle savedInstanceState) {
		ActivityCollector.addActivity(this);
		//优先发现游戏是否异常启动
		judgeLaunchEnvIssues();

		// An issue dialog is already up. The rest of setup is skipped, and every lifecycle method
		// returns early from now on.
		if (launchEnvIssue > 0) {
			return;
		}

		//load灰度更新信息(per runtime)
		if (!grayPatchInfoLoaded) {
			// When nothing was saved, the defaults are 0 and an empty path.
			GameActivity.isGrayPatch = (int)SharedPreferencesUtils.getParam(this, "isGrayPatch",0);
			GameActivity.patchdir = (String)SharedPreferencesUtils.getParam(this, "patchdir","");
			grayPatchInfoLoaded = true;
		}

		//初始化模拟器检测功能
		EmulatorDetector.getDefault().bind(this);

		LogUtils.d(TAG,"GameActivity onCreate");

		me = this;

		//Cpu adapter for normal install mode
		if (initCpuAdapte(this)) {
			launchEnvIssue = 3;
		}else {
			//需要windows保持屏幕一直开启(在onCreate函数中调用functionstatic void addFlags (int flags))
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			// Also dismisses the keyguard so the game shows over a non-secure lock screen.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

			setContentView(R.layout.fragment_content_frame);
			// initBar needs the window content from setContentView before it takes the decor view.
			initBar();
			initEnv();
			initConfigInfo();
			initLogService();
			initFragment(savedInstanceState);
			
			showSplashFragment();
			
			mHandler.sendEmptyMessageDelayed(MESSAGE_DELAY_OPEN_QMI, MESSAGE_DELAY_OPEN_QMI / 2);


			// With GCloud enabled, its native libraries load before GCloud.Instance.initialize. A
			// false result is treated as a duplicate activity, and this one finishes.
			if(GameConfig.isOpenGCloud) {
				String soName1 = "abase";
				loadLibrary(soName1);
				soName1 = "gcloud";
				loadLibrary(soName1);

				//腾讯云 初始化
				if (!GCloud.Instance.initialize(this)) {
					Log.i("GCloudPlayerActivity", "Warning!Reduplicate game activity was detected.Activity will finish immediately.");
					finish();
				}

			}

			//游戏横屏启动
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

			//游戏启动上传待上传数据
			KofFileUploadUtil.doUploadWork();

			//上传战斗日志
			Natives.uploadDataToServer(0x3, GameApplication.getApplication().gameDir + "log/battleLog", "/log/android/battleLog/"); 
			// Old image cache files are removed only when the new-version switch is off.
			if (!GameApplication.getApplication().getConfigs().isOpenNewVerSwitch()) {
				ImageLoaderUtil.deleteOldFiles();
			}
			LogUtils.d(TAG,"GameActivity onCreate complete");
		}
	}

	/**
	 * Reads WHITE_USER_ADDRESS as '#'-separated groups of five fields: version server, version
	 * port, login server, login port and display name. Returns true once the choice dialog is
	 * queued and false on a malformed list or an error. When the key is empty or 'nil', it defers
	 * to checkAndShowWhiteListInfoEx.
	 */
	private boolean checkAndShowWhiteListInfo (final Bundle savedInstanceState) {
		boolean result = false;
		try {
			// 'nil' is the default when the key was never stored.
			String whiteUserInfo = (String)SharedPreferencesUtils.getParam(this, "WHITE_USER_ADDRESS", "nil");
			if (whiteUserInfo.length() == 0 || whiteUserInfo.equals("nil")) {
				LogUtils.e("WHITE_USER_ADDRESS", "error: whiteUserAddress.length == 0");
				return checkAndShowWhiteListInfoEx(savedInstanceState);
			}
			
			String [] whiteUserArray = whiteUserInfo.split("#");
			// Example: 10 fields give 2 entries, while 7 fields fail the modulo check and return
			// false, so normal startup runs.
			if (whiteUserArray.length == 0 || whiteUserArray.length % 5 != 0) {
				LogUtils.e("WHITE_USER_ADDRESS", String.format("error: whiteUserAddress array.count:%d",whiteUserArray.length));
				return false;
			}
			final String [] final_whiteUserArray = whiteUserArray;
			int whiteUserCount = whiteUserArray.length / 5;

			// Slot 0 is the production environment, so entry i sits at slot i + 1 and takes its
			// name from field i * 5 + 4.
			String [] whiteUserNameArray = new String [whiteUserCount + 1];
			int i;
			whiteUserNameArray[0] = "正式环境";
			for (i = 0 ; i < whiteUserCount; i++) {
				whiteUserNameArray[i + 1] = whiteUserArray[i * 5 + 4];
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("请选择运行环境(白名单用户)");
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface arg0) {
					SharedPreferencesUtils.setParam(GameActivity.getInstance(), "USE_WHITE_LOGIN_INFO", "0");
					onCreateEx(savedInstanceState);
				}
			});
			// Consumes every key, Back included, so the list must be answered. If it is cancelled
			// some other way, onCancel falls back to production.
			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
					return true;
				}
			});
			builder.setItems(whiteUserNameArray, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						switch (which) {
						case 0:
							SharedPreferencesUtils.setParam(GameActivity.getInstance(), "USE_WHITE_LOGIN_INFO", "0");
							onCreateEx(savedInstanceState);
							break;
						// Choice which maps to fields (which - 1) * 5 through (which - 1) * 5 + 3;
						// for which = 2 that is fields 5 to 8. Only the login server and port are
						// persisted, while the version pair is set in Configs for this run only.
						default:
							Configs.getInstance().setwVerServer(final_whiteUserArray[(which - 1) * 5]);
							Configs.getInstance().setwVerPort(Integer.valueOf(final_whiteUserArray[(which - 1) * 5 + 1]));
							Configs.getInstance().setwLoginServer(final_whiteUserArray[(which - 1) * 5 + 2]);
							Configs.getInstance().setwLoginPort(Integer.valueOf(final_whiteUserArray[(which - 1) * 5 + 3]));
							SharedPreferencesUtils.setParam(GameActivity.getInstance(), "USE_WHITE_LOGIN_INFO", "1");
							SharedPreferencesUtils.setParam(GameActivity.getInstance(), "WHITE_LOGIN_SERVER", Configs.getInstance().getwLoginServer()); 
							SharedPreferencesUtils.setParam(GameActivity.getInstance(), "WHITE_LOGIN_PORT", String.valueOf(Configs.getInstance().getwLoginPort())); 
							onCreateEx(savedInstanceState);
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
						SharedPreferencesUtils.setParam(GameActivity.getInstance(), "USE_WHITE_LOGIN_INFO", "0");
						onCreateEx(savedInstanceState);
					}
				}
			});
			// The dialog is shown through runOnUiThread. result turns true as soon as this is
			// queued, so onCreate does not also start the permission flow.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					AlertDialog dlg = builder.create();
					dlg.show();
				}
			});
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Uses the four WHITE_* preferences saved from an earlier choice. A missing, 'nil' or empty
	 * value, or a port that is not positive, returns false. A non-numeric port throws inside the
	 * try and also yields false.
	 */
	private boolean checkAndShowWhiteListInfoEx(final Bundle savedInstanceState) {
		boolean result = false;
		try {
			final String wVerServer = (String)SharedPreferencesUtils.getParam(this, "WHITE_VER_SERVER", "nil");
			final String wVerPort = (String)SharedPreferencesUtils.getParam(this, "WHITE_VER_PORT", "nil");
			final String wLoginServer = (String)SharedPreferencesUtils.getParam(this, "WHITE_LOGIN_SERVER", "nil");
			final String wLoginPort = (String)SharedPreferencesUtils.getParam(this, "WHITE_LOGIN_PORT", "nil");
			if (wVerServer == null || wVerPort == null || wLoginServer == null || wLoginPort == null) {
				return false;
			}

			if (wVerServer.equals("nil")) {
				return false;
			}

			if (wVerPort.equals("nil")) {
				return false;
			}

			if (wLoginServer.equals("nil")) {
				return false;
			}

			if (wLoginPort.equals("nil")) {
				return false;
			}

			if (wVerServer.length() == 0) {
				return false;
			}

			if (wVerPort.length() == 0) {
				return false;
			}

			if (wLoginServer.length() == 0) {
				return false;
			}

			if (wLoginPort.length() == 0) {
				return false;
			}

			if ((Integer.valueOf(wVerPort) <= 0) || (Integer.valueOf(wLoginPort) <= 0)) {
				return false;
			}

			final MikyouCommonDialog CommonDialog = new MikyouCommonDialog(this);
			CommonDialog.setNoShowNegative(true);
			CommonDialog.setNoShowClose(false);
			CommonDialog.setDialogTitle(getString(R.string.dear_fighter));
			CommonDialog.setDialogMessage(getString(R.string.welcome_to_kof));
			CommonDialog.setPositiveText(getString(R.string.confirm));
			CommonDialog.setNegativeText(getString(R.string.cancel));
			CommonDialog.setCloseText("");
			// Positive starts normal production. Negative reapplies the stored servers for this
			// run and sets USE_WHITE_LOGIN_INFO to 1. Close continues without changing the flag.
			// All three end in onCreateEx.
			CommonDialog.setOnDiaLogListener(new OnDialogListener(){
				@Override
				public void dialogPositiveListener(View view, DialogInterface dialog, int id){
					SharedPreferencesUtils.setParam(GameActivity.getInstance(), "USE_WHITE_LOGIN_INFO", "0");
					onCreateEx(savedInstanceState);
				}
				@Override
				public void dialogNegativeListener(View view, DialogInterface dialog, int id){
					try {
						Configs.getInstance().setwVerServer(wVerServer);
						Configs.getInstance().setwVerPort(Integer.valueOf(wVerPort));
						Configs.getInstance().setwLoginServer(wLoginServer);
						Configs.getInstance().setwLoginPort(Integer.valueOf(wLoginPort));
						SharedPreferencesUtils.setParam(GameActivity.getInstance(), "USE_WHITE_LOGIN_INFO", "1");

					} catch (Exception e) {
						e.printStackTrace();
					}

					onCreateEx(savedInstanceState);
				}
				@Override
				public void dialogCloseListener(View view, DialogInterface dialog, int id) {
					onCreateEx(savedInstanceState);
				}
			});
			final GameActivity youlongGameActivity = this;	
			youlongGameActivity.runOnUiThread(new Runnable() {
				public void run() {	
					CommonDialog.showDialog();
				}
			});
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Shows an exit-only dialog and returns true when cpuType is known and is neither armeabi nor
	 * armeabi-v7a. A null cpuType lets startup continue.
	 */
	private boolean initCpuAdapte(GameActivity activity) {
        boolean isExit = false;

        try {
            if (GameApplication.cpuType != null && !GameApplication.cpuType.equals("armeabi") && !GameApplication.cpuType.equals("armeabi-v7a")) {
				MikyouCommonDialog dialog = new MikyouCommonDialog(activity);
				dialog.setNoShowNegative(false);
				
				dialog.setNoShowClose(false);
				dialog.setDialogTitle(activity.getString(R.string.dialog_title));
				dialog.setDialogMessage(activity.getString(R.string.tx_install_pack_damage));
				dialog.setPositiveText(activity.getString(R.string.exit_game));
				dialog.setNegativeText("");
				dialog.setCloseText("");
				
				dialog.setOnDiaLogListener(new OnDialogListener(){
					@Override
					public void dialogPositiveListener(View view, DialogInterface dialog, int id) {
						exitGame();
					}
					
					@Override
					public void dialogNegativeListener(View view, DialogInterface dialog, int id) {
					}
					
					@Override
					public void dialogCloseListener(View view, DialogInterface dialog, int id) {
					}
				});				
				
				dialog.showDialog();
				isExit = true;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "initCpuAdapte", e);
        }

        return isExit;
	}

	/**
	 * Counts the non-null permissions not yet granted, or returns 0 for a null activity or list.
	 * initPerssion only checks whether the count is 2.
	 */
	private int RequestPermission(Activity activity,List<String> permissions,int requestcode) {
		int permission_size = 0;
		if (activity == null || permissions == null) {
			return permission_size;
		}

		List<String> permission_list = new ArrayList<String>();
		for (int i = 0; i < permissions.size(); i++) {
			String permission = permissions.get(i);
			if (permission != null) {
				if (ContextCompat.checkSelfPermission(activity.getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
					permission_list.add(permission);
				}
			}
		}
		permission_size = permission_list.size();

		return permission_size;
	}


	/**
	 * Acts only when CommonUtils reports the SDK API. It hides the navigation bar immersively,
	 * subscribes this activity to visibility changes and makes the status and navigation bars
	 * translucent.
	 */
	private void initBar() {
		if (CommonUtils.getInstance().isSdkApi()){
			mMainLayout = getWindow().getDecorView();
			
			// Replaced by a daemon timer in onSystemUiVisibilityChange and cancelled in onDestroy.
			mHideTimer = new Timer();
			mHideBarHandler = new HideBarHandler(mMainLayout);
			
			mMainLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			mMainLayout.setOnSystemUiVisibilityChangeListener(this);
			
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); 
		}
	}

	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
        // Like the other lifecycle methods, this does nothing once a launch-issue dialog is up.
        if (launchEnvIssue > 0) {
            return;
        }

		try {
			//腾讯云 GCloudOnNewIntent
			if(GameConfig.isOpenGCloud) {
				GCloud.Instance.onNewIntent(intent);
			}
		} catch (Exception ex) {
			LogUtils.d("Exception", "GCloud onNewIntent Exception:" + ex.toString());
		}
	}

	@Override
	protected void onPause() {
		try {
			// The superclass call comes before the early return, because the framework requires it
			// on every pause.
			super.onPause();
            if (launchEnvIssue > 0) {
                return;
            }

            LogUtils.d(TAG,"GameActivity onPause");
			//腾讯云 GCloudOnPause
			if(GameConfig.isOpenGCloud) {
				GCloud.Instance.onPause();
			}
            LogUtils.d(TAG,"GameActivity onPause finished");
		}catch(Exception ex) {
			LogUtils.d("Exception", "GCloud onPause Exception:" + ex.toString());
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
        if (launchEnvIssue > 0) {
            return;
        }
		
		// Replaying the stored visibility restarts the hide timer if the bars were left showing.
		if (CommonUtils.getInstance().isSdkApi()){
			onSystemUiVisibilityChange(isShowBar);
		}
		try {
			//腾讯云 GCloudOnRestart
			if(GameConfig.isOpenGCloud) {
				GCloud.Instance.onRestart();
			}
		} catch (Exception ex) {
			LogUtils.d("Exception", "GCloud onRestart Exception:" + ex.toString());
		}
		// Restores the static reference if it was cleared while the activity was stopped.
		if(instance == null){
			instance = this;
			LogUtils.d(TAG,"GameActivity 已被销毁,重新赋值");
		}
				
	}
	@Override
	protected void onResume() {
		super.onResume();

		// gotoSetting sets this flag. Coming back from the app settings screen re-runs the
		// permission check before the launch-issue return, because setup may not have started yet.
		if (isSettingComeBack) {
			initPerssion();
			isSettingComeBack = false;
		}

        if (launchEnvIssue > 0) {
            return;
        }
		
		LogUtils.d(TAG,"GameActivity onResume");

		try {
			//腾讯云 GCloudOnResume
			if(GameConfig.isOpenGCloud) {
				GCloud.Instance.onResume();
			}
		} catch (Exception ex) {
			LogUtils.d("Exception", "GCloud onResume Exception:" + ex.toString());
		}
	}

	/**
	 * Reads envconfig.ini from assets, and non-empty values override APK_ENVIRONMENT and
	 * APK_RESOURCE. A missing file or a non-numeric value is caught and the defaults stay.
	 * GameConfig.init and initLogDebug run in every case.
	 */
	private void initEnv() {
		InputStream in = null;
		try {
			in = this.getAssets().open("envconfig.ini");
			GameApplication.getApplication().envConfig = IniFileUtil.newEnvConfig(in);
			if (!GameApplication.getApplication().envConfig.isEmpty()) {
				String envTypeValue = GameApplication.getApplication().envConfig.getApkEnvValue();
				String resTypeValue = GameApplication.getApplication().envConfig.getResTypeValue();
				if (envTypeValue != null && !"".equals(envTypeValue)) {
					GameConfig.APK_ENVIRONMENT = Integer.parseInt(envTypeValue);
				}
				if (resTypeValue != null && !"".equals(resTypeValue)) {
					GameConfig.APK_RESOURCE = Integer.parseInt(resTypeValue);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IoUtil.closeSilently(in);
		}
		
		LogUtils.d(TAG, "apk envType : " + GameConfig.APK_ENVIRONMENT);
		LogUtils.d(TAG, "resType : " + GameConfig.APK_RESOURCE);
		
		GameConfig.init(GameConfig.APK_ENVIRONMENT, GameConfig.APK_RESOURCE);
		GameApplication.getApplication().initLogDebug();
	}
	
	/**
	 * Each fragment is restored from saved state or found in the fragment manager when possible,
	 * and created new otherwise.
	 */
	private void initFragment(Bundle savedInstanceState) {
		fragments.append(SPLASH_FRAGMENT_INDEX, getSplashFragment(savedInstanceState));//启动界面Fragment
		fragments.append(UPDATE_FRAGMENT_INDEX, getUpdateFragment(savedInstanceState));//版本更新界面Fragment
		fragments.append(MAIN_GAME_FRAGMENT_INDEX, getGameFragment(savedInstanceState));//游戏主界面Fragment
	}
	
	/************************************************************************************
     *						本地广播注册方法										        *
     ************************************************************************************/
	public void registerGameNativeReceiver(){
		// Registers only once. The receiver forwards action.native.message broadcasts to the game
		// fragment from fragments, which must already exist. onDestroy unregisters it.
		if (gameNativeReceiver == null) {
			LogUtils.d(TAG, "register game native receiver.");
			//添加广播接收器，游戏原生组件传递消息给游戏主界面
			IntentFilter filter = new IntentFilter();
			filter.addAction(ACTION_NATIVE_MESSAGE);
			gameNativeReceiver = new GameNativeReceiver(getGameFragment());  
			LocalBroadcastManager.getInstance(this).registerReceiver(gameNativeReceiver, filter);  
		}
	}

	/**
	 * Acts only when GameConfig.enableLogCatch is set. It fills LogInfo with the log URL, device
	 * and version details and the log directory, initialises LogManager with it, and binds the log
	 * service, which gets the same object when it connects.
	 */
	private void initLogService() {
		if(GameConfig.enableLogCatch){
            LogUtils.d(TAG,"open crash log service");
            mInfo = new LogInfo();
            mInfo.url = GameApplication.getApplication().getConfigs().getLogURL();
            mInfo.phoneModel = PhoneInfoUtil.getPhoneModel(); 
            mInfo.phoneOS = PhoneInfoUtil.getCurrentOS(); 
            mInfo.DeviceImei = PhoneInfoUtil.getDeviceId(this);
            mInfo.versionName = GameApplication.getApplication().getVersionName();
            mInfo.logDir = GameApplication.getApplication().logsDir;
            LogManager.getInstance().initLog(mInfo);
            bindLogService();
		}else{
			LogUtils.d(TAG,"crash log service still close");
		}
	}
	
	private void bindLogService(){
		try {
			// Stops any earlier binding first so repeated calls do not stack connections. The
			// service is started as well as bound, and stopLogService undoes both.
			stopLogService();
			Intent intent = new Intent(this, LogService.class);
			startService(intent);
			boolean code = bindService(intent, logServiceConnection, Context.BIND_AUTO_CREATE);
			isBindLogService = code;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The downloaded configs.xml under resPath wins. The bundled asset is parsed only when that
	 * file does not exist.
	 */
	private void initConfigInfo() {
		InputStream inConfig = null;
		AssetManager assetManager = getAssets();
		 //首先检查服务器下载的配置文件
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(new File(GameApplication.getApplication().resPath + "configs.xml"));
            XmlParseUtil.parse(fis,new SaxXmlContentHandler());
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();

            try {
                inConfig = assetManager.open("configs.xml");
                XmlParseUtil.parse(inConfig, new SaxXmlContentHandler());
            } catch (IOException e) {
            	e.printStackTrace();
				LogUtils.d(TAG, "parse configs.xml error");
            }
            
        } finally {
        	IoUtil.closeSilently(inConfig);
        	IoUtil.closeSilently(fis);
        }
	}
	
	/**
	 * Same lookup as initConfigInfo, for libs.xml with LibContentHandler: the downloaded copy
	 * first, the bundled asset when the file is missing.
	 */
	public void initLibListInfo() {	
		InputStream inConfig = null;
		AssetManager assetManager = getAssets();
		
		 //首先检查服务器下载的配置文件
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(new File(GameApplication.getApplication().resPath + "libs.xml"));
            XmlParseUtil.parse(fis,new LibContentHandler());
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();

            try {
                inConfig = assetManager.open("libs.xml");
                XmlParseUtil.parse(inConfig, new LibContentHandler());
            } catch (IOException e) {
            	e.printStackTrace();
				LogUtils.d(TAG, "parse configs.xml error");
            }
            
        } finally {
        	IoUtil.closeSilently(inConfig);
        	IoUtil.closeSilently(fis);
        }		
	
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {	
		try {
			// The superclass runs first. Only visible fragments are stored, under their simple
			// class names, and getSplashFragment and getUpdateFragment read them back under the
			// same keys.
			super.onSaveInstanceState(outState);
            if (launchEnvIssue > 0) {
                return;
            }

			SplashFragment splashFragment = (SplashFragment)fragments.get(SPLASH_FRAGMENT_INDEX);
			UpdateFragment updateFragment = (UpdateFragment)fragments.get(UPDATE_FRAGMENT_INDEX);
			GameFragment mainGameFragment = (GameFragment)fragments.get(MAIN_GAME_FRAGMENT_INDEX);
			if (splashFragment != null && splashFragment.isVisible()) {
				getSupportFragmentManager().putFragment(outState, SplashFragment.class.getSimpleName(), splashFragment);
			}
			if (updateFragment != null && updateFragment.isVisible()) {
				getSupportFragmentManager().putFragment(outState, UpdateFragment.class.getSimpleName(), updateFragment);
			}
			if (mainGameFragment != null && mainGameFragment.isVisible()) {
				getSupportFragmentManager().putFragment(outState, GameFragment.class.getSimpleName(), mainGameFragment);
			}
            LogUtils.d(TAG,"onSaveInstanceState");
			outState.putInt("currentFragmentIndex", currentFragmentIndex);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle inState) {
		LogUtils.d(TAG,"onRestoreInstanceState");
		// Set before the superclass restores state, so getInstance already returns this activity
		// during restoration.
		instance = this;
		super.onRestoreInstanceState(inState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Removed from the collector before the early return so the collector does not keep a
		// destroyed activity.
		ActivityCollector.removeActivity(this);

        if (launchEnvIssue > 0) {
            return;
        }

		LogUtils.d(TAG,"GameActivity onDestroy");

		try {
			//腾讯云 GCloudOnDestroy
			if(GameConfig.isOpenGCloud) {
				GCloud.Instance.onDestroy();
			}
		} catch (Exception ex) {
			LogUtils.d("Exception", "GCloud onDestroy Exception:" + ex.toString());
		}
		
		// Mirrors the duplicate check in onCreate: an instance finished there skips the cleanup
		// below.
		if(!isTaskRoot()){
			Intent mainIntent = getIntent();
			String action = mainIntent.getAction();
			if(mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)){
				return;
			}
		}
		LogUtils.d(TAG,"onDestroy");
		// Clearing the index makes getCurrentFragment return null afterwards.
		currentFragmentIndex = 0;
		if (mHideTimer != null) {
			mHideTimer.cancel();
		}
		stopLogService();
		if (gameNativeReceiver != null) {
			//反注册广播接收器
			LocalBroadcastManager.getInstance(this).unregisterReceiver(gameNativeReceiver); 
		}
		
		if(isExitGame()){
			LogUtils.d(TAG, "玩家手动退出游戏");
		}else{
			LogUtils.d(TAG, "异常退出游戏");
		}
		
	}
	
	/**
	 * Unbinds and stops only while bound, then clears the flag, so a second call from exitGame or
	 * onDestroy does nothing.
	 */
	private void stopLogService(){
		if(logServiceConnection != null && isBindLogService){
			unbindService(logServiceConnection);
			stopService(new Intent(this,LogService.class));
			isBindLogService = false;
		}	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		LogUtils.d(TAG,String.format("onKeyDown %d",keyCode));
        if (launchEnvIssue > 0) {
            return super.onKeyDown(keyCode, event);
        }

		// Back is always consumed. Once the game fragment reports init finished, the native side
		// handles the exit; before that, the Java exit dialog toggles.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			LogUtils.d(TAG,"GameActivity onKeyDown");
			if(isInitGameFinish()){
				Natives.NativeOnExitGame();
			}else{
				onExitGameDailog();			
			}			
		    return true;
		}else{
			return super.onKeyDown(keyCode, event) ;		
		}	
	}
	
	/**
	 * Creates the dialog on first use and then calls itself once, which takes the toggle branch
	 * and shows it. Later calls alternate between hiding and showing, tracked by
	 * isShowExitGameDialog.
	 */
	public void onExitGameDailog(){
		if (mExitGameDialog != null) {
			LogUtils.d(TAG,"onExitGameDialog");
			if(isShowExitGameDialog){
				mExitGameDialog.hideDialog();
				isShowExitGameDialog = false;
			}else{
				mExitGameDialog.showDialog();
				isShowExitGameDialog = true;
			}
			return;
		}
		
		LogUtils.d(TAG,"onExitGameDialog create!");	
		isShowExitGameDialog = false;
		mExitGameDialog = new MikyouCommonDialog(this);
		mExitGameDialog.setDialogTitle(getString(R.string.app_name));
		mExitGameDialog.setDialogMessage(getString(R.string.commitquit));
		mExitGameDialog.setPositiveText(getString(R.string.yes));
		mExitGameDialog.setNegativeText(getString(R.string.no));
		mExitGameDialog.setCloseText("");
		mExitGameDialog.setResponBack(true);
		mExitGameDialog.setOnDiaLogListener(new OnDialogListener(){
			@Override
			public void dialogPositiveListener(View view, DialogInterface dialog, int id) {
				exitGame();
				isShowExitGameDialog = false;
			}
			
			@Override
			public void dialogNegativeListener(View view, DialogInterface dialog, int id) {
				isShowExitGameDialog = false;
			}
			
			@Override
			public void dialogCloseListener(View view, DialogInterface dialog, int id) {
				isShowExitGameDialog = false;
			}
			
		});
		onExitGameDailog();
	}

    public boolean isExitGame() {
        return isExitGame;
    }
	
	/**
	 * Saved state is tried first, then the fragment manager by tag; a new instance is made when
	 * neither has one.
	 */
	public SplashFragment getSplashFragment(Bundle savedInstanceState) {
		SplashFragment splashFragment  = null;
		if(savedInstanceState!=null){
			splashFragment = (SplashFragment) getSupportFragmentManager().getFragment(savedInstanceState, SplashFragment.class.getSimpleName());
		}else{
			splashFragment = (SplashFragment) getSupportFragmentManager().findFragmentByTag(SplashFragment.class.getSimpleName());
		}
		
		if(splashFragment == null){
			return SplashFragment.newInstance();
		}else{
			return splashFragment;
		}
	}
	
	public UpdateFragment getUpdateFragment(Bundle savedInstanceState) {
		UpdateFragment updateFragment = null;
		if(savedInstanceState!=null){
			updateFragment = (UpdateFragment) getSupportFragmentManager().getFragment(savedInstanceState, UpdateFragment.class.getSimpleName());
		}else{
			updateFragment = (UpdateFragment) getSupportFragmentManager().findFragmentByTag(UpdateFragment.class.getSimpleName());
		}
		
		if(updateFragment == null){
			return UpdateFragment.newInstance();
		}else{
			return updateFragment;
		}
	}
	
	/**
	 * Reuses a tagged fragment only when there is no saved state; with saved state, a new instance
	 * is always created.
	 */
	public GameFragment getGameFragment(Bundle savedInstanceState) {
		GameFragment mainGameFragment = null;
		if(savedInstanceState == null){
			mainGameFragment = (GameFragment) getSupportFragmentManager().findFragmentByTag(GameFragment.class.getSimpleName());
		}
		if(mainGameFragment == null){
			return GameFragment.newInstance();
		}else{
			return mainGameFragment;
		}
	}
	
	/**
	 * Replaces the container content when the fragment is not yet added. If it is already added,
	 * the transaction stays empty, nothing is committed and currentFragmentIndex keeps its value.
	 * commitAllowingStateLoss lets the switch happen even after state has been saved.
	 */
	public void showSplashFragment(){
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		SplashFragment fragment = (SplashFragment) fragments.get(SPLASH_FRAGMENT_INDEX);
		if(!fragment.isAdded()){
			transaction.replace(R.id.content_frame, fragment, SplashFragment.class.getSimpleName());
		}
		if(!transaction.isEmpty()){
			currentFragmentIndex = SPLASH_FRAGMENT_INDEX;		
			transaction.show(fragment);
			transaction.commitAllowingStateLoss();
		}
	}
	
	public void showUpdateFragment(){
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		UpdateFragment fragment = (UpdateFragment) fragments.get(UPDATE_FRAGMENT_INDEX);
		// Cleared here, unlike addUpdateFragment, which sets it before the update that follows
		// server choice.
		UpdateFragment.updateAfterChooseServer = false;
		if(!fragment.isAdded()){
			transaction.replace(R.id.content_frame, fragment, UpdateFragment.class.getSimpleName());
		}
		if(!transaction.isEmpty()){
			currentFragmentIndex = UPDATE_FRAGMENT_INDEX;		
			transaction.show(fragment);
			transaction.commitAllowingStateLoss();
		}
	}
	
	/**
	 * Adds the update fragment on top of whatever the container holds instead of replacing it.
	 */
	public void addUpdateFragment(){
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		UpdateFragment fragment = (UpdateFragment) fragments.get(UPDATE_FRAGMENT_INDEX);
		UpdateFragment.updateAfterChooseServer = true;
		if(!fragment.isAdded()){
			transaction.add(R.id.content_frame, fragment, UpdateFragment.class.getSimpleName());
		}
		if(!transaction.isEmpty()){
			currentFragmentIndex = UPDATE_FRAGMENT_INDEX;
			transaction.show(fragment);
			transaction.commitAllowingStateLoss();
		}
	}
	
	/**
	 * Removes the update fragment if it is added and marks the game fragment as current.
	 */
	public void removeUpdateFragment(){
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		UpdateFragment fragment = (UpdateFragment) fragments.get(UPDATE_FRAGMENT_INDEX);
		if(fragment.isAdded()){
			transaction.remove(fragment);
		}
		if(!transaction.isEmpty()){
			currentFragmentIndex = MAIN_GAME_FRAGMENT_INDEX;		
			transaction.commitAllowingStateLoss();
		}
	}
	
	/**
	 * Replaces the content when the fragment is not added; the empty-transaction case works as in
	 * showSplashFragment.
	 */
	public void showGameFragment(){
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		GameFragment mainGameFragment = (GameFragment) fragments.get(MAIN_GAME_FRAGMENT_INDEX);
		if(!mainGameFragment.isAdded()){
			transaction.replace(R.id.content_frame, mainGameFragment, GameFragment.class.getSimpleName());
		}
		if(!transaction.isEmpty()){
			currentFragmentIndex = MAIN_GAME_FRAGMENT_INDEX;		
			transaction.show(mainGameFragment);
			transaction.commitAllowingStateLoss();
		}
	}
	
	/**
	 * Puts the game fragment into the container when needed, then hides it in the same
	 * transaction.
	 */
	public void hideGameFragment(){
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		GameFragment mainGameFragment = (GameFragment) fragments.get(MAIN_GAME_FRAGMENT_INDEX);
		if(!mainGameFragment.isAdded()){
			transaction.replace(R.id.content_frame, mainGameFragment, GameFragment.class.getSimpleName());
		}
		if(!transaction.isEmpty()){
			currentFragmentIndex = MAIN_GAME_FRAGMENT_INDEX;		
			transaction.hide(mainGameFragment);		
			transaction.commitAllowingStateLoss();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = false;
        if (launchEnvIssue > 0) {
            return super.onTouchEvent(event);
        }

		// A touch while the bars are visible re-applies the immersive flags at once instead of
		// waiting for the hide timer.
		if (MotionEvent.ACTION_DOWN == event.getAction() && CommonUtils.getInstance().isSdkApi()) {
			if (isShowBar == View.SYSTEM_UI_FLAG_VISIBLE) {
				if (mMainLayout!=null) {
					mMainLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
				}
			}
		}
		ret = super.onTouchEvent(event);
		return ret;
	}
	
	/**
	 * 直接退出游戏
	 */
	public void exitGame(){
		LogUtils.d(TAG,"game is finish");
		LogUtils.printCallStatck();
		
		//保存游戏退出标记
		isExitGame = true;

		//停止日志收集
		if (GameConfig.enableLogCatch) {
			stopLogService();
		}

		//卸模拟器探测
		EmulatorDetector.getDefault().unbind(this);
		ActivityCollector.finishAll();
		Process.killProcess(Process.myPid());  
		System.exit(0);
	}
	
	/**
	 * Picks libsPath/<abi>/lib<name>.so for armeabi and armeabi-v7a, and libsPath/lib<name>.so
	 * otherwise or when the ABI file is missing. Example: name curl on armeabi gives libsPath +
	 * armeabi/libcurl.so. An existing file is loaded by full path; otherwise System.loadLibrary
	 * searches the app's own native library directory. Load failures are logged and swallowed.
	 */
	public static void loadLibrary(String name) {		
		String gameClientLibPath = GameApplication.getApplication().libsPath+"lib"+name+".so";
		String cpuType = GameApplication.cpuType;
		LogUtils.d(TAG, "loadLibrary cpuType = " + cpuType);
		
        // An empty path fails the existence check below, so the flat path is used.
        if (cpuType == null || cpuType.isEmpty()) {
            gameClientLibPath = "";
        }
		if(cpuType != null && !cpuType.isEmpty()){
			if (cpuType.equals("armeabi-v7a")) {
				gameClientLibPath = GameApplication.getApplication().libsPath + "armeabi-v7a/lib"+name+".so";
			}else if (cpuType.equals("armeabi")) {
				gameClientLibPath = GameApplication.getApplication().libsPath + "armeabi/lib"+name+".so";
			}
		}
		
		File configFile = new File(gameClientLibPath);
		if(configFile == null || !configFile.exists()) {
			gameClientLibPath = GameApplication.getApplication().libsPath+"lib"+name+".so";
		}
		
		LogUtils.d(TAG, "loadLibrary gameClientLibPath =  " + gameClientLibPath);
		
		try {
			File file = new File(gameClientLibPath);
			if(file.exists()){
				 System.load(gameClientLibPath);
			}else{
				 System.loadLibrary(name);
			}
		}catch(Exception | UnsatisfiedLinkError e) {
			LogUtils.e("loadLibrary", name + " Exception");
			e.printStackTrace();
		}
	}
	
	/**
	 * 加载c++库
	 */
	public void loadCLib() {
		// Default mode loads a fixed list in order. On an emulator it skips four network and voice
		// libraries and shows a toast only when APK_ENVIRONMENT is 2. gameclient loads last, after
		// all the others.
		if (!GameApplication.getApplication().getConfigs().isReadLibraryFromConfigXml()) {
			LogUtils.d(TAG, "load clib");
			String soName = "abase";
			loadLibrary(soName);
			//TData
			soName = "TDataMaster";
			loadLibrary(soName);

			//加载腾讯云so库
			soName = "gcloud";
			loadLibrary(soName);
			
			// A device counts as an emulator when the detector flag is set or it reports a
			// non-empty emulator name.
			if (EmulatorDetector.getDefault().isEmulator() || !EmulatorDetector.getDefault().getEmulatorName().equals("")) {
				if(GameConfig.APK_ENVIRONMENT == 2){
					Toast.makeText(instance, 
							String.format(getString(R.string.emulator_detector_tips),
									EmulatorDetector.getDefault().getEmulatorName()), 
									Toast.LENGTH_LONG).show();
				}
			}else{
				//加载腾讯语音库
				soName ="audio_gvoice";
				loadLibrary(soName);
				soName ="networkbase";
				loadLibrary(soName);
				soName ="runtime_checker";
				loadLibrary(soName);
				soName ="wnsnetwork";
				loadLibrary(soName);
			}
			
			//openssl库curl 下载使用
			soName = "curl";
			loadLibrary(soName);
			
			LogUtils.d("gameclient", "loadLibrary gameclient");
			//腾讯安全壳
			soName = "tersafe2";
			loadLibrary(soName);
			soName = "gameclient";
			loadLibrary(soName);
		}else{
			
			// Config mode: each entry is name#type, and type is a bit mask tested against 1 on a
			// device or 2 on an emulator. Example: gameclient#3 loads on both, x#1 only on a
			// device and x#2 only on an emulator. Entries with fewer than two fields or a
			// non-numeric type are logged and skipped.
			int libconfig = 1;
			if (EmulatorDetector.getDefault().isEmulator() || !(EmulatorDetector.getDefault().getEmulatorName() == "")) {
				libconfig = 2;
			}
			for(String libinfo : GameApplication.getApplication().getConfigs().getLibraryArray()){
				try {
					String[] libinfoarray = libinfo.split("#");
					int len = libinfoarray.length;
					if(len < 2){
						LogUtils.e("yhlibrary", libinfo + " Error");
						continue;
					}
					int libsType = Integer.valueOf(libinfoarray[1].trim());
					if((libsType & libconfig) != 0){
						loadLibrary(libinfoarray[0].trim());
					}
				}catch(Exception e) {
					LogUtils.e("yhlibrary", libinfo + " Exception");
					e.printStackTrace();
				}
			}			
		}
		
		// Set even when some loads failed, since loadLibrary catches its own errors.
		gameLibLoaded = true;
	}
	
	public GameFragment getGameFragment(){
		return (GameFragment)fragments.get(MAIN_GAME_FRAGMENT_INDEX);
	}


	public UpdateFragment getUpdateFragment(){
		return (UpdateFragment)fragments.get(UPDATE_FRAGMENT_INDEX);
	}
	
	public SplashFragment getSplashFragment(){
		return (SplashFragment)fragments.get(SPLASH_FRAGMENT_INDEX);
	}
	
	/**
	 * Returns null while currentFragmentIndex is 0, that is before any switch or after onDestroy.
	 */
	public Fragment getCurrentFragment(){
		return fragments.get(currentFragmentIndex);
	}
	
	/**
	 * False until the game fragment exists and reports its init finished. Back handling and
	 * onTrimMemory depend on it.
	 */
	public boolean isInitGameFinish(){
		GameFragment fragment = getGameFragment();
		if(fragment == null){
			return false;
		}else{
			return fragment.isInitGameFinished();
		}		
	}
	
	public void showGameLoadingView(final LuaMessage msg){
		GameFragment fragment = getGameFragment();
		if(fragment != null){			
			fragment.showLoadingView(msg.type, msg.msg, msg.extraInfo);
		}
	}
	
	public void closeGameLoadingView(){
		GameFragment fragment = getGameFragment();
		if(fragment != null){			
			fragment.closeLoadingView();
		}
	}
	
	/**
	 * Passes the Lua command's type, text and extra info to the game fragment, which handles it on
	 * the UI thread. Nothing happens when the fragment is absent.
	 */
	public void handLuaCmd(final LuaMessage msg){
		GameFragment fragment = getGameFragment();
		if(fragment != null){			
			fragment.handleLuaCmdOnUIThread(msg.type, msg.msg, msg.extraInfo);
		}
	}

	@Override
	public void onSystemUiVisibilityChange(int visibility) {
        if (launchEnvIssue > 0) {
            return;
        }
		
		// Any visible state cancels the pending hide and schedules a new one mHideDelay (3000 ms)
		// later on a fresh daemon timer, since a cancelled Timer cannot be reused.
		isShowBar = visibility;
		if (isShowBar == View.SYSTEM_UI_FLAG_VISIBLE) {
			if(mHideTimerTask != null){
				mHideTimerTask.cancel();
			}
			
			if(mHideTimer != null){
				mHideTimer.cancel();
			}
			
			mHideTimerTask = new HideTimerTask(mHideBarHandler);
			mHideTimer = new Timer(true);
			mHideTimer.schedule(mHideTimerTask, mHideDelay);
		}	
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event){
		// Every registered fragment touch listener sees each event first, even during a launch
		// issue, before normal dispatch.
		for (FragmentTouchUtils.FragmentTouchListener ftl : FragmentTouchUtils.getInstance().FgtTouchListeners) {
			ftl.onTouchEvent(event);
		}
		
		return super.dispatchTouchEvent(event);
	}
	
	/**
	 * Low memory notification
	 */
	@Override
	public void onTrimMemory(final int level) {
		super.onTrimMemory(level);
        if (launchEnvIssue > 0) {
            return;
        }

        //清除抛出的protentry垃圾数据,释放空间
		if (isInitGameFinish()) {
			Natives.onTrimMemory(level);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode,data);

		try {
			//GCloud SDK
			GCloud.Instance.onActivityResult(requestCode, resultCode, data);
			// For the image picker, Lua receives a JSON string such as {"imagePath":""} when no
			// data came back, or the resolved path on RESULT_OK. The callback handle is released
			// after one call, and -1 means none is registered.
			if (requestCode == Constant.RESULT_SELECT_IMAGE){
                String imagePath = "";
                JsonObject msg = new JsonObject();
                if (data == null) {
                    msg.addProperty("imagePath", imagePath);
                    if (Constant.RESULT_SEL_IMG_FUNC != -1) {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(Constant.RESULT_SEL_IMG_FUNC,msg.toString());
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(Constant.RESULT_SEL_IMG_FUNC);
                    }
                    return;
                }

                if (resultCode == Activity.RESULT_OK) {
                    if (Build.VERSION.SDK_INT >= 19) {
                        //4.4以上版本
                        imagePath = handleImageOnKitKat(data);

                    } else {
                       //4.4以下版本
                        imagePath=handleImageBeforeKitKat(data);
                    }
                    LogUtils.d(TAG,"onActivityResult " + imagePath);
                }

                msg.addProperty("imagePath", imagePath);
                if (Constant.RESULT_SEL_IMG_FUNC != -1) {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(Constant.RESULT_SEL_IMG_FUNC,msg.toString());
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(Constant.RESULT_SEL_IMG_FUNC);
                }
            }
		} catch (Exception ex) {
            LogUtils.e(TAG,"onActivityResult",ex);
		}
	}

    /**
     * 4.4及以上的版本处理图片的方法
     */
    @TargetApi(19)
    private String handleImageOnKitKat(Intent data) {
        String imagePath = null;
        Uri uri = data.getData();
        // A media document carries an id like image:42, so split(':')[1] gives 42 and the
        // selection becomes _id=42 on external images. A download document carries a numeric id
        // that is appended to the public downloads URI. A plain content URI is queried directly,
        // and any other URI yields null.
        if (DocumentsContract.isDocumentUri(this, uri)) {   //如果是document类型的uri, 则通过document id来处理
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                String id = docId.split(":")[1];
                String selection = MediaStore.Images.Media._ID + "=" + id;
                imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                imagePath = getImagePath(contentUri, null);
            }
        } else if ("content".equals(uri.getScheme())) {   // 如果是 content 类型的Uri
            imagePath = getImagePath(uri, null);
        }
        return imagePath;
    }

    /**
     *  4.4以下的版本处理图片的方法
     */
    private String handleImageBeforeKitKat(Intent data) {
        Uri uri = data.getData();
        String imagePath = getImagePath(uri, null);

        return imagePath;
    }

    /**
     * 处理getimagrpath的方法
     */
    private String getImagePath(Uri uri, String selection) {
        String path = null;
        // Reads the DATA column of the first row. It returns null when the query gives no cursor,
        // no rows or no such column, and the cursor is closed in every case.
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (index >= 0) {
                        path = cursor.getString(index);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return path;
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Keeps the static isLandscape in step with the current orientation.
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			isLandscape = true;
		}else{
			isLandscape = false;
		}
	}

	/**
	 * 关闭虚拟按键
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Log.i(TAG, "onWindowFocusChanged()");
		super.onWindowFocusChanged(hasFocus);
		// The bars are hidden again each time the window regains focus, for example after a dialog
		// closes.
		if (hasFocus) {
			hideNavigationBar();
		}
	}

	@SuppressLint("NewApi")
	public void hideNavigationBar(){
		Window _window = getWindow();
		if (_window != null) {
			// API 12 to 18 get View.GONE as the flag value. API 19 and later get sticky immersive
			// fullscreen with the layout flags, so content fills the space behind the bars.
			// Nothing is done below API 12.
			if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
				View v = _window.getDecorView();
				if (v != null) {
					v.setSystemUiVisibility(View.GONE);
				} else {
					Log.e(TAG, "hideNavigationBar, decor view is null");
				}
			} else if (Build.VERSION.SDK_INT >= 19) {
				// for new api versions.
				View decorView = _window.getDecorView();
				if (decorView != null) {
					int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
							| View.SYSTEM_UI_FLAG_FULLSCREEN;
					decorView.setSystemUiVisibility(uiOptions);
				} else {
					Log.e(TAG, "hideNavigationBar, decor view is null");
				}
			}
		}
		else
		{
			Log.e(TAG, "hideNavigationBar window is null");
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Log.i("GCloudActivity", "onRequestPermissionsResult: " + requestCode);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Each request asks for one permission, so the loop runs once and checks grantResults[0].
		// A grant restarts initPerssion. A denial shows the explanation again while the system
		// still allows a rationale, and the settings dialog once the user has chosen not to be
		// asked again.
		if (requestCode == 100) {
            if(permissions.length > 0 && grantResults.length > 0){
                boolean isWriteDenied = ActivityCompat.shouldShowRequestPermissionRationale(GameActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                Log.e("GCloudActivity", "onRequestPermissionsResult: isWriteDenied =" + isWriteDenied);
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Log.d("GCloudActivity", "requestSignlePermission RECORD_AUDIO 100");
                        initPerssion();
                    } else {
                        if (isWriteDenied) {
                            Log.d("GCloudActivity", "SD卡權限拒絕提示");
							doExplainDialog(this,"許可權資訊","[手機存儲，照片，媒體和檔訪問]\n這是需要保存遊戲資源在外部儲存裝置的許可權。\n如果允許許可，設備容量不足時您可以使用外部儲存裝置。",Manifest.permission.WRITE_EXTERNAL_STORAGE,100);
                        } else {
							doSetPermissionDialog();
						}
                        Log.d("GCloudActivity", "SD卡 xxx");
                    }
                    Log.d("GCloudActivity", "SD卡 222");
                }
            }
		} else if (requestCode == 200) {
            // Same handling for the audio request as for storage above.
            if(permissions.length > 0 && grantResults.length > 0){
                boolean isRecoderDenied = ActivityCompat.shouldShowRequestPermissionRationale(GameActivity.this, Manifest.permission.RECORD_AUDIO);
                Log.e("GCloudActivity", "onRequestPermissionsResult: isRecoderDenied =" + isRecoderDenied);
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Log.d("GCloudActivity", "200");
                        initPerssion();
                    } else {
                        if (isRecoderDenied) {
                            Log.d("GCloudActivity", "錄音權限拒絕");
							doExplainDialog(this,"許可權資訊","[使用麥克風]\n這是在遊戲中進行語音聊天必要的許可權.\n您可以通過該許可權在遊戲中記錄自己的聲音。",Manifest.permission.RECORD_AUDIO,200);
                        } else {
							doSetPermissionDialog();
                        }
                        Log.d("GCloudActivity", "xxxx");
                    }
                    Log.d("GCloudActivity", "xxxxwwwwww");
                }
            }
		} else {
            // Any other request code finishes the activity.
            Log.e("GCloudActivity", "onRequestPermissionsResult: permissions or grantResults RECORD_AUDIO is empty");
            finish();
        }
	}

	/**
	 *	api23 提示重新申请权限
	 * @param activity
	 */
	public void doExplainDialog(final Activity activity,String title,String msg,final String per,final int code){
		// Retrying re-requests the same permission with the same code, so the answer returns to
		// the matching branch of onRequestPermissionsResult. The other button finishes all
		// activities and kills the process.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert);
		builder.setTitle(String.format(title));
		builder.setMessage(String.format(msg));

		builder.setPositiveButton(String.format("重新申請權限"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				requestSignlePermission(per,code);
			}
		});

		builder.setNegativeButton(String.format("退出遊戲"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
															
								ActivityCollector.finishAll();
								Process.killProcess(Process.myPid());  
								System.exit(0);								
							}
						}
		);

		AlertDialog dialog= builder.create();
		dialog.show();
	}

	/**
	 * Shown after a permanent denial. The first button opens app settings through gotoSetting, and
	 * the second exits the process.
	 */
	public void doSetPermissionDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
		builder.setMessage(String.format(getString(R.string.permissions_setting_tips)));
		builder.setTitle(String.format(getString(R.string.permissions_denied)));
		builder.setPositiveButton(String.format(getString(R.string.permissions_setting)), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				gotoSetting();
			}
		});

		builder.setNegativeButton(String.format(getString(R.string.let_it_out)),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						ActivityCollector.finishAll();
						Process.killProcess(Process.myPid());
						System.exit(0);
					}
				}
		);

		AlertDialog dialog= builder.create();
		dialog.show();
	}


	public void gotoSetting() {
		// Makes the next onResume re-run initPerssion, because no permission result arrives from
		// the settings screen.
		isSettingComeBack = true;
		Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		i.setData(Uri.fromParts("package", this.getPackageName(), null));
		startActivity(i);
	}

	public void runOnGLThread(Runnable runnable) {
		// Queues the runnable on the game surface's render queue. The game fragment and its
		// surface must already exist.
		getGameFragment().getGameSurface().queueEvent(runnable);
	}

	public static void restartSelf(){
		// Starts KillSelfService with this package name and a 1000 ms delay, then kills the
		// process. If getInstance returns null, the package-name lookup throws, the catch logs it
		// and nothing restarts.
		try {
			Context context = getInstance();
			Intent intent = new Intent(context, KillSelfService.class);
			intent.putExtra("PackageName", context.getPackageName());
			//自身隔1秒重启
			intent.putExtra("Delayed", 1000L);
			//启动服务，为了不和进程在同一线程，避免自身杀死后无法启动
			context.startService(intent);
			//自杀
			android.os.Process.killProcess(android.os.Process.myPid());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
