/*
 * Callback contract through which the inspection player reports first or repeated start, buffering
 * start and end, and playback errors to its owner.
 */
package com.norlelor.video.app.player.inspectcap;

import com.norlelor.sdk.player.ISdkError;

public abstract interface InspectCapListener
{
  public abstract void onBufferEnded();
  
  public abstract void onBufferStarted();
  
  public abstract void onError(ISdkError error);
  
  public abstract void onStarted(boolean isFirstStart);
}
