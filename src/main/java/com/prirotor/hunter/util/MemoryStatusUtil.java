package com.prirotor.hunter.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.DecimalFormat;

public class MemoryStatusUtil {

    private static final String TAG = MemoryStatusUtil.class.getSimpleName();

    /**
     * Check if external media is available for reading and writing
     * <p/>
     *
     * @return true or false
     * @Deprecated
     */
    @Deprecated
    public static boolean externalMemoryAvailable() {
        String state = Environment.getExternalStorageState();

        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Check if external media is connect
     * <p/>
     *
     * @return true or false
     */
    public static boolean externalExist() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Check the available internal memory
     * <p/>
     *
     * @return (byte)
     */
    public static long getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        // Block size and count are held as long, so the product is computed in long; large volumes
        // exceed the int range.
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        LogUtils.d(TAG, "getAvailableInternalMemorySize=" + blockSize * availableBlocks);
        return availableBlocks * blockSize;
    }

    /**
     * Check total internal memory size
     * <p/>
     *
     * @return (byte)
     */
    public static long getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        LogUtils.d(TAG, "getTotalInternalMemorySize=" + totalBlocks * blockSize);
        return totalBlocks * blockSize;
    }

    /**
     * Check the available external memory
     * <p/>
     *
     * @return (byte), or ERROR if no external media is mounted
     */
    public static  long getAvailableExternalMemorySize() {
        // Returns ERROR (-1) when nothing is mounted, so callers must check for a negative value
        // before treating it as bytes.
        if (externalExist()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            LogUtils.d(TAG, "getAvailableExternalMemorySize=" + blockSize * availableBlocks);
            return availableBlocks * blockSize;
        } else {
            return ERROR;
        }
    }

    /**
     * Is the available external memory enough
     * <p/>
     *
     * @param size (byte)
     * @return true or false
     */
    public static boolean isExternalMemorySizeEnough(long size) {
        // Size is in bytes. When nothing is mounted, the -1 result makes this false for every
        // non-negative size.
        long enableSize = getAvailableExternalMemorySize();
        return enableSize >= size;
    }

    /**
     * Is the available internal memory enough
     * <p/>
     *
     * @param size (MB)
     * @return true or false
     */
    public static boolean isInternalSizeEnough(int size){
        long internalSize =  getAvailableInternalMemorySize();
        // The 1024L keeps the math in long. 4096 MB is 4294967296 bytes, which is past the int
        // range.
        return internalSize >= size * 1024L * 1024;
    }

    /**
     * Check total external memory size
     * <p/>
     *
     * @return (byte), or ERROR if no external media is mounted
     */
    public static long getTotalExternalMemorySize() {
        if (externalExist()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            LogUtils.d(TAG, "getTotalExternalMemorySize=" + totalBlocks * blockSize);
            return totalBlocks * blockSize;
        } else {
            return ERROR;
        }
    }

    /**
     * Scales by 1024 at most twice with integer truncation, then inserts a comma every three
     * digits from the right. For example, 5000000000 becomes 4882812 KiB, then 4768 MiB, printed
     * "4,768MiB". Values below 1024 get no suffix.
     */
    public static String formatSize(long size) {
        String suffix = null;

        if (size >= 1024) {
            suffix = "KiB";
            size /= 1024;
            if (size >= 1024) {
                suffix = "MiB";
                size /= 1024;
            }
        }

        StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

        int commaOffset = resultBuffer.length() - 3;
        while (commaOffset > 0) {
            resultBuffer.insert(commaOffset, ',');
            commaOffset -= 3;
        }

        if (suffix != null) resultBuffer.append(suffix);
        return resultBuffer.toString();
    }

    private static String formatFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("#.##");
        String fileSizeString = "";
        // The thresholds are 0.8 MiB and 0.8 KiB, so sizes switch to the larger unit early: 900000
        // bytes prints "0.86M". "#.##" keeps at most two decimals and drops trailing zeros.
        if (fileS >= 838860.8) {
            fileSizeString = df.format(fileS / (1024.0 * 1024)) + "M";
        } else if (fileS >= 819.2) {
            fileSizeString = df.format(fileS / 1024.0) + "K";
        } else if (fileS == 0) {
            fileSizeString = df.format(fileS) + "Byte";
        } else {
            fileSizeString = df.format(fileS) + "Bytes";
        }
        return fileSizeString;
    }

    final static int ERROR = -1;
}
