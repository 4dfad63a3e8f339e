/*
 * Bridges the game's native engine and its Android host. Public static methods read host state
 * (package name, paths, configuration, stored preferences) or drive host UI such as loading views,
 * update dialogs, image downloads and share images. The native declarations carry frames, input,
 * lifecycle events, images and update results into the engine. Nearly every method reaches the
 * host through the GameActivity singleton, so that activity must exist before they run. Update
 * progress and completion travel as ReceiverData beans in local broadcasts on the
 * "update.apk.dolphin" action, while update prompts and errors open UI on the UI thread. Two
 * lazily filled statics, writablePath and lbm, are shared between calls.
 */
package com.prirotor.lib;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.gm99.qh.R;
import com.tencent.gcloud.dolphin.CuIIPSMobile;
import com.tencent.kof.entity.PatchConfis;
import com.tencent.kof.utils.KofFileUploadUtil;
import com.tencent.kof.utils.MikyouCommonDialog;
import com.tencent.tmgp.kof.Configs;
import com.tencent.tmgp.kof.GameActivity;
import com.tencent.tmgp.kof.GameApplication;
import com.tencent.tmgp.kof.UpdateTipsDialogActivity;
import com.prirotor.hunter.update.GameCheck;
import com.prirotor.hunter.update.bean.ReceiverData;
import com.prirotor.hunter.update.po.LuaMessage;
import com.prirotor.hunter.util.IoUtil;
import com.prirotor.hunter.util.LogUtils;
import com.prirotor.hunter.util.PhoneInfoUtil;
import com.prirotor.hunter.util.SharedPreferencesUtils;
import com.prirotor.lib3.imageloader.OnLoadImageListener;
import com.prirotor.lib3.imageloader.util.ImageLoaderUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * Every member is static, so the class is used only through its static entry points.
 */
public class Natives {
	private static final String TAG = Natives.class.getSimpleName();
	/**
	 * Numeric command codes. showLoadingView compares the incoming type only against
	 * SHOW_LOADING_RES and SHOW_LOADING_NET and forwards any other value unchanged inside a
	 * LuaMessage, so a code here only has meaning if the receiving side uses the same number. Only
	 * the values matter, not the order in which they are listed.
	 */
	public static final int /* 游戏内事件 */SHOW_LOADING_RES = 0X01,// 资源加载
											SHOW_LOADING_NET = 2, // 显示联网
											SHOW_PAY_VIEW = 3, // 打开充值界面
											SHOW_REFER_VIEW = 4, // 显示评价界面
											SHOW_WEB = 6, // 显示web界面
											SHOW_RECORD_USER_ACTION = 26,

	/* 补丁 */UPDATE_PATCH = 9,// 补丁类型
	NATIVE_ACTION_SHOW_MSDK_VIEW = 502,// 显示msdk登录界面
	NATIVE_ACTION_SEND_LUA_CMD = 503,// 发送lua命令
	YH_LOGIN_PLATFORM = 601,// SDK登录
	SHOW_OPEN_WEBSITE = 809,// 打开第三方网站
	SHOW_QUERY_WX_MY_INFO = 810,// --请求获取我的微信信息
	SHOW_QUERY_WX_FRIEND_INFO = 811,// -- 查询微信好友信息
	SHOW_SEND_TO_WX_SHARE = 812,// -- 发送到微信聊天界面
	SHOW_SEND_TO_WX_SHARE_PIC = 813,// -- 网络图片发送到微信聊天界面
	SHOW_SEND_TO_WX_FIREND_PIC = 814,// --本地图片发送到微信聊天界面
	SHOW_LBS = 815,// -- 弹出LBS界面
	SHOW_ALERT_NOTICE = 816,
	SHOW_SCROLL_NOTICE = 817,// --显示跑马灯
	SHOW_OPEN_QMI = 818,// -- 打开QMI 游戏可以不再回到游戏进行手Q内截图分享
	SHOW_HIDE_QMI = 819,// --隐藏qmi
	GET_QQ_GAME_FRIENDS = 820,// 获取游戏内好友
	SELECT_LOCAL_LOGIN = 821,// 选择登录账号
	SELECT_PULL_LOGIN = 822,// --请求更换资源服 登录
	OPEN_AMS_CUSTION_VIEW = 824, // 开启运营界面
	CHECK_LOGIN_TLOG = 825,// 检测是否需要上报登录
	REFRESH_WX_TOKEN = 826,// --刷新微信token
	BIND_QQ_GROUP = 827,// -- 绑定QQ群
	JOIN_QQ_GROUP = 828,// 加群
	CLEAR_LOCAL_NOTIFICTION = 527,

	/* 支付 */
	SHOW_TENCENT_GOLD_PAY = 900, // 拉起支付
	SHOW_TENCENT_GOLD_PAY_CANCHANGE = 901, // 充值
	SHOW_TENCENT_GOLD_PAY_CARD = 902, // 点卡充值
	SHOW_TENCENT_GOLD_PAY_WITH_DISCOUND = 903, // 钻石购买
	SHOW_TENCENT_QQ_VIP_PAY = 904, /* qq会员支付 */
	/* 登录 */
	SHOW_LOGIN_TENCENT_QQ = 800, // QQ登录
	SHOW_LOGIN_TENCENT_WX = 801, // 微信登录
	SHOW_LOGIN_TENCENT_AUTO = 802, // 自动登录
	SHOW_LOGOUT_TENCENT = 803, // 退出登录
	/* lua分享 */
	SHOW_SEND_TO_QQ_FRIEND = 804, // 直接发给QQ好友
	SHOW_SEND_TO_QQ_ZONE = 805, // 发送到QQ空间
	SHOW_SEND_TO_QQ_FRIEND_WITH_PIC = 806, // 发送到QQ好友-带图片
	SHOW_SEND_TO_QQ_ZONE_WITH_PIC = 807, // 发送到QQ空间-带图片
	SHOW_SEND_TO_INSTALL_FALTFORM = 808, // 安装其他平台
	SHOW_EXIT_GAME = 22,// 退出游戏

