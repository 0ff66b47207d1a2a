/*
 * Declares the contract for an overlay that follows player state and shows a record number, with a
 * delayed show, a screen switch taking a ratio, and a callback telling whether a watermark should
 * appear.
 */
package com.norlelor.video.player.ui.live;

import com.norlelor.sdk.player.IMediaPlayer;

public abstract interface LiveInfoView extends IMediaPlayer.OnStateChangedListener
{
  public abstract void release();

  public abstract void setDisplayLiveSample(boolean paramBoolean);

  public abstract void setLiveInfoListener(IMediaPlayer.OnLiveInfoListener paramOnLiveInfoListener);

  public abstract void setRecordNumber(String paramString);

  public abstract void setWaterMarkCallback(WaterMarkCallback paramWaterMarkCallback);

  public abstract void showWithDelay(long paramLong);

  public abstract void switchScreen(boolean paramBoolean, float paramFloat);

  public static abstract interface WaterMarkCallback
  {
    public abstract void onWaterMarkShow(boolean paramBoolean);
  }
}
