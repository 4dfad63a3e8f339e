package com.prirotor.lib3.imageloader.cache;

/**
 * The image loader's and sound player's LRU cache: Android's own, under this package's name.
 */
public class LruCache<K, V> extends android.util.LruCache<K, V> {

    public LruCache(int maxSize) {
        super(maxSize);
    }
}
