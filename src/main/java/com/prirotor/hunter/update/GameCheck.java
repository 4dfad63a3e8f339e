/*
 * Runs the game's update checks and reports each step to GameActivity. It asks an update server,
 * over a native socket call or over HTTP, which asset files and patches the installed build lacks,
 * then parses the semicolon-separated reply. Every stage is sent as a local broadcast carrying a
 * ReceiverData, whose id is one of the constants below, under the RECEIVER_TAG extra. An assets
 * check that finds nothing left to download moves on to a patch check, and versionUpdateStatus
 * routes a socket reply by the static mCurCheckType set when the check began. Parsed results stay
 * in static fields that other classes read after the worker threads finish, and bundled zip assets
 * can be copied from the APK into assetsPath with per-mille progress broadcasts.
 */
package com.prirotor.hunter.update;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.gm99.qh.R;
import com.tencent.kof.entity.PatchConfis;
import com.tencent.kof.utils.MikyouCommonDialog;
import com.tencent.tmgp.kof.Configs;
import com.tencent.tmgp.kof.Constant;
import com.tencent.tmgp.kof.GameActivity;
import com.tencent.tmgp.kof.GameApplication;
import com.tencent.tmgp.kof.GameConfig;
import com.tencent.tmgp.kof.UpdateTipsDialogActivity;
import com.prirotor.hunter.log.tlog.TlogManager;
import com.prirotor.hunter.log.tlog.UpdateTlog;
import com.prirotor.hunter.update.bean.AssetsData;
import com.prirotor.hunter.update.bean.AssetsInfo;
import com.prirotor.hunter.update.bean.PatchInfo;
import com.prirotor.hunter.update.bean.ReceiverData;
import com.prirotor.hunter.update.bean.UpdateData;
import com.prirotor.hunter.update.exception.IOLogException;
import com.prirotor.hunter.update.exception.NetworkLogException;
import com.prirotor.hunter.update.exception.NotFoundAssetsException;
import com.prirotor.hunter.update.exception.ParseAssetsLogException;
import com.prirotor.hunter.update.exception.ParseUpdateLogException;
import com.prirotor.hunter.util.AssetsUtil;
import com.prirotor.hunter.util.IoUtil;
import com.prirotor.hunter.util.LogUtils;
import com.prirotor.hunter.util.NetworkUtil;
import com.prirotor.lib.Natives;
import com.prirotor.lib3.http.OkHttpsClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Response;

/**
 * Instance methods need a Context, and showDownloadAssetsDialog casts it to GameActivity, so the
 * instance is expected to be built with that activity.
 */
public class GameCheck
{
	private static final String TAG = GameCheck.class.getName();

	/**
	 * Status ids that go into ReceiverData.setId on every broadcast sent here. Receivers switch on
	 * these values, so changing a number breaks any receiver that matches on it.
	 */
	public static final int	START_DOWNLOAD	                = 10003;
	public static final int	ERROR_NETWORK	                = 10001;
	public static final int	THE_NEWEST_VERSION	            = 10002;
	public static final int	DOWNLOAD_APK	                = 10004;
	public static final int	CANCEL_DOWNLOAD_APK	            = 10005;
	public static final int	CANCEL_INSTALL_APK	            = 10006;
	public static final int	INSTALL_APK	                    = 10007;
	public static final int	INSTALLING	                    = 10008;
	public static final int	CHECKING	                    = 10009;
	public static final int	CHECKING_RES	                = 10010;
	public static final int	NO_ASSETS	                    = 10011;
	public static final int	COPY_ASSETS_FAILURE	            = 10012;
	public static final int	COPY_ASSETS_SUCCESS	            = 10013;
	public static final int	ON_COPY_ASSETS	                = 10014;
	public static final int	DOWNLOAD_PATCH_FAILURE	        = 10015;
	public static final int	DOWNLOAD_PATCH_SUCCESS	        = 10016;
	public static final int	ON_DOWNLOAD_PATCH	            = 10017;
	public static final int	PRE_COPY_ASSETS	                = 10018;
	public static final int	ON_DECP_FILE	                = 10019;
	public static final int	DECP_FILE_SUCCESS	            = 10020;
	public static final int	DECP_FILE_FAILURE	            = 10021;
	public static final int	PRE_DECP_FILE	                = 10022;
	public static final int	DELETE_ASSETS	                = 10023;
	public static final int	CHECK_NETWROK_ERROR	            = 10024;
	public static final int	CHECKING_ASSETS	                = 10025;
	public static final int	START_ASSETS_DOWNLOAD	        = 10026;
	public static final int	ASSETS_ERROR_NETWORK	        = 10027;
	public static final int	DOWNLOAD_ASSETS_SUCCESS	        = 10028;
	public static final int	DOWNLOAD_ASSETS_FAILURE	        = 10029;
	public static final int	ON_DOWNLOAD_ASSETS	            = 10030;
	public static final int	DOWNLOAD_ALL_ASSETS_SUCCESS	    = 10031;
	public static final int	NOT_WIFI_DOWNLOAD_WARMMING	    = 10032;
	public static final int	ON_DOWNLOAD_ASSETS_PRE	        = 10033;
	public static final int	NO_COPY_ASSETS	                = 10034;
	public static final int	ON_DOWNLOAD_YYB	                = 10035;
	public static final int	DOWNLOAD_YYB_SUCCESS	        = 10036;
	public static final int	DOWNLOAD_NEWAPK_SUCCESS	        = 10037;
	public static final int	ON_DOWNLOAD_NEWAPK	            = 10038;
	public static final int	DOWNLOADING_NEWAPK	            = 10039;
	public static final int	ON_DOWNLOAD_PATCH_PRE	        = 10040;
	public static final int	ON_SWRITE_EXTERNAL	            = 10041;

	public static final int	CHANGE_UPDATE_STATE	            = 10042;
	public static final int	CHANGE_UPDATE_NOT_SUPPORT_PHONE_CPU	                  = 10043;
	public static final int	CHANGE_DOWN_PATCH_FAIL	        = 10044;
	public static final int	SKIP_UPDATE	                    = 10045;

	public static final int	DOLPHIN_APK_UPDATE_COMPLETE	    = 10046;
	public static final int	DOLPHIN_APK_UPDATE_PROGRESS	    = 10047;

	public static final int ON_DECOMPRESS_ASSETS            = 10048;
	public static final int ON_DECOMPRESS_ASSETS_PRE        = 10049;
	
	/**
	 * Extra key under which doUpdate attaches the whole UpdateData to a START_DOWNLOAD broadcast.
	 */
	public static final String	EXTRA_DOWNLOAD_PATCH_URL	= "extra_download_patch_url";
	/**
	 * Extra key under which doDownloadAssets attaches the AssetsData to a START_ASSETS_DOWNLOAD
	 * broadcast.
	 */
	public static final String	EXTRA_DOWNLOAD_ASSETS_URL	= "extra_download_assets_url";
	/**
	 * Equals the fully qualified class name, because TAG comes from getName; receivers must read
	 * the ReceiverData under this exact key.
	 */
	public static final String	RECEIVER_TAG	            = TAG;

	/**
	 * Obtained once in the constructor and shared by every broadcast, including those sent from
	 * the worker threads below.
	 */
	private LocalBroadcastManager lbm;

	/**
	 * Set by startUpdateBySocket and cleared by stopUpdateBySocket, so it is non-null only while a
	 * socket check is in progress.
	 */
	public static GameCheck s_gameCheck         = null;
	/**
	 * At most one polling timer exists, because startUpdateBySocket cancels any earlier one before
	 * it creates a new one.
	 */
	private static Timer s_timerHandler         = null;

	// 创建一个新的对象来保存新版本的信息
	public static UpdateData updateInfo         = new UpdateData();
	/**
	 * Replaced by versionUpdateStatusAssets after each assets reply is parsed; the confirm dialog
	 * passes this field to checkAssets when the user agrees.
	 */
	public static AssetsData assetsData         = new AssetsData();

	private Context mContext;

