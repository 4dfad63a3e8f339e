/*
 * Static file-maintenance helpers for the game's local data, all resolving their paths through the
 * GameApplication singleton. One group removes downloaded, patched, temporary and asset
 * directories through IoUtil.delFolder, checking that each one exists first. Another computes MD5
 * digests of the assets archive on storage or inside the APK, and the rest report sizes or reset
 * the patch configuration file. Failures in the MD5 and size helpers are printed and become an
 * empty string or 0 rather than an exception.
 */
package com.prirotor.hunter.util;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.tmgp.kof.GameApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class AssetsUtil {
	private static final String TAG = AssetsUtil.class.getSimpleName();

	//清除下载及patch过的文件
	public static void deletePatch() {
		GameApplication application = GameApplication.getApplication();

		// The patches and update paths are built by plain string concatenation, so they resolve
		// inside gameDir only if gameDir ends with a separator.
		File libsFile = new File(application.libsPath);
		File resFile = new File(application.resPath);
		File patchesFile = new File(GameApplication.getApplication().gameDir + "patches");
		File resPersistentFile = new File(application.getGameDir(application), "PERSISTENT");
		File updateFile = new File(GameApplication.getApplication().gameDir + "update");
		// The preferences file is removed along with the patch data, so any values kept in it are
		// dropped as well.
		File sharedPrefs = new File(application.dataDir, "shared_prefs/com_tencent_kof_sputils.xml");
		File patchConfigPath = new File(application.patchConfigPath);
		File appIconPath = new File(application.appIconDir);

		if (libsFile.exists()) {
			IoUtil.delFolder(application.libsPath);
		}

		if (resFile.exists()) {
			IoUtil.delFolder(application.resPath);
		}

		if (patchesFile.exists()) {
			IoUtil.delFolder(GameApplication.getApplication().gameDir + "patches");
		}

		if (resPersistentFile.exists()) {
			IoUtil.delFolder(application.getGameDir(application) + "PERSISTENT");
		}

		if (updateFile.exists()) {
			IoUtil.delFolder(GameApplication.getApplication().gameDir + "update");
		}

		if (sharedPrefs.exists()) {
			IoUtil.delFolder(application.dataDir + "shared_prefs/com_tencent_kof_sputils.xml");
		}

		if (patchConfigPath.exists()) {
			IoUtil.delFolder(application.patchConfigPath);
		}

		if (appIconPath.exists()) {
			IoUtil.delFolder(application.appIconDir);
		}

	}

	//清除临时文件夹
	public static void deleteTemp() {
		GameApplication application = GameApplication.getApplication();

		File updateFile = new File(application.updateDir);
		File logsFile = new File(application.logsDir);
		File imgFile = new File(application.imgPath);
		File mp4File = new File(application.videoDir);

		if (imgFile.exists()) {
			IoUtil.delFolder(application.imgPath);
		}

		if (updateFile.exists()) {
			IoUtil.delFolder(application.updateDir);
		}

		if (logsFile.exists()) {
			IoUtil.delFolder(application.logsDir);
		}

		// Deletes the parent of videoDir rather than videoDir itself, so anything stored beside it
		// is removed too.
		if (mp4File.getParentFile().exists()) {
			IoUtil.delFolder(mp4File.getParentFile().getAbsolutePath());
		}
	}

	public static void resetPatchConfigInfo() {
		try {
			File patchConfigInfo = new File(GameApplication.getApplication().patchConfigPath);
			if (patchConfigInfo.exists()) {
				IoUtil.delFolder(GameApplication.getApplication().patchConfigPath);
			}
			// The file is recreated empty, so the MD5 stored next is that of an empty file. The
			// stored value is left unchanged when Md5Util returns an empty result.
			patchConfigInfo.getParentFile().mkdirs();
			patchConfigInfo.createNewFile();

			String patchConfigMd5 = Md5Util.getMD5ByFilePath(GameApplication.getApplication().patchConfigPath);
			if (!TextUtils.isEmpty(patchConfigMd5)) {
				SharedPreferencesUtils.setParam(GameApplication.getApplication(), "kof_patch_configs_md5", patchConfigMd5);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	//删除外部资源目录
	public static void deleteAssets() {
		GameApplication application = GameApplication.getApplication();
		File assetsDir = new File(application.assetsPath);
		if (assetsDir.exists()) {
			IoUtil.delFolder(application.assetsPath);
		}
	}

	/**
	 * 清除game目录及libs目录
	 */
	public static void clearGameDir(){
		LogUtils.d(TAG,"remove game dir!");
		String gameDir = GameApplication.getApplication().gameDir;
		File gameDirFile = new File(gameDir);
		if (gameDirFile.exists()) {
			IoUtil.delFolder(gameDir);
		}

		String libDir = GameApplication.getApplication().libsPath;
		File libsFile = new File(libDir);
		if (libsFile.exists()) {
			IoUtil.delFolder(libDir);
		}

	}

    public static void deleteAssetsZip() {
        GameApplication application = GameApplication.getApplication();
        File assetsFile = new File(application.assetsPath);
        if (assetsFile.exists()) {
            File assetszip = new File(assetsFile, "assets.zip");
            if (assetszip.exists()) {
                // Renames to a .del name before deleting, so the original name is freed once the
                // rename succeeds, even if deleting the renamed file then fails.
                File deleteTo = new File(assetszip.getAbsoluteFile() + ".del");
                assetszip.renameTo(deleteTo);
                deleteTo.delete();
            }
        }
    }

    /**
     * Same rename-then-delete as deleteAssetsZip, for any named file directly inside assetsPath.
     * Nothing happens if assetsPath or the file is absent.
     */
    public static void deleteFile(String fileName) {
        GameApplication application = GameApplication.getApplication();
        File assetsFile = new File(application.assetsPath);
        if (assetsFile.exists()) {
            File delFile = new File(assetsFile, fileName);
            if (delFile.exists()) {
                File deleteTo = new File(delFile.getAbsoluteFile() + ".del");
                delFile.renameTo(deleteTo);
                deleteTo.delete();
            }
        }
    }

	/**
	 * Returns the MD5 of the archive at assetsZipPath, or an empty string when the file is missing
	 * or cannot be opened.
	 */
	public static String getAssetsZipMd5() {
		String content = "";
		File sdCardAssetsFile = new File(GameApplication.getApplication().assetsZipPath);
		if (sdCardAssetsFile.exists()) {
			InputStream is = null;
			try {
				is = new FileInputStream(sdCardAssetsFile);
				String fileMd5 = Md5Util.getMD5ByInputStream(is);
				content = fileMd5;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					IoUtil.closeSilently(is);
				}
			}
		}

		return content;
	}

	/**
	 * Same digest for the assets.zip bundled in the APK. Returns an empty string when the asset is
	 * missing, because open then throws an IOException.
	 */
	public static String getApkAssetsZipMd5(Context context) {
		String content = "";
		InputStream is = null;
		try {
			is = context.getAssets().open("assets.zip");
			String fileMd5 = Md5Util.getMD5ByInputStream(is);
			content = fileMd5;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				IoUtil.closeSilently(is);
			}
		}

		return content;
	}

	/**
	 * The result of available() on a freshly opened file stream is used as the file's size; any
	 * failure yields 0.
	 */
	public static long getAssetsSize(File assetsFile) {
		long assetSize = 0;
		FileInputStream fs = null;
		try {
			fs = new FileInputStream(assetsFile);
			int size = fs.available();
			assetSize = size;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IoUtil.closeSilently(fs);
		}

		return assetSize;
	}

	/**
	 * Same as getAssetsSize for an asset packed in the APK, returning 0 when opening fails.
	 */
	public static long getlocalAsssetsSize(Context context,String assetName){
		long assetSize = 0;
		InputStream is = null;
		try {
			is = context.getAssets().open(assetName);
			assetSize = is.available();
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			IoUtil.closeSilently(is);
		}
		return assetSize;
	}

}
