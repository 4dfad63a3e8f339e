/*
 * Keeps bitmaps in a string-keyed map of references, and each subclass picks the reference kind
 * through createReference; get returns null both for an unknown key and for a reference whose
 * bitmap is gone.
 */
package com.prirotor.lib3.imageloader.cache;

import android.graphics.Bitmap;

import java.lang.ref.Reference;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseCacheMan implements CacheMan {
	private Map<String, Reference<Bitmap>> cache = new HashMap<String, Reference<Bitmap>>();

	@Override
	public Bitmap get(String key) {
		Reference<Bitmap> reference = cache.get(key);
		return reference != null ? reference.get() : null;
	}

	@Override
	public void put(String key, Bitmap value) {
		cache.put(key, createReference(value));
	}

	@Override
	public void remove(String key) {
		cache.remove(key);
	}

	@Override
	public void clear() {
		cache.clear();
	}

	public abstract Reference<Bitmap> createReference(Bitmap value);

}
