/*
 * Holds a cache's on/off flag and size limit; with no arguments it is enabled and its limit is
 * Integer.MAX_VALUE.
 */
package com.norlelor.video.lib.framework.cache.config;

public class CacheConfig extends CacheConfig2
{
	
	public CacheConfig()
	{
		this(true, Integer.MAX_VALUE);
	}
	
	public CacheConfig(boolean enabled, int sizeLimit)
	{
		super(enabled, sizeLimit);
	}
}
