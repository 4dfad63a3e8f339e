/*
 * Runs on its own thread to apply update patches from the update directory to the game directory.
 * Each PatchInfo entry is either unzipped into gameDir or moved into its patches folder, while
 * progress goes out as local broadcasts through updateProgress. When every entry is done,
 * completion is posted to a Handler: either the install callback is called, or the temporary
 * version name is made current, "success" is broadcast and the update directory is deleted. A
 * missing archive or an I/O error stops the loop and shows a dialog whose outcomes broadcast
 * "fail" or start a retry.
 */
package com.prirotor.hunter.update;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.gm99.qh.R;
import com.tencent.kof.utils.MikyouCommonDialog;
import com.tencent.tmgp.kof.GameActivity;
import com.tencent.tmgp.kof.GameApplication;
import com.prirotor.hunter.update.bean.PatchInfo;
import com.prirotor.hunter.update.exception.IOLogException;
import com.prirotor.hunter.update.exception.NotFoundPatchZipException;
import com.prirotor.hunter.util.IoUtil;
import com.prirotor.hunter.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class DecpFileThread extends Thread {
	private ArrayList<PatchInfo> infoList;
	private static final String TAG = DecpFileThread.class.getName();

	private LocalBroadcastManager lbm;
	private Context context;
	/**
	 * Handler() binds to the Looper of the thread that constructs this object, so construction
	 * must happen on a thread with a Looper, and every posted runnable runs there.
	 */
	private Handler handler = new Handler();
	/**
	 * Optional; when null, run() completes the update itself.
	 */
	private InstallApkCallBack mInstallApkCallBack;

	public DecpFileThread(ArrayList<PatchInfo> infoList, Context context) {
		this.infoList = infoList;
		this.context = context;
		lbm = LocalBroadcastManager.getInstance(context);
	}

	/**
	 * Call before start() so the completion step is sure to see it.
	 */
	public void setInstallApkCallBack(InstallApkCallBack installApkCallBack) {
		mInstallApkCallBack = installApkCallBack;
	}

	@Override
	public void run() {

		// Used only as a divisor inside the loop, so an empty list never divides by it.
		int appSize = infoList.size();
		new File(GameApplication.getApplication().videoDir, "");

		try {
			int index = 1;
			for (PatchInfo path : infoList) {
				// index starts at 1 and is pre-incremented; with four entries the first two report
				// 500 and 750, tagged "filemember".
				updateProgress(++index * 1000 / appSize, "", "", "filemember");
				if (path.isUnzip()) {
					File apkPath = new File(GameApplication.getApplication().updateDir, path.getName());
					if (!apkPath.exists()) 
						throw new NotFoundPatchZipException(GameApplication.getApplication().getResources().getString(R.string.log_not_found_patch_zip));

					LogUtils.d(TAG, "" + path.getName());
					// The archive path is built by string concatenation, which assumes updateDir
					// ends with a separator.
					IoUtil.unzip(GameApplication.getApplication().updateDir + path.getName(), GameApplication.getApplication().gameDir, new IoUtil.ZipIOCallback() {
						@Override
						public void onUnStart(String fileName, boolean isDirectory) {
							LogUtils.d(TAG, "upZipFileName : " + fileName);
						}

						@Override
						public void onUnzip(long size, long currentSize, String path, String name) {
							// Progress within the current archive, in thousandths, tagged
							// "software" to keep it apart from the per-entry "filemember"
							// progress.
							updateProgress((int)(1000 * currentSize / size), "", "", "software");
						}
					});
				} else {
					// Entries not flagged for unzip are moved as they are into gameDir +
					// "patches".
					IoUtil.moveFile(GameApplication.getApplication().updateDir + path.getName(), GameApplication.getApplication().gameDir + "patches");
				}
			}

			// Posted so the completion step runs on the handler's thread rather than this worker.
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (mInstallApkCallBack != null) {
						mInstallApkCallBack.install();
					} else {
						// The temporary version becomes current only on the path without a
						// callback, before "success" is sent and the update files are removed.
						GameApplication.getApplication().setCurrentVersionName(GameApplication.getApplication().getTempVersionName());
						updateProgress(0, "", "", "success");
						deleUpdateFiles();
					}
				}
			});
		} catch (NotFoundPatchZipException exception) {
			exception.sendLog();
			exception.printStackTrace();
			handler.post(new Runnable() {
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
							// Confirming the dialog only broadcasts "fail"; no retry is offered
							// for a missing archive.
							updateProgress(0, "", "", "fail");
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
			IOLogException ex = new IOLogException(context.getString(R.string.log_unzip_patch_error), exception);
			ex.sendLog();
			ex.printStackTrace();
			handler.post(new Runnable() {
				@Override
				public void run() {
					MikyouCommonDialog CommonDialog = new MikyouCommonDialog(context);
					CommonDialog.setDialogTitle(context.getString(R.string.dialog_title));
					CommonDialog.setDialogMessage(context.getString(R.string.Decp_patch_error));
					CommonDialog.setPositiveText(context.getString(R.string.yes));
					CommonDialog.setNegativeText(context.getString(R.string.no));
					CommonDialog.setCloseText("");
					CommonDialog.setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
						@Override
						public void dialogPositiveListener(View customView, DialogInterface dialogInterface, int which) {
							// The retry carries over the install callback so its completion step
							// behaves the same way, and it processes the whole list again.
							DecpFileThread retry = new DecpFileThread(infoList, context);
							retry.setInstallApkCallBack(mInstallApkCallBack);
							retry.start();
						}

						@Override
						public void dialogNegativeListener(View customView, DialogInterface dialogInterface, int which) {
							updateProgress(0, "", "", "fail");
						}

						@Override
						public void dialogCloseListener(View customView, DialogInterface dialogInterface, int which) {
							updateProgress(0, "", "", "fail");
						}
					}).showDialog();
				}
			});
		}
	}

	/**
	 * Removes the whole update directory, and only if it exists.
	 */
	public void deleUpdateFiles() {
		String updatepath = GameApplication.getApplication().updateDir;
		File updateFile = new File(updatepath);
		if (updateFile.exists()) {
			IoUtil.delFolder(updatepath);
		}
	}

	/**
	 * Every broadcast of this class goes through here with action "update.data.decompress" and
	 * extra key "software"; the info field carries the stage tag and progressSize is in
	 * thousandths.
	 */
	public void updateProgress(int progressSize, String desc, String name, String info) {
		Intent intent = new Intent();
		intent.setAction("update.data.decompress");
		intent.setClass(context, GameActivity.class);
		PatchInfo simpleInfo = new PatchInfo();
		simpleInfo.setDesc(desc);
		simpleInfo.setName(name);
		simpleInfo.setInfo(info);
		simpleInfo.setProgressSize(progressSize);
		intent.putExtra("software", simpleInfo);
		lbm.sendBroadcast(intent);
	}

	/**
	 * Lets the caller take over the completion step from run(); it is called on the handler's
	 * thread.
	 */
	public interface InstallApkCallBack {
		void install();
	}
}
