/*
 * Package-private base holding the enabled flag and size limit that CacheConfig and DiskConfig
 * share.
 */
package com.norlelor.video.lib.framework.cache.config;

abstract class CacheConfig2
{
	public boolean enabled;
	public int sizeLimit;
	
	CacheConfig2(boolean enabled, int sizeLimit)
	{
		this.enabled = enabled;
		this.sizeLimit = sizeLimit;
	}
}
