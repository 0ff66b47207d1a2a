/*
 * Wraps another IMediaPlayer and forwards most calls to it unchanged. Playback-control and
 * data-source calls (pause, prepareAsync, seekTo, stop, sleep, setRate, getDataSource,
 * setNextDataSource, release) go instead through a PlayerStrategy, which setDataSource picks for
 * each media item. The strategy field is null until the first setDataSource, so those calls need
 * setDataSource to have run first. The state listener and seek-preview listener are kept on this
 * object and copied onto every new strategy, so they survive a strategy swap.
 */
package com.norlelor.video.player.carousel;

import android.view.Surface;
import android.widget.FrameLayout;

import com.norlelor.sdk.player.BitStream;
import com.norlelor.sdk.player.IAdController;
import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.IPlayRateInfo;
import com.norlelor.sdk.player.ISnapCapability;
import com.norlelor.sdk.player.ISubtitle;
import com.norlelor.sdk.player.ISwitchBitStreamInfo;
import com.norlelor.sdk.player.IVideoOverlay;
import com.norlelor.sdk.player.Parameter;
import com.norlelor.sdk.player.interact.InteractVideoEngine;
import com.norlelor.sdk.player.utils.LogUtils;

import java.lang.ref.WeakReference;

public class CarouselPlayer
  implements IMediaPlayer
{
  /**
   * The hex identity hash keeps log lines from separate instances apart, for example
   * "Carousel/CarouselPlayer@1b6d3586".
   */
  private final String TAG;
  /**
   * Every strategy is built over this same player, and most methods below call it directly without
   * any strategy.
   */
  private final IMediaPlayer player;
  /**
   * Kept here so that applyListeners can hand it to a strategy created later.
   */
  private OnSeekPreviewListener seekPreviewListener;
  /**
   * Null before the first setDataSource and again after release.
   */
  private PlayerStrategy strategy;
  /**
   * Held weakly, so this wrapper does not keep the listener reachable; once it is collected,
   * applyListeners skips it.
   */
  private WeakReference<OnStateChangedListener> stateListener;

  public CarouselPlayer(IMediaPlayer paramIMediaPlayer)
  {
    String str = Integer.toHexString(hashCode());
    this.TAG = ("Carousel/CarouselPlayer@" + str);
    this.player = paramIMediaPlayer;
    LogUtils.d(this.TAG, "create carousel player");
  }

  /**
   * Only live media whose getLiveType() is 3 gets a CarouselPlayerStrategy; null, non-live, or any
   * other live type gets DefaultPlayerStrategy. For example, live media with type 2 takes the
   * default branch.
   */
  private PlayerStrategy createStrategy(IMedia paramIMedia)
  {
    LogUtils.d(this.TAG, "createPlayerStrategy(),media=" + paramIMedia);
    PlayerStrategy localPlayerStrategy;
    if ((paramIMedia == null) || (!paramIMedia.isLive()) || (paramIMedia.getLiveType() != 3))
      localPlayerStrategy = new DefaultPlayerStrategy(this.player);
    else
      localPlayerStrategy = new CarouselPlayerStrategy(this.player);
    // Copies the listeners onto the new strategy, so listeners set before setDataSource, or before
    // a strategy swap, still take effect.
    applyListeners(localPlayerStrategy);
    return localPlayerStrategy;
  }

  /**
   * The state listener is applied only if the weak reference still resolves. A null seek-preview
   * listener is not passed on.
   */
  private void applyListeners(PlayerStrategy paramPlayerStrategy)
  {
    if (this.stateListener != null)
      if (this.stateListener.get() != null)
        paramPlayerStrategy.setOnStateChangedListener(this.stateListener.get());
    if (this.seekPreviewListener != null)
      paramPlayerStrategy.setOnSeekPreviewListener(this.seekPreviewListener);
  }

  public void cancelBitStreamAutoDegrade()
  {
    this.player.cancelBitStreamAutoDegrade();
  }

  public IAdController getAdController()
  {
    return this.player.getAdController();
  }

  public int getAdCountDownTime()
  {
    return this.player.getAdCountDownTime();
  }

  public int getCachePercent()
  {
    return this.player.getCachePercent();
  }

  public long getCurrentPosition()
  {
    return this.player.getCurrentPosition();
  }

  /**
   * Answered by the strategy, not by the wrapped player.
   */
  public IMedia getDataSource()
  {
    return this.strategy.getDataSource();
  }

  public long getDuration()
  {
    return this.player.getDuration();
  }

  /**
   * Returns null without consulting the wrapped player.
   */
  public InteractVideoEngine getInteractVideoEngine()
  {
    return null;
  }

  public String getMediaMetaData(int paramInt)
  {
    return this.player.getMediaMetaData(paramInt);
  }

  public IMedia getNextDataSource()
  {
    return this.strategy.getNextDataSource();
  }

  public String getPlayerMode()
  {
    return this.player.getPlayerMode();
  }

  public int getPlayerType()
  {
    return this.player.getPlayerType();
  }

  public int getRate()
  {
    return this.player.getRate();
  }

  public long getStoppedPosition()
  {
    return this.player.getStoppedPosition();
  }

  public void invokeOperation(int paramInt, Parameter paramParameter)
  {
    this.player.invokeOperation(paramInt, paramParameter);
  }

  public boolean isAdPlaying()
  {
    return this.player.isAdPlaying();
  }

  public boolean isPaused()
  {
    return this.player.isPaused();
  }

  public boolean isPlaying()
  {
    return this.player.isPlaying();
  }

  public boolean isSleeping()
  {
    return this.player.isSleeping();
  }

  /**
   * Goes through the strategy; the pair start() and wakeUp() below go straight to the player
   * instead.
   */
  public void pause()
  {
    this.strategy.pause();
  }

  public void prepareAsync()
  {
    this.strategy.prepareAsync();
  }

  /**
   * After this call, strategy is null, so strategy-routed calls need a new setDataSource. The
   * state listener is dropped, but seekPreviewListener is kept and will be applied to the next
   * strategy created.
   */
  public void release()
  {
    this.strategy.release();
    this.strategy = null;
    // stateListener is still null if no state listener was ever set.
    if (this.stateListener != null)
      this.stateListener.clear();
    this.stateListener = null;
  }

  public void seekTo(long paramLong)
  {
    this.strategy.seekTo(paramLong);
  }

  /**
   * Keeps the current strategy when it accepts the new media; otherwise it builds a fresh one. The
   * choice must happen before the media is handed to the strategy.
   */
  public void setDataSource(IMedia paramIMedia)
  {
    if ((this.strategy == null) || (!this.strategy.accepts(paramIMedia)))
      this.strategy = createStrategy(paramIMedia);
    this.strategy.setDataSource(paramIMedia);
  }

  public void setDisplay(IVideoOverlay paramIVideoOverlay)
  {
    this.player.setDisplay(paramIVideoOverlay);
  }

  public void setEnableSubtitle(boolean paramBoolean)
  {
    this.player.setEnableSubtitle(paramBoolean);
  }

  /**
   * External URL providers are not stored or forwarded; the call only logs a warning.
   */
  public void setExternalPlayUrlProvider(IMediaPlayer.ExternalPlayUrlProvider paramExternalPlayUrlProvider)
  {
    LogUtils.w(this.TAG, "do not support external url");
  }

  /**
   * No-op: the layout is neither stored nor forwarded.
   */
  public void setFrameLayout(FrameLayout paramFrameLayout)
  {
  }

  public void setJustCareStarId(String paramString)
  {
    this.player.setJustCareStarId(paramString);
  }

  public void setNextDataSource(IMedia paramIMedia)
  {
    this.strategy.setNextDataSource(paramIMedia);
  }

  public void setOnAdInfoListener(IMediaPlayer.OnAdInfoListener paramOnAdInfoListener)
  {
    this.player.setOnAdInfoListener(paramOnAdInfoListener);
  }

  public void setOnAdaptiveStreamListener(IMediaPlayer.OnAdaptiveStreamListener paramOnAdaptiveStreamListener)
  {
    this.player.setOnAdaptiveStreamListener(paramOnAdaptiveStreamListener);
  }

  public void setOnBitStreamChangedListener(IMediaPlayer.OnBitStreamChangedListener paramOnBitStreamChangedListener)
  {
    this.player.setOnBitStreamChangedListener(paramOnBitStreamChangedListener);
  }

  public void setOnBitStreamInfoListener(IMediaPlayer.OnBitStreamInfoListener paramOnBitStreamInfoListener)
  {
    this.player.setOnBitStreamInfoListener(paramOnBitStreamInfoListener);
  }

  public void setOnBufferChangedListener(IMediaPlayer.OnBufferChangedInfoListener paramOnBufferChangedInfoListener)
  {
    this.player.setOnBufferChangedListener(paramOnBufferChangedInfoListener);
  }

  public void setOnBufferChangedListener(IMediaPlayer.OnBufferChangedListener paramOnBufferChangedListener)
  {
    this.player.setOnBufferChangedListener(paramOnBufferChangedListener);
  }

  public void setOnHeaderTailerInfoListener(IMediaPlayer.OnHeaderTailerInfoListener paramOnHeaderTailerInfoListener)
  {
    this.player.setOnHeaderTailerInfoListener(paramOnHeaderTailerInfoListener);
  }

  public void setOnInfoListener(IMediaPlayer.OnInfoListener paramOnInfoListener)
  {
    this.player.setOnInfoListener(paramOnInfoListener);
  }

  public void setOnInteractInfoListener(IMediaPlayer.OnInteractInfoListener paramOnInteractInfoListener)
  {
    this.player.setOnInteractInfoListener(paramOnInteractInfoListener);
  }

  public void setOnLanguageChangedListener(IMediaPlayer.OnLanguageChangedListener paramOnLanguageChangedListener)
  {
    this.player.setOnLanguageChangedListener(paramOnLanguageChangedListener);
  }

  public void setOnLevelBitStreamChangedListener(IMediaPlayer.OnLevelBitStreamChangedListener paramOnLevelBitStreamChangedListener)
  {
    this.player.setOnLevelBitStreamChangedListener(paramOnLevelBitStreamChangedListener);
  }

  public void setOnLevelBitStreamInfoListener(IMediaPlayer.OnLevelBitStreamInfoListener paramOnLevelBitStreamInfoListener)
  {
    this.player.setOnLevelBitStreamInfoListener(paramOnLevelBitStreamInfoListener);
  }

  /**
   * No-op, like the other empty setters here: the listener is discarded.
   */
  public void setOnLiveInfoListener(IMediaPlayer.OnLiveInfoListener paramOnLiveInfoListener)
  {
  }

  public void setOnMixViewSceneInfoListener(IMediaPlayer.OnMixViewSceneInfoListener paramOnMixViewSceneInfoListener)
  {
    this.player.setOnMixViewSceneInfoListener(paramOnMixViewSceneInfoListener);
  }

  public void setOnPlayNextListener(IMediaPlayer.OnPlayNextListener paramOnPlayNextListener)
  {
    this.player.setOnPlayNextListener(paramOnPlayNextListener);
  }

  public void setOnPlayRateSupportedListener(IMediaPlayer.OnPlayRateSupportedListener paramOnPlayRateSupportedListener)
  {
    this.player.setOnPlayRateSupportedListener(paramOnPlayRateSupportedListener);
  }

  public void setOnPlayerNeedInfosListener(IMediaPlayer.OnPlayerNeedInfosListener paramOnPlayerNeedInfosListener)
  {
  }

  public void setOnPreviewInfoListener(IMediaPlayer.OnPreviewInfoListener paramOnPreviewInfoListener)
  {
    this.player.setOnPreviewInfoListener(paramOnPreviewInfoListener);
  }

  public void setOnSeekChangedListener(IMediaPlayer.OnSeekChangedListener paramOnSeekChangedListener)
  {
    this.player.setOnSeekChangedListener(paramOnSeekChangedListener);
  }

  /**
   * Stores the listener for future strategies and updates the current one if it exists. It is not
   * set on the wrapped player directly.
   */
  public void setOnSeekPreviewListener(IMediaPlayer.OnSeekPreviewListener paramOnSeekPreviewListener)
  {
    this.seekPreviewListener = paramOnSeekPreviewListener;
    if (this.strategy != null)
      this.strategy.setOnSeekPreviewListener(paramOnSeekPreviewListener);
  }

  public void setOnSeekRangeUpdateListener(IMediaPlayer.OnSeekRangeUpdateListener paramOnSeekRangeUpdateListener)
  {
  }

  public void setOnStarValuePointsInfoListener(IMediaPlayer.OnStarValuePointsInfoListener paramOnStarValuePointsInfoListener)
  {
    this.player.setOnStarValuePointsInfoListener(paramOnStarValuePointsInfoListener);
  }

  public void setOnStarsCutPlaybackStateChangedListener(IMediaPlayer.OnStarsCutPlaybackStateChangedListener paramOnStarsCutPlaybackStateChangedListener)
  {
    this.player.setOnStarsCutPlaybackStateChangedListener(paramOnStarsCutPlaybackStateChangedListener);
  }

  /**
   * Each call replaces the weak reference. The listener reaches the wrapped player only through
   * the strategy.
   */
  public void setOnStateChangedListener(IMediaPlayer.OnStateChangedListener paramOnStateChangedListener)
  {
    this.stateListener = new WeakReference<>(paramOnStateChangedListener);
    if (this.strategy != null)
      this.strategy.setOnStateChangedListener(paramOnStateChangedListener);
  }

  public void setOnStateReleasedListener(IMediaPlayer.OnStateReleasedListener paramOnStateReleasedListener)
  {
    this.player.setOnStateReleasedListener(paramOnStateReleasedListener);
  }

  public void setOnSubtitleInfoListener(IMediaPlayer.OnSubtitleInfoListener paramOnSubtitleInfoListener)
  {
    this.player.setOnSubtitleInfoListener(paramOnSubtitleInfoListener);
  }

  public void setOnSubtitleUpdateListener(IMediaPlayer.OnSubtitleUpdateListener paramOnSubtitleUpdateListener)
  {
    this.player.setOnSubtitleUpdateListener(paramOnSubtitleUpdateListener);
  }

  public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener paramOnVideoSizeChangedListener)
  {
    this.player.setOnVideoSizeChangedListener(paramOnVideoSizeChangedListener);
  }

  public void setOnVideoStartRenderingListener(IMediaPlayer.OnVideoStartRenderingListener paramOnVideoStartRenderingListener)
  {
    this.player.setOnVideoStartRenderingListener(paramOnVideoStartRenderingListener);
  }

  public void setOnViewSceneChangedListener(IMediaPlayer.OnViewSceneChangedListener paramOnViewSceneChangedListener)
  {
    this.player.setOnViewSceneChangedListener(paramOnViewSceneChangedListener);
  }

  public void setRightClickHintMarginProportion(float paramFloat1, float paramFloat2)
  {
  }

  public void setRightClickHintVisible(boolean paramBoolean)
  {
  }

  /**
   * Rate changes go through the strategy, which produces the returned info.
   */
  public IPlayRateInfo setRate(int paramInt)
  {
    return this.strategy.setRate(paramInt);
  }

  public void setSkipHeadAndTail(boolean paramBoolean)
  {
    this.player.setSkipHeadAndTail(paramBoolean);
  }

  public void setSnapCapability(ISnapCapability paramISnapCapability)
  {
    // Skips forwarding when the wrapped player is null.
    if (this.player != null)
      this.player.setSnapCapability(paramISnapCapability);
  }

  public void setSubTitleTextSize(float paramFloat)
  {
    this.player.setSubTitleTextSize(paramFloat);
  }

  public void setVideoRatio(int paramInt)
  {
    this.player.setVideoRatio(paramInt);
  }

  public void setVolume(int paramInt)
  {
    this.player.setVolume(paramInt);
  }

  public void sleep()
  {
    this.strategy.sleep();
  }

  /**
   * Starts the wrapped player directly, without involving the strategy.
   */
  public void start()
  {
    this.player.start();
  }

  public void stop()
  {
    // Stops through the strategy, unlike start().
    this.strategy.stop();
  }

  public ISwitchBitStreamInfo switchBitStream(int paramInt)
  {
    return this.player.switchBitStream(paramInt);
  }

  public ISwitchBitStreamInfo switchBitStream(BitStream paramBitStream)
  {
    return this.player.switchBitStream(paramBitStream);
  }

  public ISwitchBitStreamInfo switchLanguage(String paramString)
  {
    return this.player.switchLanguage(paramString);
  }

  public void switchSubtitle(ISubtitle paramISubtitle)
  {
    this.player.switchSubtitle(paramISubtitle);
  }

  public ISwitchBitStreamInfo switchViewScene(int paramInt)
  {
    return this.player.switchViewScene(paramInt);
  }

  public ISwitchBitStreamInfo switchViewSceneMix(boolean paramBoolean)
  {
    return this.player.switchViewSceneMix(paramBoolean);
  }

  public void wakeUp()
  {
    this.player.wakeUp();
  }

  /**
   * The Surface overload also forwards straight to the wrapped player.
   */
  public void setDisplay(Surface paramSurface) {
		this.player.setDisplay(paramSurface);
	}
}
