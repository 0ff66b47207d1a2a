/*
 * Declares a single hook that takes an AIWatchVideoListener to bind.
 */
package com.norlelor.video.share.player.module.aiwatch;

public interface AIWatchCallbackBinder
{
  void bindStateListener(AIWatchVideoListener listener);
}
