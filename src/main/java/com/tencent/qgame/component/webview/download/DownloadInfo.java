/*
 * Describes one download, identified by its URL, together with an app id, a package name and a
 * progress value, and defines the integer codes for download states, results and package events.
 */
package com.tencent.qgame.component.webview.download;

import android.text.TextUtils;

public class DownloadInfo {
	
	public static final int DOWNLOAD_STATE_DOWNLOAD = 0;
	public static final int DOWNLOAD_STATE_PAUSE = 1;
	public static final int DOWNLOAD_STATE_WAIT = 2;
	public static final int DOWNLOAD_STATE_FINISH = 3;
	public static final int DOWNLOAD_STATE_INSTALLED = 4;
	public static final int DOWNLOAD_STATE_CANCEL = 5;
	public static final int RESULT_FAIL = -1;
	public static final int RESULT_SUCCESS = 0;
	public static final int DOWNLOAD_STATE_ERROR = 6;
	public static final int DOWNLOAD_STATE_UNINSTALLED = 7;
	public static final int DOWNLOAD_STATE_PACKAGEREPLACED = 8;
	
	public static final int PACKAGE_INSTALLED = 9;
	public static final int PACKAGE_UNINSTALLED = 10;
	public static final int PACKAGE_REPLACED = 11;
	/**
	 * MIN and MAX bound the DOWNLOAD_STATE codes 0 through 8, and the PACKAGE codes 9 to 11 lie
	 * outside that range. RESULT_SUCCESS shares 0 with DOWNLOAD_STATE_DOWNLOAD, so the two sets
	 * must not share one field.
	 */
	public static final int DOWNLOAD_STATE_MIN = 0;
	public static final int DOWNLOAD_STATE_MAX = 8;
	
	public String mUrl = "";
	public String mAppid = "";
	public String mPackagename = "";
	public int mProgress = 0;
	
	public DownloadInfo(String downloadUrl, String appid, String pkgname){
		mUrl = downloadUrl;
		mAppid = appid;
		mPackagename = pkgname;
		mProgress = 0;
	}
	
	/**
	 * Stored as given, with no range check.
	 */
	public void setProgress(int progress){
		mProgress = progress;
	}
	
	/**
	 * 重写equals方法
	 * **/
	@Override
	public boolean equals(Object info) {
		// Two infos are equal when their URLs match. TextUtils.equals also treats two null URLs as
		// equal, and app id, package and progress play no part.
		boolean result = false;
		if (info instanceof DownloadInfo) {
			result = TextUtils.equals(getInfoKey(), ((DownloadInfo) info).getInfoKey());
		}
		return result;
	}

	public String getInfoKey(){
		return mUrl;
	}
}
