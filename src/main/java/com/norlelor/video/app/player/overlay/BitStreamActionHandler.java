/*
 * Declares the callbacks a bit-stream overlay receives: tip attachment, full-screen changes,
 * play-rate and stream-level changes, stream switches and release, plus a second set for listener
 * setup, permission, rate results, switch failures and supported-stream updates. Every method
 * returns void, so an implementer reports back only through the PlayerEventCallback it is given or
 * its own state.
 */
package com.norlelor.video.app.player.overlay;

import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.sdk.player.IPlayRateInfo;
import com.norlelor.sdk.player.ISwitchBitStreamInfo;
import com.norlelor.video.lib.share.sdk.player.PlayerEventCallback;

/**
 * Interfaces and their methods are abstract by rule in Java, so the abstract modifiers here change
 * nothing.
 */
public abstract interface BitStreamActionHandler
{
  public abstract void onTipAdded(PlayerEventCallback callback);

  public abstract void onFullScreenToggle(boolean isFullScreen);

  public abstract void onPlayRateChanged(IPlayRateInfo rateInfo, int newRate, boolean immediate);

  public abstract void onStreamLevelChanged(int newLevel, ILevelBitStream levelBitStream);

  public abstract void onBitStreamChanged(ILevelBitStream bitStream);

  public abstract void onBitStreamSwitch(ILevelBitStream newBitStream, ILevelBitStream currentBitStream, int newIndex, ISwitchBitStreamInfo info, boolean flag);

  public abstract void release();

  /** The tip presenter's own names for the calls above. */
  void setPlayerListener(PlayerEventCallback playerListener);

  void setBitStreamAllowed(boolean allowed);

  void onSetRateResult(IPlayRateInfo playRateInfo, int rate, boolean onUserClick);

  void onSetBitStreamFailed(int errCode, ILevelBitStream bit);

  void onSupportedBitStreamChanged(ILevelBitStream supportedBitStream);

  void onBitStreamChangeUnable(ILevelBitStream from, ILevelBitStream to, int reason, ISwitchBitStreamInfo switchBitStreamInfo, boolean flag);
}
