/*
 * Holds the six host-supplied services that the web view component calls for login state, logging,
 * reporting, threading, downloads and app settings. Each constructor fills every field and puts a
 * local fallback in place of any null argument, so code that reads these public fields right after
 * construction finds an object in each. The fallbacks return empty, zero or false values, log
 * through android.util.Log, run tasks on new threads, or only log the download call. onDestroy
 * clears all six fields, and nothing in this class sets them again.
 */
package com.tencent.qgame.component.webview.build;

import android.util.Log;

import com.tencent.qgame.component.webview.cookie.WebCookie;
import com.tencent.qgame.component.webview.download.DownloadListener;
import com.tencent.qgame.component.webview.interfaces.AppSettingInterface;
import com.tencent.qgame.component.webview.interfaces.AuthorInterface;
import com.tencent.qgame.component.webview.interfaces.DownloadInterface;
import com.tencent.qgame.component.webview.interfaces.LogInterface;
import com.tencent.qgame.component.webview.interfaces.ReportInterface;
import com.tencent.qgame.component.webview.interfaces.ThreadInterface;
import com.tencent.qgame.component.webview.ui.CustomWebView;

import java.util.ArrayList;

public class WebViewPluginClient{
	// 登录态
	public AuthorInterface mAuthor = null;
	// log
	public LogInterface mLog = null;
	// 数据上报
	public ReportInterface mReport = null;
	// 线程
	public ThreadInterface mThread = null;
	// 下载
	public DownloadInterface mDownload = null;
	// app setting
	public AppSettingInterface mAppSetting = null;


	/**
	 * Each non-null argument is kept as given; a null one is replaced by its matching initDefault
	 * fallback. For example, passing only a log and five nulls yields that log plus five
	 * fallbacks.
	 */
	public WebViewPluginClient(AppSettingInterface appSetting,AuthorInterface author,LogInterface log,ReportInterface report,ThreadInterface thread,DownloadInterface download){
		if(log != null){
			mLog = log;
		}else{
			initDefaultLog();
		}
		
		if(appSetting != null){
			mAppSetting = appSetting;
		}else{
			initDefaultAppSetting();
		}

		if(author != null){
			mAuthor = author;
		}else{
			initDefaultAuthor();
		}

		if(report != null){
			mReport = report;
		}else{
			initDefaultReport();
		}

		if(thread != null){
			mThread = thread;
		}else{
			initDefaultThread();
		}

		if(download != null){
			mDownload = download;
		}else{
			initDefaultDownload();
		}
	}

	/**
	 * Copies the six references, not the objects, so both clients share the same services; a field
	 * that is already null in the source, for instance after its onDestroy, gets a fallback
	 * instead.
	 */
	public WebViewPluginClient(WebViewPluginClient pluginClient){
		this(pluginClient.mAppSetting,pluginClient.mAuthor,pluginClient.mLog,pluginClient.mReport,pluginClient.mThread,pluginClient.mDownload);
	}

	/**
	 * Gives the same result as passing six nulls to the main constructor.
	 */
	public WebViewPluginClient(){
		initDefaultLog();

		initDefaultAppSetting();

		initDefaultAuthor();

		initDefaultDownload();

		initDefaultReport();

		initDefaultThread();
	}

	/**
	 * Fallback settings: every string getter returns an empty string, isDebugVersion returns false
	 * and isColorLevel returns true.
	 */
	private  void initDefaultAppSetting(){
		mAppSetting = new AppSettingInterface() {
			@Override
			public String getChannelName() {
				return "";
			}

			@Override
			public String getAppName() {
				return "";
			}

			@Override
			public String getVersionCode() {
				return "";
			}

			@Override
			public String getSubVersion() {
				return "";
			}

			@Override
			public boolean isDebugVersion() {
				return false;
			}

			@Override
			public String getNetWorkTypeString() {
				return "";
			}

			@Override
			public boolean isColorLevel() {
				return true;
			}

			@Override
			public String getExtraUA() {
				return "";
			}

			@Override
			public String getProcessName() {
				return "";
			}
		};
	}

