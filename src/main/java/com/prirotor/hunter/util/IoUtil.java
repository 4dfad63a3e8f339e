/*
 * Static file, stream, zip and image helpers for the game's update and screenshot code. Stream
 * copies share one 600 KiB buffer size and flush without closing, so callers own their streams.
 * unzip sends update-package entries into the application's library or resource directories and
 * raises UpdateFragment flags when native libraries arrive. savePixelsToBimap keeps a JPEG of the
 * last capture in two static fields, and saveBmp2Gallery reuses it when asked for that same path;
 * clearScreenCaptureCache resets the pair.
 */
package com.prirotor.hunter.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;

import com.gm99.qh.R;
import com.google.gson.JsonObject;
import com.tencent.kof.entity.PatchConfis;
import com.tencent.tmgp.kof.GameActivity;
import com.tencent.tmgp.kof.GameApplication;
import com.tencent.tmgp.kof.fragment.UpdateFragment;
import com.prirotor.hunter.update.view.MyLoadingResImageView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * IO工具类
 */
public class IoUtil {
	
	private static final String TAG = IoUtil.class.getSimpleName();

	/**
	 * Shared capture cache: set only by savePixelsToBimap, read by saveBmp2Gallery when its path
	 * matches captureImgPath, and nulled by clearScreenCaptureCache; the two fields are meant to
	 * change together.
	 */
	public static ByteArrayOutputStream captureImgData = null;
	public static String captureImgPath = null;

	/**
	 * 通过流缓冲区的方式
	 */
	private static final int DEFAULT_BUFFER_SIZE = 1024 * 600;

	// 删除文件夹
	public static void deleteDir(File dir) throws IOException {
		// A null or non-directory argument is an error here, unlike delFolder, which quietly does
		// nothing.
		if (dir == null || !dir.isDirectory()) {
			throw new IOException("not a readable directory: " + dir);
		}
		for (File file : dir.listFiles()) {
			if (file.isDirectory()) {
				deleteDir(file);
			}
			// Children are emptied first by the recursive call, because a directory can only be
			// deleted once empty; a file that still exists after a failed delete aborts the walk.
			if (!file.delete() && file.exists()) {
				throw new IOException("failed to delete file: " + file);
			}
		}
		// The outcome of deleting the now-empty top directory is not checked.
		dir.delete();
	}

	public static void copyStream(InputStream is, OutputStream os)
			throws IOException {
		BufferedInputStream bis = new BufferedInputStream(is);
		BufferedOutputStream bos = new BufferedOutputStream(os);

		byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
		int len = 0;
		try {
			while (true) {
				len = bis.read(buffer);
				if (len == -1) {
					break;
				}
				bos.write(buffer, 0, len);
			}
		} finally {
			// Flushes but does not close either stream, so the caller must close both.
			bos.flush();
		}
	}

	
	public static void copyStream(InputStream is, OutputStream os,
			IOCallback callback) throws IOException {
		BufferedInputStream bis = new BufferedInputStream(is);
		BufferedOutputStream bos = new BufferedOutputStream(os);

		byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
		int len = 0;
		try {
			while (true) {
				len = bis.read(buffer);
				if (len == -1) {
					break;
				}
				// The callback gets each chunk's byte count, so summing the calls gives bytes
				// copied so far; an IOException from it stops the copy.
				bos.write(buffer, 0, len);
				if (callback != null) {
					callback.onWrite(len);
				}
			}
		} finally {
			bos.flush();
		}
	}

