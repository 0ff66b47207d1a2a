/*
 * A single-method contract that receives an AIWatchVideoListener to bind.
 */
package com.norlelor.video.share.player.module.aiwatch;

public interface AIWatchObserverBinder
{
  void bindVideoListener(AIWatchVideoListener listener);
}
