package com.norlelor.video.player.ads.cache;

import com.norlelor.sdk.player.IAdCacheManager;
import com.norlelor.video.lib.framework.core.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the ad cache managers: a cached ad is the file named after its url (renamed for its cache
 * type) in the root path of the strategy that serves its cache type. Tasks added before a manager
 * can take them are held here until flushAllCachedInvokes hands them to addTask again.
 */
public abstract class BaseDetailJobWithId implements IAdCacheManager
{
  private final List<IAdCacheManager.AdCacheTaskInfo> pendingTasks = new ArrayList<>();

  @Override
  public void addTask(IAdCacheManager.AdCacheTaskInfo taskInfo)
  {
    synchronized (this.pendingTasks) {
      this.pendingTasks.add(taskInfo);
    }
  }

  protected void flushAllCachedInvokes()
  {
    List<IAdCacheManager.AdCacheTaskInfo> tasks;
    synchronized (this.pendingTasks) {
      tasks = new ArrayList<>(this.pendingTasks);
      this.pendingTasks.clear();
    }
    for (IAdCacheManager.AdCacheTaskInfo task : tasks)
      addTask(task);
  }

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
