/*
 * Contract for fetching an image by URL and reporting the result to an OnLoadImageListener, with
 * success carrying the stream and its size.
 */
package com.prirotor.lib3.imageloader;

import java.io.InputStream;

/**
 * 远程下载器
 *
 */
public interface Downloader {
	
	 public void onSuccess(String url, InputStream inputstream, long size, OnLoadImageListener listener);
	 
	 public void onFailure(OnLoadImageListener listener);
	 
	 public void download(String url, OnLoadImageListener listener);
}
