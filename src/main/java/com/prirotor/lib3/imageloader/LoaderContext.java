/*
 * Lets a loader get its memory cache, disc cache and file-name generator from one source, so each
 * part can be swapped.
 */
package com.prirotor.lib3.imageloader;

import com.prirotor.lib3.imageloader.cache.CacheMan;
import com.prirotor.lib3.imageloader.cache.DiscCacheMan;

/**
 * 图片加载器上下文，可以定制自己的缓存器、命名生成器、等
 * 
 *
 */
public interface LoaderContext {
	public CacheMan getCacheMan();

	public DiscCacheMan getDiscCacheMan();

	public NameGenerator getNameGenerator();
}
