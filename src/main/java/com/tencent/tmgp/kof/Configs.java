package com.tencent.tmgp.kof;

import android.content.Context;

import com.gm99.qh.R;
import com.google.gson.JsonObject;
import com.prirotor.hunter.update.GameCheck;
import com.prirotor.hunter.util.LogUtils;
import com.prirotor.hunter.util.NetworkUtil;
import com.prirotor.hunter.util.PhoneInfoUtil;

import java.net.SocketException;

public class Configs {

	public static final String BUGLYAPPID = "YOUR_BUGLY_APP_ID";
	private static final String TAG = "Configs";
	/**
	 * Created eagerly when the class loads. Because the constructor is private, this is the only
	 * instance, and getInstance always hands back this same object.
	 */
	private static final Configs configs = new Configs();
	private String yhsdkUID;
	private String yhsdkSID;
	private String BUILD_TIME;
	private String SignalLevel;
	private String LinkSpeed;
	private String DeviceId;

	/**
	 * Starts as an empty string, which makes getReleaseVersion skip its gray branch until this
	 * field holds text.
	 */
	private String grayApkVersion = "";
	private int screenWidth;
	private int screenHeight;
	private int DPI;
	private String cpuType = "";
	private int maxCpuFreq;   //最大CPU频率
	private int cpuNumCores;
	private String macAddr;
	private long memoryAllSize; //总内存
	private long packSize;      //包大小
	private String releaseVersion= "";
	private String channelid = "";
	private String gameid= "";
	private String cpid= "";
	private int sdkid;
	/**
	 * Starts at -1 and is sent unchanged as "cmd" by getSdkInfo unless setCmd runs first.
	 */
	private int Cmd = -1;
	private String sdkGameid = "";
	private String sdkCPid = "";
	private String LoginSvr;
	private String luntanurl = ""; //论坛url
	private String accountchannel = "";
	private String alipayUrl = "";
	private String alipayResultUrl = "";
	private String cardPayUrl= "";
	private String subChannel= "";   //子渠道号
	private String operatorsName = "";
	private String currentNetwork= "";
	private int checkcmapn;
	private String userActionUrl= "";
	private String brPayUrl = "";
	private String sdk_subChannel = "";
	private String sdkChannelId= "";
	private String notifyurl= "";
	private String model = "";
	private String AndroidReleaseVer= "";
	/* opengl version */
	private String openGlVer= "";
	private String openGlRendererInfo= "";
	private String openGLVendor= "";
	private String noticeId = "";
	public String getNoticeId() {
		return noticeId;
	}
	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}
	public String getLuntanurl() {
		return luntanurl;
	}
	public void setLuntanurl(String luntanurl) {
		this.luntanurl = luntanurl;
	}

	private String LoginSvrType = "";
	/**
	 * Held as text and parsed only when read. getSdkInfo also sends the raw string as
	 * "newver_switch".
	 */
	private String newver_switch = "0";
	private String clientIp;
	
	public int getMaxCpuFreq() {
		return maxCpuFreq;
	}
	public void setMaxCpuFreq(int maxCpuFreq) {
		this.maxCpuFreq = maxCpuFreq;
	}
	private boolean useCndPatch;

	public boolean isUseCndPatch() {
		return useCndPatch;
	}
	public void setUseCndPatch(boolean useCndPatch) {
		this.useCndPatch = useCndPatch;
	}
	public int getCpuNumCores() {
		return cpuNumCores;
	}
	
	public int getAssetsState() {
		return assetsState;
	}
	public void setAssetsState(int assetsState) {
		this.assetsState = assetsState;
	}
	public void setCpuNumCores(int cpuNumCores) {
		this.cpuNumCores = cpuNumCores;
	}
	public String getOperatorsName() {
		return operatorsName;
	}
	public void setOperatorsName(String operatorsName) {
		this.operatorsName = operatorsName;
	}
	public String getCurrentNetwork() {
		return currentNetwork;
	}
	public void setCurrentNetwork(String currentNetwork) {
		this.currentNetwork = currentNetwork;
	}
	public static Configs getInstance() {
		return configs;
	}

	private Configs() {

	}
	public String getNotifyurl() {
		return notifyurl;
	}
	public void setNotifyurl(String notifyurl) {
		this.notifyurl = notifyurl;
	}
	public String getSdkChannelId() {
		return sdkChannelId;
	}
	public void setSdkChannelId(String sdkChannelId) {
		this.sdkChannelId = sdkChannelId;
	}
	
	public String getUserActionUrl() {
		return userActionUrl;
	}
	public void setUserActionUrl(String userActionUrl) {
		this.userActionUrl = userActionUrl;
	}
	public int getSdkid() {
		return sdkid;
	}
	public void setSdkid(int sdkid) {
		this.sdkid = sdkid;
	}
	/**
	 * The result depends on three pieces of state. If grayApkVersion is non-empty and an in-game
	 * patch update is active, it returns GameActivity.patchdir when isGrayPatch > 0, otherwise the
	 * literal "no_patch_for_gray_apk". If grayApkVersion is non-empty with no in-game update, it
	 * returns grayApkVersion. If grayApkVersion is empty, patchdir wins when it is non-empty, so
	 * patchdir "p2" gives "p2" and patchdir "" gives releaseVersion.
	 */
	public String getReleaseVersion() {
		if (grayApkVersion.length() > 0) {
			if (GameActivity.isUpdatePatchInGame) {
				return GameActivity.isGrayPatch > 0 ? GameActivity.patchdir:"no_patch_for_gray_apk";
			} else {
				return grayApkVersion;
			}
		}
		return GameActivity.patchdir.equals("") ? releaseVersion : 
			GameActivity.patchdir;
	}
	public void setReleaseVersion(String releaseVersion) {
		this.releaseVersion = releaseVersion;
	}
	public String getChannelid() {
		return channelid;
	}
	public void setChannelid(String channelid) {
		this.channelid = channelid;
	}
	public String getGameid() {
		return gameid;
	}
	public void setGameid(String gameid) {
		this.gameid = gameid;
	}
	public String getCpid() {
		return cpid;
	}
	public void setCpid(String cpid) {
		this.cpid = cpid;
	}
	public String getLoginSvrType() {
		return LoginSvrType;
	}
	public void setLoginSvrType(String loginSvrType) {
		LoginSvrType = loginSvrType;
	}
	/**
	 * Integer.parseInt throws NumberFormatException on non-numeric text, so the value must be an
	 * integer string. For example, "0" gives false and "2" gives true.
	 */
	public boolean isOpenNewVerSwitch() {
		return (Integer.parseInt(newver_switch) > 0);
	}
	public void setNewver_switch(String newver_switch) {
		this.newver_switch = newver_switch;
	}
	public String getUploadLogFileUrl() {
		return uploadLogFileUrl;
	}
	public void setUploadLogFileUrl(String uploadLogFileUrl) {
		this.uploadLogFileUrl = uploadLogFileUrl;
	}
	public String getSdkGameid() {
		return sdkGameid;
	}
	public void setSdkGameid(String sdkGameid) {
		this.sdkGameid = sdkGameid;
	}
	public String getSdkCPid() {
		return sdkCPid;
	}
	public void setSdkCPid(String sdkCPid) {
		this.sdkCPid = sdkCPid;
	}
	public String getLogURL() {
		return logURL;
	}
	public void setLogURL(String logURL) {
		this.logURL = logURL;
	}
	public String getLoginSvr() {
		return LoginSvr;
	}
	public void setLoginSvr(String loginSvr) {
		LoginSvr = loginSvr;
	}
	public int getCheckcmapn() {
		return checkcmapn;
	}
	public void setCheckcmapn(int checkcmapn) {
		this.checkcmapn = checkcmapn;
	}
	/**
	 * Writes the same luntanurl field as setLuntanurl, so both setter pairs read and write one
	 * value.
	 */
	public void setLuntanURL(String luntanURL) {
		this.luntanurl = luntanURL;
	}
	public String getLuntanURL() {
		return luntanurl;
	}
	public void setAccountchannel(String accountchannel) {
		this.accountchannel = accountchannel;
	}
	public String getAccountchannel() {
		return accountchannel;
	}
	public void setAlipayUrl(String alipayUrl) {
		this.alipayUrl = alipayUrl;
	}
	public String getAlipayUrl() {
		return alipayUrl;
	}
	public void setAlipayResultUrl(String alipayResultUrl) {
		this.alipayResultUrl = alipayResultUrl;
	}
	public String getAlipayResultUrl() {
		return alipayResultUrl;
	}
	public void setCardPayUrl(String cardPayUrl) {
		this.cardPayUrl = cardPayUrl;
	}
	public String getCardPayUrl() {
		return cardPayUrl;
	}
	public void setSubChannel(String subChannel) {
		this.subChannel = subChannel;
	}
	public String getSubChannel() {
		return subChannel;
	}

	public void setBrPayUrl(String brPayUrl) {
		this.brPayUrl = brPayUrl;
	}
	public String getBrPayUrl() {
		return brPayUrl;
	}
	private int checkPatch;
	public void setCheckPatch(int checkPatch) {
		this.checkPatch = checkPatch;
	}
	public int getCheckPatch() {
		return checkPatch;
	}
	public String getSdk_subChannel() {
		return sdk_subChannel;
	}
	public void setSdk_subChannel(String sdk_subChannel) {
		this.sdk_subChannel = sdk_subChannel;
	}

	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public String getAndroidReleaseVer() {
		return AndroidReleaseVer;
	}
	public void setAndroidReleaseVer(String androidReleaseVer) {
		AndroidReleaseVer = androidReleaseVer;
	}
	
	 public String getOpenGlVer() {
		return openGlVer;
	}
	public void setOpenGlVer(String openGlVer) {
		this.openGlVer = openGlVer;
	}
	public String getOpenGlRendererInfo() {
		return openGlRendererInfo;
	}
	public void setOpenGlRendererInfo(String openGlRendererInfo) {
		this.openGlRendererInfo = openGlRendererInfo;
	}
	public String getOpenGLVendor() {
		return openGLVendor;
	}
	public void setOpenGLVendor(String openGLVendor) {
		this.openGLVendor = openGLVendor;
	}

	private String xgTag = "";

	private String assetsUrl = "";
	private String assetsUrl2 = "";
	private String checkUrl;
	private String checkUrl2;
	private String downloadPatchUrlCdn;
	private String downloadPatchUrlCdn2;
	private String logURL = "";
	private String tlogUrl = "";
	private String tlogUrl2 = "";
	private String uploadLogFileUrl = "http://203.0.113.10:1302";
	private String socketupdatehost = "";
	private int socketupdateport = 0;
	private String socketupdatehost_backup = "";
	private int socketupdateport_backup = 0;
	private int socketupdate_retrycount = 0;
	private int socketupdate_retrytimeout = 0;
	private int dolphin_channel = 684;
	private String dolphin_server = "download.1.YOUR_GAME_ID.cs.gcloud.qq.com";
	private String wVerServer= "";
	private int wVerPort = 0;
	private String wLoginServer= "";
	private int wLoginPort = 0;
	private String webUrl = "";
	//embedded web view
	public String getWebUrl() {
		return webUrl;
	}
	public void setWebUrl(String url) {
		webUrl = url;
	}
	
	/**
	 * Entries are appended in call order. Duplicates are kept, and nothing in this class clears
	 * the list.
	 */
	private java.util.ArrayList<String> libraryArray = new java.util.ArrayList<String>();
	private boolean readLibraryFromConfigXml= false;
	public void addLibrary (String md5) {
		libraryArray.add(md5);
	}
	/**
	 * Returns the list object itself rather than a copy, so any change a caller makes to it
	 * changes the stored list.
	 */
	public java.util.ArrayList<String> getLibraryArray() {
		return libraryArray;
	}

	public boolean isReadLibraryFromConfigXml() {
		return readLibraryFromConfigXml;
	}
	public void setReadLibraryFromConfigXml(boolean readLibraryFromConfigXml) {
		this.readLibraryFromConfigXml = readLibraryFromConfigXml;
	}
	public String getwVerServer() {
		return wVerServer;
	}
	public void setwVerServer(String wVerServer) {
		this.wVerServer = wVerServer;
	}
	public int getwVerPort() {
		return wVerPort;
	}
	public void setwVerPort(int wVerPort) {
		this.wVerPort = wVerPort;
	}
	public String getwLoginServer() {
		return wLoginServer;
	}
	public void setwLoginServer(String wLoginServer) {
		this.wLoginServer = wLoginServer;
	}
	public int getwLoginPort() {
		return wLoginPort;
	}
	public void setwLoginPort(int wLoginPort) {
		this.wLoginPort = wLoginPort;
	}
	
	public int getDolphin_channel() {
		return dolphin_channel;
	}
	public void setDolphin_channel(int dolphin_channel) {
		this.dolphin_channel = dolphin_channel;
	}
	public String getDolphin_server() {
		return dolphin_server;
	}
	public void setDolphin_server(String dolphin_server) {
		this.dolphin_server = dolphin_server;
	}

	// a configured WVer server overrides the socket update host and port
	public String getSocketupdatehost() {
		// For example, with wVerPort 8080 and wVerServer "h", this returns "h" and
		// getSocketupdateport returns 8080. A wVerPort of 0 or less falls back to the socket
		// update fields.
		return Configs.getInstance().getwVerPort() > 0? 
				Configs.getInstance().getwVerServer() : socketupdatehost;
	}
	public void setSocketupdatehost(String socketupdatehost) {
		this.socketupdatehost = socketupdatehost;
	}
	public int getSocketupdateport() {
		return Configs.getInstance().getwVerPort() > 0?
				Configs.getInstance().getwVerPort() : socketupdateport;
	}
	public void setSocketupdateport(int socketupdateport) {
		this.socketupdateport = socketupdateport;
	}
	/**
	 * The backup pair follows the same override as the primary pair. When wVerPort > 0, primary
	 * and backup resolve to the same host and port, leaving no distinct fallback.
	 */
	public String getSocketupdatehost_backup() {
		return Configs.getInstance().getwVerPort() > 0? 
				Configs.getInstance().getwVerServer() : socketupdatehost_backup;
	}
	public void setSocketupdatehost_backup(String socketupdatehost_backup) {
		this.socketupdatehost_backup = socketupdatehost_backup;
	}
	public int getSocketupdateport_backup() {
		return Configs.getInstance().getwVerPort() > 0?
				Configs.getInstance().getwVerPort() : socketupdateport_backup;
	}
	public void setSocketupdateport_backup(int socketupdateport_backup) {
		this.socketupdateport_backup = socketupdateport_backup;
	}
	public int getSocketupdate_retrycount() {
		return socketupdate_retrycount;
	}
	public void setSocketupdate_retrycount(int socketupdate_retrycount) {
		this.socketupdate_retrycount = socketupdate_retrycount;
	}
	public int getSocketupdate_retrytimeout() {
		return socketupdate_retrytimeout;
	}
	public void setSocketupdate_retrytimeout(int socketupdate_retrytimeout) {
		this.socketupdate_retrytimeout = socketupdate_retrytimeout;
	}

	public String getClientIp() {
		return clientIp;
	}
	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}
	/**
	 * Reads the string resource on every call and stores the result in BUILD_TIME. The field
	 * therefore only reflects the most recent call, and a Context is required each time.
	 */
	public String getBUILD_TIME(Context context) {
		BUILD_TIME =context.getString(R.string.BUILD_TIME);
		return BUILD_TIME;
	}
	public String getSignalLevel() {
		return SignalLevel;
	}
	public void setSignalLevel(String SignalLevel1) {
		SignalLevel = SignalLevel1;
	}
	public String getLinkSpeed() {
		return LinkSpeed;
	}
	public void setLinkSpeed(String LinkSpeed1) {
		LinkSpeed = LinkSpeed1;
	}
	
	public String getYhsdkSID() {
		return yhsdkSID;
	}
	public void setYhsdkSID(String yhsdkSID1) {
		yhsdkSID = yhsdkSID1;
	}
	public String getYhsdkUID() {
		return yhsdkUID;
	}
	public void setYhsdkUID(String yhsdkUID1) {
		yhsdkUID = yhsdkUID1;
	}
			
	public int getCmd() {
		return Cmd;
	}
	public void setCmd(int cmd) {
		Cmd = cmd;
	}
	public String getXgTag() {
		return xgTag;
	}
	public void setXgTag(String xgTag) {
		this.xgTag = xgTag;
	}
	public String getAssetsUrl() {
		return assetsUrl;
	}

	// returns true when the url starts with http:// or https://
	public boolean checkInvalidUrl(String url) {
		if (url.startsWith("http://", 0) 
				|| url.startsWith("https://", 0)) {
				return true;
		}

		return false;
    }
	/**
	 * A URL that fails the prefix test is stored as "" rather than rejected, so readers cannot
	 * tell a bad value from an unset one.
	 */
	public void setAssetsUrl(String assetsUrl) {
		this.assetsUrl = checkInvalidUrl(assetsUrl) ? assetsUrl :  "";
	}
	public String getCheckUrl() {
		return checkUrl;
	}
	public void setCheckUrl(String checkUrl) {
		this.checkUrl = checkInvalidUrl(checkUrl) ? checkUrl :  "";
	}

	public String getCheckUrl2() {
		return checkUrl2;
	}
	public void setCheckUrl2(String checkUrl2) {
		this.checkUrl2 = checkInvalidUrl(checkUrl2) ? checkUrl2 :  "";
	}

	public String getDownloadPatchUrlCdn() {
		return downloadPatchUrlCdn;
	}
	public void setDownloadPatchUrlCdn(String downloadPatchUrlCdn) {
		this.downloadPatchUrlCdn = checkInvalidUrl(downloadPatchUrlCdn) ? downloadPatchUrlCdn : "";
	}
	public String getDownloadPatchUrlCdn2() {
		return downloadPatchUrlCdn2;
	}
	public void setDownloadPatchUrlCdn2(String downloadPatchUrlCdn2) {
		this.downloadPatchUrlCdn2 = checkInvalidUrl(downloadPatchUrlCdn2) ? downloadPatchUrlCdn2 : "";
	}
	public String getAssetsUrl2() {
		return assetsUrl2;
	}

	public void setAssetsUrl2(String assetsUrl2) {
		this.assetsUrl2 = checkInvalidUrl(assetsUrl2) ? assetsUrl2 : "";
	}
	public String getTlogUrl() {
		return tlogUrl;
	}
	public void setTlogUrl(String tlogUrl) {
		// Unlike the assets, check and patch CDN setters, the tlog setters store their value
		// without the prefix check.
		this.tlogUrl = tlogUrl;
	}
	public String getCpuType() {
		return cpuType;
	}
	public void setCpuType(String cpuType) {
		this.cpuType = cpuType;
	}
	public int getScreenWidth() {
		return screenWidth;
	}
	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}
	public int getScreenHeight() {
		return screenHeight;
	}
	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}
	public int getDPI() {
		return DPI;
	}
	public void setDPI(int dPI) {
		DPI = dPI;
	}
	public String getDeviceId() {
		return DeviceId;
	}
	public void setDeviceId(String DeviceId) {
		this.DeviceId = DeviceId;
	}
	public String getMacAddr() {
		return macAddr;
	}
	public void setMacAddr(String macAddr) {
		this.macAddr = macAddr;
	}
	public long getMemoryAllSize() {
		return memoryAllSize;
	}
	public void setMemoryAllSize(long memoryAllSize) {
		this.memoryAllSize = memoryAllSize;
	}
	public long getPackSize() {
		return packSize;
	}
	public void setPackSize(long packSize) {
		this.packSize = packSize;
	}

	/**
	 * Filled by setPhoneInfo. This is a separate field from openGlVer, and getSdkInfo sends
	 * openGlVer as "opengl_ver", not this one.
	 */
	public String getOpenGLEsVerion() {
		return openGLEsVerion;
	}
	public void setOpenGLEsVerion(String openGLEsverion) {
		this.openGLEsVerion = openGLEsverion;
	}
	 private String openGLEsVerion = "";
	 private int  assetsState;

	public String getTlogUrl2() {
		return tlogUrl2;
	}
	public void setTlogUrl2(String tlogUrl2) {
		this.tlogUrl2 = tlogUrl2;
	}

	/**
	 * Reads every value from the Configs returned by
	 * GameApplication.getApplication().getConfigs(), not from this object's fields, apart from
	 * newver_switch and getBUILD_TIME. Numbers go in as JSON numbers and strings as JSON strings,
	 * and a null string becomes JSON null. The result is a compact JSON object string.
	 */
	public String getSdkInfo(Context context) {
		Configs configs = GameApplication.getApplication().getConfigs();
		JsonObject SdkInfoJson = new JsonObject();		
		SdkInfoJson.addProperty("cmd",configs.getCmd());
		// uid and sid are always sent as empty strings. The yhsdkUID and yhsdkSID fields are not
		// used here.
		SdkInfoJson.addProperty("uid", "");
		SdkInfoJson.addProperty("sid", "");
		SdkInfoJson.addProperty("sdkid", configs.getSdkid());
		SdkInfoJson.addProperty("cpid", configs.getCpid());
		SdkInfoJson.addProperty("gameid", configs.getGameid());
		SdkInfoJson.addProperty("channelid", configs.getChannelid());
		SdkInfoJson.addProperty("accountchannel", configs.getAccountchannel());
		// Concatenation makes srcType the string "1" rather than the number 1.
		SdkInfoJson.addProperty("srcType", "" + 1);

		SdkInfoJson.addProperty("alipayUrl", configs.getAlipayUrl());
		SdkInfoJson.addProperty("alipayResultUrl", configs.getAlipayResultUrl());
		SdkInfoJson.addProperty("cardpayurl", configs.getCardPayUrl());
		SdkInfoJson.addProperty("subchannel", configs.getSubChannel());
		SdkInfoJson.addProperty("CpuType", configs.getCpuType());
		SdkInfoJson.addProperty("g_nCPUFreq",configs.getMaxCpuFreq());
		SdkInfoJson.addProperty("g_nCpuCoresNum", configs.getCpuNumCores());

		SdkInfoJson.addProperty("width", configs.getScreenWidth());
		SdkInfoJson.addProperty("height",configs.getScreenHeight());
		SdkInfoJson.addProperty("Dpi", configs.getDPI());

		SdkInfoJson.addProperty("g_sSimOperator",configs.getOperatorsName());
        SdkInfoJson.addProperty("g_sAPN", configs.getCurrentNetwork());
        SdkInfoJson.addProperty("g_sMacAddr", configs.getMacAddr());
        SdkInfoJson.addProperty("Device_IMEI", configs.getDeviceId());

        SdkInfoJson.addProperty("Device_model", configs.getModel());
        SdkInfoJson.addProperty("os_ver", configs.getAndroidReleaseVer());
        SdkInfoJson.addProperty("LoginSvrType",configs.getLoginSvrType());
        // The three version values come from GameApplication; GameCheck supplies the prefix
        // string.
        SdkInfoJson.addProperty("ClientVersion", GameApplication.getApplication().getCurrentVersionCode());
        SdkInfoJson.addProperty("ClientVersionName", GameApplication.getApplication().getVersionName());
        SdkInfoJson.addProperty("LastVersionName", GameApplication.getApplication().getCurrentVersionName());
        SdkInfoJson.addProperty("PrefixVersionString",GameCheck.getSocketPrefixVersionString());
	
        // Integer division by 1024: 4194304 becomes 4096, and any value below 1024 becomes 0.
        SdkInfoJson.addProperty("gMemory", configs.getMemoryAllSize()/1024);
        // opengl info
        SdkInfoJson.addProperty("opengl_ver", configs.getOpenGlVer());
        // A null renderer string is swapped for "" so the key always holds a string, while other
        // null getters would give JSON null.
        String rendererInfo = configs.getOpenGlRendererInfo() != null ? configs.getOpenGlRendererInfo() : "";
        SdkInfoJson.addProperty("opengl_render", rendererInfo);

        // This flag is always sent as 0; nothing here detects anything.
        int qqHallInstalled = 0;
		SdkInfoJson.addProperty("QQHall", qqHallInstalled);
		// build time
		SdkInfoJson.addProperty("AppBuildNum",getBUILD_TIME(context));
		// client ip
		String ipaddr = "";
		// If getLocalIpAddr throws SocketException, the stack trace is printed and "" is sent, so
		// the JSON is still built without this address.
		try {
			ipaddr = PhoneInfoUtil.getLocalIpAddr(context);
		} catch (SocketException e1) {
            e1.printStackTrace();
		}
		SdkInfoJson.addProperty("g_sIpAddr", ipaddr);
		// Sends the raw stored text, so a non-numeric value goes out as is even though
		// isOpenNewVerSwitch would throw on it.
		SdkInfoJson.addProperty("newver_switch", newver_switch);

		SdkInfoJson.addProperty("apk_env_type", GameConfig.APK_ENVIRONMENT);
		SdkInfoJson.addProperty("apk_res_type", GameConfig.APK_RESOURCE);
		// The builder is never null at this point, so the empty-string branch is not taken.
		return SdkInfoJson != null ? SdkInfoJson.toString() : "";
		
	}

	/**
	 * Writes into the configs argument, not into this, so callers pick the instance to fill. Each
	 * value is read from a utility and then logged. No error handling surrounds the utility calls
	 * except the final SocketException catch.
	 */
	public void setPhoneInfo(Context context, Configs configs) {
		// 设置屏幕参数
		configs.setScreenWidth(PhoneInfoUtil.Display.getDisplayWidth(context));
		// Logs read back from configs, so they show the stored value after the setter.
		LogUtils.d(TAG, "screenWidth : " + configs.getScreenWidth());
	
		configs.setScreenHeight(PhoneInfoUtil.Display.getDisplayHeight(context));
		LogUtils.d(TAG, "screenHeight : " + configs.getScreenHeight());
	
		configs.setDPI(PhoneInfoUtil.Display.getDisplayDpi(context));
		LogUtils.d(TAG, "dpi : " + configs.getDPI());
	
		// 设置GLES版本
		configs.setOpenGLEsVerion(PhoneInfoUtil.getOpenglEsVersion(context));
		LogUtils.d(TAG, "openglEsverion : " + configs.getOpenGLEsVerion());
	
		// 设置内存大小
		configs.setMemoryAllSize(PhoneInfoUtil.Memory.getAllMemorySize(context));
		LogUtils.d(TAG, "meomryAllSize : " + configs.getMemoryAllSize());
		LogUtils.d(TAG, "memroyFreeSize : " + PhoneInfoUtil.Memory.getAvailMemorySize(context));
	
		// 设置当前联网方式
		String netWorkType = String.valueOf(NetworkUtil.getNetWorkStatus(context));
		// getNetWorkStatus's result goes through String.valueOf and then upper case before it is
		// stored. The SignalLevel check below compares this stored text with "1", so it must run
		// before that check.
		configs.setCurrentNetwork(netWorkType.toUpperCase());
		LogUtils.d(TAG, "netWorkType : " + netWorkType);
	
		// 设置运营商
		String operatorsName = PhoneInfoUtil.getOperatorsName(context);
		configs.setOperatorsName(operatorsName);
		LogUtils.d(TAG, "operatorsName : " + operatorsName);
	
		// 设置Mac地址
		configs.setMacAddr(NetworkUtil.getMacAddress(context));
		LogUtils.d(TAG, "macAddr : " + configs.getMacAddr());
	
		// 获取cpu核心数
		configs.setCpuNumCores(PhoneInfoUtil.Cpu.getCpuCores());
		LogUtils.d(TAG, "cpuCodes : " + configs.getCpuNumCores());
	
		// 获取最大cpu频率
		configs.setMaxCpuFreq(PhoneInfoUtil.Cpu.getMaxCpuFreq());
		LogUtils.d(TAG, "cpuCodes : " + configs.getMaxCpuFreq());
	
		// 获取cpu 型号
		configs.setCpuType(PhoneInfoUtil.Cpu.getCpuName());
		LogUtils.d(TAG, "cpuType : " + configs.getCpuType());
	
		// 获取客户端IP
		configs.setClientIp(NetworkUtil.getLocalIpAddress());
		LogUtils.d(TAG, "clientip : " + NetworkUtil.getLocalIpAddress());
	
		// 设置手机型号
		configs.setModel(PhoneInfoUtil.getPhoneModel());
		LogUtils.d(TAG, "phoneModel :" + configs.getModel());
		
		// Only when the stored network text is exactly "1" is SignalLevel assigned. Otherwise it
		// keeps whatever it held before, which is null if it was never set.
		if(configs.getCurrentNetwork().equals("1")){
			configs.setSignalLevel(PhoneInfoUtil.getPhoneModel());
			LogUtils.d(TAG, "SignalLevel :" + configs.getSignalLevel());
		}
		
		//手机OS系统
		configs.setAndroidReleaseVer(PhoneInfoUtil.getCurrentOS());
		LogUtils.d(TAG, "osVersion :" +  configs.getAndroidReleaseVer());
	
		// 预设设备号为IMEI
		configs.setDeviceId(PhoneInfoUtil.getDeviceId(context));
		LogUtils.d(TAG, "IMEI : " + configs.getDeviceId());
	
		// 设置包体尺寸
		configs.setPackSize(GameApplication.getApplication().getAppPackSize());
		// Integer division twice: 52428800 logs as 50MB, and anything under 1048576 logs as 0MB.
		LogUtils.d(TAG, "packSize : " + configs.getPackSize() / 1024 / 1024 + "MB");
		// This address is only logged and is not stored. A SocketException leaves it as "", and
		// the empty string is logged.
		String ipaddr = "";
		try {
			ipaddr = PhoneInfoUtil.getLocalIpAddr(context);
		} catch (SocketException e1) {
            e1.printStackTrace();
		}
		LogUtils.d(TAG,  ipaddr );
	}
}
