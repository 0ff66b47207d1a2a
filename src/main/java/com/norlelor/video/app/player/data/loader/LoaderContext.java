/*
 * Supplies loaders with a data source, Android context, detail data, cookie, user id, login and
 * readiness state, and a task queue; the loaders here take it in their constructors, and
 * VideoLoader subclasses pass it to their superclass.
 */
package com.norlelor.video.app.player.data.loader;

import android.content.Context;

import com.norlelor.video.app.player.data.task.DataTask;
import com.norlelor.video.lib.share.data.liveinfo.InfoProvider;
import com.norlelor.video.lib.share.detail.data.DetailDataLoader;

public abstract interface LoaderContext
{
  public abstract InfoProvider getDataSource();

  public abstract Context getContext();

  public abstract DetailDataLoader getDetailData();

  public abstract String getCookie();

  public abstract String getUid();

  public abstract boolean isLogin();

  public abstract boolean isReady();

  public abstract DataTask getTaskQueue();
}