	/**
	 * The two values that mCurCheckType takes, passed by checkAssetsVersion and checkVersion to
	 * startUpdateBySocket.
	 */
	public static int CheckTypeAssets           = 1;
	public static int CheckTypePatch            = 2;

    /**
     * Stays 0 until the first socket check starts; versionUpdateStatus treats every value other
     * than CheckTypeAssets, 0 included, as a patch check.
     */
    private static int mCurCheckType	        = 0;
    /**
     * Starts true, so checkVersion takes the socket branch; only when it is false does the HTTP
     * path through getVersionInfo run.
     */
    private boolean useSocketUpdate             = true;
	
	/**
	 * Filled from the two-field entries of an assets reply; parseAssetsInfo clears it at the start
	 * of each parse.
	 */
	private static ArrayList<PatchConfis> tAssetsConfigsInfo  = new ArrayList<>();
	
	/**
	 * Returns the live static list, not a snapshot, so its contents change on the next assets
	 * parse.
	 */
	public final static ArrayList<PatchConfis> getAssetsConfigsInfo()
	{
		return tAssetsConfigsInfo;
	}

	public static int getCurrentCheckType()
	{
		return mCurCheckType;
	}

	/**
	 * Gets the LocalBroadcastManager from the given context once, so broadcasts go only to
	 * receivers registered within this app process.
	 */
	public GameCheck(Context context)
	{
		mContext = context;
		lbm = LocalBroadcastManager.getInstance(mContext);
	}

	/**
	 * Builds two '&'-joined version keys, one for the requested check and one for configs, and
	 * then turns every dot into an underscore. Example with release version 1.2, sdk id 7 and
	 * version name 3.0.1 for an assets check:
	 * android_1.2_7_assets_3.0.1&android_1.2_7_configs_3.0.1 becomes
	 * android_1_2_7_assets_3_0_1&android_1_2_7_configs_3_0_1.
	 */
	public static String getSocketFullVersionString(int checkType)
	{
		Configs config = GameApplication.getApplication().getConfigs();

		StringBuilder socketVersionString   = new StringBuilder();
        socketVersionString.append("android_").append(config.getReleaseVersion()).append("_").append(config.getSdkid()).append("_");

        // An assets check keys on the app's version name, while a patch check keys on the current
        // version name, which may already include applied patches.
        if (checkType == CheckTypeAssets)
        {
			socketVersionString.append("assets_").append(GameApplication.getApplication().getVersionName());
		}
		else
		{
			socketVersionString.append(GameApplication.getApplication().getCurrentVersionName());
		}

        socketVersionString.append("&android_").append(config.getReleaseVersion()).append("_").append(config.getSdkid()).append("_").append("configs_").append(GameApplication.getApplication().getVersionName());

		String                  fromLetter = ".";
		String                  endLetter   = "_";
		// Each replacement swaps one character for one, so searching again from the same index
		// cannot skip a dot or loop forever.
		int index                           = socketVersionString.indexOf(fromLetter);
		while (index != -1)
		{
			socketVersionString.replace(index, index + 1, endLetter);
			index                                 = socketVersionString.indexOf(fromLetter, index);
		}

		return socketVersionString.toString();
	}
	
	/**
	 * Gives the same android_release_sdkid prefix but without a trailing underscore and with its
	 * dots kept, for example android_1.2_7.
	 */
	public static String getSocketPrefixVersionString()
	{
		Configs config = GameApplication.getApplication().getConfigs();

        StringBuilder socketPrefixVersionString   = new StringBuilder();
        socketPrefixVersionString.append("android_").append(config.getReleaseVersion()).append("_").append(config.getSdkid());
		
		return socketPrefixVersionString.toString();
	}

