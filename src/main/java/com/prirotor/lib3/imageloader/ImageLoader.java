package com.prirotor.lib3.imageloader;

/**
 * 图片Loader，加载器
 *
 */
public interface ImageLoader {
	/**
	 * 加载图片
	 * @param url
	 * @param listener
	 */
	public void load(String url, OnLoadImageListener listener);
}
