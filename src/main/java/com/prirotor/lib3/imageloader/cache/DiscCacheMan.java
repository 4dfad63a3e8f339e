package com.prirotor.lib3.imageloader.cache;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 磁盘缓存管理器
 */
public interface DiscCacheMan {
    /**
     *
     * @param key 查找关键字
     * @return 缓存文件
     */
    public File get(String key);

    /**
     * 获取缓存目录，用来清除缓存
     */
    public File getCacheDir();

    /**
     * 将数据流保存到磁盘
     *
     * @param key 缓存文件的 key
     * @param inputStream 输入流
     * @return 成功返回 true, 失败返回 false
     * @throws IOException
     */
    public boolean save(String key,InputStream inputStream)throws IOException;

    /**
     * Encodes the bitmap into the file for key; BaseDiscCache returns true whenever no exception
     * is thrown.
     */
    public boolean save(String key,Bitmap bitmap)throws IOException;

    public void remove(String key)throws IOException;

    public void clear()throws IOException;
}
