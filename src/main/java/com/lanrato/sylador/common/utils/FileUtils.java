package com.lanrato.sylador.common.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {

    /** The folder dirName under the app's files folder, made when absent. */
    public static File getDirFile(Context context, String dirName) {
        File dir = new File(context.getFilesDir(), dirName);
        dir.mkdirs();
        return dir;
    }

    /** Bytes of all files under dir, folders included; 0 for a missing dir. */
    public static long getDirSize(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return 0;
        }
        long size = 0;
        for (File f : files) {
            size += f.isDirectory() ? getDirSize(f) : f.length();
        }
        return size;
    }
}
