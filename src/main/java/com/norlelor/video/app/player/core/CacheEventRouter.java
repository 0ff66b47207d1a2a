/*
 * Holds back cacheable events until an OnBootLoadFinishedEvent arrives, then posts that event
 * followed by the held events in arrival order. From then on every event passes straight through.
 * Events implementing UnCacheEvent skip the cache and are posted at once, even before boot load
 * finishes.
 */
package com.norlelor.video.app.player.core;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.share.player.framework.EventRouter;
import com.norlelor.video.share.player.framework.UnCacheEvent;
import com.norlelor.video.share.player.framework.event.OnBootLoadFinishedEvent;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CacheEventRouter
  extends EventRouter
{
  /**
   * Turns false on the first boot-load-finished event and is never set back to true.
   */
  private boolean cachingEnabled = true;
  /**
   * Copy-on-write, so the replay loop iterates over a snapshot of the list.
   */
  private final List<Object> cachedEvents = new CopyOnWriteArrayList<>();
  
  public CacheEventRouter(boolean enabled)
  {
    super(enabled);
    LogUtils.d("CacheEventRouter", "new CacheEventRouter");
  }
  
  private boolean isCacheable(Object event)
  {
    return !(event instanceof UnCacheEvent);
  }
  
  private void releaseCachedEvents()
  {
    LogUtils.d("CacheEventRouter", new Object[] { "releaseCachedEvent list size=", Integer.valueOf(this.cachedEvents.size()) });
    Iterator<Object> iterator = this.cachedEvents.iterator();
    while (iterator.hasNext()) {
      super.postEvent(iterator.next());
    }
    this.cachedEvents.clear();
  }
  
  // Until boot load finishes, cacheable events are held back and replayed afterwards.
  @Override
  public void postEvent(Object event)
  {
    if (this.cachingEnabled)
    {
      if ((event instanceof OnBootLoadFinishedEvent))
      {
        // Switched off before the replay, so any event posted while the cache drains goes straight
        // through instead of joining a list that is about to be cleared.
        this.cachingEnabled = false;
        // The boot event is delivered ahead of the cached ones.
        super.postEvent(event);
        releaseCachedEvents();
      }
      else if (isCacheable(event))
      {
        LogUtils.i("CacheEventRouter", new Object[] { "post event cached ", event });
        this.cachedEvents.add(event);
      }
      else
      {
        super.postEvent(event);
      }
    }
    else
    {
      super.postEvent(event);
    }
  }
}
