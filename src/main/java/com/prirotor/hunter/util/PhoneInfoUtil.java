/*
 * Gathers device and runtime facts for the game: telephony identifiers, OS and model, local IP,
 * OpenGL ES version, memory, Wi-Fi signal, battery, display metrics and CPU details. Most values
 * come from Android system services; CPU and total-memory figures are parsed from /proc and /sys
 * text. Every method is static and needs no setup order, apart from the public audio fields that
 * CheckAudioPermission reads and overwrites. Many failures are caught and replaced by a fixed
 * fallback value instead of being thrown. updateMemoryState combines the nested Memory queries
 * with ActivityManager data and pushes the result to the native layer.
 */
package com.prirotor.hunter.util;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;

import com.gm99.qh.R;
import com.tencent.base.Global;
import com.tencent.kof.utils.MikyouCommonDialog;
import com.tencent.tmgp.kof.GameApplication;
import com.prirotor.lib.Natives;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.regex.Pattern;

public class PhoneInfoUtil {

	/**
	 * The fully qualified class name is the log tag for every LogUtils call here.
	 */
	private static final String TAG = PhoneInfoUtil.class.getName();

	public static String getDeviceId(Context aContext)
	{
		
		String m_szDevIDShort;
		
		// Fixed fallback identifier, returned when no TelephonyManager exists or the lookup
		// throws, for example a SecurityException from a missing phone-state permission.
		String m_szDevIDFromPhoneInfo = "01234567891";
		try{
			TelephonyManager aTelephonyMgr = (TelephonyManager) aContext.getSystemService(Context.TELEPHONY_SERVICE);
			
			if (aTelephonyMgr == null)
			{
				m_szDevIDShort = m_szDevIDFromPhoneInfo;
			}else{
				
				// The telephony manager's own result is returned unchanged, so the caller can
				// still receive null from this branch.
				m_szDevIDShort = aTelephonyMgr.getDeviceId();
				LogUtils.d(TAG, "getDeviceId: " + m_szDevIDShort);
			}
		}catch(Exception e){
			m_szDevIDShort = m_szDevIDFromPhoneInfo;
		}
		
		return m_szDevIDShort;
	}
	
	public static String getCurrentOS() {
		return Build.VERSION.RELEASE;
	}

	public static int getCurrentSDK() {
		return Build.VERSION.SDK_INT;
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}
	
	/**
	 * On Wi-Fi, the address comes from WifiManager. Otherwise it is the first IPv4 address that is
	 * not loopback, found by walking all network interfaces in enumeration order. The result is an
	 * empty string when no such address exists.
	 */
	public static String getLocalIpAddr(Context context) throws SocketException
	{
		String ipAddr;
		boolean hasWifi = NetworkUtil.isWifiConntected(context);
		if(!hasWifi)   //无线网络连接不成功
		{
			Enumeration<NetworkInterface> intfs = NetworkInterface.getNetworkInterfaces();

			for (; intfs.hasMoreElements();) 
			{
				Enumeration<InetAddress> addrs = (intfs.nextElement()).getInetAddresses();

				for (; addrs.hasMoreElements();) 
				{
					InetAddress inetAddress = addrs.nextElement();

					if (!inetAddress.isLoopbackAddress()) 
					{
						if (inetAddress instanceof Inet4Address) 
						{
							ipAddr = inetAddress.getHostAddress().toString();
							return ipAddr;
						}
					}
				}
			}
		}
		else
		{
			WifiManager wifiManager = (WifiManager)context.getSystemService( Context.WIFI_SERVICE );

			// Turns Wi-Fi back on when it is disabled, before the connection info is read.
			if( !wifiManager.isWifiEnabled() )                                
				 wifiManager.setWifiEnabled(true);
			
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			ipAddr = intToIp( wifiInfo.getIpAddress() );
			return ipAddr;
		}
		
		return "";
	}
	
	private static String intToIp(int paramInt) {    
	       return (paramInt & 0xFF) + "." + (0xFF & paramInt >> 8) + "." + (0xFF & paramInt >> 16) + "." + (0xFF & paramInt >> 24);    
	}    
	
	/**
	 * Reads the OpenGL ES version string that the ActivityManager's device configuration reports.
	 */
	public static String getOpenglEsVersion(Context aContext)
	{
		ActivityManager activityManager =
				(ActivityManager) aContext.getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
		return configurationInfo.getGlEsVersion();
	}


