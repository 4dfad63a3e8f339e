/*
 * Callback that gets either the loaded bitmap or a failure signal.
 */
package com.prirotor.lib3.imageloader;

import android.graphics.Bitmap;

/**
 * 图片加载回调
 * 
 *
 */
public interface OnLoadImageListener {
	public void onFinished(Bitmap bitmap);
	public void onFailed();
}
