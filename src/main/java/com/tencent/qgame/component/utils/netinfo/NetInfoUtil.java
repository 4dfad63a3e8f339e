/*
 * Static facade over NetInfoImpl for reading the device's network state and registering handlers
 * for network changes. Each query method first calls NetInfoImpl.checkInitOps with the caller's
 * context, then returns a value or field from NetInfoImpl. getNetWorkTypeString is the exception:
 * it goes through those query methods to build a label. Register and unregister calls pass
 * straight through.
 */
package com.tencent.qgame.component.utils.netinfo;

import android.content.Context;
import android.net.NetworkInfo;

/**
 * 注册和取消后, 对这个util的功能使用是透明的. 比如isNetSupport方法会一直正常使用，但是接收不到回调.
 * 
 */
public class NetInfoUtil {
	public final static int	NET_NONE = -1;
	public final static int NET_MOBILE = 0;
	public final static int NET_WIFI = 1;
	public final static int NET_WIFI_NEEDAUTH = 2;

	/**
	 * Mobile generation codes that getNetWorkTypeString matches against the result of
	 * getMobileInfo.
	 */
	public static final int MOBILE_NONE = -1;
	public static final int MOBILE_2G = 0;
	public static final int MOBILE_3G = 1;
	public static final int MOBILE_4G = 2;
	public static final int MOBILE_UNKNOWN = 3;

	public static void registerConnectionChangeReceiver(Context ctx, INetInfoHandler handler){
		NetInfoImpl.registerConnectionChangeReceiver(ctx, handler);
	}

	public static void registerNetChangeReceiver(Context ctx, INetEventHandler handler){
		NetInfoImpl.registerNetChangeReceiver(ctx, handler);
	}

	public static boolean isWifiConn(Context ctx){
		NetInfoImpl.checkInitOps(ctx);
		return NetInfoImpl.isWifiConn();
	}

	public static boolean isMobileConn(Context ctx){
		NetInfoImpl.checkInitOps(ctx);
		return NetInfoImpl.isMobileConn();
	}

	/**
	 * Returns a NetInfoImpl field read directly, after the init check.
	 */
	public static String getCurrentAPN(Context ctx){
		NetInfoImpl.checkInitOps(ctx);
		return NetInfoImpl.currentAPN;
	}

	public static int getMobileInfo(Context ctx){
		NetInfoImpl.checkInitOps(ctx);
		return NetInfoImpl.getMobileInfo();
	}

	public static String getNetWorkTypeString(Context ctx){
		// Stays empty when neither WiFi nor mobile is connected, or when getMobileInfo returns a
		// code outside the cases below.
		String rs = "";
		// WiFi is tested first, so if both report connected the label is "WIFI".
		if(isWifiConn(ctx)){
			rs = "WIFI";
		}
		else if(isMobileConn(ctx)){
			int mobileType = getMobileInfo(ctx);
			switch (mobileType){
				case MOBILE_2G:
					rs = "2G";
					break;
				case MOBILE_3G:
					rs = "3G";
					break;
				case MOBILE_4G:
					rs = "4G";
					break;
				// A connected mobile link with no known generation is labelled "UNKNOWN" rather
				// than left empty.
				case MOBILE_NONE:
				case MOBILE_UNKNOWN:
					rs = "UNKNOWN";
					break;
				default:
			}
		}
		return rs;
	}

	public static String getSubtypeName(Context ctx){
		NetInfoImpl.checkInitOps(ctx);
		return NetInfoImpl.subtypeName;
	}

	public static boolean isNetSupport(Context ctx){
		NetInfoImpl.checkInitOps(ctx);
		return NetInfoImpl.isNetSupprt();
	}

	public static NetworkInfo getRecentNetworkInfo(Context ctx){
		NetInfoImpl.checkInitOps(ctx);
		return NetInfoImpl.getRecentNetworkInfo();
	}

	public static boolean unregisterNetInfoHandler(INetInfoHandler handler){
		return NetInfoImpl.unregisterNetInfoHandler(handler);
	}

	public static boolean unregisterNetEventHandler(INetEventHandler handler){
		return NetInfoImpl.unregisterNetEventHandler(handler);
	}
}
