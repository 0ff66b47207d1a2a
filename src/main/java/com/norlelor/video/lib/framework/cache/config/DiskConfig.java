/*
 * Disk cache settings that add a file-count cap, a usePhDiskLimit flag and a parent directory to
 * the shared enabled flag and size limit.
 */
package com.norlelor.video.lib.framework.cache.config;

public class DiskConfig extends CacheConfig2
{
	/**
	 * No constructor here sets this, so it stays Integer.MAX_VALUE unless assigned directly.
	 */
	public int maxCount = Integer.MAX_VALUE;
	public boolean usePhDiskLimit = false;
	public String parentDir = null;
	
	public DiskConfig()
	{
		// Default: enabled, with a size limit of 50 * 1024 * 1024 = 52,428,800.
		this(true, 50 * 1024 * 1024, "qcache");
	}
	
	public DiskConfig(boolean enabled, int sizeLimit, String dirName)
	{
		this(enabled, sizeLimit, dirName, false, null);
	}
	
	public DiskConfig(boolean enabled, int sizeLimit,String dirName, boolean usePhDiskLimit, String parentDir)
	{
		super(enabled, sizeLimit);
		this.usePhDiskLimit = usePhDiskLimit;
		this.parentDir = parentDir;
	}

}
