/*
 * Runs on its own thread to extract downloaded asset archives into the game directory, one list
 * entry after another. Entries flagged both for unzip and as downloaded are unzipped from
 * assetsPath, their archive is deleted, and a tag file is created. Every other entry is reported
 * straight away as complete. Progress goes out as local broadcasts with id 10048, and a final
 * broadcast with id 10031 follows the last entry. The first failure stops the loop and shows a
 * dialog on the UI thread: a missing archive leads only to exiting the game, while an I/O error
 * offers a retry that starts a new thread over the whole list.
 */
package com.prirotor.hunter.update;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.gm99.qh.R;
import com.tencent.kof.utils.MikyouCommonDialog;
import com.tencent.tmgp.kof.GameActivity;
import com.tencent.tmgp.kof.GameApplication;
import com.prirotor.hunter.update.bean.AssetsInfo;
import com.prirotor.hunter.update.bean.ReceiverData;
import com.prirotor.hunter.update.exception.IOLogException;
import com.prirotor.hunter.update.exception.NotFoundPatchZipException;
import com.prirotor.hunter.util.IoUtil;
import com.prirotor.hunter.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class DecpAssetsThread extends Thread {
	private ArrayList<AssetsInfo> assetsInfoList;
	private static final String TAG = DecpAssetsThread.class.getName();
	private LocalBroadcastManager lbm;
	private Context context;

	public DecpAssetsThread(ArrayList<AssetsInfo> assetsInfoList, Context context) {
		this.assetsInfoList = assetsInfoList;
		this.context = context;
		// LocalBroadcastManager delivers these intents only inside this process.
		lbm = LocalBroadcastManager.getInstance(context);
	}
	
	/**
	 * Does nothing when no GameActivity instance is available.
	 */
	public void onFailureExitGame() {
		GameActivity gameActivity = GameActivity.getInstance();
		if (gameActivity != null) {
			gameActivity.exitGame();
			LogUtils.d(TAG, "send to exit game");
		}
	}

	@Override
	public void run() {
		try {
			int i = 0;
			for (AssetsInfo assetsInfo : assetsInfoList) {
				String assetsPath = GameApplication.getApplication().assetsPath;
				// i is pre-incremented, so the index is 1-based; the value is final so the unzip
				// callback can capture it.
				final String indexInfo = String.format("", ++i, assetsInfoList.size());
				if (assetsInfo.isUnzip() && assetsInfo.isdownload()) {
					// unzip receives assetsPath + name as a plain string, so it names the same
					// file as pFile only when assetsPath ends with a path separator.
					File pFile = new File(assetsPath, assetsInfo.getName());
					
					if (!pFile.exists()) 
						throw new NotFoundPatchZipException(GameApplication.getApplication().getResources().getString(R.string.log_not_found_patch_zip));

					LogUtils.d(TAG, "" + assetsInfo.getName());
					IoUtil.unzip(assetsPath + assetsInfo.getName(), GameApplication.getApplication().gameDir, new IoUtil.ZipIOCallback() {
						@Override
						public void onUnStart(String fileName, boolean isDirectory) {
						}
						@Override
						public void onUnzip(long size, long currentSize, String path, String name) {
							Intent intent = new Intent();
							intent.setAction("update.data.download");
							intent.setClass(context, GameActivity.class);
							AssetsInfo simpleInfo = new AssetsInfo();
							// Progress is in thousandths of this archive; for example, 500000 of
							// 2000000 bytes gives 250, and the multiply is done in long before the
							// cast.
							simpleInfo.setProgressSize((int)(1000 * currentSize / size));
							simpleInfo.setInfo(indexInfo);
							ReceiverData receiverData = new ReceiverData();
							receiverData.setId(10048);
							receiverData.setObject(simpleInfo);
							intent.putExtra(GameCheck.RECEIVER_TAG, receiverData);
							lbm.sendBroadcast(intent);
						}
					});
					// The archive is deleted only after unzip returns without throwing, then the
					// tag file named by getUnzipTag is created in assetsPath if it is absent.
					pFile.delete();
					File unzipTag = new File(GameApplication.getApplication().assetsPath,assetsInfo.getUnzipTag());
					if(!unzipTag.exists())
						unzipTag.createNewFile();
				} else {
					// Entries that are not extracted still send a full 1000 so the receiver sees
					// every index advance.
					Intent intent = new Intent();
					intent.setAction("update.data.download");
					intent.setClass(context, GameActivity.class);
					AssetsInfo simpleInfo = new AssetsInfo();
					simpleInfo.setProgressSize(1000);
					simpleInfo.setInfo(indexInfo);
					ReceiverData receiverData = new ReceiverData();
					receiverData.setId(10048);
					receiverData.setObject(simpleInfo);
					intent.putExtra(GameCheck.RECEIVER_TAG, receiverData);
					lbm.sendBroadcast(intent);
				}
			}
			// Sent once after all entries, carrying id 10031 and no object.
			Intent intent = new Intent();
			intent.setAction("update.data.download");
			intent.setClass(context, GameActivity.class);
			ReceiverData receiverData = new ReceiverData();
			receiverData.setId(10031);
			intent.putExtra(GameCheck.RECEIVER_TAG, receiverData);
			lbm.sendBroadcast(intent);
		} catch (NotFoundPatchZipException exception) {
			exception.sendLog();
			exception.printStackTrace();
			// The dialog is built inside runOnUiThread because this code runs on the worker
			// thread.
			GameActivity.getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MikyouCommonDialog CommonDialog = new MikyouCommonDialog(context);
					CommonDialog.setNoShowNegative(false);
					CommonDialog.setNoShowClose(false);
					CommonDialog.setDialogTitle(context.getString(R.string.dialog_title));
					CommonDialog.setDialogMessage(context.getString(R.string.not_found_patch_zip));
					CommonDialog.setPositiveText(context.getString(R.string.yes));
					CommonDialog.setNegativeText("");
					CommonDialog.setCloseText("");
					CommonDialog.setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
						@Override
						public void dialogPositiveListener(View customView, DialogInterface dialogInterface, int which) {
							onFailureExitGame();
						}

						@Override
						public void dialogNegativeListener(View customView, DialogInterface dialogInterface, int which) {
						}

						@Override
						public void dialogCloseListener(View customView, DialogInterface dialogInterface, int which) {
						}
					}).showDialog();
				}
			});
		} catch (IOException exception) {
			// Wraps the I/O error with a localized message before it is logged and sent.
			IOLogException ex = new IOLogException(context.getString(R.string.log_unzip_patch_error), exception);
			ex.sendLog();
			ex.printStackTrace();
			GameActivity.getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MikyouCommonDialog CommonDialog = new MikyouCommonDialog(context);
					CommonDialog.setDialogTitle(context.getString(R.string.dialog_title));
					CommonDialog.setDialogMessage(context.getString(R.string.Decp_assets_error));
					CommonDialog.setPositiveText(context.getString(R.string.yes));
					CommonDialog.setNegativeText(context.getString(R.string.no));
					CommonDialog.setCloseText("");
					CommonDialog.setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
						@Override
						public void dialogPositiveListener(View customView, DialogInterface dialogInterface, int which) {
							// The retry thread starts again from the first entry of the same list.
							new DecpAssetsThread(assetsInfoList, context).start();
						}

						@Override
						public void dialogNegativeListener(View customView, DialogInterface dialogInterface, int which) {
							// Declining or closing the dialog both end the game.
							onFailureExitGame();
						}

						@Override
						public void dialogCloseListener(View customView, DialogInterface dialogInterface, int which) {
							onFailureExitGame();
						}
					}).showDialog();
				}
			});
		}
	}
}
