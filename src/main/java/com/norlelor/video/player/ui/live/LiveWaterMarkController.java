/*
 * Contract for a watermark overlay driven by player state: a show flag, an explicit show, a
 * ratio-based screen switch and release.
 */
package com.norlelor.video.player.ui.live;

import com.norlelor.sdk.player.IMediaPlayer;

public abstract interface LiveWaterMarkController
  extends IMediaPlayer.OnStateChangedListener
{
  public abstract void release();

  public abstract void setShouldShow(boolean paramBoolean);

  public abstract void show();

  public abstract void switchScreen(boolean paramBoolean, float paramFloat);
}
