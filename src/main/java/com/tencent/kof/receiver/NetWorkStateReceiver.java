/*
 * Turns Wi-Fi broadcasts into a JSON report for the script layer, starting from a fresh JsonObject
 * on each call. On a signal strength or Wi-Fi state change, it records the network type and
 * whether Wi-Fi is enabled. It adds SSID, signal level, link speed, IP and gateway only when a
 * BSSID is present and Wi-Fi is on, then sends the report through LuaCmdUtil under
 * REC_WIFI_STATE_INFO. Connectivity changes only query the active network and send nothing. Any
 * exception is caught and logged.
 */
package com.tencent.kof.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.google.gson.JsonObject;
import com.prirotor.hunter.util.LogUtils;
import com.prirotor.hunter.util.LuaCmdUtil;
import com.prirotor.hunter.util.NetworkUtil;

public class NetWorkStateReceiver extends BroadcastReceiver {
	
	private static final String TAG = NetWorkStateReceiver.class.getSimpleName();
	/**
	 * These fields are reassigned on every broadcast, so they only hold the values from the latest
	 * call.
	 */
	private JsonObject jsonObject;
	private Context mContext;
	private DhcpInfo mDhcpInfo;
	private WifiInfo mWifiInfo;
	private WifiManager mWifiManager;
	
	@SuppressLint("WrongConstant")
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			this.mContext = context;
			this.jsonObject = new JsonObject();
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);// 获取网络服务
				NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();// 获取活动网络连接信息
				if (activeNetInfo != null) {
					if (activeNetInfo.isConnected()) {
					}
					if (activeNetInfo.isConnectedOrConnecting()) {
					}
				}
			} else if (action.equals(WifiManager.RSSI_CHANGED_ACTION) || action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) { // 信号强度或WIFI状态变化
				// 获取wifi服务
				this.mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
				this.mDhcpInfo = mWifiManager.getDhcpInfo();
				this.mWifiInfo = mWifiManager.getConnectionInfo();
				
				this.jsonObject.addProperty("g_sAPN", NetworkUtil.getNetWorkStatus(mContext)); // 网络类型
				this.jsonObject.addProperty("isWifiEnabled",mWifiManager.isWifiEnabled());
				if (this.mWifiInfo.getBSSID() != null && mWifiManager.isWifiEnabled()) {
					this.jsonObject.addProperty("wifi_SSID",this.mWifiInfo.getSSID());
					// calculateSignalLevel with 5 levels maps the RSSI in dBm to a level from 0 to
					// 4.
					this.jsonObject.addProperty("wifi_Rssi",WifiManager.calculateSignalLevel(this.mWifiInfo.getRssi(), 5));
					this.jsonObject.addProperty("wifi_LinkSpeed",this.mWifiInfo.getLinkSpeed());
					this.jsonObject.addProperty("wifi_SpeedUnits","Mbps");
					this.jsonObject.addProperty("wifi_IpAddress",intToIp(this.mDhcpInfo.ipAddress));
					this.jsonObject.addProperty("wifi_gateway",intToIp(this.mDhcpInfo.gateway)); //网关
				}
				LuaCmdUtil.getInstance().execute(mContext, LuaCmdUtil.REC_WIFI_STATE_INFO, this.jsonObject);
			}
			// Logged for every action, including those that neither branch handles.
			LogUtils.d(TAG, "action = "+action);
		} catch (Exception e) {
			LogUtils.e(TAG, "NetWorkStateReceiver", e);
		}
	}

	/**
	 * int to dotted IPv4 string (little-endian)
	 */
	private String intToIp(int paramInt){
		return (paramInt & 0xFF)+"."+(0xFF & paramInt >> 8)+"."+(0xFF & paramInt >> 16)+"."+(0xFF & paramInt >> 24);
	}
	
}
