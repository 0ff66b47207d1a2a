/*
 * Static file-system helpers for ad caches: choosing external or internal storage for a cache
 * directory, measuring its size and free space, and taking a file name from a URL.
 * detectCacheStorage probes both locations and returns a storage code, and resolveCachePath turns
 * such a code back into a path. Both create directories as a side effect and delete the copy on
 * the storage not chosen, so only one location keeps cached files.
 */
package com.norlelor.video.player.ads.cache;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;

import com.norlelor.video.lib.framework.core.utils.io.FileUtil;

import java.io.File;

public class AdCacheUtils
{
  public static boolean fileExists(String fileName)
  {
    boolean exists = new File(fileName).exists();
    LogUtils.i("AdCacheUtils", "checkExist: return " + exists + ", fileName=" + fileName);
    return exists;
  }


  public static File ensureDir(String dirPath)
  {
    // A failed mkdirs is not reported. Callers check exists() on the returned File instead.
    File dir = new File(dirPath);
    if (!dir.exists())
      dir.mkdirs();
    return new File(dirPath);
  }

  // Returns 1 for external storage, 2 for internal data storage, 3 if neither can be used.
  public static int detectCacheStorage(Context context, String pathSuffix, long minMBytes)
  {
    try
    {
      String sdcardPath = Environment.getExternalStorageDirectory() + pathSuffix;
      File sdcardDir = ensureDir(sdcardPath);
      boolean sdcardDirExists = sdcardDir.exists();
      boolean sdcardRemovable = Environment.isExternalStorageRemovable();
      // Converts megabytes to bytes, e.g. 50 MB gives 52,428,800.
      long minBytes = 1024L * minMBytes * 1024L;
      boolean sdcardStorageEnough = isStorageEnough(sdcardPath, minBytes);
      LogUtils.i("AdCacheUtils", "foundCacheDir : sdcardFile = " + sdcardPath + " ,sdcardDirExists = " + sdcardDirExists
          + " ,sdcardRemovable = " + sdcardRemovable + " ,sdcardStorageEnough = " + sdcardStorageEnough);
      // Preferred case is a fixed, non-removable external directory with enough room. The internal
      // copy is then deleted.
      if ((sdcardDirExists) && (!sdcardRemovable) && (sdcardStorageEnough))
      {
        FileUtil.remove(context.getFilesDir().getAbsolutePath() + pathSuffix);
        return 1;
      }
      String dataPath = context.getFilesDir().getAbsolutePath() + pathSuffix;
      File dataDir = ensureDir(dataPath);
      boolean dataDirExists = dataDir.exists();
      boolean dataStorageEnough = isStorageEnough(dataPath, minBytes);
      LogUtils.i("AdCacheUtils", "foundCacheDir : dataPath = " + dataPath + " ,dataDirExists = " + dataDirExists
          + " ,dataStorageEnough = " + dataStorageEnough);
      if ((dataDirExists) && (dataStorageEnough))
      {
        FileUtil.remove(sdcardPath);
        return 2;
      }
      // When neither location has room, a fixed external directory is still used even though space
      // is short.
      if ((sdcardDirExists) && (!sdcardRemovable))
        return 1;
    }
    catch (Exception e)
    {
    }
    // Reached when nothing fits or when any probe throws, since the exception is swallowed.
    return 3;
  }

  public static String resolveCachePath(Context context, int cacheStorage, String storagePathSuffix)
  {
    // The external directory is created even when code 2 is requested. That branch then deletes
    // it.
    String cachePath = Environment.getExternalStorageDirectory() + storagePathSuffix;
    File cacheDir = ensureDir(cachePath);
    if (cacheStorage == 1)
    {
      if ((cacheDir.exists()) && (!Environment.isExternalStorageRemovable()))
      {
        FileUtil.remove(context.getFilesDir().getAbsolutePath() + storagePathSuffix);
        return cachePath;
      }
    } else if (cacheStorage == 2)
    {
      String dataPath = context.getFilesDir().getAbsolutePath() + storagePathSuffix;
      File cacheDateDir = ensureDir(dataPath);
      if (cacheDateDir.exists())
      {
        FileUtil.remove(cachePath);
        return dataPath;
      }
    }
    // Returned for codes other than 1 and 2, or when the chosen directory is missing or external
    // storage is removable.
    return null;
  }

  public static long getDirSize(String dirPath)
  {
    File dir = new File(dirPath);
    long size = 0L;
    if (dir.exists())
    {
      // Only direct children are summed. A subdirectory adds its own entry length, not its
      // contents.
      File[] files = dir.listFiles();
      if (files != null)
        for (int index = 0; index < files.length; index++)
          size += files[index].length();
    }
    return size;
  }

  public static long getFreeSpace(String dirPath)
  {
    long freeSize = 0L;
    try
    {
      long availableBytes;
      StatFs statFs = new StatFs(dirPath);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
      {
        availableBytes = statFs.getAvailableBytes();
        freeSize = availableBytes;
      }
      else
      {
        // Casting to long before multiplying keeps the product from overflowing int on older API
        // levels.
        availableBytes = (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
        freeSize = availableBytes;
      }
    }
    catch (Exception e)
    {
    }
    // If StatFs throws, 0 is reported, so the caller sees no free space.
    LogUtils.i("AdCacheUtils", "getFreeSize = " + freeSize);
    return freeSize;
  }

  public static boolean isStorageEnough(String filePath, long miniBytes)
  {
    long cachedSize = getDirSize(filePath);
    long freeSize = getFreeSpace(filePath);
    LogUtils.i("AdCacheUtils", "isStorageEnough: cachedFileSize " + cachedSize + ", freeSize=" + freeSize);
    // Files already in the cache count as reusable space: 10 MB cached plus 45 MB free meets a 50
    // MB minimum.
    return cachedSize + freeSize >= miniBytes;
  }


  public static String getFileNameFromUrl(String url)
  {
    if (StringUtils.isEmpty(url))
      return "";
    int end = url.indexOf("?");
    int start = end == -1 ? url.lastIndexOf("/") : url.lastIndexOf("/", end);

    String substring = "";

    // Without a query, a slash at index 0 or no slash at all gives an empty name.
    if (end == -1 && start > 0) {
      substring = url.substring(start + 1);
    } else if (end > start && start >= 0 && end >= 0) {
      substring = url.substring(start + 1, end);
    }
    return substring;
  }
}
