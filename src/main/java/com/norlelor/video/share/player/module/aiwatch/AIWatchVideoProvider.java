/*
 * Extends the general video provider with two ways to fetch the next AI-watch video, one of them
 * narrowed by a caller-supplied Filter.
 */
package com.norlelor.video.share.player.module.aiwatch;

import com.norlelor.video.lib.share.sdk.player.data.aiwatch.IAIWatchVideo;
import com.norlelor.video.lib.share.sdk.player.util.Filter;
import com.norlelor.video.share.player.framework.IVideoProvider;

public abstract interface AIWatchVideoProvider
  extends IVideoProvider
{
  public abstract IAIWatchVideo getNext();
  
  public abstract IAIWatchVideo getNext(Filter<IAIWatchVideo> paramFilter);
}
