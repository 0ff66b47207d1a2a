/*
 * A single-method contract that accepts an AIWatchVideoListener to bind.
 */
package com.norlelor.video.share.player.module.aiwatch;

public interface AIWatchListenerBinder
{
  void bindVideoCallback(AIWatchVideoListener listener);
}