	/** 添加通知 **/
	ADD_LOCAL_NOTIFICTION = 526, // 添加通知
	CHANGE_ANIM_INTERVAL = 520, // 修改游戏帧率
	ENABLE_LOG_CATCH = 521, // 开启行为日志捕获
	DISABLE_LOG_CATCH = 522, // 关闭行为日志捕获
	CATCH_LUA_LOG = 523, // 捕获lua行为日志
	CHANGE_QQ_AVATAR_SIZE = 524, // 更改qq头像大小
	CHANGE_WX_AVATAR_SIZE = 525, // 更改微信头像大小
	SEND_TLOG = 528,
	CMD_SEND_GET_LOGIN_SVR_LIST = 20032, // 获取登录服列表
	CMD_OPEN_LOGIN_OUT = 20033, // 弹出登出界面
	CMD_SEND_TSS_SDK_DATA = 20035, // tss sdk 数据
	CMD_SEND_LOGIN_TLOG = 20034, // tlog 登录上报
	CMD_GET_RUNTEXT = 20036, // --请求获取游戏内跑马灯信息
	CMD_GET_MY_INFO = 20037, // --执行查询我的信息
	CMD_GET_NOTICE = 20040, // --执行提示消息
	CMD_ADD_GAME_FRIEND_TOQQ = 20039,// 添加好友
	CMD_LOAD_COMPLETED = 20044, // 加载完成界面切换完成
	CMD_SHARE_TO_FRIEND = 20045,// 朋友圈分享
	CMD_SHARE_STRUCTED = 20046,// 结构化分享
	CMD_SHARE_BIG_PICURE = 20047,// 大图分享
	CMD_SHARE_TO_GAMELINE = 20070,
	CMD_MSDK_FEEDBACK = 20048, // msdk上报
	CMD_QUERY_QQ_GROUP_INFO = 20050, // 查询手Q群信息
	CMD_BIND_QQ_GROUP = 20051, // 绑定手Q群
	CMD_UNBIND_QQ_GROUP = 20052,// 解除绑定手Q群
	CMD_QUERY_QQ_GROUP_KEY = 20053,// 获取手Q群标识
	CMD_JOIN_QQGROUP = 20054,// 加入手Q群
	CMD_QUERY_WX_GROUP_INFO = 20055,// 查询微信信息
	CMD_CREATE_WX_GROUP = 20056,// 创建微信群
	CMD_JOIN_WX_GROUP = 20057,// 加入微信群
	CMD_GET_LOCATION_INFO = 20058,// 获取位置消息
	CMD_GET_NEAR_BY_PERSON_INFO = 20059,// 获取周边信息
	CMD_CLEAN_LOCATION = 20060,
	CMD_INIT_MIDAS_PAY = 20061, // 初始化米大师支付
	CMD_LAUNCH_PAY = 20062, // 拉起支付
	CMD_OPEN_WX_DEEPLINK = 20063, // 拉起微信支付小程序
	CMD_REFURBISH_WX_TOKEN = 20064,
	CMD_CREATE_QQ_GROUP = 20065, // 创建QQ群
	CMD_UNBIND_QQ_GROUP_V2 = 20066,
	CMD_JOIN_QQGROUP_V2 = 20067, // 加入QQ群
	CMD_QUERY_WX_GROUP_STATUS = 20068, // 查询微信群状态
	CMD_UNBIND_WX_GROUP = 20069,
	CMD_SEND_TO_WX_GROUP = 20072, // 发送到微信群
	CMD_QUERY_QQ_GROUP_INFOV2 = 20071, // 查询QQ群状态

	CMD_QGAMEKIT_INIT = 20073, // --初始化回调
	CMD_ENTER_LIVE_HANLL_IN_GAME = 20074, // --进入直播大厅，游戏内
	CMD_QGAMEKIT_UPDATE_ACCOUNT = 20075, // --刷新直播账号
	CMD_QGAMEKIT_TEARDOWN = 20076, // --断开直播
	CMD_QGAMEKIT_SET_ENVIRONMENT = 20078, // --设置沙箱环境
	CMD_QGAMEKIT_START_LIVE = 20079, // --开始直播
	CMD_QGAMEKIT_EXIT_LIVE = 20080, // --退出直播
	CMD_QGAMEKIT_DISABLE_LIVE = 20081, // --关闭直播

	CMD_GSDK_START = 20082, // --开启性能采集
	CMD_GSDK_SAVE_FPS = 20083, // --获取性能数据
	CMD_GSDK_END = 20084, // --结束性能采集
	CMD_GSDK_SETEVENT = 20085, // --信息上报

	CMD_ENTER_ANCHORROOM = 20086, // --进入主播房间

