/*
 * Callback a player implements so PlayerProgressManager can start, pause, read duration and
 * position, and pass seek, resolution and key changes to it.
 */
package com.norlelor.video.app.albumdetail.playerprogress;

public abstract interface PlayerProgressCallback
{
  public abstract void start();

  public abstract void pause();

  public abstract int getDuration();

  public abstract long getPlayPosition();

  public abstract boolean onSeekChanged(long seekTime);

  public abstract boolean onResolutionChanged(String rate);

  public abstract boolean onKeyChanged(int keyCode);
}
