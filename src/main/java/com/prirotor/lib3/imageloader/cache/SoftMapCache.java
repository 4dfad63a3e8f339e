/*
 * Cache variant that gives BaseCacheMan soft references to its bitmaps, so the garbage collector
 * may reclaim them when memory runs low.
 */
package com.prirotor.lib3.imageloader.cache;

import android.graphics.Bitmap;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;

public class SoftMapCache extends BaseCacheMan {
	@Override
	public Reference<Bitmap> createReference(Bitmap bitmap) {
		return new SoftReference<Bitmap>(bitmap);
	}
}
