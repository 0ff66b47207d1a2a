package com.norlelor.video.app.player.overlay;

import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.sdk.player.IPlayRateInfo;
import com.norlelor.sdk.player.ISwitchBitStreamInfo;
import com.norlelor.video.lib.share.sdk.player.PlayerEventCallback;

/**
 * The bit-stream and rate tips' handler (PlayerTipPresenter). Each call comes under several names:
 * the first file's and the presenter's own (abstract here), and the ones its callers use (the
 * presenters, BitStreamHelper, TipClickHandler), which hand on to the presenter's.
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

  /** Where a tip's click goes (a TipClickHandler). */
  void setPlayerListener(PlayerEventCallback playerListener);

  void setBitStreamAllowed(boolean allowed);

  void onSetRateResult(IPlayRateInfo playRateInfo, int rate, boolean onUserClick);

  void onSetBitStreamFailed(int errCode, ILevelBitStream bit);

  void onSupportedBitStreamChanged(ILevelBitStream supportedBitStream);

  void onBitStreamChangeUnable(ILevelBitStream from, ILevelBitStream to, int reason, ISwitchBitStreamInfo switchBitStreamInfo, boolean flag);

  void onSetRateUnableReason(ILevelBitStream supportedBitStream, boolean onUserClick);

  default void setTipListener(PlayerEventCallback callback) {
    setPlayerListener(callback);
  }

  default void setActionHandler(PlayerEventCallback callback) {
    setPlayerListener(callback);
  }

  default void onSwitchFinished(boolean allowed) {
    setBitStreamAllowed(allowed);
  }

  default void showRateTip(IPlayRateInfo rateInfo, int newRate, boolean immediate) {
    onSetRateResult(rateInfo, newRate, immediate);
  }

  default void showTip(int type, ILevelBitStream levelBitStream) {
    onSetBitStreamFailed(type, levelBitStream);
  }

  default void onPurchaseStream(ILevelBitStream bitStream) {
    onSupportedBitStreamChanged(bitStream);
  }

  default void onSwitchFailed(ILevelBitStream from, ILevelBitStream to, int reason, ISwitchBitStreamInfo info, boolean flag) {
    onBitStreamChangeUnable(from, to, reason, info, flag);
  }
}
