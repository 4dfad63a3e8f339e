/*
 * Maps an image URL and compression format to a file name for caching.
 */
package com.prirotor.lib3.imageloader;

import android.graphics.Bitmap;

/**
 * 根据图片的URL生成唯一的文件名
 */
public interface NameGenerator {
	public String getName(String url,Bitmap.CompressFormat format);
	public Bitmap.CompressFormat getFormat();
}
