/*
 * A single callback that receives the kind of change and the AI-watch video it concerns.
 */
package com.norlelor.video.share.player.module.aiwatch;

import com.norlelor.video.lib.share.sdk.player.data.aiwatch.IAIWatchVideo;

public abstract interface AIWatchVideoListener
{
  public abstract void onVideoChanged(OnAIProgramChangeListener.Type paramType, IAIWatchVideo paramIAIWatchVideo);
}