	/**
	 * Fallback login state reports logged out, user id 0 and both flags 0, and returns a null
	 * cookie list rather than an empty one, so callers must check for null.
	 */
	private void initDefaultAuthor(){
		mAuthor = new AuthorInterface() {
			@Override
			public boolean isLogin() {
				return false;
			}

			@Override
			public ArrayList<WebCookie> getWebCookie(String domain) {
				return null;
			}

			@Override
			public long getUserId() {
				return 0;
			}

			@Override
			public int getIsPreGetKey() {
				return 0;
			}

			@Override
			public int getIsCheckCookie() {
				return 0;
			}
		};
	}

	/**
	 * Forwards each level straight to android.util.Log with the caller's tag.
	 */
	private void initDefaultLog(){
		mLog = new LogInterface() {
			@Override
			public void d(String tag, String msg) {
				Log.d(tag,msg);
			}

			@Override
			public void w(String tag, String msg) {
				Log.w(tag,msg);
			}

			@Override
			public void i(String tag, String msg) {
				Log.i(tag,msg);
			}

			@Override
			public void e(String tag, String msg) {
				Log.e(tag, msg);
			}
		};
	}

	/**
	 * Both report calls are accepted and discarded.
	 */
	private void initDefaultReport(){
		mReport = new ReportInterface() {
			@Override
			public void reportError(String eventID, int type, int errorCode, String msg, long extra1, int extra2) {

			}

			@Override
			public void reportEventCost(String eventID, int acc, long cost, long extra1, long extra2) {

			}
		};
	}

	/**
	 * Each post method runs a non-null runnable on a newly started thread and drops null.
	 */
	private void initDefaultThread(){
		mThread = new ThreadInterface() {
			@Override
			public void post(Runnable runnable, int delay) {
				if(runnable != null){
					Thread thread = new Thread(runnable);
					thread.start();
				}
			}

			@Override
			public void postImmediately(Runnable runnable) {
				if(runnable != null){
					Thread thread = new Thread(runnable);
					thread.start();
				}
			}

			@Override
			public void postDownLoadTask(Runnable run, int first) {
				if(run != null){
					Thread thread = new Thread(run);
					thread.start();
				}
			}
		};
	}

	/**
	 * Fallback downloads only log the method name. They read mLog when they are called, so they
	 * use whatever log the client holds at that moment.
	 */
	private void initDefaultDownload(){
		mDownload = new DownloadInterface() {
			@Override
			public void unregisterWebDownloadListener(CustomWebView webView) {
				mLog.d("WebViewPluginClient","unregisterWebDownloadListener");
			}

			@Override
			public void startDownload(CustomWebView webView, String downloadUrl, String pkg, String apkName, int size, String iconUrl, String appName) {
				mLog.d("WebViewPluginClient","startDownload");
			}

			@Override
			public void queryDownload(CustomWebView webView, String downloadUrl, String pkg, String apkName) {
				mLog.d("WebViewPluginClient","queryDownload");
			}

			@Override
			public void registerWebDownloadListener(String tag, CustomWebView webView, DownloadListener download) {
				mLog.d("WebViewPluginClient","registerWebDownloadListener");
			}

			@Override
			public void restartDownload(CustomWebView webView, String downloadUrl, String pkg, String apkName, int size, String iconUrl, String appName) {
				mLog.d("WebViewPluginClient","restartDownload");
			}

			@Override
			public void onWebViewDownload(CustomWebView webView, String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				mLog.d("WebViewPluginClient","onWebViewDownload");
			}

			@Override
			public void notifyInstallListener(int notifyType, String packageName) {
				mLog.d("WebViewPluginClient","notifyInstallListener");
			}
		};
	}

	/**
	 * Nulls all six fields; unlike the constructors, it installs no fallback here.
	 */
	public void onDestroy(){
		mAppSetting = null;
		mAuthor = null;
		mLog = null;
		mReport = null;
		mThread = null;
		mDownload = null;
	}
}
