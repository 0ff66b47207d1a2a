/*
 * Base for ad cache strategies: subclasses supply the path suffix and sizing values, and the cache
 * directory is chosen in one of two ways. init builds the path from mCacheFoundReuslt without
 * touching the disk. foundCacheDir delegates to AdCacheUtils, which creates and checks the
 * directory. The chosen mCachePath is shared by canUse, getCachePath, createNoMediaFile and
 * toString, so one of the two must run before them.
 */
package com.norlelor.video.player.ads.cache;

import android.content.Context;
import android.os.Environment;

import com.norlelor.sdk.player.IAdCacheManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;

import com.norlelor.video.lib.framework.core.utils.io.FileUtil;

import java.io.File;

public abstract class AbsAdCacheStrategy implements IAdCacheManager.IAdCacheStrategy
{
  /**
   * Storage code as init and AdCacheUtils.resolveCachePath read it: 1 means external storage and 2
   * the app files directory. The default 0 leaves mCachePath unset.
   */
  protected int mCacheFoundReuslt = 0;

  protected String mCachePath;
  protected long mMaxCacheMBytes;
  protected long mMinFreeMBytes;

  public boolean canUse()
  {
    return !StringUtils.isEmpty(this.mCachePath);
  }

  protected void createNoMediaFile()
  {
    // Expects mCachePath to be set already. The existence check avoids recreating the .nomedia
    // marker, which tells media scanners to skip the cache directory.
    String noMediaPath = this.mCachePath + File.separator + ".nomedia";
    Object[] logArgs = new Object[5];
    logArgs[0] = "AbsAdCacheStrategy";
    logArgs[1] = "createNoMediaFile type = ";
    logArgs[2] = Integer.valueOf(getAdCacheType());
    logArgs[3] = " path = ";
    logArgs[4] = noMediaPath;
    LogUtils.i(logArgs);
    if (AdCacheUtils.fileExists(noMediaPath))
      return;
    FileUtil.createFile(this.mCachePath + File.separator + ".nomedia");
  }

  protected void foundCacheDir(Context context)
  {
    // A code other than 1 or 2, or a directory that cannot be created, gives null here and leaves
    // the strategy without a cache directory.
    this.mCachePath = AdCacheUtils.resolveCachePath(context, this.mCacheFoundReuslt, getStoragePathSuffix());
  }

  @Override
  public String getCachePath()
  {
    return this.mCachePath;
  }

  protected void init(Context context)
  {
    // Builds the path only. Unlike foundCacheDir, it neither creates the directory nor removes the
    // copy on the other storage. Any other code keeps the previous path.
    if (this.mCacheFoundReuslt == 2)
      this.mCachePath = (context.getFilesDir().getAbsolutePath() + getStoragePathSuffix());
    else if (this.mCacheFoundReuslt == 1)
      this.mCachePath = (Environment.getExternalStorageDirectory() + getStoragePathSuffix());
    Object[] logArgs = new Object[7];
    logArgs[0] = "AbsAdCacheStrategy";
    logArgs[1] = "<<init ";
    logArgs[2] = getClass().getSimpleName();
    logArgs[3] = " mCacheFoundReuslt = ";
    logArgs[4] = Integer.valueOf(this.mCacheFoundReuslt);
    logArgs[5] = " mCachePath = ";
    logArgs[6] = this.mCachePath;
    LogUtils.i(logArgs);
  }

  @Override
  public String toString()
  {
    String simpleName = getClass().getSimpleName();
    String hash = Integer.toHexString(hashCode());
    String adCacheType = Integer.toHexString(getAdCacheType());
    String sharedType = Long.toHexString(getSharedType());
    return simpleName + hash + "{mCacheAdType = 0x" + adCacheType + "mSharedType = 0x" + sharedType + ", mMaxCacheMBytes = " + getMaxCacheMBytes() + ", mMinFreeMBytes = " + getMinFreeMBytes() + ", mCachePath = " + this.mCachePath + ", mCacheMaxNum = " + getMaxCacheNum() + "}";
  }

  public abstract void apply(Context context);

  protected abstract String getStoragePathSuffix();

  protected abstract void saveAdCachePathInSharedPreference(Context context);
}