	/**
	 * Both streams are opened and closed here; a missing source or an uncreatable target is
	 * printed and rethrown.
	 */
	public static void copyFile(File form, File to) throws IOException {
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(form);
			out = new FileOutputStream(to);
			IoUtil.copyStream(in, out);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw e;
		} finally {
			closeSilently(out);
			closeSilently(in);
		}
	}

	public interface IOCallback {
		void onWrite(int len) throws IOException;
	}

	/**
	 * Moves the file into the directory at to, keeping its name, and replaces any file of that
	 * name already there.
	 */
	public static boolean moveFile(String form, String to) {
		File formFile = new File(form);

		File toFile = new File(to);
		if (!toFile.exists()) {
			// mkdir creates only the last level, so the parent of to must already exist.
			toFile.mkdir();
		}
		File tagerFile = new File(toFile, formFile.getName());
		if (tagerFile.exists()) {
			tagerFile.delete();
		}
		// The result is File.renameTo's result, so false means the move did not happen.
		return formFile.renameTo(tagerFile);
	}

	/**
	 * Null is ignored and a failing close is swallowed, so this can run in finally blocks without
	 * hiding an earlier exception.
	 */
	public static void closeSilently(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (IOException e) {

		}
	}

	/**
	 * Overwrites the file using the platform default charset; failures are printed, not thrown, so
	 * callers cannot tell whether the write happened.
	 */
	public static void writeString2File(String desFilePath, String string) {
		File logFile = new File(desFilePath);
		if (!logFile.getParentFile().exists()) {
			logFile.getParentFile().mkdirs();
		}
		FileOutputStream os = null;
		try {
			os = new FileOutputStream(logFile);
			os.write(string.getBytes());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.flush();
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads the stream to its end into memory; the input stream is not closed here.
	 */
	public static byte[] ins2bytes(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		BufferedInputStream bis = new BufferedInputStream(is);

		byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
		int len = 0;
		try {
			while (true) {
				len = bis.read(buffer);
				if (len == -1) {
					break;
				}
				bos.write(buffer, 0, len);
			}
		} finally {
			bos.flush();
			closeSilently(bos);
		}
		return bos.toByteArray();
	}

	/**
	 * Parent directories are created first; the file stream is flushed and closed in finally even
	 * if compression throws.
	 */
	public static void saveBitmap(Bitmap bitmap, File shareImage, Bitmap.CompressFormat format,
								  int quality) throws IOException {
		if (!shareImage.getParentFile().exists()) {
			shareImage.getParentFile().mkdirs();
		}

		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(shareImage), IoUtil.DEFAULT_BUFFER_SIZE);
		try {
			bitmap.compress(format, quality, bos);
		} finally {
			bos.flush();
			closeSilently(bos);
		}
	}

	/**
	 * 把图片保存至本地图库
	 * 
	 * @param picPath
	 *            图片绝对路径
	 */
	public static void saveBmp2Gallery(String picPath) {
		FileOutputStream outStream = null;
		JsonObject jsonObject = new JsonObject();
		try {
			String galleryPath = Environment.getExternalStorageDirectory()
					+ File.separator + Environment.DIRECTORY_DCIM
					// 系统相册目录
					+ File.separator
					+ GameApplication.getApplication().getResources()
							.getString(R.string.app_name) + File.separator;
			File file;
			ByteArrayOutputStream dataStream = null;
			Bitmap bmp = null;
			do {
				// Matching the cached capture path lets the in-memory JPEG be used without reading
				// or decoding the file.
				if (picPath.equals(IoUtil.captureImgPath)){
					dataStream = IoUtil.captureImgData; // 优先使用内存中的截图数据
				}
				File picFile = new File(picPath);
				// With no cached data the source file must exist; otherwise the break leaves
				// without a broadcast or Lua callback.
				if (dataStream == null) {
					if (!picFile.exists()) {
						break;
					}
					bmp = MyLoadingResImageView.getBitMap(GameActivity.getInstance(), picFile.getAbsolutePath(), true);
				}
				// The copy keeps the source file name inside DCIM/<app_name>/.
				file = new File(galleryPath, picFile.getName());
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				String fileName = file.toString();// 保存图片的路径和名称
				outStream = new FileOutputStream(fileName);// 建立输出流
				if (outStream != null) {
					// bmp is only decoded when no cached data exists, so at most one of these two
					// branches has input.
					if (bmp != null) {
						bmp.compress(Bitmap.CompressFormat.JPEG, 90, outStream);// 把数据写入文件
					} else if (dataStream != null) {
						dataStream.writeTo(outStream);
					} else {
						break;
					}
				}

				// The media-scan broadcast and the ret 0 result to Lua only happen while a
				// GameActivity instance exists.
				if (GameActivity.getInstance() != null) {
					Intent intent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri uri = Uri.fromFile(file);
					intent.setData(uri);// 更新图库
					GameActivity.getInstance().sendBroadcast(intent);
					jsonObject.addProperty("ret", 0);
					LuaCmdUtil.getInstance().execute(GameActivity.getInstance(),
							LuaCmdUtil.REC_PHOTO_TO_ALBUM, jsonObject);
				}
			} while (false);
		} catch (Exception e) {
			LogUtils.e(TAG, "saveBmp2Gallery", e);
			// Any exception reports ret -1 to Lua, so the script side always gets a result once
			// the copy has started.
			jsonObject.addProperty("ret", -1);
			LuaCmdUtil.getInstance().execute(GameActivity.getInstance(),
					LuaCmdUtil.REC_PHOTO_TO_ALBUM, jsonObject);
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
					LogUtils.e(TAG, "finally saveBmp2Gallery", e);
				}
			}
		}
	}

	/**
	 * 删除文件夹
	 * 
	 * @param folderPath
	 */
	public static void delFolder(String folderPath) {
		// Works with delAllFile: this empties the folder through it and then removes the folder;
		// errors are only logged.
		if (folderPath != null) {
			try {
				File tragetFolderFile = new File(folderPath);
				if (tragetFolderFile.exists()) {
					delAllFile(folderPath); // 删除完里面所有内容
					tragetFolderFile.delete(); // 删除空文件夹
				}
			} catch (Exception e) {
				LogUtils.e(TAG, "delFolder "+e.getMessage());
			}
		}
	}

	/**
	 * 删除指定文件夹下所有文件
	 * 
	 * @param filePatch
	 *            文件夹完整绝对路径
	 */
	public static void delAllFile(String filePatch) {
		if (filePatch != null) {
			File tragetFile = new File(filePatch);
			if (tragetFile.exists()) {
				String[] fileList = tragetFile.list();
				if (fileList == null || fileList.length == 0) {
					return;
				}
				File temp = null;
				// Subdirectories go back through delFolder, so the two methods recurse until leaf
				// files are reached.
				for (int i = 0; i < fileList.length; i++) {
					// 删除由filePatch和fileList[i]组成的完整文件路径
					temp = new File(filePatch, fileList[i]);
					if (temp.exists()) {
						if (temp.isDirectory()) {
							delFolder(temp.getAbsolutePath());// 递归调用删除文件夹的操作
						}
						if (temp.isFile()) {
							temp.delete();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Progress hooks for unzip: onUnStart before each file is written, onUnzip after it with
	 * cumulative sizes.
	 */
	public static interface ZipIOCallback {
		void onUnStart(String unZipFile, boolean isDir);

		void onUnzip(long totalSize, long readSize, String filepath, String zipEntry);
	}
	
	private static final String SO_SUFFIX = ".so";
	
	public static void unzip(String filepath, String tarPath,
			ZipIOCallback zipCallback) throws IOException {
		LogUtils.d(TAG, "unzip filepath  = " + filepath);
		// Two passes: the first sums the uncompressed sizes of all entries, the second extracts.
		// For entries of 100 and 300 bytes, totalSize is 400 and onUnzip sees readSize 100, then
		// 400.
		ZipFile zipFile = new ZipFile(filepath);
		long totalSize = 0;
		Enumeration<?> e = zipFile.entries();
		while (e.hasMoreElements()) {
			ZipEntry entryTemp = (ZipEntry) e.nextElement();
			totalSize += entryTemp.getSize();
		}

		long readSize = 0;
		e = zipFile.entries();
		while (e.hasMoreElements()) {
			ZipEntry zipEntry = (ZipEntry) e.nextElement();
			String zipEntryName = zipEntry.getName();
			LogUtils.d(TAG, "zipEntry.toString()  = " + zipEntry.toString());
			LogUtils.d(TAG, "zipEntry.getName()  = " + zipEntry.getName());
			if (zipEntry.isDirectory()) {
				continue;
			}

			File entryFile = null;
			// Entries whose final suffix is ".so" go to libsPath and mark a library update; the
			// three named libraries also mark a GCloud library update.
			if (getStrSuffix(zipEntryName).equals(SO_SUFFIX)) {
				if (zipEntryName.endsWith("libabase.so") || zipEntryName.endsWith("libgcloud.so") || zipEntryName.endsWith("libTDataMaster.so")) {
					UpdateFragment.hasGCloudLibraryUpdate = true;
				}
				UpdateFragment.hasLibraryUpdate = true;
				// Only the first "assets/" is removed, so "assets/lib/a.so" becomes "lib/a.so"
				// under the target directory.
				if (zipEntryName.startsWith("assets")) {
					zipEntryName = zipEntryName.replaceFirst("assets/", "");
				}
				entryFile = new File(GameApplication.getApplication().libsPath, zipEntryName);
			} else {
				if (zipEntryName.startsWith("assets")) {
					zipEntryName = zipEntryName.replaceFirst("assets/", "");
				}
				entryFile = new File(GameApplication.getApplication().resPath, zipEntryName);
			}
			// Checked after prefix stripping: any ".." segment, such as in "res/../x", closes the
			// zip and fails the whole unzip before that entry is written.
			if (hasParentSegment(zipEntryName)) {
				zipFile.close();
				throw new IOException("invalid zip entry: " + zipEntry.getName());
			}

			if (zipEntry.isDirectory()) {
				if (!entryFile.exists()) {
					entryFile.mkdirs();
				}
				if (zipCallback != null) {
					zipCallback.onUnStart(entryFile.getAbsolutePath(), true);
				}
			} else {
				if (!entryFile.getParentFile().exists()) {
					entryFile.getParentFile().mkdirs();
				}
				// The file exists before onUnStart is told about it, even if copying then fails.
				entryFile.createNewFile();
				if (zipCallback != null) {
					zipCallback.onUnStart(entryFile.getAbsolutePath(), false);
				}

				BufferedInputStream in = null;
				BufferedOutputStream out = null;
				try {
				in = new BufferedInputStream(
						zipFile.getInputStream(zipEntry));
				out = new BufferedOutputStream(
						new FileOutputStream(entryFile));
				byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
				int len = 0;
				while (true) {
					len = in.read(buffer);
					if (len == -1) {
						break;
					}
					out.write(buffer, 0, len);
				}

				// Progress grows by the entry's declared size, not by the bytes actually counted
				// in the loop.
				readSize += zipEntry.getSize();
				if (zipCallback != null) {
					zipCallback.onUnzip(totalSize, readSize, filepath, zipEntryName);
				}
				} catch (IOException ex) {
					// On a copy failure both streams and the zip are closed before rethrowing, so
					// the caller gets the original exception.
					closeSilently(out);
					closeSilently(in);
					try {
						zipFile.close();
					} catch (IOException ignored) {
					}
					throw ex;
				}
				closeSilently(out);
				closeSilently(in);
			}
		}
		zipFile.close();
	}
	private static boolean hasParentSegment(String name) {
		// Splits on both '/' and '\\' so either separator is checked; "a..b" is one segment and
		// passes, "a/../b" does not.
		for (String part : name.split("[/\\\\]")) {
			if ("..".equals(part)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns text from the last dot to the end of the whole path, e.g. "lib/x.so" gives ".so";
	 * with no dot it returns "".
	 */
	private static String getStrSuffix(String arg) {
		if (null == arg || arg.lastIndexOf(".") < 0) {
			return "";
		} else {
			return arg.substring(arg.lastIndexOf("."), arg.length());
		}
	}

	
	public static void createFileWithByte(byte[] bfile, String filePath) {
		OutputStream os = null;
		BufferedOutputStream bos = null;
		try {
			File file = new File(filePath);
			// Any existing file is deleted and recreated, so the result holds only bfile.
			if (file.exists()) {
				file.delete();
			}
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			file.createNewFile();
			os = new FileOutputStream(file);
			bos = new BufferedOutputStream(os);
			bos.write(bfile);
			bos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bos != null) {
				try {
					bos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Maps the whole file read-only and copies it into a new array; an empty file gives an empty
	 * array, and the cast to int assumes the size fits.
	 */
	public static byte[] fileToByteArray(String fileDir) throws IOException {
		FileChannel fc = null;
		try {
			fc = new RandomAccessFile(fileDir, "r").getChannel();

			MappedByteBuffer byteBuffer = fc.map(FileChannel.MapMode.READ_ONLY, 0,
					fc.size()).load();
			System.out.println(byteBuffer.isLoaded());
			byte[] result = new byte[(int) fc.size()];
			if (byteBuffer.remaining() > 0) {
				byteBuffer.get(result, 0, byteBuffer.remaining());
			}
			return result;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (fc != null) {
				try {
					fc.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 将Patch包读取成List
	 */
	public static ArrayList<PatchConfis> readPatchCofToList() {
		ArrayList<PatchConfis> list = new ArrayList<PatchConfis>();
		BufferedReader brReader = null;
		StringBuffer strBuffer = new StringBuffer();
		try {
			File file = new File(
					GameApplication.getApplication().patchConfigPath);
			if (!file.exists()) {
				return list;
			}
			brReader = new BufferedReader(new FileReader(
					GameApplication.getApplication().patchConfigPath));
			String strLine;
			while ((strLine = brReader.readLine()) != null) {
				// Each line is "name##packet##md5"; lines with fewer than three fields are skipped
				// and extra fields are ignored.
				String[] tempSplit = strLine.split("##");
				if (tempSplit.length < 3) {
					continue;
				}
				PatchConfis patchCof = new PatchConfis();
				patchCof.setStrPatchName(tempSplit[0]);
				patchCof.setStrPatchPacketName(tempSplit[1]);
				patchCof.setStrPatchPacketMd5(tempSplit[2]);
				list.add(patchCof);
			}
		} catch (Exception e) {
			// A missing file yields an empty list; a read error is logged and the entries parsed
			// so far are returned.
			LogUtils.e(TAG, "readPatchCofToList", e);
		} finally {
			if (brReader != null) {
				try {
					brReader.close();
				} catch (IOException e) {
				}
			}
		}
		return list;
	}
	
	/**
	 * 将四个Byte转换成一个int
	 */
	private static int bytes2Int(byte bytes1, byte bytes2, byte bytes3, byte bytes4) {
		// Masking with 0xFF stops negative bytes from sign-extending; bytes FF,11,22,33 give
		// 0xFF112233.
		return ((bytes1 & 0xFF) << 24) + ((bytes2 & 0xFF) << 16) + ((bytes3 & 0xFF) << 8) + (bytes4 & 0xFF);
	}
	
	public static void clearScreenCaptureCache() {
		IoUtil.captureImgData = null;
		IoUtil.captureImgPath = null;
	}
	
	/**
	 * byte数组保存为图片文档
	 * @param filePath 保存路径包含后缀名
	 * @param pPixels 源byte数据
	 * @param nSize  源数据长度
	 * @param width  保存图片宽
	 * @param height 保存图片高
	 * @param index  图片大小压缩参数
	 * @param aQuai  图片质量参数
	 * @param writeFile  是否写入文件
	 * @return 是否成功
	 */
	public static boolean savePixelsToBimap(String filePath,byte[] pPixels, int nSize,int width,int height,int index,int aQuai, boolean writeFile) {

		boolean isSuccess = false;
		try {
			// Clearing first means a failed conversion leaves no stale capture for
			// saveBmp2Gallery.
			clearScreenCaptureCache();
			int k = 0;
			int[] target = new int[width * height];
			// Each pixel is four bytes; the fourth is moved to the top of the int, so input
			// R,G,B,A becomes the ARGB value setPixels expects.
			for(int i = 0; i< pPixels.length;) {
				target[k] = bytes2Int(pPixels[i+3],pPixels[i+0],pPixels[i+1],pPixels[i+2]);
				i = i+4;
				k++;
			}
			Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			photo.setPixels(target, 0, width, 0, 0, width, height);

			Matrix matrix = new Matrix();
			// The shorter side is scaled down to index, keeping the aspect ratio: 1280x720 with
			// index 360 scales by 0.5 to 640x360; smaller images stay as they are.
			int destWdith = width > height ? height : width;
			if (destWdith > index)
			{
				matrix.postScale((float)index/destWdith, (float)index/destWdith);
			}

            photo = Bitmap.createBitmap(photo, 0, 0, width, height, matrix, true);//强制压缩图片，再写入文件

			ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
			photo.compress(Bitmap.CompressFormat.JPEG, aQuai, dataStream);
			// The JPEG stays cached even if the later file write fails.
			IoUtil.captureImgData = dataStream;
			IoUtil.captureImgPath = filePath;

			// Success is set once the in-memory JPEG exists; only a failed file write turns it
			// back to false.
			isSuccess = true;
			if(writeFile){
				OutputStream stream = null;
				try {
					stream = new FileOutputStream(filePath);
					dataStream.writeTo(stream);
				}
				catch (Exception e) {
					e.printStackTrace();
					isSuccess = false;
				} finally {
					closeSilently(stream);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			isSuccess = false;
		}
		
		return isSuccess;
	}
}