	/**
	 * Records the check type, stores the instance, starts the native socket request with the
	 * primary and backup host and port, retry count and timeout, and then polls the native side
	 * every 300 ms. Any exception is swallowed, so a failure here sends no broadcast.
	 */
	private static void startUpdateBySocket(GameCheck gameCheck, int checkType)
	{
		try
		{
		    // Must be set before the request goes out, because versionUpdateStatus decides how to
		    // parse the reply from this value.
		    mCurCheckType = checkType;

			Configs  config                      = GameApplication.getApplication().getConfigs();
			String fullVersionString             = getSocketFullVersionString(checkType);

			LogUtils.d("startUpdateBySocket", String.format("fullVersionString:%s", fullVersionString));

			s_gameCheck = gameCheck;

			Natives.NativeCheckUpdateAsyncWithSocket(GameActivity.getInstance(), config.getSocketupdatehost(), config.getSocketupdateport(), config.getSocketupdatehost_backup(), config.getSocketupdateport_backup(), config.getSocketupdate_retrycount(),
					config.getSocketupdate_retrytimeout(), fullVersionString.toString());

         	// Cancels a timer left by an earlier check so two pollers never call
         	// NativeExecUpdatePacket at the same time.
         	if (s_timerHandler != null)
			{
				s_timerHandler.cancel();
				s_timerHandler                    = null;
			}
			// A daemon timer, so it does not keep the process alive; it first fires after 300 ms
			// and then repeats every 300 ms until stopUpdateBySocket cancels it.
			s_timerHandler                        = new Timer(true);
			s_timerHandler.schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					Natives.NativeExecUpdatePacket();
				}
			}, 300, 300);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Clears the stored instance and stops the poll timer, but leaves mCurCheckType as it was.
	 */
	public static void stopUpdateBySocket()
	{
		try
		{
			s_gameCheck = null;

			if (s_timerHandler != null)
			{
				s_timerHandler.cancel();
				s_timerHandler                    = null;
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Dispatches a socket check result. A non-zero status becomes a network error broadcast.
	 * Otherwise updateInfo is parsed as an assets list or as a patch list, depending on the type
	 * of the check that was started.
	 */
	public void versionUpdateStatus(final int status, final String updateInfo, final String configStr)
	{
		LogUtils.d("versionUpdateStatus", String.format("status:%d updateInfo:%s", status, updateInfo));

		if (status != 0)
		{
			Intent intent = new Intent();
			intent.setClass(mContext, GameActivity.class);
			intent.setAction("update.data.check");
			ReceiverData bean = new ReceiverData();
			bean.setId(ERROR_NETWORK);
			bean.setTag(GameApplication.getApplication().getResources().getString(R.string.network_error));
			intent.putExtra(RECEIVER_TAG, bean);
			lbm.sendBroadcast(intent);
		}
		else if (mCurCheckType == CheckTypeAssets)
		{
			// Parsing and the file checks run on a new thread inside versionUpdateStatusAssets, so
			// this call returns at once.
			versionUpdateStatusAssets(updateInfo);
		}
		else
		{
	 		// The patch reply is parsed on its own thread, while configStr is applied right away
	 		// on the calling thread, so the login server type may change before the patch result
	 		// is broadcast.
	 		versionUpdateStatusPatch(updateInfo);
	 		versionUpdateConfigs(configStr);
		}
	}

	/**
	 * Runs doUpdate on a new thread. A parse error and any other exception both become an
	 * ERROR_NETWORK broadcast, differing only in the message text.
	 */
	public void versionUpdateStatusPatch(final String updateInfo)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					doUpdate(updateInfo);
				}
				catch (ParseUpdateLogException e)
				{
					// A malformed patch reply is logged through the exception's own sendLog before
					// the UI is told.
					e.sendLog();
					e.printStackTrace();
					Intent intent = new Intent();
					intent.setClass(mContext, GameActivity.class);
					intent.setAction("update.data.check");
					ReceiverData bean = new ReceiverData();
					bean.setId(ERROR_NETWORK);
					bean.setTag(GameApplication.getApplication().getResources().getString(R.string.patch_parse_error));
					intent.putExtra(RECEIVER_TAG, bean);
					lbm.sendBroadcast(intent);
				}
				catch (Exception e)
				{
					// Covers runtime failures such as a non-numeric version code in the reply,
					// which doUpdate does not wrap in ParseUpdateLogException.
					e.printStackTrace();
					Intent intent = new Intent();
					intent.setClass(mContext, GameActivity.class);
					intent.setAction("update.data.check");
					ReceiverData bean = new ReceiverData();
					bean.setId(ERROR_NETWORK);
					bean.setTag(GameApplication.getApplication().getResources().getString(R.string.download_patch_error));
					intent.putExtra(RECEIVER_TAG, bean);
					lbm.sendBroadcast(intent);
				}
			}
		}).start();
	}

	/**
	 * Parses the assets reply on a new thread, and when the bytes still to fetch exceed the
	 * warning size it asks the user before checkAssets starts.
	 */
	public void versionUpdateStatusAssets(final String updateInfo)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// Stores the parsed list in the static field, which getDownloadSize below and
					// the confirm dialog both read.
					assetsData = parseAssetsInfo(updateInfo);

					// Counts only bytes still missing on disk, so a partly downloaded asset asks
					// for less than its full size.
					long sum = getDownloadSize(assetsData);
					// A negative warning size turns the prompt off. Example: a limit of 0 prompts
					// for any missing byte, while a sum of 0 with a limit of 0 goes straight to
					// checkAssets.
					if (GameConfig.assetsWarnningSize >= 0 && sum > GameConfig.assetsWarnningSize)
					{
						StringBuilder msg = new StringBuilder(String.format(GameApplication.getApplication().getResources().getString(R.string.update_res_sum_format), Natives.formatDownloadSize(sum)));
						// Picks the extra warning text by connection type, so the dialog tells the
						// user whether mobile data would be used.
						if (NetworkUtil.isWifiConntected(mContext))
						{
							msg.append(GameApplication.getApplication().getResources().getString(R.string.wifi_download_warmming));
						}
						else
						{
							msg.append(GameApplication.getApplication().getResources().getString(R.string.mobile_download_warmming));
						}
						showDownloadAssetsDialog(msg.toString());
					}
					else
					{
						checkAssets(assetsData);
					}
				}
				catch (ParseAssetsLogException e)
				{
					// A malformed assets reply, including a name that resolves outside assetsPath,
					// ends here because parseAssetsInfo wraps every failure in
					// ParseAssetsLogException.
					e.sendLog();
					e.printStackTrace();
					Intent intent = new Intent();
					intent.setClass(mContext, GameActivity.class);
					intent.setAction("update.data.check");
					ReceiverData bean = new ReceiverData();
					bean.setId(ERROR_NETWORK);
					bean.setTag(GameApplication.getApplication().getResources().getString(R.string.patch_parse_error));
					intent.putExtra(RECEIVER_TAG, bean);
					lbm.sendBroadcast(intent);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					Intent intent = new Intent();
					intent.setClass(mContext, GameActivity.class);
					intent.setAction("update.data.check");
					ReceiverData bean = new ReceiverData();
					bean.setId(ERROR_NETWORK);
					bean.setTag(GameApplication.getApplication().getResources().getString(R.string.download_patch_error));
					intent.putExtra(RECEIVER_TAG, bean);
					lbm.sendBroadcast(intent);
				}
			}
		}).start();
	}

	/**
	 * Reads semicolon-separated key=value pairs and applies only LoginSvrType to the configs.
	 * Example: "a=1;LoginSvrType=2" sets "2". Strings shorter than two characters are ignored, and
	 * a null string throws.
	 */
	public void versionUpdateConfigs(final String configsInfo)
	{
		LogUtils.d("versionUpdateConfigs", String.format("configsInfo:%s", configsInfo));
		if (configsInfo.length() >= 2)
		{
			String[] spitInfo                     = configsInfo.split(";");

			if (spitInfo == null || spitInfo.length >= 1)
			{
				for (int i = 0; i < spitInfo.length; i++)
				{
					// Splits on every '=', so a pair holding a second '=' has three parts and is
					// skipped by the length check.
					String[] keyValue             = spitInfo[i].trim().split("=");

					if (keyValue .length == 2)
					{
						// Only the key is trimmed; the value is passed on as written, so
						// "LoginSvrType= 3" sets " 3".
						if (keyValue[0].trim().equals("LoginSvrType"))
						{
							GameApplication.getApplication().getConfigs().setLoginSvrType(keyValue[1]);
						}
					}
				}
			}
		}
	}

	/**
	 * Copies bundled assets on a new thread. A missing asset becomes NO_ASSETS and a write or size
	 * failure becomes COPY_ASSETS_FAILURE, both on the copy.new.res action.
	 */
	public void copyLocalAssets()
	{
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				try
				{
					copyAssets();
				}
				catch (NotFoundAssetsException e)
				{
					e.sendLog();
					e.printStackTrace();
					Intent intent = new Intent();
					intent.setClass(mContext, GameActivity.class);
					intent.setAction("copy.new.res");
					ReceiverData bean = new ReceiverData();
					bean.setId(NO_ASSETS);
					intent.putExtra(RECEIVER_TAG, bean);
					lbm.sendBroadcast(intent);
				}
				catch (IOLogException e)
				{
					e.sendLog();
					e.printStackTrace();
					Intent intent = new Intent();
					intent.setAction("copy.new.res");
					intent.setClass(mContext, GameActivity.class);
					ReceiverData bean = new ReceiverData();
					bean.setId(COPY_ASSETS_FAILURE);
					intent.putExtra(RECEIVER_TAG, bean);
					lbm.sendBroadcast(intent);
				}
			}
		}).start();
	}

	/**
	 * Decides on a worker thread whether any listed asset must be fetched. If so it hands the list
	 * to the activity for download; if not it continues to the patch check.
	 */
	public void checkAssets(final AssetsData assetsData)
	{
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				// Created before the branch but used only when a download starts.
				UpdateTlog updateTlog = UpdateTlog.createUpdateTlog();
				if (isdownloadAssets(assetsData))
				{
					doDownloadAssets(assetsData);
					// Records the version the assets are being fetched for; doUpdate reads it back
					// and skips its own "|2" log when it is set.
					GameApplication.getApplication().setTempAssetsVersionName(GameApplication.getApplication().getVersionName());
					// The list cannot be empty here, because isdownloadAssets returns true only
					// after it has flagged at least one entry, so get(0) is in range.
					updateTlog.createBasicLogPack(true, GameApplication.getApplication().getCurrentVersionName(), GameApplication.getApplication().getAppPackSize(), "", assetsData.getAssetsList().get(0).getSize(), GameApplication.getApplication().getCurrentVersionName());
					TlogManager.getInstance().sendTlog(updateTlog.getTlog() + "|1");
				}
				else
				{
					// Every asset already matches, so the flow moves straight on to the patch
					// check.
					checkVersion();
				}
			}
		}).start();
	}

	/**
	 * Starts the patch check along the first branch that applies: updates turned off reports the
	 * newest version, no network reports a network error, and otherwise the HTTP fetch or the
	 * socket request runs.
	 */
	public void checkVersion()
	{
		if (!GameConfig.enableUpdate)
		{
			Intent intent = new Intent();
			intent.setAction("update.data.check");
			intent.setClass(mContext, GameActivity.class);
			ReceiverData bean = new ReceiverData();
			bean.setId(THE_NEWEST_VERSION);
			bean.setTag(GameApplication.getApplication().getResources().getString(R.string.the_newest_version));
			intent.putExtra(RECEIVER_TAG, bean);
			lbm.sendBroadcast(intent);
		}
		else if (!NetworkUtil.isCurrentNetWorkConnected(mContext))
		{
			// Sent on its own check.network_state action rather than update.data.check, so a
			// receiver must register for both actions.
			Intent intent                         = new Intent();
			intent.setAction("check.network_state");
			intent.setClass(mContext, GameActivity.class);
			ReceiverData     bean                 = new ReceiverData();
			bean.setId(CHECK_NETWROK_ERROR);
			intent.putExtra(RECEIVER_TAG, bean);
			lbm.sendBroadcast(intent);
		}
		else if (!useSocketUpdate)
		{
			// HTTP path: getVersionInfo blocks on the network, so it and doUpdate run off the
			// calling thread.
			new Thread(new Runnable()
			{

				@Override
				public void run()
				{
					try
					{
						// Fetches the reply, trying the backup URL when the primary fails, and
						// then parses and acts on it.
						doUpdate(getVersionInfo());
					}
					catch (NetworkLogException e)
					{
						e.sendLog();
						e.printStackTrace();
						Intent intent = new Intent();
						intent.setClass(mContext, GameActivity.class);
						intent.setAction("update.data.check");
						ReceiverData bean = new ReceiverData();
						bean.setId(ERROR_NETWORK);
						bean.setTag(GameApplication.getApplication().getResources().getString(R.string.network_error));
						intent.putExtra(RECEIVER_TAG, bean);
						lbm.sendBroadcast(intent);
					}
					catch (ParseUpdateLogException e)
					{
						e.sendLog();
						e.printStackTrace();
						Intent intent = new Intent();
						intent.setClass(mContext, GameActivity.class);
						intent.setAction("update.data.check");
						ReceiverData bean = new ReceiverData();
						bean.setId(ERROR_NETWORK);
						bean.setTag(GameApplication.getApplication().getResources().getString(R.string.network_error));
						intent.putExtra(RECEIVER_TAG, bean);
						lbm.sendBroadcast(intent);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						Intent intent = new Intent();
						intent.setClass(mContext, GameActivity.class);
						intent.setAction("update.data.check");
						ReceiverData bean = new ReceiverData();
						bean.setId(ERROR_NETWORK);
						bean.setTag(GameApplication.getApplication().getResources().getString(R.string.download_patch_error));
						intent.putExtra(RECEIVER_TAG, bean);
						lbm.sendBroadcast(intent);
					}
				}
			}).start();
		}
		else
		{
			// Shows the checking state before the socket request is sent, because the result
			// arrives later through versionUpdateStatus.
			Intent intent = new Intent();
			intent.setAction("update.data.check");
			intent.setClass(mContext, GameActivity.class);
			ReceiverData   bean                   = new ReceiverData();
			bean.setId(CHECKING);
			bean.setTag(GameApplication.getApplication().getResources().getString(R.string.checking));
			intent.putExtra(RECEIVER_TAG, bean);
			lbm.sendBroadcast(intent);

			startUpdateBySocket(this, CheckTypePatch);
		}
	}
	
	/**
	 * Starts the assets check. With updates turned off it falls through to checkVersion, which
	 * then reports the newest version without contacting the server.
	 */
	public void checkAssetsVersion()
	{
		if (!GameConfig.enableUpdate)
		{
			checkVersion();
		}
		else if (!NetworkUtil.isCurrentNetWorkConnected(mContext))
		{
			Intent intent                         = new Intent();
			intent.setAction("check.network_state");
			intent.setClass(mContext, GameActivity.class);
			ReceiverData bean                     = new ReceiverData();
			bean.setId(CHECK_NETWROK_ERROR);
			intent.putExtra(RECEIVER_TAG, bean);
			lbm.sendBroadcast(intent);
		}
		else
		{
			// The socket request is started only after the CHECKING_ASSETS broadcast, so the UI
			// shows the assets step first.
			Intent intent                         = new Intent();
			intent.setAction("update.data.check");
			intent.setClass(mContext, GameActivity.class);
			ReceiverData     bean                 = new ReceiverData();
			bean.setId(CHECKING_ASSETS);
			bean.setTag(GameApplication.getApplication().getResources().getString(R.string.checking_assets));
			intent.putExtra(RECEIVER_TAG, bean);
			lbm.sendBroadcast(intent);
			
			startUpdateBySocket(this, CheckTypeAssets);
		}
	}

	/**
	 * Runs no download itself; it only broadcasts START_ASSETS_DOWNLOAD with the whole AssetsData
	 * attached for a receiver to act on.
	 */
	private void doDownloadAssets(AssetsData assetsData)
	{
		Intent intent                             = new Intent();
		intent.setClass(mContext, GameActivity.class);
		intent.setAction("update.data.check");
		ReceiverData bean                         = new ReceiverData();
		bean.setId(START_ASSETS_DOWNLOAD);
		bean.setTag(GameApplication.getApplication().getResources().getString(R.string.start_download_assets));
		intent.putExtra(RECEIVER_TAG, bean);
		intent.putExtra(EXTRA_DOWNLOAD_ASSETS_URL, assetsData);
		lbm.sendBroadcast(intent);
		Log.d(TAG, "start downloan!!!!");
	}

	/**
	 * Marks each asset that must be fetched through setIsdownload and returns true when at least
	 * one is marked. It only ever sets the flag to true, never resets it, and an empty list
	 * returns false.
	 */
	private boolean isdownloadAssets(AssetsData assetsData)
	{
		boolean isDonwload                    = false;

		String assetsPath                     = GameApplication.getApplication().assetsPath;
		
		if(assetsData.getAssetsList().size()==0)
		{
			isDonwload = false;
		}
		
		for (AssetsInfo assets : assetsData.getAssetsList())
		{

			// An unzipped asset counts as present when its unzip tag file exists under assetsPath;
			// its size is not compared.
			if (assets.isUnzip())
			{
				File assetsFile               = new File(assetsPath, assets.getUnzipTag());
				if (!assetsFile.exists())
				{
					assets.setIsdownload(true);
				}
			}
			else
			{
				// A plain asset must exist and match the size from the reply exactly.
				File assetsFile               = new File(assetsPath, assets.getName());
				if (!assetsFile.exists())
				{
					assets.setIsdownload(true);
				}
				else
				{
					// 如果存在大小校验一次
					long size                 = assetsFile.length();
					// Example: the reply says 2048 bytes and the file holds 1500, so the file is
					// deleted and flagged, and the next download starts from nothing.
					if (assets.getSize() != size)
					{
						assets.setIsdownload(true);
						assetsFile.delete();
					}
				}
			}
			if(assets.isdownload())
			{
				isDonwload = true;
			}

		}
		return isDonwload;
	}
	
	/**
	 * Compares only byte counts, not contents: the APK's assets.zip against the copy in
	 * assetsPath, with a missing copy always needing a copy.
	 */
	private boolean isCopyAssets(Context context)
	{
		boolean isCopy = false;
		long localAssetsSize = AssetsUtil.getlocalAsssetsSize(mContext, "assets.zip");
		
		// The name is appended to assetsPath with no separator, so assetsPath must already end
		// with one.
		File sdCardAssetsFile = new File(GameApplication.getApplication().assetsPath+"assets.zip");
		
		if(!sdCardAssetsFile.exists())
		{
			LogUtils.d(TAG, "sdcard assets.zip not found,direct copy");
			isCopy = true;
		}
		else
		{
			long sdcardAssetsSize= sdCardAssetsFile.length();
			LogUtils.d(TAG, "apk assets.zip size = "+localAssetsSize);
			LogUtils.d(TAG, "sdcard assets.zip size = "+sdcardAssetsSize);
			if(localAssetsSize!=sdcardAssetsSize)
			{
				LogUtils.d(TAG, "md5 diff so direct copy= =");
				isCopy = true;
			}
		}
		
		return isCopy;
	}
	
	/**
	 * Same size test as the version above, but for any bundled asset name.
	 */
	private boolean isCopyAssets(Context context,String resName)
	{
		boolean isCopy = false;
		long localAssetsSize = AssetsUtil.getlocalAsssetsSize(mContext, resName);
		
		File sdCardAssetsFile = new File(GameApplication.getApplication().assetsPath+resName);
		
		if(!sdCardAssetsFile.exists())
		{
			LogUtils.d(TAG, "sdcard assets.zip not found,direct copy");
			isCopy = true;
		}
		else
		{
			long sdcardAssetsSize= sdCardAssetsFile.length();
			if(localAssetsSize!=sdcardAssetsSize)
			{
				isCopy = true;
			}
		}
		
		return isCopy;
	}
	/**
	 * Keeps, in their original order, only the names whose copy in assetsPath is missing or
	 * differs in size from the bundled file.
	 */
	private List<String> checkCopyList(String[] copyFileList)
	{
		List<String> copyList = new ArrayList<String>();
		for(int i=0;i<copyFileList.length;i++)
		{
			if (isCopyAssets(mContext, copyFileList[i]))
			{
				copyList.add(copyFileList[i]);
			}
		}
		return copyList;
	}
	
	/**
	 * Works out which bundled files need copying and copies them, or broadcasts NO_COPY_ASSETS
	 * when every copy already matches.
	 */
	private void copyAssets() throws NotFoundAssetsException, IOLogException
	{
		Intent intent = new Intent();
		intent.setClass(mContext, GameActivity.class);
		intent.setAction("update.data.check");
		ReceiverData bean = new ReceiverData();
		bean.setId(CHECKING_ASSETS);
		bean.setTag(GameApplication.getApplication().getResources().getString(R.string.checking_assets));
		intent.putExtra(RECEIVER_TAG, bean);
		lbm.sendBroadcast(intent);
		String temp[];
		// When assets are bundled rather than downloaded, the download list is also copied from
		// the APK, appended after COPY_FILE_LIST.
		if(!GameConfig.isDownloadAssets && GameConfig.isHasAssets)
		{
			temp = new String[GameConfig.COPY_FILE_LIST.length+GameConfig.DOWNLOAD_ASSETS_LIST.length];
			System.arraycopy(GameConfig.COPY_FILE_LIST, 0, temp, 0,GameConfig.COPY_FILE_LIST.length);
			System.arraycopy(GameConfig.DOWNLOAD_ASSETS_LIST, 0, temp, GameConfig.COPY_FILE_LIST.length, GameConfig.DOWNLOAD_ASSETS_LIST.length);
		}
		else
		{
			temp=GameConfig.COPY_FILE_LIST;
		}
		List<String> tempCopyList = checkCopyList(temp);
		if (tempCopyList.size() > 0)
		{
			for(String assets_name:tempCopyList)
			{
				// Stale copies are removed before the copy starts, so a failed copy leaves no file
				// that could pass the size test.
				AssetsUtil.deleteFile(assets_name);
			}
			// Runs on the caller's thread, which copyLocalAssets has already moved off the main
			// thread.
			copyZipToMyAssets(mContext, tempCopyList, GameApplication.getApplication().assetsPath);
		}
		else
		{
			intent = new Intent();
			intent.setAction("copy.new.res");
			intent.setClass(mContext, GameActivity.class);

			bean = new ReceiverData();
			bean.setId(NO_COPY_ASSETS);
			intent.putExtra(RECEIVER_TAG, bean);
			lbm.sendBroadcast(intent);
			return;
		}
	}

	/**
	 * Copies the files one after another into outputDirectory and broadcasts progress out of 1000
	 * across all of them. Each file must end at its expected length, or it is deleted and
	 * IOLogException is thrown.
	 */
	private void copyZipToMyAssets(Context context, List<String> copyFileList, String outputDirectory) throws NotFoundAssetsException, IOLogException
	{
		try
		{
			Intent intent = new Intent();
			intent.setAction("copy.new.res");
			intent.setClass(mContext, GameActivity.class);
			ReceiverData bean = new ReceiverData();
			bean.setId(PRE_COPY_ASSETS);
			intent.putExtra(RECEIVER_TAG, bean);
			lbm.sendBroadcast(intent);

			File outPutDir                        = new File(outputDirectory);
			if (!outPutDir.exists())
			{
				outPutDir.mkdirs();
			}
			
			// A file that cannot be opened adds 0 to this total, because getTotalZipSize only
			// prints the error.
			final long totalZipsize = getTotalZipSize(mContext, copyFileList);
			long tempTotalSize = 0;
			for(String zip_name : copyFileList)
			{
				InputStream is                    = null;
				OutputStream os                   = null;
				// Captures the bytes of the files already copied, so the callback reports progress
				// for the whole set rather than for one file.
				final long tempReadSize = tempTotalSize;
				File tragetFile                   = new File(outPutDir, zip_name);
				try
				{
					is = context.getAssets().open(zip_name);
				}
				catch (IOException e)
				{
					// An asset missing from the APK stops the whole batch; files copied earlier in
					// the loop stay on disk.
					throw new NotFoundAssetsException(GameApplication.getApplication().getResources().getString(R.string.log_checkupdate_no_assets), e);
				}
				long tempZipSize;
				try
				{
					// available() is taken as the file's full length, and the same value is used
					// afterwards to check the copy.
					tempZipSize = is.available();
					tragetFile.createNewFile();
					os = new FileOutputStream(tragetFile);
					IoUtil.copyStream(is, os, new IoUtil.IOCallback()
					{
						long readSize = tempReadSize;
						@Override
						public void onWrite(int len) throws IOException
						{
							readSize += len;
							Intent intent = new Intent();
							intent.setAction("copy.new.res");
							intent.setClass(mContext, GameActivity.class);
							ReceiverData bean = new ReceiverData();
							// Example: files of 300 and 700 bytes give a total of 1000; after 200
							// bytes of the second file the progress is (300 + 200) * 1000 / 1000 =
							// 500.
							bean.setProgress((int) (readSize * 1000 / totalZipsize));
							bean.setId(ON_COPY_ASSETS);
							intent.putExtra(RECEIVER_TAG, bean);
							lbm.sendBroadcast(intent);
						}
					});
					// Added only when the copy finished without an IOException, so the final
					// comparison sees the bytes of every copied file.
					tempTotalSize+=tempZipSize;
				}
				catch (IOException e)
				{
					throw new IOLogException(GameActivity.getInstance().getResources().getString(R.string.log_checkupdate_copy_assets_failure), e);
				}
				finally
				{
					if (os != null)
					{
						IoUtil.closeSilently(os);
					}
					if (is != null)
					{
						IoUtil.closeSilently(is);
					}
				}
				// A short or long write counts as a failure: the partial file is deleted, and the
				// next run sees it missing and copies it again.
				if(tragetFile.length()!=tempZipSize)
				{
					LogUtils.d(TAG, zip_name+ "copy failed");
					tragetFile.delete();
					throw new IOLogException(GameApplication.getApplication().getResources().getString(R.string.log_checkupdate_rename_assets_failure));
				}
			}
			// The per-file lengths must add up to the total measured at the start before success
			// is broadcast.
			if(tempTotalSize==totalZipsize)
			{				
				intent = new Intent();
				intent.setAction("copy.new.res");
				intent.setClass(mContext, GameActivity.class);
				bean = new ReceiverData();
				bean.setId(COPY_ASSETS_SUCCESS);
				intent.putExtra(RECEIVER_TAG, bean);
				lbm.sendBroadcast(intent);
			}
			else
			{				
				// Checks the list again and deletes every file that still differs, so the next run
				// starts those copies over.
				List<String> tempCopyList = checkCopyList(copyFileList.toArray(new String[copyFileList.size()]));
				for(String assets_name : tempCopyList)
				{
					AssetsUtil.deleteFile(assets_name);
					LogUtils.d(TAG, assets_name+ "copy failed");
				}
				throw new IOLogException(GameApplication.getApplication().getResources().getString(R.string.log_checkupdate_rename_assets_failure));	
			}
		}
		finally
		{
		}
	}
	
	/**
	 * Adds up available() for each named asset; a file that fails to open is skipped with its
	 * stack trace printed.
	 */
	private long getTotalZipSize(Context context,List<String> copyFile)
	{
		long size = 0;
		InputStream is                    = null;
		for(String fileName : copyFile)
		{
			try
			{
				is = context.getAssets().open(fileName);
				size += is.available();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (is != null)
				{
					IoUtil.closeSilently(is);
				}
			}
		}
		return size;
	}

	/**
	 * Copies a single bundled asset with progress out of 1000 for that file alone, and broadcasts
	 * COPY_ASSETS_SUCCESS once the copy's length equals the measured size.
	 */
	private void copyZipToMyAssets(Context context, String assetName, String outputDirectory) throws NotFoundAssetsException, IOLogException
	{
		try
		{
			File outPutDir = new File(outputDirectory);
			if (!outPutDir.exists())
			{
				outPutDir.mkdirs();
			}
			File tragetFile                       = new File(outPutDir, assetName);
			InputStream is                        = null;
			OutputStream os                       = null;

			Intent intent = new Intent();
			intent.setAction("copy.new.res");
			intent.setClass(mContext, GameActivity.class);
			ReceiverData bean = new ReceiverData();
			bean.setId(PRE_COPY_ASSETS);
			intent.putExtra(RECEIVER_TAG, bean);
			lbm.sendBroadcast(intent);

			try
			{
				is                                = context.getAssets().open(assetName);
			}
			catch (IOException e)
			{
				throw new NotFoundAssetsException(GameApplication.getApplication().getResources().getString(R.string.log_checkupdate_no_assets), e);
			}
			final long totalSize;
			try
			{
				// Taken before the copy and used both as the progress divisor and for the length
				// check afterwards.
				totalSize                         = is.available();
				LogUtils.d(TAG, "assets.zip size" + totalSize);
				tragetFile.createNewFile();
				os                                = new FileOutputStream(tragetFile);
				LogUtils.d(TAG, "copy assets.zip path = " + tragetFile);
				IoUtil.copyStream(is, os, new IoUtil.IOCallback()
				{
					long readSize                 = 0;

					@Override
					public void onWrite(int len) throws IOException
					{
						readSize += len;
						Intent intent = new Intent();
						intent.setAction("copy.new.res");
						intent.setClass(mContext, GameActivity.class);
						ReceiverData bean = new ReceiverData();
						bean.setProgress((int) (readSize * 1000 / totalSize));
						bean.setId(ON_COPY_ASSETS);
						intent.putExtra(RECEIVER_TAG, bean);
						lbm.sendBroadcast(intent);
					}
				});
			}
			catch (IOException e)
			{
				throw new IOLogException(GameActivity.getInstance().getResources().getString(R.string.log_checkupdate_copy_assets_failure), e);
			}
			finally
			{
				if (os != null)
				{
					IoUtil.closeSilently(os);
				}
				if (is != null)
				{
					IoUtil.closeSilently(is);
				}
			}

			if (tragetFile.length() != totalSize)
			{
				LogUtils.d(TAG, "copy assest.zip failure!!");
				tragetFile.delete();
				throw new IOLogException(GameApplication.getApplication().getResources().getString(R.string.log_checkupdate_rename_assets_failure));
			}
			else
			{
				intent = new Intent();
				intent.setAction("copy.new.res");
				intent.setClass(mContext, GameActivity.class);
				bean = new ReceiverData();
				bean.setId(COPY_ASSETS_SUCCESS);
				intent.putExtra(RECEIVER_TAG, bean);
				lbm.sendBroadcast(intent);
				LogUtils.d(TAG, "copy assest.zip successfull!");
			}

		}
		finally
		{
		}
	}

	/**
	 * Broadcasts CHECKING, fetches the patch reply from the primary URL and, when that throws
	 * IOException, from the backup URL. It throws NetworkLogException when a needed URL is empty
	 * or both fetches fail.
	 */
	private String getVersionInfo() throws NetworkLogException
	{

		Intent intent = new Intent();
		intent.setAction("update.data.check");
		intent.setClass(mContext, GameActivity.class);
		ReceiverData bean = new ReceiverData();
		bean.setId(CHECKING);
		bean.setTag(GameApplication.getApplication().getResources().getString(R.string.checking));
		intent.putExtra(RECEIVER_TAG, bean);
		lbm.sendBroadcast(intent);
		String myVersionInfo                 = "";
		// An empty primary URL fails at once without trying the backup.
		String checkupdateUrl                = GameApplication.getApplication().getCheckPatchUrl();
		if ("".equals(checkupdateUrl))
		{
			throw new NetworkLogException(GameActivity.getInstance().getResources().getString(R.string.log_checkupdate_network_error));
		}
		else
		{
			try
			{
				LogUtils.d(TAG, "check url : " + checkupdateUrl);
				myVersionInfo             = getInfoOnNet(checkupdateUrl);
			}
			catch (IOException e)
			{
				// The backup is tried only after an IOException; a primary that answers with an
				// empty body is accepted as it is.
				String checkupdteUrl2         = GameApplication.getApplication().getCheckPatchUrl2();
				if ("".equals(checkupdteUrl2))
				{
					throw new NetworkLogException(GameActivity.getInstance().getResources().getString(R.string.log_checkupdate_network_error), e);
				}
				try
				{
					myVersionInfo             = getInfoOnNet(checkupdteUrl2);
				}
				catch (IOException e1)
				{
					throw new NetworkLogException(GameActivity.getInstance().getResources().getString(R.string.log_checkupdate_network_error), e1);
				}
			}
		}
		return myVersionInfo;
	}

	/**
	 * Runs a blocking GET through OkHttpsClient. A null response yields an empty string, which
	 * makes parseUpdateInfo throw later.
	 */
	private String getInfoOnNet(String url) throws IOException
	{
		String info                  = "";
		OkHttpsClient okHttpsClient  = new OkHttpsClient();
		Response response            = okHttpsClient.getDataSynFromNet(url);
		if (response != null)
		{
			// Line breaks are removed so the reply reads as one semicolon-separated line; for
			// example "ver=1.0\r\n;code=2" becomes "ver=1.0;code=2".
			info                     = response.body().string() .replace("\r", "").replace("\n", "");
		}

		return info;
	}

	/** Compares two version names such as 4.00.203 part by part, each part as a number; a missing part counts as 0. */
	public static int compareVersionName(String first, String second)
	{
		// Each part goes through Integer.parseInt, so a non-numeric part such as "1a" throws
		// NumberFormatException.
		String[] firstParts          = first.split("\\.");
		String[] secondParts         = second.split("\\.");
		for (int i = 0; i < Math.max(firstParts.length, secondParts.length); i++)
		{
			// Example: "4.00.203" against "4.0.210" compares 4 with 4, then 0 with 0, then 203
			// with 210 and returns a negative value, so the first is older.
			int diff                 = Integer.compare(i < firstParts.length ? Integer.parseInt(firstParts[i]) : 0, i < secondParts.length ? Integer.parseInt(secondParts[i]) : 0);
			if (diff != 0)
			{
				return diff;
			}
		}
		return 0;
	}

	/**
	 * Parses the patch reply into the static updateInfo and compares its version with the
	 * installed one. When patches are due it either opens the notice dialog or broadcasts
	 * START_DOWNLOAD; otherwise it reports the newest version.
	 */
	private void doUpdate(String versionInfo) throws ParseUpdateLogException, InterruptedException
	{
		// Replaces the static field that getUpdateInfo returns and that the UI-thread runnable
		// below reads later.
		updateInfo                    = parseUpdateInfo(versionInfo);

		// Recorded before any comparison, so it holds the server's version even when no update
		// follows.
		GameApplication.getApplication().setTempVersionName(updateInfo.getVersionName());

		int myVersionCode             = GameApplication.getApplication().getCurrentVersionCode();

		String myVersionName          = GameApplication.getApplication().getCurrentVersionName();
		// Both sides default to "0", so an empty installed name or an empty reply name compares as
		// equal, and the newest-version branch is taken unless the other side is higher.
		String myVersion              = "0";
		String newVersion             = "0";
		if (myVersionName != null && !TextUtils.isEmpty(myVersionName))
		{
			myVersion                 = myVersionName;
		}

		if (null != updateInfo && null != updateInfo.getApps())
		{
			// Each apk entry's download URL is parsed with java.net.URL; a MalformedURLException
			// is only printed and the loop goes on.
			for (PatchInfo patchInfo : updateInfo.getApps())
			{
				if (patchInfo.isApk())
				{
					try
					{
						if (null == patchInfo.getDownloadUrl() && !"".equals(patchInfo.getDownloadUrl()))
						{
							continue;
						}
						new URL(patchInfo.getDownloadUrl()).getHost();
					}
					catch (MalformedURLException e1)
					{
						e1.printStackTrace();
					}
				}
			}
		}

		if (updateInfo.getVersionName() != null && !TextUtils.isEmpty(updateInfo.getVersionName()))
		{
			newVersion                    = updateInfo.getVersionName();
		}
		
		LogUtils.d(TAG, "currentVersionName=" + myVersionName);
		LogUtils.d(TAG, "newVersionName=" + updateInfo.getVersionName());
		LogUtils.d(TAG, "currentVersionCode=" + myVersionCode);
		LogUtils.d(TAG, "newVersionCode=" + updateInfo.getVersionCode());
		Log.e("Build.CPU_ABI: ", Build.CPU_ABI);

		// An update needs at least one patch file and a server version strictly higher than the
		// installed one; an equal or lower version reports the newest version.
		if ((null != updateInfo.getApps()) && (0 < updateInfo.getApps().size()) && (compareVersionName(myVersion, newVersion) < 0))
		{
			// The flag is set by parseUpdateInfo whenever the server version is newer, so the
			// dialog opens only if the reply also carried notice text.
			if (Constant.IS_HAVE_PATCH_NOTICE && !TextUtils.isEmpty(updateInfo.getPatchNotice()))
			{
				/**
				 * 有补丁公告时在UI线程中弹出更新提示，否则直接发广播
				 */
				GameActivity.getInstance().runOnUiThread(new Runnable()
				{
					public void run()
					{
						try
						{
							Intent intent = new Intent(GameActivity.getInstance(), UpdateTipsDialogActivity.class);
							// The notice uses "##" as its line separator in the reply.
							intent.putExtra("update_content", updateInfo.getPatchNotice().replace("##", "\n"));
							intent.putExtra("update_title", GameActivity.getInstance().getResources().getString(R.string.tx_update));
							intent.putExtra("update_btn_ok", GameActivity.getInstance().getResources().getString(R.string.tx_down_res));
							intent.putExtra("update_btn_cancel", GameActivity.getInstance().getResources().getString(R.string.exit_game));
							intent.putExtra("update_rew", updateInfo.getReward());
							intent.putExtra("update_packet_size", "" + Natives.formatDownloadSize(updateInfo.getSize()));
							// Marks the update as mandatory; the dialog's cancel button carries
							// the exit-game text.
							intent.putExtra("forceUpdate", true);
							intent.putExtra("update_event", "patch_update_event");
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				});
			}
			else
			{
				Intent intent           = new Intent();
				intent.setAction("update.data.check");
				intent.setClass(mContext, GameActivity.class);
				ReceiverData bean = new ReceiverData();
				bean.setId(START_DOWNLOAD);
				bean.setTag(GameApplication.getApplication().getResources().getString(R.string.start_download_patch));
				bean.setObject(updateInfo.getVersionName());
				intent.putExtra(RECEIVER_TAG, bean);
				// Attaches the whole UpdateData so the receiver has every patch URL, size, md5 and
				// path.
				intent.putExtra(EXTRA_DOWNLOAD_PATCH_URL, updateInfo);
				lbm.sendBroadcast(intent);
			}

			// The logged size is the sum of every listed patch file, for example 1024 + 2048 =
			// 3072 bytes for two files.
			UpdateTlog updateTlog                = UpdateTlog.createUpdateTlog();
			long allSize = 0;
			for(PatchInfo info:updateInfo.getApps())
			{
				allSize+=info.getSize();
			}
			updateTlog.createBasicLogPack(true, GameApplication.getApplication().getCurrentVersionName(), GameApplication.getApplication().getAppPackSize(), "", allSize, updateInfo.getVersionName());
			// A set temp assets version means checkAssets has already logged this run with "|1",
			// so the patch log with "|2" is sent only when no assets download was started.
			boolean isDownLoadAssets = !(GameApplication.getApplication().getTempAssetsVersionName()==null);
			if(!isDownLoadAssets)
			{
				TlogManager.getInstance().sendTlog(updateTlog.getTlog()+"|2");
			}
			Log.d(TAG, "start downloan!!!!");
		}
		else
		{
			Intent intent           = new Intent();
			intent.setAction("update.data.check");
			intent.setClass(mContext, GameActivity.class);
			ReceiverData bean = new ReceiverData();
			bean.setId(THE_NEWEST_VERSION);
			bean.setTag(GameApplication.getApplication().getResources().getString(R.string.the_newest_version));
			intent.putExtra(RECEIVER_TAG, bean);
			lbm.sendBroadcast(intent);

		}
	}

	/**
	 * Parses a reply shaped as version;code-or-CDN;[notice;reward;]entries. Example:
	 * "ver=1.0.5;code=12;p1.zip##1024##m##d1##0" gives version name 1.0.5, version code 12 and one
	 * patch named d1/p1.zip of 1024 bytes that is neither unzipped nor an apk.
	 */
	private UpdateData parseUpdateInfo(String updateInfo) throws ParseUpdateLogException, InterruptedException
	{
		
		SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
		String startTime = sf.format(new Date());
		LogUtils.d(TAG, "parse update info :" + updateInfo);
		UpdateData updateData       = new UpdateData();
		long size                   = 0;
		String[] spitInfo           = updateInfo.split(";");

		// A reply with fewer than two fields, such as an empty body, is rejected as unparsable.
		if (spitInfo != null && spitInfo.length < 2)
		{
			throw new ParseUpdateLogException(GameApplication.getApplication().getResources().getString(R.string.log_assets_url_parse_error));
		}

		if (spitInfo[1].split("=").length > 1)
		{
			// A second value containing "http" is taken as the patch CDN and also written into the
			// configs; any other value must be an integer version code, or NumberFormatException
			// escapes.
			if (spitInfo[1].split("=")[1].trim().indexOf("http") != -1)
			{
				updateData.setDownloadpatchcdn(spitInfo[1].split("=")[1].trim());
				GameApplication.getApplication().getConfigs().setDownloadPatchUrlCdn(updateData.getDownloadpatchcdn());
			}
			else
			{
				int                newVersionCode          = Integer.valueOf(spitInfo[1].split("=")[1].trim());
				updateData.setVersionCode(newVersionCode);
			}
		}

		// The first field must hold an '='; without one the index 1 access throws
		// ArrayIndexOutOfBoundsException rather than a parse exception.
		updateData.setVersionName(spitInfo[0].split("=")[1].trim());

		// Notice and reward are read only for a newer server version, and only from fields 2 and 3
		// whose key names match without regard to case.
		if (compareVersionName(updateData.getVersionName(), GameApplication.getApplication().getCurrentVersionName()) > 0)
		{
			Constant.IS_HAVE_PATCH_NOTICE              = true;
			if (spitInfo.length > 2 && spitInfo[2].toLowerCase().contains("patchnotice".toLowerCase()) && spitInfo[2].split("=").length > 1)
			{
				updateData.setPatchNotice(spitInfo[2].split("=")[1]);
			}
			if (spitInfo.length > 3 && spitInfo[3].toLowerCase().contains("reward".toLowerCase()) && spitInfo[3].split("=").length > 1)
			{
				updateData.setReward(spitInfo[3].split("=")[1]);
			}
		}

		ArrayList<PatchInfo> appList                  = new ArrayList<>();
		ArrayList<PatchConfis> patchConfiseList       = new ArrayList<>();
		LogUtils.d(TAG, "spitInfo.length = " + (spitInfo.length - 2));
		// Walks every field from index 2 on; fields containing '=' (the notice and reward) are
		// skipped here.
		for (int i = 0; i < spitInfo.length - 2; i++)
		{
			if (!spitInfo[i + 2].contains("="))
			{
				// Five parts give a patch file (url, size, md5, path, unzip flag) and two parts
				// give a PatchConfis. Fewer than two throws; three, four or more than five add to
				// neither list.
				String[] spliteTemp      = spitInfo[i + 2].split("##");
				if (spliteTemp.length < 2)
				{
					throw new ParseUpdateLogException(GameApplication.getApplication().getResources().getString(R.string.log_assets_url_parse_error));
				}
				PatchInfo softInfo       = new PatchInfo();
				if (spliteTemp.length == 5)
				{
					softInfo.setDownloadUrl(spliteTemp[0]);
					softInfo.setSize(Long.parseLong(spliteTemp[1].trim()));
					softInfo.setMd5(spliteTemp[2]); // 文件校验md5
					softInfo.setFileDateTimePath(spliteTemp[3].trim()); // 文件存放路径
					softInfo.setUnzip(spliteTemp[4].equals("1"));
					// The stored name is the path joined to the download URL field, for example d1
					// and p1.zip give d1/p1.zip.
					softInfo.setName(softInfo.getFileDateTimePath() + "/" + softInfo.getDownloadUrl());
					// Checks the whole raw field, so ".apk" anywhere in it, not only at the end of
					// the URL, marks an apk.
					softInfo.setApk(spitInfo[i + 2].lastIndexOf(".apk") != -1);
					appList.add(softInfo);
				}
				if(spliteTemp.length == 2)
                {
                    PatchConfis patchConfis = new PatchConfis();
                    patchConfis.setStrPatchName(spliteTemp[0]);
                    patchConfis.setStrPatchPacketName(spliteTemp[1]);
                    patchConfiseList.add(patchConfis);
                }
				size += softInfo.getSize();
				LogUtils.d(TAG, "patch size = " + size);
			}
			
		}

		updateData.setSize(size);
		updateData.setApps(appList);
		updateData.setPatchConfisList(patchConfiseList);
		LogUtils.d(TAG, "解析补丁文件开始时间 = " + startTime);
		LogUtils.d(TAG, "解析补丁文件结束时间 = " + sf.format(new Date()));
		return updateData;

	}

	public static UpdateData getUpdateInfo()
	{
		return updateInfo;
	}
	/**
	 * Parses an assets reply of semicolon-separated entries. Four "##" parts give an asset
	 * (download name, local name, size, unzip flag) and two parts give a PatchConfis; any other
	 * count, including the single part of an empty reply, throws.
	 */
	private AssetsData parseAssetsInfo(String assetsInfo) throws ParseAssetsLogException
	{
		AssetsData assetsData = new AssetsData();
		long assetsSize       = 0;
		try
		{
			ArrayList<AssetsInfo> assetsList = new ArrayList<AssetsInfo>();
			// Cleared before parsing, so a reply that fails halfway leaves only the entries read
			// before the error.
			tAssetsConfigsInfo.clear();
			final String[] splitInfo             = assetsInfo.split(";");
			for (int i = 0; i < splitInfo.length; i++)
			{
				String[] split2               = splitInfo[i].split("##");
				// Example: "a.dat##res/a.zip##2048##1" gives the URL base + "a.dat", local name
				// res/a.zip, size 2048, show name res/a and unzip true.
				if (split2.length == 4)
				{
					AssetsInfo assets             = new AssetsInfo();
					StringBuffer url              = new StringBuffer(GameApplication.getApplication().getDownloadAssetsUrl());
					assets.setUrl(url.append(split2[0]).toString());
					assets.setDownloadName(split2[0]);
					assets.setName(split2[1]);
					// Rejects local names such as "../x" that would resolve outside assetsPath
					// once joined to it.
					if (!isInsideDirectory(GameApplication.getApplication().assetsPath, assets.getName()))
					{
						throw new ParseAssetsLogException("assets name is outside assets path: " + assets.getName());
					}
					assets.setSize(Long.parseLong(split2[2]));// 如果解析出错，抛出异常
					assetsSize += assets.getSize();
					// Keeps the text before the first dot, so "res/a.zip" shows as "res/a".
					assets.setShowName(assets.getName().split("\\.")[0]);
					assets.setUnzip(split2[3].equals("1"));
					assetsList.add(assets);
				}
				else if(split2.length == 2)
				{
					PatchConfis patchConfis = new PatchConfis();
					patchConfis.setStrPatchName(split2[0]);
					patchConfis.setStrPatchPacketName(split2[1]);
					tAssetsConfigsInfo.add(patchConfis);
				}
				else
				{
					throw new ParseAssetsLogException("assets url has parse error!length == " + split2.length);
				}
			}
			assetsData.setAssetsList(assetsList);
			assetsData.setSize(assetsSize);
		}
		catch (Exception e)
		{
			// Every failure, the parse exceptions thrown above included, is wrapped again as
			// ParseAssetsLogException.
			throw new ParseAssetsLogException(e);
		}

		return assetsData;
	}

	/**
	 * Resolves both paths with getCanonicalFile and requires the target to start with the base
	 * plus a separator. Example: base /x/assets with name ../y resolves to /x/y and fails; an
	 * empty name resolves to the base itself and also fails.
	 */
	private static boolean isInsideDirectory(String baseDir, String name) throws IOException
	{
		File base = new File(baseDir).getCanonicalFile();
		File target = new File(baseDir, name).getCanonicalFile();
		return target.getPath().startsWith(base.getPath() + File.separator);
	}

	/**
	 * Walks the list held in the static assetsData, which versionUpdateStatusAssets has just
	 * assigned, and adds the bytes still to fetch for each asset.
	 */
	private long getDownloadSize(AssetsData assetsdata) throws ParseAssetsLogException
	{
		long allSize = 0;
		for (AssetsInfo info : assetsData.getAssetsList())
		{
			if (info.getName() == null)
			{
				throw new ParseAssetsLogException("assets name == null");
			}
			File assetsFile = new File(GameApplication.getApplication().assetsPath, info.getName());
			// A missing file counts in full unless a .tmp partial exists, in which case only the
			// rest counts; for example 1000 expected with 400 in the .tmp adds 600.
			if (!assetsFile.exists())
			{
				File assetsTempFile = new File(assetsFile.getParent(), assetsFile.getName() + ".tmp");
				if (!assetsTempFile.exists())
				{
					allSize += info.getSize();
                    continue;
                }
				else
				{
					long size = (info.getSize() - assetsTempFile.length());
					allSize += size; // 未下载完成的累加
				}
			}
			else
			{
				// A finished file of the wrong length counts in full, since it will be fetched
				// again from the start.
				if(assetsFile.length() != info.getSize())
				{
					allSize += info.getSize();
				}
			}
		}
		return allSize;
	}

	/**
	 * Shows the size warning on the UI thread. Yes starts checkAssets with the static list, while
	 * No and Close both exit the game.
	 */
	private void showDownloadAssetsDialog(final String msg)
	{
		GameActivity.getInstance().runOnUiThread(new Runnable()
		{
			public void run()
			{
				MikyouCommonDialog CommonDialog = new MikyouCommonDialog(mContext);
				CommonDialog.setDialogTitle(GameApplication.getApplication().getString(R.string.update_warming));
				CommonDialog.setDialogMessage(msg);
				CommonDialog.setPositiveText(GameApplication.getApplication().getString(R.string.yes));
				CommonDialog.setNegativeText(GameApplication.getApplication().getString(R.string.no));
				CommonDialog.setCloseText("");
				CommonDialog.setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener()
				{
					@Override
					public void dialogPositiveListener(View dialogclickview, DialogInterface dialog, int which)
					{
						// checkAssets starts its own thread, so this listener does not block the
						// UI thread.
						checkAssets(assetsData);
					}

					@Override
					public void dialogNegativeListener(View dialogclickview, DialogInterface dialog, int which)
					{
						// The cast needs mContext to be a GameActivity; any other context throws
						// ClassCastException when the dialog is dismissed.
						GameActivity youlongGameActivity = (GameActivity) mContext;
						youlongGameActivity.exitGame();
					}

					@Override
					public void dialogCloseListener(View dialogclickview, DialogInterface dialog, int which)
					{
						GameActivity youlongGameActivity = (GameActivity) mContext;
						youlongGameActivity.exitGame();
					}
				}).showDialog();
			}
		});
	}
	
	/**
	 * Returns the static list from the most recent assets parse, or the empty initial AssetsData
	 * when no assets reply has been parsed.
	 */
	public static AssetsData getUpdateAssetsData()
	{
		return assetsData;
	}
}
