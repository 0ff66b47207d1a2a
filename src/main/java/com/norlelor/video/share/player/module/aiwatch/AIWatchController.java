/*
 * Combines the video-change callback inherited from AIWatchVideoListener with program-change
 * listener registration, a loading-hide listener and release.
 */
package com.norlelor.video.share.player.module.aiwatch;

import com.norlelor.video.share.player.framework.OnLoadingHideListener;

public abstract interface AIWatchController
  extends AIWatchVideoListener
{
  public abstract void addProgramChangeListener(OnAIProgramChangeListener paramOnAIProgramChangeListener);
  
  public abstract void release();
  
  public abstract void setLoadingHideListener(OnLoadingHideListener paramOnLoadingHideListener);
}
