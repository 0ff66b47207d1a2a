package com.norlelor.video.player.ads.cache;

import com.norlelor.sdk.player.IAdCacheManager;
import com.norlelor.video.lib.framework.core.utils.StringUtils;

import java.io.File;

/**
 * Base of the ad cache managers: a cached ad is the file named after its url (renamed for its cache
 * type) in the root path of the strategy that serves its cache type.
 */
public abstract class BaseDetailJobWithId implements IAdCacheManager
{
  public abstract String getRenameFileName(String fileName, int cacheType);

  @Override
  public String getCacheFilePath(IAdCacheManager.AdCacheTaskInfo taskInfo)
  {
    if (taskInfo == null)
      return "";
    String rootPath = getRootPath(taskInfo.getAdCacheType());
    String fileName = AdCacheUtils.getFileNameFromUrl(taskInfo.getUrl());
    if (StringUtils.isEmpty(rootPath) || StringUtils.isEmpty(fileName))
      return "";
    return rootPath + File.separator + getRenameFileName(fileName, taskInfo.getAdCacheType());
  }

  @Override
  public boolean isCached(IAdCacheManager.AdCacheTaskInfo taskInfo)
  {
    String path = getCacheFilePath(taskInfo);
    return !StringUtils.isEmpty(path) && AdCacheUtils.fileExists(path);
  }
}
