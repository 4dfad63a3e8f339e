package com.tencent.qgame.component.utils;

import android.util.LruCache;

/** A cache of objects by key, holding at most maxSize entries. */
public class CommonLruCache extends LruCache<String, Object> {
    public CommonLruCache(int maxSize) {
        super(Math.max(1, maxSize));
    }
}
