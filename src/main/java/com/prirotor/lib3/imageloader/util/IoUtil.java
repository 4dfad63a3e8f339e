/*
 * Static helpers for file and stream I/O in image loading: emptying a directory tree, buffered
 * copying between streams and files, reading a stream fully into a byte array, and writing a
 * Bitmap to a file. copyFile and saveBitmap open their own streams and close them through
 * closeSilently. copyStream and ins2bytes leave the caller's streams open.
 */
package com.prirotor.lib3.imageloader.util;

import android.graphics.Bitmap;

import com.prirotor.hunter.util.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtil {
    private static final String TAG = IoUtil.class.getSimpleName();
    /**
     * Chunk size of 6 KB used by copyStream and ins2bytes for each read.
     */
    private static final int DEFAULT_BUFFER_SIZE = 1024 * 6;

    /**
     * Empties dir depth first: each subdirectory is emptied by recursion before its own delete,
     * and dir itself is kept. A null or non-directory argument, or any child that cannot be
     * deleted, throws IOException, and children deleted before that stay deleted.
     */
    public static void deleteDir(File dir) throws IOException {
        if (dir != null && dir.isDirectory()) {
            for (File child : dir.listFiles()) {
                if (child.isDirectory()) {
                    deleteDir(child);
                }
                if (!child.delete()) {
                    throw new IOException("failed to delete file: " + child);
                }
            }
        } else {
            throw new IOException("not a readable directory: " + dir);
        }
    }

    /**
     * Copies until read returns -1, then flushes the buffered wrapper so no bytes stay inside it;
     * neither stream is closed, so the caller still owns both.
     */
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        BufferedOutputStream outputStream = new BufferedOutputStream(os);
        BufferedInputStream inputStream = new BufferedInputStream(is);
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        int r = -1;
        while ((r = inputStream.read(buffer)) != -1) {
            LogUtils.d(TAG, "copysize = " + r);
            outputStream.write(buffer, 0, r);
        }
        outputStream.flush();
    }

    public static void copyFile(File fSrc, File fDest) throws IOException {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(fSrc);
            fos = new FileOutputStream(fDest);
            copyStream(fis, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closes in reverse order of opening; closeSilently skips the null left behind when
            // either constructor threw.
            closeSilently(fos);
            closeSilently(fis);
        }
    }

    public static void closeSilently(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException t) {
            // do nothing
        }
    }

    /**
     * Reads is to its end in 6 KB chunks and returns every byte read as one array; is is not
     * closed.
     */
    public static byte[] ins2bytes(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        BufferedInputStream bufferedInputStream = new BufferedInputStream(is);
        byte[] data = new byte[DEFAULT_BUFFER_SIZE];
        int iLength = -1;
        try {
            while ((iLength = bufferedInputStream.read(data)) != -1) {
                bos.write(data, 0, iLength);
            }
        } finally {
            bos.flush();
        }
        return bos.toByteArray();
    }

    public static void saveBitmap(Bitmap bitmap, File f, Bitmap.CompressFormat compressFormat, int quality) throws IOException {
        // Missing parent directories are created first so that FileOutputStream can open the file.
        if (!f.getParentFile().exists())
            f.getParentFile().mkdirs();
        OutputStream fOut = new BufferedOutputStream(new FileOutputStream(f), 1024 * 6);
        try {
            bitmap.compress(compressFormat, quality, fOut);
        } finally {
            // Flushing before close writes the last buffered bytes to the file even when compress
            // throws.
            fOut.flush();
            closeSilently(fOut);
        }
    }
}
