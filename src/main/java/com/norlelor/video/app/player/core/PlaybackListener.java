/*
 * Callback interface with paired start and stop notifications.
 */
package com.norlelor.video.app.player.core;

public interface PlaybackListener
{
  public abstract void start();
  
  public abstract void stop();
}