	CMD_SAVE_PHOTO_TO_ALBUM = 20087, // --存图片到相册

	CMD_GET_QQGROUP_CODE_V2 = 20090, // --获取绑定QQ群号 v2
	CMD_QUERY_BIND_GUILD_V2 = 20089, // --查询绑定QQ群 v2

	CMD_SEND_SENDTOWX_WITHURL = 20091, // --发送链接到微信
	/* -------------------37---------------------- */
	CMD_37_LOGIN_PLATFORM = 371001, // 登录
	CMD_37_LOGOUT_PLATFORM = 371002, // 登出

	CMD_37_PAY_PLATFORM = 373001,// 充值

	CMD_37_UPLOAD_PLATFORM = 374001,// 数据上报

	CMD_37_USER_CENTER = 375001,// 拉起帐户中心
	CMD_37_CUSTOMER_CHAT = 375002,// 拉起客服
	CMD_37_CUSTOMER_FAQ = 375003,// 拉起FAQ

	CMD_37_FACEBOOK_SHARE = 376001,// 分享到FB
	CMD_37_FACEBOOK_CENTER = 376002,// 分享中心
	CMD_37_FACEBOOK_SHARE_CALLBACK = 376003,// 分享中心CALLBACK
	CMD_37_INVITE_FRIEND = 376004,// 邀请好友
	CMD_37_DEEP_LINK_DATA = 376005,// deepLink
	CMD_37_FBFRIENDS_INFO = 376006,// 是否能获取FBFriends信息
	CMD_37_FBFRIENDS_INFO_CALLBACK = 376007,// FBFriends信息
	CMD_END_CHAT = 851, /* web聊天关闭 */

	CMD_START_CHAT = 850; /* web聊天开启 */
	/**
	 * Cached game directory filled by getWritablePathJni on its first call. Because it is public,
	 * a value assigned elsewhere beforehand is returned as is.
	 */
	public static String writablePath = null;

	/**
	 * 显示加载界面，其他类型转交给游戏处理
	 * 
	 * @param loadingType
	 *            类型
	 * @param loadUrlString
	 *            关联的字符串
	 * @param tipStrs
	 *            提示文字
	 */
	public static void showLoadingView(final int loadingType,
			final String loadUrlString, final String tipStrs) {
		// Logs first, so the request is recorded even when no activity exists and the call does
		// nothing.
		LogUtils.d(TAG, "show view type = " + loadingType);
		final GameActivity yGameActivity = GameActivity.getInstance();
		if (yGameActivity != null) {
			// Resource and network loading (types 1 and 2) get the loading view; every other type
			// becomes a Lua command for the activity.
			if (loadingType == SHOW_LOADING_NET
					|| loadingType == SHOW_LOADING_RES) {
				yGameActivity.showGameLoadingView(new LuaMessage(loadingType,
						loadUrlString, tipStrs));
			} else {
				yGameActivity.handLuaCmd(new LuaMessage(loadingType,
						loadUrlString, tipStrs));
			}

		}
	}

	public static void RequestClientMemoryInfo() {
		// The instance is passed on without a null check, unlike the methods around it.
		GameActivity yGameActivity = GameActivity.getInstance();
		PhoneInfoUtil.updateMemoryState(yGameActivity);
	}

	public static void closeLoadingView() {
		final GameActivity yGameActivity = GameActivity.getInstance();
		if (yGameActivity != null) {
			yGameActivity.closeGameLoadingView();
			LogUtils.d(TAG, "close loading view");
		}
	}

	public static void QuitGame() {
		final GameActivity yGameActivity = GameActivity.getInstance();
		if (yGameActivity != null) {
			yGameActivity.exitGame();
			LogUtils.d(TAG, "send to exit game");
		}
	}

	public static void sendPhoneInfo() {
		final GameActivity yGameActivity = GameActivity.getInstance();
		if (yGameActivity != null) {
			// Builds "width=W#height=H#cpu=F" from the display size and CPU frequency; the string
			// is only logged here.
			StringBuilder sb = new StringBuilder("width=");
			sb.append(
					PhoneInfoUtil.Display.getDisplayWidth(yGameActivity))
					.append("#height=")
					.append(PhoneInfoUtil.Display.getDisplayHeight(yGameActivity))
					.append("#cpu=").append(PhoneInfoUtil.Cpu.getCpuFreq());
			LogUtils.d(TAG, sb.toString());
		}
	}

	public static void SetApiDebug(boolean isDebug) {
		GameApplication.getApplication().setLogDebug(isDebug);
	}

	public static void BeginGetImageByJava(final String orignalAddress) {
		StringBuilder sb = new StringBuilder(orignalAddress);

		if (!sb.toString().endsWith("/")) {
		}
		LogUtils.d(TAG, "avatar url: " + sb.toString());

		// The listener gets the URL as given. On failure it only logs, so the native side receives
		// no callback for that address.
		ImageLoaderUtil.load(sb.toString(), new OnLoadImageListener() {

			@Override
			public void onFinished(Bitmap bitmap) {
				if (bitmap == null) {
					LogUtils.e(TAG, "callback bitmap is null");
					return;
				} else {
					// 创建ByteArrayOutputStream来存储成功下载到的图片数据
					LogUtils.d(TAG, " onFinished:" + "图片下载完成"
							+ " bitmap.getWidth() = ");
					LogUtils.d(TAG, " onFinished:" + "图片下载完成"
							+ " bitmap.getWidth() = " + bitmap.getWidth()
							+ " bitmap.getHeight() = " + bitmap.getHeight());
					ByteArrayOutputStream bitos = new ByteArrayOutputStream();
					// PNG is lossless, so Android ignores the quality value of 100; the bytes are
					// the full encoded image.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, bitos);

					// 调用下载成功JNI
					NativeBackBitmapDC(bitos.toByteArray(),
							bitos.toByteArray().length, orignalAddress
									.getBytes(), bitmap.getWidth(), bitmap
									.getHeight());
				}
			}

			@Override
			public void onFailed() {
				LogUtils.d(TAG, " onFailed:" + "图片下载完成"
						+ " bitmap.getWidth() = ");
				return;
			}
		});
	}

