/*
 * Stores images as files named by their key inside one cache directory. A stream is copied into a
 * temp file that is then renamed over the target, while a bitmap is compressed straight to its
 * file. The writers, remove and clear are synchronized on the instance; get, getPath and getFile
 * only build the path. The compress format comes from the name generator unless it returns null,
 * in which case it falls back to PNG at quality 100.
 */
package com.prirotor.lib3.imageloader.cache;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;

import com.prirotor.hunter.util.LogUtils;
import com.prirotor.lib3.imageloader.NameGenerator;
import com.prirotor.lib3.imageloader.util.IoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BaseDiscCache implements DiscCacheMan {
	private static final String TAG = BaseDiscCache.class.getSimpleName();
	private static final int COMPRESS_QUALITY = 100;

	private final File mCacheDir;
	private final NameGenerator mNameGenerator;

	private static final CompressFormat DEFAULT_COMPRESS_FORMAT = CompressFormat.PNG;
	private CompressFormat mFormat;
	private int mQuality;

	private String suffix;// temp file suffix;

	public BaseDiscCache(NameGenerator nameGenerator, File cacheDir) {
		mCacheDir = cacheDir;
		mFormat = DEFAULT_COMPRESS_FORMAT;
		mQuality = COMPRESS_QUALITY;
		mNameGenerator = nameGenerator;
		if (mNameGenerator.getFormat() == null
				|| mNameGenerator.getFormat().equals(""))
			mFormat = DEFAULT_COMPRESS_FORMAT;
		else
			mFormat = mNameGenerator.getFormat();
		if (!mCacheDir.exists()) {
			mCacheDir.mkdirs();
		}
	}

	@Override
	public File get(String key) {
		return getFile(key);
	}

	public String getPath(String key) {
		return getFile(key).getAbsolutePath();
	}

	/** get cache directory */
	@Override
	public File getCacheDir() {
		return mCacheDir;
	}

	@Override
	public synchronized boolean save(String key, InputStream is)
			throws IOException {
		boolean result = true;
		File imageFile = getFile(key);
		// Writing to a sibling temp file keeps a half-copied stream from ever appearing under the
		// key's own name.
		File tempFile = new File(imageFile.getAbsolutePath() + suffix);
		OutputStream os = null;
		try {
			os = new FileOutputStream(tempFile);
			IoUtil.copyStream(is, os);
			// Closing before the rename flushes the stream, so the renamed file is complete.
			os.close();
		} catch (Throwable e) {
			if (tempFile == null) {
				IoUtil.closeSilently(is);
				IoUtil.closeSilently(os);
				throw e;
			}
			// a failed copy removes the temp file and reports the error
			IoUtil.closeSilently(os);
			tempFile.delete();
			throw e;
		}
		if (tempFile != null) {
			// A failed rename discards the temp copy and reports false instead of throwing.
			if (!tempFile.renameTo(imageFile)) {
				tempFile.delete();
				result = false;
			}
		} else {
			IoUtil.closeSilently(is);
			IoUtil.closeSilently(os);
			result = false;
		}

		return result;
	}

	@Override
	public synchronized boolean save(String key, Bitmap bitmap)
			throws IOException {
		File imageFile = getFile(key);
		IoUtil.saveBitmap(bitmap, imageFile, mFormat, mQuality);
		LogUtils.d(TAG, "save image to disc");
		// Returns true whenever saveBitmap does not throw.
		return true;
	}

	@Override
	public synchronized void remove(String key) throws IOException {
		getFile(key).delete();
	}

	@Override
	public synchronized void clear() throws IOException {
		IoUtil.deleteDir(mCacheDir);
	}

	public File getFile(String key) {
		// The key is used as the file name unchanged, so it must already be a valid name within
		// the directory.
		return new File(mCacheDir, key);
	}

	public void setTempSuffix(String suffix) {
		this.suffix = suffix;
	}

	public void setCompressFormat(CompressFormat format) {
		mFormat = format;
	};

	public void setCompressQuality(int quality) {
		mQuality = quality;
	};
}