	/**
	 * A null context is ignored. Otherwise the same memory snapshot is sent to native code in KB
	 * and logged in MB.
	 */
	public static void updateMemoryState(Context aContext)
	{
		if(aContext == null)
		{
			return;
		}

		ActivityManager activityManager =
				(ActivityManager) aContext.getSystemService(Context.ACTIVITY_SERVICE);

		MemoryInfo mi = new MemoryInfo();
		activityManager.getMemoryInfo(mi);

		//game used memory, availmem, threshold (KB)
		Natives.NativeUpdateMemoryInfo((int)Memory.getGameUsedMemorySize(aContext),
				(int)(mi.availMem >> 10), (int)(mi.threshold >> 10));

		// Dividing bytes by 1024*1024 gives MB for the log: 2147483648 bytes becomes 2048.000.
		float availmeg = (float) mi.availMem / (1024 * 1024);
		float threshold = (float) mi.threshold / (1024 * 1024);
		float gameusemem = (float) Memory.getGameUsedMemorySize(aContext)/1024;
		LogUtils.d(TAG, String.format("logMemoryState:已使用内存:%9.3f, 系统剩余内存:%9.3f mb, 低内存阈值为:%9.3f mb\n", gameusemem, availmeg, threshold));
	}

	/**
	 * Maps the subscriber ID prefix to an operator tag. With no SIM ID the result stays "" (or
	 * "unkonw" when no TelephonyManager exists, because the call below then throws and is
	 * swallowed). Unmatched prefixes give "unknown".
	 */
	public static String getOperatorsName(Context mContext){
		String operaName = "";
		TelephonyManager telephonyManager = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE));
		if (telephonyManager == null) {
			operaName = "unkonw"; // can not find TelephonyManager
		}

		String IMSI = null;
		try{
			// Exceptions, including the NullPointerException from a missing manager, leave IMSI
			// null so no prefix check runs.
			IMSI = telephonyManager.getSubscriberId();
		}catch(Exception e){

		}

		if (IMSI != null) {

			if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007")) {
				operaName = "cmcc";
			} else if (IMSI.startsWith("46001")) {
				operaName = "cucc";
			} else if (IMSI.startsWith("46003")) {
				operaName = "ctcc";
			} else {
				operaName = "unknown";
			}
			LogUtils.d(TAG, "getOperatorsName = "+operaName);
		}
		return operaName;
	}

	/**
	 * Returns the same value as getOpenglEsVersion.
	 */
	public static String getOpenGlVer(Context context) {
		String OpenGlVer;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo info = am.getDeviceConfigurationInfo();
		OpenGlVer = info.getGlEsVersion();
		return OpenGlVer;
	}

	/**
	 * Uses the application-wide GameApplication.mContext rather than a parameter. Returns 0 when
	 * there is no BSSID, meaning no associated access point. Otherwise it returns a bucket from 0
	 * to 4, because calculateSignalLevel is asked for 5 levels.
	 */
	public static int getWifisignalLevel(){

		WifiManager wifiman =(WifiManager)GameApplication.mContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiman.getConnectionInfo();
		String ssid;
		int level = 0;

		if (info.getBSSID() != null) {
			ssid = info.getSSID();
			level = WifiManager.calculateSignalLevel(info.getRssi(), 5);
			int speed = info.getLinkSpeed();
			String units = WifiInfo.LINK_SPEED_UNITS;
			LogUtils.d(TAG, "ssid=" + ssid +",signalLevel="+ level + ",speed=" + speed + ",units=" + units);
		}

		return level;
	}



	/**
	 * Recording parameters for CheckAudioPermission. They are public and mutable, so changing them
	 * changes what the probe tests.
	 */
	public static int audioSource = MediaRecorder.AudioSource.MIC;
	public static int sampleRateInHz = 44100;
	public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
	public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	public static int bufferSizeInBytes = 0;

	/**
	 * Probes microphone access by actually starting a recording. The result is true only when the
	 * recorder reaches RECORDSTATE_RECORDING. The recorder is released on both paths, so no
	 * capture stays open.
	 */
	public static Boolean CheckAudioPermission() {
		Boolean isAudioGot = true; // stays true only while recording could be started
		bufferSizeInBytes = 0;
		// The minimum buffer size for the current parameters is stored in the shared field for
		// each call and overwrites any earlier value.
		bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
		AudioRecord audioRecord = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);
		try {
			// A refused start throws IllegalStateException here. It is only printed, and the state
			// check below then reports false.
			audioRecord.startRecording();
		} catch (IllegalStateException e) {
			e.printStackTrace();

		}
		if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
			isAudioGot = false;
			audioRecord.release();
		} else {
			audioRecord.stop();
			audioRecord.release();
		}
		return isAudioGot;
	}

	/**
	 * Shows a blocking notice that the phone is not supported. Both buttons carry the same text,
	 * but only the positive callback acts: it logs the call stack and kills the current process.
	 * The negative and close callbacks do nothing.
	 */
	public static void notSupportPhoneCpu(final Context mContext){
		MikyouCommonDialog dialog = new MikyouCommonDialog(mContext);
		dialog.setNoShowNegative(false);
		dialog.setDialogTitle(mContext.getString(R.string.app_name));
		dialog.setDialogMessage(mContext.getString(R.string.phone_not_supported));
		dialog.setPositiveText(mContext.getString(R.string.let_it_out));
		dialog.setNegativeText(mContext.getString(R.string.let_it_out));
		dialog.setCloseText("");
		dialog.setResponBack(true);
		dialog.setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
			@Override
			public void dialogPositiveListener(View aView, DialogInterface diface, int index) {
				LogUtils.d(TAG + "error exit game", "notSupportPhoneCpu");
				LogUtils.printCallStatck();
				android.os.Process.killProcess(android.os.Process.myPid());

			}

			@Override
			public void dialogNegativeListener(View aView, DialogInterface diface, int index) {

			}

			@Override
			public void dialogCloseListener(View aView, DialogInterface diface, int index) {

			}
		})
				.showDialog();
	}

	/**
	 * 升级root权限赋权程序
	 * @return 应用程序是/否获取Root权限
	 */
	public static boolean upgradeRootPermission(String pkgCodePath) {
		Process process = null;
		DataOutputStream os = null;
		try {
			// A true result means the su shell ran and exited with status 0.
			String cmd = "chmod 777 " + pkgCodePath;
			process = Runtime.getRuntime().exec("su"); //切换到root帐号
			os = new DataOutputStream(process.getOutputStream());
			// The command and an exit are written to the su shell's stdin, so waitFor returns the
			// shell's exit status.
			os.writeBytes(cmd + "\n");
			os.writeBytes("exit\n");
			os.flush();
			if (process.waitFor() != 0) {
				return false;
			}
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				process.destroy();
			} catch (Exception e) {
			}
		}
		return true;
	}

	/**
	 * Declared static synchronized, so concurrent callers serialize on the class lock. Returns
	 * null for a null context or when the package is not installed on API 15 and above.
	 */
	public static synchronized Drawable getIconFromPackageName(String packageName, Context context) throws PackageManager.NameNotFoundException {
		Drawable icon = null;
		if(null == context){
			return icon;
		}
		Context mContext= context;
		PackageManager pm = mContext.getPackageManager();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			try {
				PackageInfo info = pm.getPackageInfo(packageName, 0);
				// CONTEXT_IGNORE_SECURITY lets the other package's resources be loaded so its icon
				// can be read at a chosen density.
				Context otherContext = mContext.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
				// Densities are tried from highest to lowest and the first drawable found wins, so
				// the sharpest available icon is preferred.
				int[] tryDpis = new int[]{
						DisplayMetrics.DENSITY_XXXHIGH,
						DisplayMetrics.DENSITY_XXHIGH,
						DisplayMetrics.DENSITY_XHIGH,
						DisplayMetrics.DENSITY_HIGH,
						DisplayMetrics.DENSITY_TV};
				for (int dpi : tryDpis) {
					try {
						final Drawable drawableForDensity = otherContext.getResources().getDrawableForDensity(info.applicationInfo.icon, dpi);
						if (null != drawableForDensity) {
							icon  = drawableForDensity;
							break;
						}
					} catch (Resources.NotFoundException expected) {
					}
				}
			} catch (Exception err) {

				LogUtils.e(TAG, "getIconFromPackageName", err);
			}
		}
		// Falls back to the package manager's default icon load when no density-specific drawable
		// was found or the lookup threw.
		if (null == icon) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				ApplicationInfo ai = null;
				try {
					ai = pm.getApplicationInfo(packageName, 0);
				} catch (PackageManager.NameNotFoundException expected) {
					return icon;
				}
				icon = ai.loadIcon(pm);
			} else {
				icon = pm.getApplicationIcon(pm.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA));
			}
		}
		return icon;
	}

	/**
	 * Reads the last battery broadcast. It reports 100 when none is returned, and otherwise scales
	 * level to a percentage: level 45 with scale 50 gives 45*100/50 = 90.
	 */
	public static int getBatteryLevel() {
		IntentFilter intent = new IntentFilter();
		intent.addAction(Intent.ACTION_BATTERY_CHANGED);
		Intent batteryInfoIntent = Global.registerReceiver(null, intent);

		int level = 100;
		if(batteryInfoIntent != null) {
			level = batteryInfoIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			int scale = batteryInfoIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);

			level = level * 100 / scale;
		}
		return level;
	}

	/**
	 * Battery percentage constant exposed for callers; nothing in this class reads it.
	 */
	public static final int MIN_BATTERY_LEVEL = 5;
	public static class Memory
	{
		/**
		 * Returns this process's total PSS in KB by querying memory info for its own pid only, so
		 * pmi has exactly one entry.
		 */
		public static int getGameUsedMemorySize(Context aContext)
		{
			ActivityManager am = (ActivityManager) aContext.getSystemService(Context.ACTIVITY_SERVICE);
			Debug.MemoryInfo[] pmi = am.getProcessMemoryInfo(new int[] { android.os.Process.myPid() });
			return pmi[0].getTotalPss();
		}

		//获得当前可用内存大小
		public static long getAvailMemorySize(Context aContext)
		{
			ActivityManager activityManager =(ActivityManager) aContext.getSystemService(Context.ACTIVITY_SERVICE);
			MemoryInfo mi = new MemoryInfo();
			activityManager.getMemoryInfo(mi);
			// availMem is in bytes, so this returns KB.
			return mi.availMem / 1024;
		}

		public static long getThresholdSize(Context aContext)
		{
			ActivityManager activityManager =(ActivityManager) aContext.getSystemService(Context.ACTIVITY_SERVICE);
			MemoryInfo mi = new MemoryInfo();
			activityManager.getMemoryInfo(mi);
			// threshold is the low-memory level in bytes, returned as KB.
			return mi.threshold / 1024;
		}

		public static boolean isLowMemoryState(Context aContext)
		{
			ActivityManager activityManager =(ActivityManager) aContext.getSystemService(Context.ACTIVITY_SERVICE);
			MemoryInfo mi = new MemoryInfo();
			activityManager.getMemoryInfo(mi);
			return mi.lowMemory;
		}

		//getAllMemorySize 获得总内存，1g=1024mb，1g!=1000mb
		public static long getAllMemorySize(Context aContext)
		{
			long initial_memory = 0;
			FileReader localFileReader = null;
			BufferedReader localBufferedReader = null;

			try {
				localFileReader = new FileReader("/proc/meminfo");
				localBufferedReader = new BufferedReader(localFileReader, 1024);
				String str = localBufferedReader.readLine().split("\\s+")[1];

				initial_memory = Long.parseLong(str);
			}
			catch (FileNotFoundException localFileNotFoundException)
			{
				localFileNotFoundException.printStackTrace();
			}
			catch (IOException localIOException)
			{
				localIOException.printStackTrace();
			}
			finally
			{
				if (localBufferedReader != null)
					try {
						localBufferedReader.close();
					}
					catch (IOException localIOException)
					{
						localIOException.printStackTrace();
					}
			}
			return initial_memory;
		}
	}

	//屏幕相关
	public static class Display
	{
		/**
		 * All three Display values come from the application context's display metrics, in pixels
		 * or dpi.
		 */
		public static int getDisplayWidth(Context aContext)
		{
			return aContext.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
		}

		public static int getDisplayHeight(Context aContext)
		{
			return aContext.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
		}

		public static int getDisplayDpi(Context aContext)
		{
			return aContext.getApplicationContext().getResources().getDisplayMetrics().densityDpi;
		}

	}

	//CPU 相关
	public static class Cpu{


		/**
		 * Runs cat on /proc/cpuinfo and parses the value after the colon on the second line. Empty
		 * or unparsable text yields 800. Values of 10 or less are multiplied by 1024: 1.5 gives
		 * 1536.
		 */
		public static int getCpuFreq(){
			String cpuInfoText = "";	//cpuinfo内容 
			String[] cpuInfo = {"/system/bin/cat", "/proc/cpuinfo"};
			ProcessBuilder cpuInfoBuilder = new ProcessBuilder(cpuInfo);
			InputStream is = null;
			Process process = null;
			try{
				process = cpuInfoBuilder.start();
				is = process.getInputStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				int word = 0;
				// Reads byte by byte until end of stream, so the whole output is captured before
				// the process is destroyed.
				while((word = is.read()) != -1){
					bos.write(word);
				}
				byte[] data = bos.toByteArray();
				cpuInfoText = new String(data);
			} catch(IOException e){
				e.printStackTrace();
			} finally {
				IoUtil.closeSilently(is);
				if (process != null) {
					process.destroy();
				}
			}

			String cpucur = "";
			try{
				// Any missing line or colon throws here, leaving cpucur empty and selecting the
				// 800 fallback.
				cpucur = cpuInfoText.split("\n")[1].split(":")[1].trim();
			}catch(Exception e){
				e.printStackTrace();
			}
			
			int cpuFreq = 0;
			if(cpucur.equals("")){            //no value parsed, fall back to 800
				cpuFreq=800;
			}else{
				float floatcpuFreq=800;
				try{
					floatcpuFreq=Float.valueOf(cpucur);
				}catch(NumberFormatException e){
					e.printStackTrace();
				}
				if(floatcpuFreq<=10){
					floatcpuFreq=floatcpuFreq*1024;
				}
				cpuFreq=(int)floatcpuFreq;
			}
			return cpuFreq;  
		} 
		
		/**
		 * Reads cpu0's cpuinfo_max_freq and divides by 1000: "1800000" gives 1800. Any read or
		 * parse failure returns 800.
		 */
		public static int getMaxCpuFreq() {
			int result = 800;
			try{

				String cpuMaxFreq = "";	//cpuinfo_max_freq内容 
				InputStream is = null;
				String[] cpuInfoCmd = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
				ProcessBuilder cpuInfoProBuilder = new ProcessBuilder(cpuInfoCmd);
				try{
					is = cpuInfoProBuilder.start().getInputStream();
					byte[] bytes = new byte[24];
					// Each 24-byte chunk is appended as a whole buffer. trim then strips trailing
					// control characters such as the newline and zero bytes.
					while(is.read(bytes) != -1){
						cpuMaxFreq = cpuMaxFreq + new String(bytes);
					}

				} catch(IOException e){
					e.printStackTrace();
					cpuMaxFreq = "800";
				}finally{
					IoUtil.closeSilently(is);
				}

				if(!cpuMaxFreq.equals("")){
					result = Integer.parseInt(cpuMaxFreq.replaceAll(" ", "").trim())/1000;
				}
			}catch(Exception e){
			}
			return result;
		}

		/**
		 * Counts entries in /sys/devices/system/cpu whose names are "cpu" plus exactly one digit.
		 * It returns 1 if the directory cannot be listed, because the null array throws and is
		 * caught.
		 */
		public static int getCpuCores(){
			class CpuFilter implements FileFilter {
			    public boolean accept(File pathname) {
			        if(Pattern.matches("cpu[0-9]", pathname.getName())) {
			            return true;
			        }
			        return false;
			    }      
			}
			int Cores = 1;
			try{
				File dir = new File("/sys/devices/system/cpu/");
				File[] files = dir.listFiles(new CpuFilter());
				Cores = files.length;
			}catch(Exception e){
			}
			return Cores;
		}
		
		/**
		 * Returns the third whitespace-separated token of the first /proc/cpuinfo line. For
		 * "Processor : X" the tokens are "Processor", ":" and "X". Returns "" when the file cannot
		 * be opened or read.
		 */
		public static String getCpuName() {
			FileReader fr = null;
			BufferedReader br = null;
			String cpuName = "";
			try {
				fr = new FileReader("/proc/cpuinfo");
				br =  new BufferedReader(fr, 1024);
				String[] arrayOfString = br.readLine().split("\\s+");
				cpuName = arrayOfString[2];
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if(br != null)
					 try {
					     br.close();
					 } catch (IOException e) {
					     e.printStackTrace();
				     }
			}
			return cpuName;
		}
	}


}
