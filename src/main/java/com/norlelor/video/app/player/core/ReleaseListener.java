/*
 * Callback interface with a single release notification.
 */
package com.norlelor.video.app.player.core;

public interface ReleaseListener
{
  public abstract void release();
}
