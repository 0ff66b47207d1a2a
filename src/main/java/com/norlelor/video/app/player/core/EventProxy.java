/*
 * Turns media player, screen layout and interactive-playback callbacks into router events. Each
 * callback logs its arguments and posts one event object carrying them on the shared router.
 * Paired start and end callbacks map to the same event type and are told apart by
 * NormalState.BEGIN or NormalState.END. Media arguments are cast to IVideo, so the player must
 * pass media that implement it; otherwise the cast throws ClassCastException.
 */
package com.norlelor.video.app.player.core;

import android.view.ViewGroup;

import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.sdk.player.interact.InteractBlockInfo;
import com.norlelor.sdk.player.interact.OnInsertGasketPlayListener;
import com.norlelor.sdk.player.interact.OnInteractBlockInfoListener;
import com.norlelor.sdk.player.interact.OnInteractBlockPredictionListener;
import com.norlelor.sdk.player.interact.OnInteractBlockShowListener;
import com.norlelor.sdk.player.interact.OnInteractMediaPlayListener;
import com.norlelor.sdk.player.interact.OnPlayBlockPlayListener;
import com.norlelor.video.app.player.dispatch.ScreenLayoutController;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.EventRouter;
import com.norlelor.video.share.player.framework.event.OnBufferChangeEvent;
import com.norlelor.video.share.player.framework.event.OnInteractBlockInfoEvent;
import com.norlelor.video.share.player.framework.event.OnInteractBlockPlayEvent;
import com.norlelor.video.share.player.framework.event.OnInteractBlockPredictionEvent;
import com.norlelor.video.share.player.framework.event.OnInteractBlockShowEvent;
import com.norlelor.video.share.player.framework.event.OnInteractGasketPlayEvent;
import com.norlelor.video.share.player.framework.event.OnInteractMediaPlayEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerInfoEvent;
import com.norlelor.video.share.player.framework.event.OnScreenModeChangeEvent;
import com.norlelor.video.share.player.framework.event.OnSeekRangeUpdateEvent;
import com.norlelor.video.share.player.framework.event.state.NormalState;

/**
 * One instance implements every listener interface listed, so a single object can be registered
 * for all of these callbacks.
 */