	private static void initPatchInfoToNative(ArrayList<PatchConfis> listPats,
			int type) {
		// Each patch entry becomes one NativeUpdatePatchs call carrying its name, packet name and
		// the shared check type; an empty list sends nothing.
		for (PatchConfis conf : listPats) {
			NativeUpdatePatchs(conf.getStrPatchName(),
					conf.getStrPatchPacketName(), type);
		}
	}

	public static void initPatchInfoByJava() {
		LogUtils.d(TAG, "initPatchInfoByJava java");
		// 先初始化 patch
		initPatchInfoToNative(IoUtil.readPatchCofToList(), GameCheck.CheckTypePatch);
		// 在初始化assets 相关配置文件
		initPatchInfoToNative(GameCheck.getAssetsConfigsInfo(),GameCheck.CheckTypeAssets);

	}

	/**
	 * Receives the PNG bytes from BeginGetImageByJava together with their length, the request URL
	 * as bytes and the bitmap size.
	 */
	public static native void NativeBackBitmapDC(byte[] byData, int nSize,
			byte[] strUrl, int nWidth, int nHeight);

	public static void UploadFileListToJava(String FileListCount) {

	}

	public static void uploadDataToServer(int eventID, String dailyUrl,
			String strUrl) {
		// Delegates the event id and both URLs to KofFileUploadUtil unchanged.
		KofFileUploadUtil.uploadData(eventID, dailyUrl, strUrl);
	}

	public static native void NativeSetAppInfo(String app_version,
			String app_id, String sdk_type, String sdk_version);

	public static native void NativeAlixPayResult(String result);

	// 获取版本信息
	public static String getPackageVersionJni() {
		return GameApplication.getApplication().getVersionName();
	}

	public static String getPackageNameJni() {
		// Throws if GameActivity has not been created yet, since the instance is not checked.
		return GameActivity.getInstance().getPackageName();
	}

	// 获取CPU 型号信息
	public static native String getCpuModel();

	public static String getWritablePathJni() {

		// The directory is computed once from the current activity; later calls return the cached
		// string even if the activity changes.
		if (writablePath == null) {
			writablePath = GameApplication.getApplication().getGameDir(
					GameActivity.getInstance());
		}
		return writablePath;
	}

	public static String getDolphinInfoPathJni() {
		// Builds <sdcard>/kof.dolphin__/info and creates any missing levels. The result of mkdirs
		// is ignored, so the path is returned even if creation failed.
		File file = new File(GameApplication.getApplication().getSdcardDir());
		file = new File(file, "kof.dolphin__");
		file = new File(file, "info");
		file.mkdirs();
		return file.getAbsolutePath();
	}

	public static String getDolphinUpdatePathJni() {
		// Same layout as getDolphinInfoPathJni, but ending in the "update" folder.
		File file = new File(GameApplication.getApplication().getSdcardDir());
		file = new File(file, "kof.dolphin__");
		file = new File(file, "update");
		file.mkdirs();
		return file.getAbsolutePath();
	}

	public static String getApkPathJni() {
		return GameApplication.getApplication().getApkPath();
	}

	/**
	 * Created lazily by initLocalBroadcastManager. Every method that broadcasts must call that
	 * first, or sendBroadcast hits a null field.
	 */
	private static LocalBroadcastManager lbm = null;

	private static void initLocalBroadcastManager() {
		if (lbm == null) {
			lbm = LocalBroadcastManager
					.getInstance(GameActivity.getInstance());
		}
	}

