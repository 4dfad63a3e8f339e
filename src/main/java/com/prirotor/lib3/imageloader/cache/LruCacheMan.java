/*
 * Memory cache that stores bitmaps in an LruCache whose capacity is counted in bytes of pixel
 * data, capped at maxSize. Every operation is synchronized on the instance.
 */
package com.prirotor.lib3.imageloader.cache;

import android.graphics.Bitmap;

/**
 * Lru(最少使用)算法缓存
 */
public class LruCacheMan implements CacheMan {

    /**
     * Counted in bytes by sizeOf: 100 * 1024 = 102400, the size of one 160x160 ARGB_8888 bitmap
     * (640 row bytes x 160 rows).
     */
    public static final int DEFALUT_MAX_SIZE = 100 * 1024;

    /**
     * Read only when the cache is built in the constructor, so changing it later does not resize
     * the cache.
     */
    public int maxSize = DEFALUT_MAX_SIZE;

    private LruCache<String,Bitmap> cache;

    public LruCacheMan(int maxSize) {
        // Zero or negative sizes fall back to the default, so the cache never gets a non-positive
        // capacity.
        if(maxSize<=0){
            this.maxSize =DEFALUT_MAX_SIZE;
        }else{
            this.maxSize =maxSize;
        }
        createLruCache();
    }

    private void createLruCache() {
        cache = new LruCache<String,Bitmap>(maxSize){
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Byte count per entry, e.g. a 100x50 ARGB_8888 bitmap gives 400 x 50 = 20000.
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    @Override
    public synchronized Bitmap get(String key) {
        return cache.get(key);
    }

    @Override
    public synchronized void put(String key, Bitmap bitmap) {
        // Null bitmaps are ignored instead of being stored.
        if (bitmap != null) {
            cache.put(key, bitmap);
        }
    }

    @Override
    public synchronized void remove(String key) {
        cache.remove(key);
    }

    @Override
    public synchronized void clear() {
        cache.evictAll();
    }
}