final class EventProxy
  implements IMediaPlayer.OnBufferChangedListener, IMediaPlayer.OnInfoListener, ScreenLayoutController, OnInteractMediaPlayListener, OnInteractBlockPredictionListener, OnInteractBlockInfoListener, OnInteractBlockShowListener, OnPlayBlockPlayListener, IMediaPlayer.OnSeekRangeUpdateListener, OnInsertGasketPlayListener
{
  /**
   * The identity hash in the tag separates the log lines of different proxy instances.
   */
  private final String logTag = "EventProxy@" + Integer.toHexString(hashCode());
  /**
   * Never null-checked, so the constructor must receive a non-null router or every callback
   * throws.
   */
  private final EventRouter eventRouter;
  
  EventProxy(EventRouter eventRouter)
  {
    LogUtils.d(this.logTag, new Object[] { "EventProxy router=", eventRouter });
    this.eventRouter = eventRouter;
  }
  
  @Override
  public void applyScreenLayout(ScreenMode screenMode, ViewGroup.LayoutParams layoutParams, float ratio)
  {
    LogUtils.i(this.logTag, new Object[] { "onScreenModeChanged mode=", screenMode });
    // Mode, layout params and ratio travel in one event, so subscribers get the whole layout
    // change at once.
    this.eventRouter.postEvent(new OnScreenModeChangeEvent(screenMode, layoutParams, ratio));
  }
  
  @Override
  public void onBufferEnd(IMediaPlayer player, IMedia media)
  {
    LogUtils.i(this.logTag, new Object[] { "onBufferEnd ", media });
    // Example: a buffer start followed by its end posts BEGIN and then END events for the same
    // media.
    this.eventRouter.postEvent(new OnBufferChangeEvent(NormalState.END, (IVideo)media));
  }
  
  @Override
  public void onBufferStarted(IMediaPlayer player, IMedia media)
  {
    LogUtils.i(this.logTag, new Object[] { "onBufferStarted ", media });
    this.eventRouter.postEvent(new OnBufferChangeEvent(NormalState.BEGIN, (IVideo)media));
  }
  
  @Override
  public void onInfo(IMediaPlayer player, IMedia media, int what, Object extra)
  {
    LogUtils.i(this.logTag, new Object[] { "onInfo what=", Integer.valueOf(what), ", extra=", extra });
    // The what code and extra object are passed through unchanged; their meaning is set by the
    // player.
    this.eventRouter.postEvent(new OnPlayerInfoEvent((IVideo)media, what, extra));
  }
  
  @Override
  public void onInsertGasketPlayStart()
  {
    LogUtils.i(this.logTag, "onInsertGasketPlayStart");
    // Gasket start and stop share OnInteractGasketPlayEvent and differ only in state.
    this.eventRouter.postEvent(new OnInteractGasketPlayEvent(NormalState.BEGIN));
  }
  
  @Override
  public void onInsertGasketPlayStop()
  {
    LogUtils.i(this.logTag, "onInsertGasketPlayStop");
    this.eventRouter.postEvent(new OnInteractGasketPlayEvent(NormalState.END));
  }
  
  @Override
  public void onInteractBlockInfoReady(InteractBlockInfo blockInfo)
  {
    LogUtils.i(this.logTag, new Object[] { "onInteractBlockInfoReady ", blockInfo });
    this.eventRouter.postEvent(new OnInteractBlockInfoEvent(blockInfo));
  }
  
  @Override
  public void onInteractBlockPrediction()
  {
    LogUtils.i(this.logTag, "onInteractBlockPrediction");
    // Carries no data; subscribers react to the event type alone.
    this.eventRouter.postEvent(new OnInteractBlockPredictionEvent());
  }
  
  @Override
  public void onInteractBlockShow(String blockId)
  {
    LogUtils.i(this.logTag, new Object[] { "onInteractBlockShow blockId=", blockId });
    this.eventRouter.postEvent(new OnInteractBlockShowEvent(blockId));
  }
  
  @Override
  public void onInteractMediaEnd(IMedia media, int type)
  {
    LogUtils.i(this.logTag, new Object[] { "onInteractMediaEnd type=", Integer.valueOf(type), " ", media });
    this.eventRouter.postEvent(new OnInteractMediaPlayEvent(NormalState.END, (IVideo)media, type));
  }
  
  @Override
  public void onInteractMediaStart(IMedia media, int type)
  {
    LogUtils.i(this.logTag, new Object[] { "onInteractMediaStart type=", Integer.valueOf(type), " ", media });
    // Stamps the type on the media before posting, so subscribers reading the media see the same
    // type the event carries; the end callback leaves the media untouched.
    media.setInteractType(type);
    this.eventRouter.postEvent(new OnInteractMediaPlayEvent(NormalState.BEGIN, (IVideo)media, type));
  }
  
  @Override
  public void onPlayBlockPlayEnd(IMedia media)
  {
    LogUtils.i(this.logTag, new Object[] { "onPlayBlockPlayEnd ", media });
    this.eventRouter.postEvent(new OnInteractBlockPlayEvent(NormalState.END, (IVideo)media));
  }
  
  @Override
  public void onPlayBlockPlayStart(IMedia media)
  {
    LogUtils.i(this.logTag, new Object[] { "onPlayBlockPlayStart ", media });
    this.eventRouter.postEvent(new OnInteractBlockPlayEvent(NormalState.BEGIN, (IVideo)media));
  }
  
  @Override
  public void onSeekRangeUpdate(int start, int end, boolean forward, boolean backward)
  {
    LogUtils.i(this.logTag, new Object[] { "onSeekRangeUpdate start=", Integer.valueOf(start), ", end=", Integer.valueOf(end), ", forward=", Boolean.valueOf(forward), ", backward=", Boolean.valueOf(backward) });
    // Both range bounds and both direction flags are forwarded unchanged.
    this.eventRouter.postEvent(new OnSeekRangeUpdateEvent(start, end, forward, backward));
  }
}
