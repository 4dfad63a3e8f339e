/*
 * Supplies the default loader context: an LRU memory cache with the default size, a hash-code file
 * namer, and a disc cache that uses that same namer and is rooted at the application's image cache
 * directory. All three are created once per instance.
 */
package com.prirotor.lib3.imageloader;

import com.tencent.tmgp.kof.GameApplication;
import com.prirotor.lib3.imageloader.cache.BaseDiscCache;
import com.prirotor.lib3.imageloader.cache.CacheMan;
import com.prirotor.lib3.imageloader.cache.DiscCacheMan;
import com.prirotor.lib3.imageloader.cache.LruCacheMan;

import java.io.File;

/**
 * 默认Loader上下文实现
 * 
 *
 */
public class BaseLoader implements LoaderContext {

	//内存缓存
	private CacheMan cacheMan = new LruCacheMan(LruCacheMan.DEFALUT_MAX_SIZE);
	//文件名产生者
	private NameGenerator nameGenerator = new HashCodeFileNameGenerator();
	//磁盘缓存
	private DiscCacheMan discCacheMan = new BaseDiscCache(nameGenerator,new File(
			GameApplication.getApplication().imageCacheDir));
	
	/**
	 * Each getter returns the same field every call, so every caller of one context shares its
	 * caches.
	 */
	@Override
	public CacheMan getCacheMan() {
		return cacheMan;
	}

	@Override
	public DiscCacheMan getDiscCacheMan() {
		return discCacheMan;
	}

	@Override
	public NameGenerator getNameGenerator() {
		return nameGenerator;
	}

}