	/**
	 * Returns the first unit, K, after one division by 1024, and moves up one unit per further
	 * division while the value stays above 1024. For example, 512000 bytes gives 500 and "500K",
	 * and 5242880 bytes gives 5120 then 5, which prints as "5.00M". Inputs under 1024 bytes print
	 * as "0K".
	 */
	public static String formatDownloadSize(long totalsize) {
		String strContent;
		try {
			String[] strSize = {
					"K",
					"M",
					"G"
			};
			int totalbase = 1024;
			float fsize = totalsize;
			int pos = 0;
			int num = strSize.length;
			fsize = fsize / totalbase;
			// The loop may push pos to 3 for very large sizes; the clamp below holds it at G so
			// the array index stays valid.
			while (fsize > totalbase && pos < num) {
				fsize = fsize / totalbase;
				pos++;
			}
			if (pos >= num) {
				pos = num - 1;
			}

			// Kilobytes are shown as a truncated whole number, while M and G keep two decimals.
			if (pos == 0) {
				int nSize = (int) fsize;
				strContent = String.format("%d%s", nSize, strSize[pos]);
			} else {

				strContent = String.format("%.02f%s", fsize, strSize[pos]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			strContent = GameActivity.getInstance().getResources()
					.getString(R.string.update_download_unkown_size);
		}
		return strContent;
	}

	// ---------------------------------补丁响应开始------------------------------------------//
	/**
	 * 设置补丁的相关信息
	 * 
	 * @param strLuaName
	 *            LUA Name
	 * @param strPackageName
	 *            包名
	 * @param checkType
	 *            检查类型
	 */
	public static native void NativeUpdatePatchs(String strLuaName,
			String strPackageName, int checkType);

	public static native void NativeUpdateSDKInfo(String strProgress);

	/**
	 * 新的补丁进度等信息
	 */
	public static void notifyDolphinProgressJni(int nCurrentStage,
			String strStageDesc, long nTotalProgress, long nCurrentProgress) {
		// Must run before lbm.sendBroadcast below, which uses the lazily created manager.
		initLocalBroadcastManager();
		Intent intent = new Intent();
		intent.setAction("update.apk.dolphin");
		intent.setClass(GameActivity.getInstance(), GameActivity.class);
		ReceiverData bean = new ReceiverData();
		// The id 10047 tags this bean as a progress update for the receiver, as opposed to the
		// 10046 completion bean sent by notifyUpdateCompleteJni.
		bean.setId(10047);

		// 自定义一个下载描述
		String strContent;

		// Sizes are appended only when a total is known and the stage text contains the localized
		// download word. Other stages pass their description through unchanged.
		if (nTotalProgress > 0) {
			// 仅下载阶段的描述附加大小进度
			String strIgoreDownLoadDesc = GameActivity.getInstance()
					.getResources()
					.getString(R.string.update_dowload_text);
			String total = formatDownloadSize(nTotalProgress);
			boolean bDownloadText = strStageDesc.contains(strIgoreDownLoadDesc);
			if (bDownloadText) {
				String strFormat = GameActivity
						.getInstance()
						.getResources()
						.getString(R.string.update_download_progress);
				String current = formatDownloadSize(nCurrentProgress);
				// The resource format takes the stage text, the current size and the total size,
				// in that order.
				strContent = String.format(strFormat, strStageDesc, current,
						total);
				bean.setTag(strContent);
			} else {
				bean.setTag(strStageDesc);
			}

		} else {
			bean.setTag(strStageDesc);
		}
		// Progress is in thousandths: 250 of 1000 bytes gives 250. A zero or negative total
		// reports 1000, meaning complete. The multiply is done in long, so large byte counts do
		// not overflow before the division.
		int nProgress = 0;
		if (nTotalProgress > 0) {
			nProgress = (int) (nCurrentProgress * 1000 / nTotalProgress);
		} else {
			nProgress = 1000;
		}
		bean.setProgress(nProgress);
		intent.putExtra(GameCheck.RECEIVER_TAG, bean);
		lbm.sendBroadcast(intent);
	}

	/**
	 * 准备更新提示界面的信息
	 */
	public static void notifyDolphinPackageUpdateJni(String data,
			boolean bForceUpdate) {
		// Localized defaults are used for any key missing from the JSON.
		String strTitle = GameActivity.getInstance().getResources()
				.getString(R.string.update_option);
		String strMessage = GameActivity.getInstance().getResources()
				.getString(R.string.update_new_version_option);

		String strOk = GameActivity.getInstance().getResources()
				.getString(R.string.update_option_commit);
		String strCancel = GameActivity.getInstance().getResources()
				.getString(R.string.update_option_cancel);
		String strRew = "";

		String strPacketSize = "";

		// A malformed JSON string keeps whatever fields were read before the failure plus the
		// defaults, so the dialog still opens.
		try {
			JSONObject json_obj = new JSONObject(data);
			if (json_obj.has("title")) {
				strTitle = json_obj.getString("title");
			}
			if (json_obj.has("message")) {
				strMessage = json_obj.getString("message");
			}
			if (json_obj.has("ok")) {
				strOk = json_obj.getString("ok");
			}
			if (json_obj.has("cancel")) {
				strCancel = json_obj.getString("cancel");
			}
			if (json_obj.has("url")) {
				json_obj.getString("url");
			}
			if (json_obj.has("reward")) {
				strRew = json_obj.getString("reward");
			}
			if (json_obj.has("packetSize")) {
				strPacketSize = json_obj.getString("packetSize");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Final copies are needed because the UI-thread Runnable below captures them.
		final String title_ = strTitle;
		final String message_ = strMessage;
		final String ok_ = strOk;
		final String cancel_ = strCancel;
		final String rew_ = strRew;
		final String packetSize_ = strPacketSize;
		final boolean forceUpdate_ = bForceUpdate;

		// Sends a finished progress broadcast (1000, empty text) before the update prompt appears.
		notifyDolphinProgressJni(0, "", 0, 0);
		GameActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Intent intent = new Intent(GameActivity.getInstance(),
							UpdateTipsDialogActivity.class);
					intent.putExtra("update_content", message_);
					intent.putExtra("update_title", title_);
					intent.putExtra("update_btn_ok", ok_);
					intent.putExtra("update_btn_cancel", cancel_);
					intent.putExtra("update_rew",rew_);
					intent.putExtra("update_packet_size", packetSize_);
					intent.putExtra("forceUpdate", forceUpdate_);
					intent.putExtra("update_event", "dolphin_update_event");
					// NEW_TASK is added so the dialog activity starts as its own task from the
					// game activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					GameActivity.getInstance().startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static native void NativeDestroyUpdateManager();

	/**
	 * 通知补丁安装补丁的信息
	 */
	public static void notifyUpdateCompleteJni(boolean bSuccessed,
			int nErrorCode, String strMessage) {

		initLocalBroadcastManager();
		Intent intent = new Intent();
		intent.setAction("update.apk.dolphin");
		intent.setClass(GameActivity.getInstance(), GameActivity.class);
		ReceiverData bean = new ReceiverData();
		// The tag carries the message text; progress here uses 100 for success and 0 for failure
		// rather than the thousandths used by notifyDolphinProgressJni.
		bean.setId(10046); // 更新完成返回的对象定义.
		bean.setTag(strMessage);
		int nProgress;
		if (bSuccessed) {
			nProgress = 100;
		} else {
			nProgress = 0;
		}

		bean.setProgress(nProgress);

		intent.putExtra(GameCheck.RECEIVER_TAG, bean);
		lbm.sendBroadcast(intent);

	}

	public static native void NativeUserFeedbackDolphinPackageUpdate(
			boolean Success);

	/**
	 * 文件路径是否存在
	 */
	public static boolean isFileExist(String filePath) {
		File file = new File(filePath);
		// True only for an existing regular file; directories return false.
		return (file.exists() && file.isFile());
	}

	/**
	 * 安装游戏
	 */
	public static boolean installAPKJni(String pathAPP) {

		// A null or empty path is rejected before any file access.
		if (pathAPP == null || pathAPP.length() == 0) {
			LogUtils.d("installAPKJni1", pathAPP);
			return false;
		}

		if (isFileExist(pathAPP)) {
			File file = new File(pathAPP);

			// Outside external storage, the code walks from the APK up to the filesystem root. It
			// makes each directory executable for everyone and the file itself readable for
			// everyone, so another process can reach and read the package.
			if (!pathAPP.startsWith(Environment.getExternalStorageDirectory()
					.getPath())) {
				String curpath = file.getAbsolutePath();
				while (true) {
					try {
						// getParent returns null once the root is reached, which ends the walk. A
						// failure on one level is logged and the walk continues upward.
						if (curpath == null) {
							break;
						}
						File getFile = new File(curpath);
						curpath = getFile.getParent();

						if (getFile.isDirectory()) {
							getFile.setExecutable(true, false);
						} else {
							getFile.setReadable(true, false);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			new CuIIPSMobile();
			CuIIPSMobile.installAPK(pathAPP, GameActivity.getInstance());
			// After installation starts, the process waits five seconds on the UI thread and then
			// exits.
			GameActivity.getInstance().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(5000);
						System.exit(0);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			});

			return true;

		}
		return false;
	}

	public static void notifyDolphinErrorJni(final String title,
			final String message, final String ok, final String cancel,
			final boolean noshowcancel, final int errorCode,
			final String errorDescription) {

		// The dialog must be built on the UI thread, so the whole body is posted there.
		GameActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					LogUtils.d(TAG, "notifyDolphinErrorJni" + " errorCode = "
							+ errorCode + "errorDescription = "
							+ errorDescription);
					MikyouCommonDialog CommonDialog = new MikyouCommonDialog(
							GameActivity.getInstance());
					// noshowcancel hides the negative button, and the close button is always
					// hidden.
					CommonDialog.setNoShowNegative(noshowcancel);
					CommonDialog.setNoShowClose(true);
					CommonDialog.setDialogTitle(title);

					String messageEx = message;
					// When the cancel button is hidden but a cancel text exists, that text is
					// folded into the message through the skip-tips format, with the message first
					// and the cancel text second. A null cancel throws here and falls to the catch
					// below.
					if (noshowcancel && cancel.length() > 0) {
						messageEx = String
								.format(GameActivity
										.getInstance()
										.getResources()
										.getString(
												R.string.update_skip_tips),
										message, cancel);
					}

					CommonDialog.setDialogMessage(messageEx);
					CommonDialog.setPositiveText(ok);
					CommonDialog.setNegativeText(cancel);
					CommonDialog.setCloseText("");
					CommonDialog
							.setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {

								@Override
								public void dialogPositiveListener(View View,
										DialogInterface dialog, int which) {
									// Confirming restarts the native update flow, while declining
									// or closing reports a failed completion through a local
									// broadcast.
									NativeStartDolphin();
								}

								@Override
								public void dialogNegativeListener(View View,
										DialogInterface dialog, int which) {
									notifyUpdateCompleteJni(false, 0, message);
								}

								@Override
								public void dialogCloseListener(View View,
										DialogInterface dialog, int which) {
									notifyUpdateCompleteJni(false, 0, message);
								}

							}).showDialog();
				} catch (Exception e) {
					// If the dialog cannot be shown, the native side is told the package update
					// failed.
					NativeUserFeedbackDolphinPackageUpdate(false);
				}
			}
		});

	}

	public static native void NativeStartDolphin();

	public static native void NativeExecUpdatePacket();

	// 更新补丁完成 结束 -----------------------------------------------------------------------

	public static void VersionUpdateStatus(int status, String updateInfo) {

		try {
			LogUtils.d("VersionUpdateStatus", String.format(
					"status:%d updateInfo:%s", status, updateInfo));
			// Nothing is reported when no GameCheck instance exists. Any exception in this method
			// is swallowed.
			if (GameCheck.s_gameCheck != null) {
				// Newlines and tabs are removed before splitting.
				updateInfo = updateInfo.replace("\n", "");
				updateInfo = updateInfo.replace("\t", "");
				LogUtils.d("VersionUpdateStatus2", String.format(
						"status:%d updateInfo:%s", status, updateInfo));
				String configs = "";
				// The text before the first "&&&&&" becomes the update info and the text after it
				// the configs; later parts are dropped. For example, "abc&&&&&cfg" yields "abc"
				// and "cfg", and "&&&&&cfg" yields an empty info string.
				if (updateInfo.contains(ConfigsSplitKey)) {
					String[] infoArray = updateInfo.split(ConfigsSplitKey);
					updateInfo = infoArray.length > 0 ? infoArray[0] : "";
					if (infoArray.length > 1) {
						configs = infoArray[1];
					}
				}

				GameCheck.s_gameCheck.versionUpdateStatus(status, updateInfo,
						configs);
				// The socket-based update check is stopped once the status has been passed on.
				GameCheck.stopUpdateBySocket();// Stop Socket
			}

		} catch (Exception e) {

		}
	}

	// 检测是否为 灰度补丁.
	public static boolean isGrayPatchJni() {
		boolean bPatchGray = false;
		try {
			// A stored positive integer marks a gray patch. A missing key reads as 0, and a wrong
			// stored type or any other failure gives false.
			Integer version = (Integer) SharedPreferencesUtils.getParam(
					GameActivity.getInstance(), "isGrayPatch", 0);
			if (version.intValue() > 0) {
				bPatchGray = true;
			}
			return bPatchGray;
		} catch (Exception e) {
		}
		return bPatchGray;
	}

	// 获取当前的渠道.
	public static int getDolphinChannelJni() {
		// Both channel and server come from the application's Configs object.
		Configs data = GameApplication.getApplication().getConfigs();
		return data.getDolphin_channel();
	}

	public static String getDolphinServerJni() {
		Configs data = GameApplication.getApplication().getConfigs();
		return data.getDolphin_server();
	}

	// java 写入数据.
	public static void writePlatformPersistendDataJni(String key, String value) {
		try {
			// Stores the value as a string preference; a failure is only logged.
			SharedPreferencesUtils.setParam(GameActivity.getInstance(), key,
					value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getPlatformPersistendDataJni(String key) {

		String gameUUID = null;
		try {
			// The fixed string acts only as a sentinel default. Getting it back means the key is
			// absent, so null is returned.
			String defaultdata = "ahisdapqn1%$23zx01";
			String value = (String) SharedPreferencesUtils.getParam(
					GameActivity.getInstance(), key, defaultdata);
			if (!value.equals(defaultdata)) {
				gameUUID = String.valueOf(value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return gameUUID;
	}

	public static void restartGameJni(boolean justQuit) {
		try {
			// false restarts the activity in place; true ends the process immediately.
			if (justQuit != true) {
				GameActivity.getInstance().restartSelf();
			} else {
				System.exit(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes the date from baseCal and the hour and minute from timeCal, keeping baseCal's seconds
	 * and milliseconds. For example, a base of 14:35:20 and a time of 09:00 give 09:00:20 on the
	 * base day. Returns null on failure.
	 */
	private static Calendar combineDate(Calendar baseCal, Calendar timeCal) {
		Calendar calendar = null;
		try {
			calendar = Calendar.getInstance();
			calendar.setTime(baseCal.getTime());
			calendar.set(Calendar.HOUR_OF_DAY, timeCal.get(Calendar.HOUR_OF_DAY));
			calendar.set(Calendar.MINUTE, timeCal.get(Calendar.MINUTE));
		} catch (Exception e) {
			e.printStackTrace();
			calendar = null;
		}

		return calendar;
	}

	/**
	 * nWeekDay uses 1 for Monday through 7 for Sunday and is mapped to Calendar's 1 for Sunday
	 * through 7 for Saturday. For example, 3 maps to 4 (Wednesday); if today is Friday (6),
	 * moveDays is -2 + 7 = 5. Values outside 1..7 return null.
	 */
	private static Calendar getNextWeekDay(Calendar nowDate, int nWeekDay,
			Calendar date) {
		Calendar rightDate = null;
		if (nWeekDay > 0 && nWeekDay <= 7) {
			try {
				int moveWeekDay = nWeekDay;
				if (moveWeekDay == 7) {
					moveWeekDay = 1;
				} else {
					moveWeekDay += 1;
				}
				rightDate = combineDate(nowDate, date);
				int todayWeekDay = nowDate.get(Calendar.DAY_OF_WEEK);
				int moveDays = moveWeekDay - todayWeekDay;
				if (moveDays < 0) {
					moveDays = moveDays + 7;
				} else if (moveDays == 0) {
					// 说明是同一天
					if (nowDate.getTimeInMillis() >= rightDate
							.getTimeInMillis()) {
						// 当前超过或者等于了今天的上线时间.
						moveDays += 7;
					}
				}

				rightDate.add(Calendar.DAY_OF_MONTH, moveDays);
			} catch (Exception e) {
				e.printStackTrace();
				rightDate = null;
			}
		}

		return rightDate;
	}

	/**
	 * nDay only gates the 1..31 range. If today's combined time is still ahead, the passed-in time
	 * calendar itself is returned; otherwise the combined time is returned, moved one month
	 * forward.
	 */
	private static Calendar getMonthDay(Calendar nowDate, int nDay, Calendar date) {
		Calendar rightDate = null;
		if (nDay > 0 && nDay <= 31) {
			try {

				Calendar combined = combineDate(nowDate, date);
				// 未过今天的时间时返回传入的时间
				rightDate = date;
				if (nowDate.getTimeInMillis() >= combined.getTimeInMillis()) {
					combined.add(Calendar.MONTH, 1);
					rightDate = combined;
				}

			} catch (Exception e) {
				e.printStackTrace();
				rightDate = null;
			}
		}

		return rightDate;
	}

	public static Context getContext() {
		// Returns the application context, which outlives the activity, though the activity must
		// exist to obtain it.
		return GameActivity.getInstance().getApplicationContext();
	}

	/**
	 * Takes the server address, the file path, the timeout and verify counts, the API version and
	 * the default configs for the socket-based update check.
	 */
	public static native void NativeCheckUpdateAsyncWithSocket(Context context,
			String szServerIP, int nServerPort, final String filePath,
			int nNetWorkTimeout, int nVerifyCount, int APIVersion,
			String szDefaultConfigs);

	public static native void NativeUpdateClientCanvas(Canvas canvas);

	public static native void NativeInit(Canvas canvas, int sreenWidth,
			int screenHeight, AssetManager assetMgr, boolean isDebugMode);

	/**
	 * Takes the capture rectangle as origin x and y plus width and height.
	 */
	public static native void NativeScreenCapture(int rx, int ry, int w, int h);

	public static native void NativeInitBuffImage(Canvas canvas);

	public static native void NativeInitBitmap(Bitmap bitmap, int sreenWidth,
			int screenHeight);

	public static native void NativeInitBitmapDC(int textureId, int textureSize,
			byte[] name, String strString, int w1, int h1, int w, int h,
			int dFontSize, int dColor);

	public static native void NativeInitShaderBitmapDC(int idTextString,
			int textureSize, byte[] strfilePath, String strUlifePath,
			int orginX, int origin, float points0, float point1, float point2,
			int point3, int point4, int point5, int flag);

	public static native void NativeLogic();

	public static native void NativeRender();

	/**
	 * Receives one touch event: the action, the position and the pointer id.
	 */
	public static native void NativeTouch(int action, int x, int y, int pointerId);

	public static native void NativeQuit();

	public static native void NativeOnExitGame();

	public static native void NativeLuaExit();

	public static native void NativeUpdateMemoryInfo(int nTotalMemory,
			int nAvailMemory, int nUsedMemory);

	public static native void NativeSetInputString(String strInputText);

	public static native void NativePauseAudios();

	public static native void NativeResumeAudios();

	// 应用切换到后台
	public static native void NativeOnClientPaused();

	// 应用返回到前台
	public static native void NativeOnClientResumed(long mills);

	public static native void NativeSetMills(long mills);

	public static native void NativeSetDolphinInfo(Context ctx, String server,
			String channel);

	public static native void NativePerformanceAdjusterChangeSpecialEffects(
			String strCurrentQuality);

	public static native String NativeGetLuaTrace();

	public static native void onTrimMemory(int flag);

	public static native void onLowMemory();

	/*****************************
	 * 分享图片相关Jni
	 *****************************/

	// 打开分享图片资源
	public static boolean jniOpenShareImageByBuffer(byte[] data,
			int nBufferLen) {
		// The share-image helpers delegate to BitmapUtil and turn any exception into false or a
		// silent no-op.
		try {
			return BitmapUtil.openShareImageByBuffer(data, nBufferLen);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public static void jniCloseShareImage() {
		try {
			BitmapUtil.closeShareImage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean jniAddContentToImage(String strJson) {
		try {
			return BitmapUtil.addContentToImage(strJson);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static void jniSetPlayerHeadIconUrl(String strUrl) {
		try {
			BitmapUtil.setPlayerHeadIconUrl(strUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Separator used by VersionUpdateStatus to split the update text from the config text.
	 */
	private static final String ConfigsSplitKey = "&&&&&";

	public static void setDisplayResolutionJni(float width, float height) {
		// Width and height are stored as floats under keys defined by GameGLSurfaceView.
		SharedPreferencesUtils.setParam(GameActivity.getInstance(),
				GameGLSurfaceView.DisplayResolutionWidthKey, width);
		SharedPreferencesUtils.setParam(GameActivity.getInstance(),
				GameGLSurfaceView.DisplayResolutionHeightKey, height);
	}

	public static String getGPURenderer() {
		// Any failure reading the renderer string returns an empty string instead of throwing.
		try {
			Configs configs = GameApplication.getApplication().getConfigs();
			return configs.getOpenGlRendererInfo();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

	}

	public static boolean savePixelsToBimap(String filePath, byte[] pPixels,
			int nSize, int width, int height, int maxSize, int quality,
			boolean writeFile) {
		// Passes all pixel, size, quality and write arguments unchanged to IoUtil and returns its
		// result.
		return IoUtil.savePixelsToBimap(filePath, pPixels, nSize, width,
				height, maxSize, quality, writeFile);
	}

	public static void clearScreenCaptureCache() {
		IoUtil.clearScreenCaptureCache();
	}
}
