/*
 * Declares the four hooks fired when entering or leaving the AI watch view begins and ends, each
 * told which animation type drove the transition.
 */
package com.norlelor.video.app.aiwatch.epg;

import android.os.Bundle;

import com.norlelor.video.lib.share.ifimpl.aiwatch.AIWatchUtils;

public abstract interface AIWatchAnimCallback
{
  public abstract void onGotoAIWatchEnd(AIWatchUtils.AnimType animType);

  public abstract void onGotoAIWatchStart(Bundle bundle, AIWatchUtils.AnimType animType);

  public abstract void onLeaveAIWatchEnd(AIWatchUtils.AnimType animType);

  public abstract void onLeaveAIWatchStart(AIWatchUtils.AnimType animType);
}
