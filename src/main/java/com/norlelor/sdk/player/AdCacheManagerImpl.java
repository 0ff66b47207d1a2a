/*
 * Singleton bridge between Java ad-cache strategies and a native ad-cache engine. Strategies are
 * kept in a local list for path lookup and are also handed to native code, and tasks go down as
 * JSON strings. Cache info comes back up through notifyAdCacheInfoFromNative, which native code
 * can reach through the weak reference given when the first listener is set. That info is then
 * forwarded to the listener.
 */
package com.norlelor.sdk.player;

import com.norlelor.sdk.player.utils.LogUtils;
import com.norlelor.video.player.ads.cache.BaseDetailJobWithId;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdCacheManagerImpl extends BaseDetailJobWithId
{
  private static final String TAG = "AdCacheManagerImpl@";
  private static AdCacheManagerImpl mInstance;
  /**
   * A copy-on-write list lets iteration in getRootPath run while another thread adds, without
   * ConcurrentModificationException.
   */
  private List<IAdCacheManager.IAdCacheStrategy> mAdCacheStrategies = new CopyOnWriteArrayList();
  private IAdCacheManager.OnAdCacheInfoListener mInfoListener;
  /**
   * Makes listener setup one-shot: once this is true, later listeners are ignored.
   */
  private AtomicBoolean isInitializedListener = new AtomicBoolean(false);
  
  private AdCacheManagerImpl()
  {
  }
  
  public static synchronized AdCacheManagerImpl getInstance()
  {
    if (mInstance == null) {
      mInstance = new AdCacheManagerImpl();
    }
    return mInstance;
  }
  
  // Called from native code
  private synchronized void notifyAdCacheInfoFromNative(String infoJson)
  {
    LogUtils.i("AdCacheManagerImpl@", ">>notifyAdCacheInfoFromNative infoJson = :" + infoJson);
    // Until a listener is set, incoming info is only logged and then dropped.
    if (this.mInfoListener != null) {
      this.mInfoListener.onAdCacheInfo(infoJson);
    }
  }
  
  private native void native_addAdCacheStrategy(IAdCacheManager.IAdCacheStrategy strategy);
  
  private native void native_addCacheTask(String taskJson);
  
  private native void native_setupAdCacheInfoListener(WeakReference<AdCacheManagerImpl> managerRef);
  
  public synchronized void addCacheStrategy(IAdCacheManager.IAdCacheStrategy strategy)
  {
    LogUtils.i("AdCacheManagerImpl@", ">>addAdCacheStrategy stragety = :" + strategy);
    // The local list skips duplicates, but native_addAdCacheStrategy still runs on every call,
    // duplicates included.
    if (!this.mAdCacheStrategies.contains(strategy)) {
      this.mAdCacheStrategies.add(strategy);
    }
    native_addAdCacheStrategy(strategy);
  }
  
  public void addTask(IAdCacheManager.AdCacheTaskInfo taskInfo)
  {
    // A null task is ignored; the JSON string is built twice, once for the log and once for native
    // code.
    if (taskInfo != null)
    {
      LogUtils.i("AdCacheManagerImpl@", ">>addTask task = :" + taskInfo.toJsonString());
      native_addCacheTask(taskInfo.toJsonString());
    }
  }
  
  public String getRenameFileName(String fileName, int cacheType)
  {
    String str = fileName;
    // Only cache type 8 is renamed, and every ".mp4" occurrence is replaced, so "a.mp4" becomes
    // "a_mp4".
    if (cacheType == 8) {
      str = fileName.replace(".mp4", "_mp4");
    }
    return str;
  }
  
  /**
   * Returns the cache path of the first strategy whose type bits overlap cacheType, or an empty
   * string if none match. For example, a strategy of type 12 matches cacheType 8, since 12 & 8 =
   * 8.
   */
  public synchronized String getRootPath(int cacheType)
  {
    String str = "";
    if (this.mAdCacheStrategies != null)
    {
      Iterator<IAdCacheManager.IAdCacheStrategy> iterator = this.mAdCacheStrategies.iterator();
      IAdCacheManager.IAdCacheStrategy strategy;
      do
      {
        if (!iterator.hasNext()) {
          return str;
        }
        strategy = iterator.next();
      } while ((strategy.getAdCacheType() & cacheType) == 0);
      str = strategy.getCachePath();
    }
    return str;
  }
  
  public synchronized void setOnAdCacheInfoListenter(IAdCacheManager.OnAdCacheInfoListener listener)
  {
    LogUtils.i("AdCacheManagerImpl@", ">>setOnAdCacheInfoListenter isInitializedListener = :" + this.isInitializedListener.get());
    if ((listener != null) && (!this.isInitializedListener.get()))
    {
      // The listener is stored before native setup, so a callback that arrives right away finds
      // it.
      this.mInfoListener = listener;
      this.native_setupAdCacheInfoListener(new WeakReference(this));
      this.isInitializedListener.set(true);
    }
  }
}
