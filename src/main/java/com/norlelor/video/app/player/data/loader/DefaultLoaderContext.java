/*
 * Bundles the Android context, the player callback and an optional task queue, data source and
 * detail loader into one LoaderContext for the loaders. Getters return the stored fields, while
 * cookie, user id and login state are read from the player callback on each call.
 */
package com.norlelor.video.app.player.data.loader;

import android.content.Context;

import com.norlelor.video.app.player.data.task.DataTask;
import com.norlelor.video.lib.share.data.liveinfo.InfoProvider;
import com.norlelor.video.lib.share.detail.data.DetailDataLoader;
import com.norlelor.video.lib.share.sdk.player.PlayerCallback;

public class DefaultLoaderContext
  implements LoaderContext
{
  private final InfoProvider mDataSource;
  private final DataTask mTaskQueue;
  private final Context mContext;
  private final PlayerCallback mPlayerCallback;
  private final DetailDataLoader mDetailData;
  
  /**
   * Short form for callers without data services: task queue, data source and detail loader stay
   * null, so their getters return null.
   */
  public DefaultLoaderContext(Context context, PlayerCallback playerCallback)
  {
    this.mContext = context;
    this.mPlayerCallback = playerCallback;
    this.mDataSource = null;
    this.mTaskQueue = null;
    this.mDetailData = null;
  }
  
  public DefaultLoaderContext(Context context, PlayerCallback playerCallback, DataTask taskQueue, InfoProvider dataSource, DetailDataLoader detailData)
  {
    this.mTaskQueue = taskQueue;
    this.mContext = context;
    this.mPlayerCallback = playerCallback;
    this.mDataSource = dataSource;
    this.mDetailData = detailData;
  }
  
  @Override
  public DataTask getTaskQueue()
  {
    return this.mTaskQueue;
  }
  
  @Override
  public boolean isReady()
  {
    // True exactly when no data source was given, as with the two-argument constructor.
    return this.mDataSource == null;
  }
  
  @Override
  public DetailDataLoader getDetailData()
  {
    return this.mDetailData;
  }
  
  @Override
  public InfoProvider getDataSource()
  {
    return this.mDataSource;
  }
  
  @Override
  public Context getContext()
  {
    return this.mContext;
  }
  
  @Override
  public String getCookie()
  {
    // Not cached: each call asks the callback, so a null callback throws NullPointerException
    // here.
    return this.mPlayerCallback.getCookie();
  }
  
  @Override
  public String getUid()
  {
    return this.mPlayerCallback.getUid();
  }
  
  @Override
  public boolean isLogin()
  {
    return this.mPlayerCallback.isLogin();
  }
}
