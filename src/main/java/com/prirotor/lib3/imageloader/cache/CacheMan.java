/*
 * String-keyed in-memory bitmap cache with lookup, insert, single removal and full clearing.
 */
package com.prirotor.lib3.imageloader.cache;

import android.graphics.Bitmap;

/**
 * 缓存管理器
 */
public interface CacheMan {
    public Bitmap get(String key);
    
    public void put(String key,Bitmap bitmap);

    public void remove(String key);

    public void clear();
}
