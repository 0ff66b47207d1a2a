/*
 * Drives the player's top title bar (video name, clock, stream label, key tip) and the timed seek
 * bar as one overlay, and turns remote-control seek input into player seeks. Player, ad,
 * screen-mode and star events arrive through receivers registered in the constructor; they decide
 * whether the overlay is shown, with which show type, and whether key input is enabled. The views
 * and the seek bar are built lazily, on first show or on the lazy-init event. Values that arrive
 * earlier, such as duration, seek-end mode and override title, are cached in fields and replayed
 * at that point. A main-looper handler owns the timers: auto-hide, a per-minute clock tick, the
 * clock-only title near the full hour, seek-bar-hidden notices and override-title updates.
 */
package com.norlelor.video.app.player.ui.overlay;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import com.norlelor.sdk.player.AdItem;
import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.app.player.aifocus.data.AIFocusGuidence;
import com.norlelor.video.app.player.data.util.DataUtils;
import com.norlelor.video.app.player.prefs.PlayerSettingConfig;
import com.norlelor.video.app.player.aifocusrequest.AIFocusRequestTask;
import com.norlelor.video.app.player.recommend.AIRecommendDataListener;
import com.norlelor.video.app.player.recommend.AIRecommendDataModel;
import com.norlelor.video.app.player.recommend.data.AIRecommendData;
import com.norlelor.video.app.player.ui.widget.GalaPlayerView;
import com.norlelor.video.app.player.ui.widget.views.PlayNextCallback;
import com.norlelor.video.app.player.ui.widget.views.TimedSeekBar;
import com.norlelor.video.app.player.utils.PlayerDataUtils;
import com.norlelor.video.job.JM;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.PlayerStatus;
import com.norlelor.video.lib.share.sdk.player.IEventInput;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.SourceTypeUtils;
import com.norlelor.video.lib.share.sdk.player.progress.ProgressListener;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.player.annotation.OverlayTag;
import com.norlelor.video.player.feature.ui.overlay.IShowController;
import com.norlelor.video.player.ui.ad.AdUiUtils;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.Overlay;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.PlayerHooks;
import com.norlelor.video.share.player.framework.event.OnAdInfoEvent;
import com.norlelor.video.share.player.framework.event.OnAdaptiveStreamSupportedEvent;
import com.norlelor.video.share.player.framework.event.OnHeadTailInfoEvent;
import com.norlelor.video.share.player.framework.event.OnOverlayLazyInitViewEvent;
import com.norlelor.video.share.player.framework.event.OnPlayRateSupportedEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;
import com.norlelor.video.share.player.framework.event.OnScreenModeChangeEvent;
import com.norlelor.video.share.player.framework.event.OnStarPlayStateChangedEvent;
import com.norlelor.video.share.player.framework.event.OnStarPointChangedEvent;
import com.norlelor.video.share.player.framework.event.OnStarPointsInfoReadyEvent;
import com.norlelor.video.share.player.framework.event.OnVideoChangedEvent;
import com.norlelor.video.share.player.ui.widget.AutoMarqueeTextView;
import com.norlelor.video.widget.ISeekBar;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * The key 3 here is the same key this class passes to showOverlay, hideOverlay and isShowing.
 */
@OverlayTag(key=3, priority=7)
public class TitleAndSeekBarOverlay extends Overlay implements PlayNextCallback, IEventInput.OnSeekListener, ProgressListener, Resettable, AIRecommendDataListener
{
  private GalaPlayerView playerView;
  private ViewGroup titleContainer;
  private TextView sysTimeView;
  private AutoMarqueeTextView videoNameView;
  protected TextView bitStreamView;
  private TextView keyTipView;
  private TimedSeekBar seekBarView;
  private SeekBarController seekBarController;
  /**
   * Cached by onDurationUpdate so initViews can replay it into a seek bar built later; isSeekAtEnd
   * also rounds it when an override title is set.
   */
  int duration;
  /**
   * Extra duration from onDurationUpdate; isSeekAtEnd compares the seek target with it when no
   * override title is set.
   */
  int durationExtra;
  /**
   * Set once, at the start of initViews; until then updateTitle only records the video and
   * returns.
   */
  private boolean viewsInitialized;
  /**
   * Written only on the handler thread through message 102. A non-empty value is also handed to
   * setSeekPreviewUrl and switches isSeekAtEnd to its duration-rounding rule.
   */
  private String overrideTitle;
  private IEventInput eventInput;
  /**
   * Every enable, disable and seek notice goes through this weak reference and does nothing once
   * the input object has been collected.
   */
  private WeakReference<IEventInput> eventInputRef;
  /**
   * Last focus request started; initViews reuses its guidances only when its id matches the
   * current video's tvId.
   */
  private AIFocusRequestTask aiFocusManager;
  private AIFocusRequestTask.AIFocusCallback aiFocusCallback;
  /**
   * Current video, seeded in the constructor and replaced by updateTitle on each video change.
   */
  private IVideo video;

  /**
   * Central reaction to player and ad state: it restarts timers and focus data on start, brings up
   * the bar on pause, schedules hides on resume, releases everything on end states, and toggles
   * key input around ads.
   */
  private EventReceiver<OnPlayerStateEvent> playerStateReceiver = new EventReceiver<OnPlayerStateEvent>() {
    @Override
    public void onReceive(OnPlayerStateEvent event) {
      LogUtils.d("Player/ui/TitleAndSeekBarOverlay", new Object[] { "onReceive event=", event.toString(), " ScreenMode=", TitleAndSeekBarOverlay.this.overlayContext.getPlayerManager().getScreenMode() });

      // Events about a video other than the current one are dropped only for short-video sources;
      // every other source handles them all.
      IVideo eventVideo = event.getVideo();
      if ((!TitleAndSeekBarOverlay.this.overlayContext.getVideoProvider().getCurrent().equalVideo(eventVideo)) && 
        (DataUtils.isShortVideoSource(TitleAndSeekBarOverlay.this.sourceType))) return;

      switch (event.getState()) {
      case ON_STARTED:
        // Message 3 starts the clock loop, which reschedules itself each minute until
        // releaseResources clears the handler.
        TitleAndSeekBarOverlay.this.requestAIFocus();
        TitleAndSeekBarOverlay.this.titleHandler.sendEmptyMessage(3);
        TitleAndSeekBarOverlay.this.setInputActive(true);

        // Everything below in this case applies only in full screen.
        if (TitleAndSeekBarOverlay.this.overlayContext.getPlayerManager().getScreenMode() != ScreenMode.FULLSCREEN)
          break;
        if (FunctionModeTool.get().isSupportTitleAndSeekBarOverlay()) {
          TitleAndSeekBarOverlay.this.overlayContext.showOverlay(3, 1011, null);
        }
        // Preview and highlight videos get seek-end type 2, which onSeekEnd treats as a plain seek
        // rather than play-next or the recommend overlay.
        if ((TitleAndSeekBarOverlay.this.seekBarView != null) && (
          (event.getVideo().isPreview()) || (TitleAndSeekBarOverlay.this.video.getVideoSource() == VideoSource.HIGHLIGHT))) {
          TitleAndSeekBarOverlay.this.seekEndType = 2;
          TitleAndSeekBarOverlay.this.seekBarView.setSeekEndType2(TitleAndSeekBarOverlay.this.seekEndType);
        }
        break;
      case ON_PAUSED:
      case ON_AD_PAUSED:
        // Pause handling is limited to full screen.
        if (TitleAndSeekBarOverlay.this.overlayContext.getPlayerManager().getScreenMode() != ScreenMode.FULLSCREEN) {
          return;
        }
        // While the ad manager reports a supported click-through ad type, a pause does not bring
        // up the bar.
        if (AdUiUtils.isSupportedAdType(TitleAndSeekBarOverlay.this.overlayContext.getAdManager().getClickThroughAdType())) {
          LogUtils.d("Player/ui/TitleAndSeekBarOverlay", "receive ON_PAUSED return because ad landing page is showing");
        }
        else {
          if (TitleAndSeekBarOverlay.this.seekBarView != null) {
            TitleAndSeekBarOverlay.this.seekBarView.refreshPauseButton();
          }
          // Show type 1004 makes onShow2 call showSeekBar(false, true), provided needSeekBar
          // passes.
          TitleAndSeekBarOverlay.this.overlayContext.showOverlay(3, 1004, null);
        }break;
      case ON_RESUME:
      case ON_AD_RESUME:
        if (TitleAndSeekBarOverlay.this.overlayContext.getPlayerManager().getScreenMode() != ScreenMode.FULLSCREEN) {
          return;
        }
        if (TitleAndSeekBarOverlay.this.seekBarView != null) {
          TitleAndSeekBarOverlay.this.seekBarView.refreshPauseButton();
          // A visible seek bar gets an immediate hide (message 100 at 0 ms). Because that message
          // is then pending, the 4-second title hide below is skipped.
          if ((TitleAndSeekBarOverlay.this.seekBarView.isSeekBarShown()) && (!TitleAndSeekBarOverlay.this.titleHandler.hasMessages(100)))
          {
            TitleAndSeekBarOverlay.this.titleHandler.sendEmptyMessageDelayed(100, 0L);
          }
        }
        // With only the title showing, it is hidden 4 seconds after resume unless a hide is
        // already queued.
        if ((!TitleAndSeekBarOverlay.this.titleHandler.hasMessages(100)) && (TitleAndSeekBarOverlay.this.titleContainer != null) && (TitleAndSeekBarOverlay.this.titleContainer.getVisibility() == View.VISIBLE)) {
          TitleAndSeekBarOverlay.this.titleHandler.sendEmptyMessageDelayed(100, 4000L);
        }

        break;
      case ON_ERROR:
      case ON_COMPLETED:
      case ON_STOPPED:
        // releaseResources also disables input and drops every handler message, including the
        // clock loop.
        TitleAndSeekBarOverlay.this.releaseResources();
        break;
      case ON_AD_END:
        // Input comes back when ad types 2 or 10 end, or any type OverlayUtils classes as an ad
        // request code.
        if ((event.getAdType() == 2) || (event.getAdType() == 10) || (OverlayUtils.isAdRequestCode(event.getAdType())))
          TitleAndSeekBarOverlay.this.setInputActive(true);
        break;
      case ON_AD_STARTED:
        // Input is switched off for ad type 1 (unless the video source is INSERT) and for types 2
        // and 1001, and switched on for type 10. Any other type leaves it unchanged.
        int adType = event.getAdType();
        if ((adType == 1) && (event.getVideo().getVideoSource() != VideoSource.INSERT)) {
          TitleAndSeekBarOverlay.this.setInputActive(false);
        } else if ((adType == 2) || (adType == 1001)) {
          TitleAndSeekBarOverlay.this.setInputActive(false);
        } else if (adType == 10) {
          TitleAndSeekBarOverlay.this.setInputActive(true);
        }
      }
    }
  };

  private EventReceiver<OnStarPointsInfoReadyEvent> starPointsReadyReceiver = new EventReceiver<OnStarPointsInfoReadyEvent>()
  {
    @Override
    public void onReceive(OnStarPointsInfoReadyEvent event)
    {
      // Star points can arrive before the seek bar exists; they are dropped in that case.
      if (TitleAndSeekBarOverlay.this.seekBarView != null)
        TitleAndSeekBarOverlay.this.seekBarView.notifyStarListUpdated3(event.getStarPoints());
    }
  };

  private EventReceiver<OnStarPointChangedEvent> starPointChangedReceiver = new EventReceiver<OnStarPointChangedEvent>()
  {
    @Override
    public void onReceive(OnStarPointChangedEvent event)
    {
      if (TitleAndSeekBarOverlay.this.seekBarView != null) {
        TitleAndSeekBarOverlay.this.seekBarView.notifyStarSelected3(event.getStarPoint());
      }

      // In full screen, a user action that clears the star selection (null point or empty id)
      // re-shows the overlay: type 1007 when paused, 1005 otherwise.
      if (TitleAndSeekBarOverlay.this.fullScreen)
      {
        if ((event.isFromUser()) && ((event.getStarPoint() == null) || (StringUtils.isEmpty(event.getStarId())))) {
          TitleAndSeekBarOverlay.this.showJustLookOverlay(false, false);
        }
      }
    }
  };

  private EventReceiver<OnStarPlayStateChangedEvent> starPlayStateReceiver = new EventReceiver<OnStarPlayStateChangedEvent>()
  {
    @Override
    public void onReceive(OnStarPlayStateChangedEvent event) {
      // Only star-play state 1 in full screen re-shows the overlay here.
      if ((event.getState() == 1) && (TitleAndSeekBarOverlay.this.fullScreen))
        TitleAndSeekBarOverlay.this.showJustLookOverlay(false, false);
    }
  };
  private boolean fullScreen = false;
  /**
   * Set by onShowReady and reset to -1 in onHide2. The type 2 clock-only title appears only while
   * it is negative or 2.
   */
  private volatile int showReadyType = -1;
  private boolean adaptiveStreamSupported = false;

  private EventReceiver<OnAdaptiveStreamSupportedEvent> adaptiveStreamReceiver = new EventReceiver<OnAdaptiveStreamSupportedEvent>()
  {
    @Override
    public void onReceive(OnAdaptiveStreamSupportedEvent event)
    {
      // Read by getBitStreamText to choose the adaptive-stream label.
      TitleAndSeekBarOverlay.this.adaptiveStreamSupported = event.isSupport();
    }
  };
  /**
   * Seek-end mode: 1 plays the next video when the seek lands at the end, 3 opens overlay 27, and
   * 2 or -1 just seek. It is set by the ON_STARTED handler and by notifyAutoAIRecommendPlay.
   */
  private int seekEndType = -1;
  /**
   * Key codes claimed by getRegion for every key code other than 2, and for 2 while the seek bar
   * is visible.
   */
  private final HashSet<Integer> seekableKeys = new HashSet()
  {
    {
      add(Integer.valueOf(91));
      add(Integer.valueOf(92));
      add(Integer.valueOf(93));
      add(Integer.valueOf(97));
      add(Integer.valueOf(98));
      add(Integer.valueOf(99));
    }
  };

  /**
   * Smaller key set claimed for key code 2 while the seek bar is hidden or not yet built.
   */
  private final HashSet<Integer> pauseKeys = new HashSet()
  {
    {
      add(Integer.valueOf(93));
    }
  };

  private EventReceiver<OnPlayRateSupportedEvent> playRateReceiver = new EventReceiver<OnPlayRateSupportedEvent>()
  {
    @Override
    public void onReceive(OnPlayRateSupportedEvent event) {
      if (TitleAndSeekBarOverlay.this.seekBarView != null)
        TitleAndSeekBarOverlay.this.seekBarView.onPlayRateSupported(event.getRate(), event.isSupported());
    }
  };

  /**
   * Ad-info codes: 100 carries an AdItem in its extra and enables input for type 2 delivered as 4
   * or 11, or for type 10; 301 disables input; 302 enables it.
   */
  private final EventReceiver<OnAdInfoEvent> adInfoReceiver = new EventReceiver<OnAdInfoEvent>() { @Override public void onReceive(OnAdInfoEvent event) { switch (event.getWhat())
      {
      case 100:
        AdItem adItem = (AdItem)event.getExtra();
        if (((adItem.getType() == 2) && ((adItem.getAdDeliverType() == 4) || (adItem.getAdDeliverType() == 11))) || (adItem.getType() == 10))
        {
          TitleAndSeekBarOverlay.this.setInputActive(true);
        }
        break;
      case 301:
        TitleAndSeekBarOverlay.this.setInputActive(false);
        break;
      case 302:
        TitleAndSeekBarOverlay.this.setInputActive(true);
      }
    } };

  private float nameTextSize;
  /**
   * Auto-hide delay used only for the type 2 clock-only title. Message 2 overwrites it with its
   * own value, so the 5000 ms default holds only until the first hour-mark show.
   */
  private int hideDelayMs = 5000;
  private Context context;
  private OverlayContext overlayContext;
  private OverlayStateHelper overlayStateHelper;
  private final SourceType sourceType;
  /**
   * 24-hour clock; the fixed locale keeps the format independent of the device locale.
   */
  protected final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);

  private final EventReceiver<OnScreenModeChangeEvent> screenModeReceiver = new EventReceiver<OnScreenModeChangeEvent>()
  {
    @Override
    public void onReceive(OnScreenModeChangeEvent event) {
      TitleAndSeekBarOverlay.this.onScreenModeChanged(event.getMode(), event.getZoomRatio());
    }
  };

  private final EventReceiver<OnHeadTailInfoEvent> headTailReceiver = new EventReceiver<OnHeadTailInfoEvent>() {
    @Override
    public void onReceive(OnHeadTailInfoEvent event) {
      if (TitleAndSeekBarOverlay.this.seekBarView != null)
        TitleAndSeekBarOverlay.this.seekBarView.setHeadAndTailProgress(event.getHeadTime(), event.getTailTime());
    }
  };
  /**
   * Each video change re-runs updateTitle, which is a no-op for the views until they exist.
   */
  EventReceiver<OnVideoChangedEvent> videoChangedReceiver = new EventReceiver<OnVideoChangedEvent>()
  {
    @Override
    public void onReceive(OnVideoChangedEvent event)
    {
      TitleAndSeekBarOverlay.this.updateTitle(event.getVideo());
    }
  };

  /**
   * One-shot: it unregisters itself after building the views. A later initViews call from onShow2
   * returns at its guard.
   */
  private final EventReceiver<OnOverlayLazyInitViewEvent> lazyInitReceiver = new EventReceiver<OnOverlayLazyInitViewEvent>()
  {
    @Override
    public void onReceive(OnOverlayLazyInitViewEvent event)
    {
      TitleAndSeekBarOverlay.this.initViews();
      TitleAndSeekBarOverlay.this.overlayContext.unregisterReceiver(OnOverlayLazyInitViewEvent.class, this);
    }
  };

  private final HideAdRunnable hideAdRunnable = new HideAdRunnable();
  /**
   * Forwards touch seek callbacks to the seek bar; starting a drag also cancels the pending
   * auto-hide so the bar stays up while tracking.
   */
  private ISeekBar.OnSeekBarChangeListener seekBarChangeListener = new ISeekBar.OnSeekBarChangeListener()
  {
    @Override
    public void onProgressChanged(ISeekBar seekBar, int previewPos, int currentPos, int stepEnd, boolean isReadyToSeek)
    {
      TitleAndSeekBarOverlay.this.seekBarView.onSeekProgressChanged2(seekBar, previewPos, currentPos, stepEnd, isReadyToSeek);
    }

    @Override
    public void onStartTrackingTouch(ISeekBar seekBar)
    {
      TitleAndSeekBarOverlay.this.seekBarView.onStartTrackingTouch(seekBar);
      TitleAndSeekBarOverlay.this.titleHandler.removeMessages(100);
    }

    @Override
    public void onStopTrackingTouch(ISeekBar seekBar)
    {
      TitleAndSeekBarOverlay.this.seekBarView.onStopTrackingTouch(seekBar);
    }
  };
  /**
   * Main-looper handler shared by all timers. Message ids: 2 clock-only show, 3 clock tick, 100
   * hide, 101 seek-bar-hidden notice, 102 override title.
   */
  private TitleHandler titleHandler;

  // Applies the name text size to the system time view.
  private void setNameTextSize(int unit, float sizeValue)
  {
    if (this.sysTimeView != null)
      this.sysTimeView.setTextSize(0, sizeValue);
  }

  private void setVideoName(String videoName) {
    if (this.videoNameView != null)
      this.videoNameView.setText(videoName);
  }

  /**
   * The video is stored before the initialization check, so needSeekBar, isSeekAtEnd and
   * requestAIFocus see the newest video even while no views exist.
   */
  private void updateTitle(IVideo videoInfo)
  {
    this.video = videoInfo;
    String title = null;

    if (!this.viewsInitialized) {
      return;
    }
    this.seekBarView.setVideo(videoInfo);
    // A highlight with a feature episode is titled by the episode's tv name (or album name when
    // that is empty), wrapped in 《》 with a fixed suffix. Otherwise the tv name is used, falling
    // back to the album name.
    if (videoInfo.getVideoSource() == VideoSource.HIGHLIGHT) {
      IVideo episode = videoInfo.getFeatureEpisodeVideoData();
      if (episode != null)
        title = "《" + (StringUtils.isEmpty(episode.getTvName()) ? episode.getAlbumName() : episode.getTvName()) + "》精彩片段";
      else if (!StringUtils.isEmpty(videoInfo.getTvName()))
        title = videoInfo.getTvName();
      else
        title = videoInfo.getAlbumName();
    }
    else if (!StringUtils.isEmpty(videoInfo.getTvName()))
      title = videoInfo.getTvName();
    else {
      title = videoInfo.getAlbumName();
    }

    LogUtils.d("Player/ui/TitleAndSeekBarOverlay", "setVideo(" + title + ")");
    // An empty title leaves the previously shown name in place.
    if (StringUtils.isEmpty(title)) {
      return;
    }
    setVideoName(title);
  }

  private void showJustLookOverlay(boolean ignoreFaked, boolean forceShow)
  {
    LogUtils.d("Player/ui/TitleAndSeekBarOverlay", new Object[] { "showJustLook() isFilter=", Boolean.valueOf(ignoreFaked), " isShowGuidePop=", Boolean.valueOf(forceShow) });
    // A true flag skips the show entirely. Otherwise the paused state picks show type 1007 or
    // 1005, and onShow2 maps both to onSeekBarPaused without a forced show.
    if (ignoreFaked)
    {
      return;
    }

    if (this.overlayContext.getPlayerManager().isPaused()) {
      this.overlayContext.showOverlay(3, 1007, null);
    }
    else
      this.overlayContext.showOverlay(3, 1005, null);
  }

  private void updateSysTime()
  {
    if (this.sysTimeView == null) {
      return;
    }
    // Uses the server clock from DeviceUtils, the same source checkSysTime uses for its hour-mark
    // arithmetic.
    Date date = new Date(DeviceUtils.getServerTimeMillis());

    this.sysTimeView.setText(this.timeFormat.format(date));
  }

  /**
   * Clears the seek bar's guidances first, so an old video's marks are never shown while the new
   * request runs. Each call replaces the stored task and callback.
   */
  private void requestAIFocus()
  {
    if (this.seekBarView != null) {
      this.seekBarView.setAiFocusGuidances(null);
    }
    this.aiFocusManager = new AIFocusRequestTask();
    this.aiFocusCallback = new AIFocusRequestTask.AIFocusCallback()
    {
      @Override
      public void onSuccess(List<AIFocusGuidence> guidences)
      {
        if (TitleAndSeekBarOverlay.this.seekBarView != null)
          TitleAndSeekBarOverlay.this.seekBarView.setAiFocusGuidances(guidences);
      }

      @Override
      public void onError(String code, String msg)
      {
        if (TitleAndSeekBarOverlay.this.seekBarView != null)
          TitleAndSeekBarOverlay.this.seekBarView.setAiFocusGuidances(null);
      }
    };
    // The task and callback are captured in locals, so a later call that replaces the fields does
    // not change which task this background run starts.
    final AIFocusRequestTask manager = this.aiFocusManager;
    final AIFocusRequestTask.AIFocusCallback callback = this.aiFocusCallback;
    JM.postAsync(new Runnable()
    {
      @Override
      public void run()
      {
        manager.start(TitleAndSeekBarOverlay.this.video.getTvId(), callback);
      }
    });
  }

  /**
   * Returns null when there is no current level stream or its definition is 0; onShow2 then hides
   * the label. With adaptive streaming both supported and switched on in settings, a fixed string
   * is shown instead of the stream's own name.
   */
  private String getBitStreamText() {
    ILevelBitStream curLevelBitStream = this.overlayContext.getPlayerManager().getCurrentLevelBitStream();
    if ((curLevelBitStream == null) || (curLevelBitStream.getDefinition() == 0))
    {
      return null;
    }

    LogUtils.d("Player/ui/TitleAndSeekBarOverlay", new Object[] { "cur updateVideoStream  = ", Boolean.valueOf(this.adaptiveStreamSupported) });
    return (this.adaptiveStreamSupported) && (PlayerSettingConfig.isAdaptiveStreamOn()) ? this.context.getString(com.sccngitv.rzd.R.string.abs_text) : PlayerDataUtils.getBitStreamName(this.context, curLevelBitStream);
  }

  /**
   * Builds the title views and seek bar once and wires the controller, seek bar and event input
   * together.
   */
  private void initViews()
  {
    if (this.viewsInitialized) {
      return;
    }
    // The flag is raised before updateTitle runs below, because updateTitle returns early while it
    // is false and dereferences seekBarView once it is true.
    this.viewsInitialized = true;
    initTitleViews((ViewGroup)this.playerView.getTitleView());

    this.seekBarController = new SeekBarController(this.overlayContext);
    this.seekBarView = new TimedSeekBar(this.context, this.playerView, this.overlayStateHelper, this.overlayContext);
    this.seekBarView.setSeekBarChangeListener(this.seekBarChangeListener);

    this.seekBarView.setTitleAndSeekBarOverlay(this);
    this.seekBarView.setSeekPreViewListener(this);

    this.seekBarController.setSeekBarView(this.seekBarView);
    this.seekBarController.setEventInput(this.eventInput);
    this.seekBarController.setSourceType(this.sourceType);
    this.seekBarView.setEventInput(this.eventInput);
    updateTitle(this.overlayContext.getVideoProvider().getCurrent());

    // Replays values that arrived through onDurationUpdate and notifyAutoAIRecommendPlay before
    // the seek bar existed.
    this.seekBarView.onDurationUpdate(this.duration, this.durationExtra);
    this.seekBarController.setSeekPosition(this.duration);

    this.seekBarView.setSeekEndType2(this.seekEndType);

    // Guidances fetched before the seek bar existed are applied now, but only if they belong to
    // the current video.
    if ((this.aiFocusManager != null) && (TextUtils.equals(this.video.getTvId(), this.aiFocusManager.getQipuId())) && (this.aiFocusManager.getGuidences() != null))
    {
      this.seekBarView.setAiFocusGuidances(this.aiFocusManager.getGuidences());
    }

    // These receivers are registered only here, since their handlers work on seekBarView or on
    // views built above.
    this.overlayContext.registerStickyReceiver(OnScreenModeChangeEvent.class, this.screenModeReceiver, 7);
    this.overlayContext.registerStickyReceiver(OnPlayRateSupportedEvent.class, this.playRateReceiver);
    this.overlayContext.registerStickyReceiver(OnStarPointsInfoReadyEvent.class, this.starPointsReadyReceiver);
    this.overlayContext.registerStickyReceiver(OnStarPointChangedEvent.class, this.starPointChangedReceiver);

    // Applies an override title set before initialization.
    this.seekBarView.setSeekPreviewUrl(this.overrideTitle);
  }

  /**
   * True only while the player is in AD_PAUSE and ad type 10 is among the shown ads.
   */
  private boolean isAdPaused() {
    List shownAdType = this.overlayContext.getAdManager().getShownAdType();
    return (this.overlayContext.getPlayerManager().getStatus() == PlayerStatus.AD_PAUSE) && (shownAdType != null) && (shownAdType.contains(Integer.valueOf(10)));
  }

  /**
   * True only in AD_PAUSE with shown ad type 1001 and OverlayUtils reporting a middle original
   * paster ad.
   */
  private boolean isOriginalPasterPaused()
  {
    List shownAdType = this.overlayContext.getAdManager().getShownAdType();
    LogUtils.d("Player/ui/TitleAndSeekBarOverlay", new Object[] { "isOriginalPasterPaused() shownAdType=", shownAdType });
    return (this.overlayContext.getPlayerManager().getStatus() == PlayerStatus.AD_PAUSE) && (shownAdType != null) && (shownAdType.contains(Integer.valueOf(1001))) && (OverlayUtils.isAdMiddleOriginalPaster(this.overlayContext));
  }

  /**
   * With an override title, any progress at or past the duration rounded down to a multiple of 10
   * counts as the end: duration 3607 gives threshold 3600. Otherwise only progress exactly equal
   * to durationExtra counts, and never for preview videos.
   */
  private boolean isSeekAtEnd(int progress)
  {
    if (!StringUtils.isEmpty(this.overrideTitle)) {
      int totalDuration = this.duration;
      return progress >= totalDuration - totalDuration % 10;
    }
    return (progress == this.durationExtra) && (!this.video.isPreview());
  }

  private boolean isSysTimeShown()
  {
    if (this.sysTimeView == null) {
      return false;
    }
    return this.sysTimeView.isShown();
  }
  /**
   * Registers the overlay, a rate hook and the receivers that do not need views, then applies the
   * current screen mode. That call can already request a show, whose onShow2 builds the views.
   */
  public TitleAndSeekBarOverlay(Context context, GalaPlayerView galaPlayerView, OverlayContext overlayContext, float overlayWidthRatio, IEventInput eventInput) { super(overlayContext);
    this.context = context;
    this.playerView = galaPlayerView;
    this.overlayContext = overlayContext;
    this.overlayStateHelper = new OverlayStateHelper(overlayContext);
    this.sourceType = this.overlayContext.getVideoProvider().getSourceType();
    this.nameTextSize = context.getResources().getDimensionPixelSize(com.sccngitv.rzd.R.dimen.video_name_text_size);

    this.titleHandler = new TitleHandler(this);
    this.eventInput = eventInput;
    // Only the weak reference is used for enabling and notifications; the strong field is handed
    // to the seek bar and controller in initViews.
    this.eventInputRef = new WeakReference<IEventInput>(this.eventInput);

    this.video = overlayContext.getVideoProvider().getCurrent();

    overlayContext.register(this);
    overlayContext.addPlayerHooks(new RateHooks());
    overlayContext.registerReceiver(OnStarPlayStateChangedEvent.class, this.starPlayStateReceiver);
    overlayContext.registerReceiver(OnPlayerStateEvent.class, this.playerStateReceiver);
    overlayContext.registerStickyReceiver(OnHeadTailInfoEvent.class, this.headTailReceiver);
    overlayContext.registerReceiver(OnVideoChangedEvent.class, this.videoChangedReceiver);
    overlayContext.registerReceiver(OnAdaptiveStreamSupportedEvent.class, this.adaptiveStreamReceiver);
    overlayContext.registerReceiver(OnAdInfoEvent.class, this.adInfoReceiver);
    overlayContext.registerReceiver(OnOverlayLazyInitViewEvent.class, this.lazyInitReceiver);

    onScreenModeChanged(overlayContext.getPlayerManager().getScreenMode(), overlayWidthRatio);

    // Recommendation callbacks are wired only when the data model is present.
    AIRecommendDataModel aiRecommendDataModel = overlayContext.getDataModel(AIRecommendDataModel.class);
    if (aiRecommendDataModel != null)
      aiRecommendDataModel.registerAIRecommendDataListener(this);
  }

  /**
   * Requires a built seek bar and a current video. Live, carousel and record sources never get a
   * seek bar, and cached sources need a usable maximum.
   */
  private boolean needSeekBar()
  {
    LogUtils.d("Player/ui/TitleAndSeekBarOverlay", "needSeekBar()" + this.video);
    if (this.seekBarView == null) {
      return false;
    }
    if (this.video == null) {
      return false;
    }
    boolean needTime = (!SourceTypeUtils.isLive(this.sourceType)) && (this.sourceType != SourceType.CAROUSEL) && (!DataUtils.isRecordSource(this.sourceType));

    boolean needMax = true;
    if (DataUtils.isCachedSourceType(this.sourceType)) {
      int max = this.seekBarView.getMaxProgress();
      LogUtils.d("Player/ui/TitleAndSeekBarOverlay", new Object[] { "needSeekBar() max:", Integer.valueOf(max), " Integer.MAX_VALUE=", Integer.valueOf(Integer.MAX_VALUE) });
      // A cached source whose maximum is 0, negative, or 1073741823 and above is treated as having
      // no usable length.
      if ((max <= 0) || (max >= 1073741823))
        needMax = false;
    }
    LogUtils.d("Player/ui/TitleAndSeekBarOverlay", new Object[] { "needSeekBar() sourceType:", this.sourceType, " showSeekBar:", Boolean.valueOf(needTime && needMax)
       });
    return (needTime) && (needMax);
  }

  /**
   * Does nothing when the input object has been collected.
   */
  private void setInputActive(boolean active) {
    if (this.eventInputRef != null) {
      IEventInput input = this.eventInputRef.get();
      if (input != null)
        input.setEnabled(active);
    }
  }

  private void setHideDelay(int delayMs)
  {
    this.hideDelayMs = delayMs;
  }

  /**
   * Key code 2 claims only the pause key set unless the seek bar is visible; every other code
   * claims the full seekable set.
   */
  @Override
  public HashSet<Integer> getRegion(int keyCode)
  {
    if (keyCode == 2) {
      return this.seekBarView == null?this.pauseKeys:this.seekBarView.isSeekBarVisible()?this.seekableKeys:this.pauseKeys;
    }

    return this.seekableKeys;
  }

  /**
   * The overlay wants to be shown only in full screen, and only while paused, ad-paused with type
   * 10, or paused on an original paster ad.
   */
  @Override
  public boolean isNeedShow2(int showType, Bundle param)
  {
    LogUtils.d("Player/ui/TitleAndSeekBarOverlay", new Object[] { "isNeedShow type=", Integer.valueOf(showType), " mIsFullScreen=", Boolean.valueOf(this.fullScreen), " status=", this.overlayContext.getPlayerManager().getStatus() });

    return ((this.overlayContext.getPlayerManager().getStatus() == PlayerStatus.PAUSE) || (isAdPaused()) || (isOriginalPasterPaused())) && (this.fullScreen);
  }

  /**
   * Already visible views are left alone so the 300 ms entry animation does not replay.
   */
  protected void showViewAnimated(View view)
  {
    if (view == null) {
      return;
    }
    if (view.isShown()) {
      return;
    }
    AnimationUtil.topViewAnimation(view, true, 300, new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }

      @Override
      public void onAnimationEnd(Animation animation) {
      }
    });
  }

  /**
   * Clears the show-ready type and the pending auto-hide, hides the title bar and seek bar, and
   * stops the name marquee.
   */
  @Override
  public void onHide2(int type) {
    this.showReadyType = -1;

    LogUtils.d("Player/ui/TitleAndSeekBarOverlay", "hide type=" + type);
    if (this.titleHandler != null) {
      this.titleHandler.removeMessages(100);
    }
    if (this.titleContainer != null) {
      // Types 2 and 1114 (1114 is sent when leaving full screen) hide at once without animation;
      // other types use the 150 ms exit animation.
      if ((type == 2) || (type == 1114))
      {
        this.titleContainer.clearAnimation();
        this.titleContainer.setVisibility(View.INVISIBLE);
      } else {
        hideViewAnimated(this.titleContainer);
      }
    }

    if (this.seekBarView == null) {
      return;
    }
    if (this.seekBarView.isSeekBarVisible()) {
      LogUtils.d("Player/ui/TitleAndSeekBarOverlay", "mSeekBar here()");
      // Every hide of a visible seek bar notifies the input through message 101, except type 1105,
      // which onSeekEnd sends.
      if (type != 1105) {
        this.titleHandler.sendEmptyMessage(101);
      }

      if ((type == 2) || (type == 1114))
        this.seekBarView.dismissSeekBar(false);
      else {
        this.seekBarView.dismissSeekBar(true);
      }
    }
    if ((FunctionModeTool.get().isSupportMarquee()) && 
      (this.videoNameView != null))
      this.videoNameView.stopMarquee();
  }

  /**
   * Leaving full screen hides the overlay and scales the clock text by the ratio: a 32 px base
   * with ratio 0.5 gives 16 px. Entering full screen shows with type 1009 when playing and
   * supported, otherwise clears the showing overlay, and restores the base size.
   */
  public void onScreenModeChanged(ScreenMode screenMode, float overlayWidthRatio)
  {
    LogUtils.d("Player/ui/TitleAndSeekBarOverlay", new Object[] { "switchScreen screenMode=", screenMode, " zoomRatio=", Float.valueOf(overlayWidthRatio) });
    if (screenMode != ScreenMode.FULLSCREEN) {
      this.fullScreen = false;
      this.overlayContext.hideOverlay(3, 1114);
      setNameTextSize(0, this.nameTextSize * overlayWidthRatio);
    }
    else {
      this.fullScreen = true;

      if ((this.overlayContext.getPlayerManager().isPlaying()) && (FunctionModeTool.get().isSupportTitleAndSeekBarOverlay()))
        this.overlayContext.showOverlay(3, 1009, null);
      else {
        this.overlayContext.clearShowingOverlay();
      }
      setNameTextSize(0, this.nameTextSize);
    }
  }

  @Override
  public void onSeekProgress(View v, int keyCode, int viewProgress, int progress)
  {
    if (this.seekBarView != null)
      this.seekBarView.onTouchMove(v, keyCode, viewProgress, progress);
  }

  /**
   * Builds views on demand, updates the clock, lays out the title for the show type, schedules
   * auto-hide, then picks the seek-bar action for the type.
   */
  @Override
  protected void onShow2(int type, Bundle param)
  {
    initViews();

    boolean isPause = this.overlayContext.getPlayerManager().getStatus() == PlayerStatus.PAUSE;
    // During a middle original paster ad the title bar is not shown, but the seek-bar steps below
    // still run.
    boolean canShowTitle = !OverlayUtils.isAdMiddleOriginalPaster(this.overlayContext);
    LogUtils.d("Player/ui/TitleAndSeekBarOverlay", new Object[] { "show type=", Integer.valueOf(type), " isPause=", Boolean.valueOf(isPause), " mVideoName= ", this.videoNameView
      .getText(), " mBitStream=", this.bitStreamView
      .getText(), " mShowReady=", Integer.valueOf(this.showReadyType), " isCanShowTitle=", Boolean.valueOf(canShowTitle) });

    Date date = new Date(DeviceUtils.getServerTimeMillis());
    if (this.sysTimeView != null) {
      this.sysTimeView.setText(this.timeFormat.format(date));
    }

    if (canShowTitle) {
      // Type 2 shows the clock alone, and only when it is not already shown and no other show type
      // is ready. Its hide uses hideDelayMs, and it returns before any seek-bar handling.
      if (type == 2) {
        if ((this.sysTimeView != null) && (!this.sysTimeView.isShown()) && 
          ((this.showReadyType < 0) || (this.showReadyType == 2)))
        {
          this.titleHandler.removeMessages(100);
          this.videoNameView.setVisibility(View.INVISIBLE);
          this.bitStreamView.setVisibility(View.INVISIBLE);
          this.sysTimeView.setVisibility(View.VISIBLE);
          if (this.keyTipView != null)
            this.keyTipView.setVisibility(View.GONE);
          this.seekBarView.dismissSeekBar(false);
          showViewAnimated(this.titleContainer);

          this.titleHandler.sendEmptyMessageDelayed(100, this.hideDelayMs);
        }return;
      }
      this.videoNameView.setVisibility(View.VISIBLE);
      // The name scrolls only while paused.
      if (FunctionModeTool.get().isSupportMarquee()) {
        if (isPause)
          this.videoNameView.startMarquee();
        else {
          this.videoNameView.stopMarquee();
        }
      }

      if (this.bitStreamView != null) {
        String bitStreamText = getBitStreamText();
        this.bitStreamView.setText(bitStreamText);
        if (StringUtils.isEmpty(bitStreamText))
          this.bitStreamView.setVisibility(View.GONE);
        else {
          this.bitStreamView.setVisibility(View.VISIBLE);
        }
      }
      if ((this.video != null) && (DataUtils.isShortVideoSource(this.overlayContext
        .getVideoProvider().getSourceType())))
      {
        // For short-video sources, start-of-play types 1009 and 1011 show a key tip instead of the
        // clock, hide the seek bar, and return after scheduling a 4-second hide.
        if ((type == 1009) || (type == 1011)) {
          this.titleHandler.removeMessages(100);
          this.seekBarView.dismissSeekBar(false);
          if (this.sysTimeView != null)
            this.sysTimeView.setVisibility(View.GONE);
          if (this.keyTipView != null) {
            this.keyTipView.setText(Html.fromHtml(ResourceUtil.getStr(com.sccngitv.rzd.R.string.player_suike_switch_tips)));
            this.keyTipView.setVisibility(View.VISIBLE);
          }
          showViewAnimated(this.titleContainer);
          this.titleHandler.sendEmptyMessageDelayed(100, 4000L); return;
        }
        if (this.sysTimeView != null)
          this.sysTimeView.setVisibility(View.VISIBLE);
        if (this.keyTipView != null) {
          this.keyTipView.setVisibility(View.GONE);
        }
      }
      showViewAnimated(this.titleContainer);
    }

    // Every remaining show restarts the 4-second auto-hide, except while paused or ad-paused, so a
    // paused bar stays up.
    this.titleHandler.removeMessages(100);
    if ((this.overlayContext.getPlayerManager().getStatus() != PlayerStatus.PAUSE) && (this.overlayContext.getPlayerManager().getStatus() != PlayerStatus.AD_PAUSE))
    {
      this.titleHandler.sendEmptyMessageDelayed(100, 4000L);
    }

    if (!needSeekBar()) {
      return;
    }
    // Types 1001 to 1003 tell the seek bar which panel triggered it; 1004, 1009 to 1012 show it
    // with different flags; 1005 to 1008 go through the paused handling. Types not listed here do
    // nothing.
    switch (type) {
    case 1001:
      this.seekBarView.notifyShow2("downpanel");
      break;
    case 1002:
      this.seekBarView.notifyShow2("seekpanel");
      break;
    case 1003:
      this.seekBarView.notifyShow2("menupanel");
      break;
    case 1004:
      this.seekBarView.showSeekBar(false, true);
      break;
    case 1005:
      this.seekBarView.onSeekBarPaused(isPause, false);
      break;
    case 1007:
      this.seekBarView.onSeekBarPaused(isPause, false);
      break;
    case 1006:
      this.seekBarView.onSeekBarPaused(isPause, true);
      break;
    case 1008:
      this.seekBarView.onSeekBarPaused(isPause, true);
      break;
    case 1009:
    case 1011:
      this.seekBarView.showSeekBar(false, false);
      break;
    case 1010:
      this.seekBarView.showSeekBar(true, false);
      break;
    case 1012:
      this.seekBarView.showSeekBar(false, true);
      break;
    }

    // When paused, the seek bar is forced visible and the auto-hide is cancelled, whatever the
    // show type did.
    if ((isPause) && (!this.seekBarView.isSeekBarVisible())) {
      LogUtils.d("Player/ui/TitleAndSeekBarOverlay", "isPause show");
      this.seekBarView.showSeekBar(false, false);
      this.titleHandler.removeMessages(100);
    }
  }

  @Override
  public void onShowReady(int type, Bundle param)
  {
    this.showReadyType = type;
  }

  /**
   * Finishes the seek on the bar, hides with type 1105, then plays next, opens overlay 27 or
   * seeks, according to seekEndType. A paused player is resumed afterwards.
   */
  @Override
  public void onSeekEnd(View v, int viewProgress, int progress)
  {
    LogUtils.d("Player/ui/TitleAndSeekBarOverlay", new Object[] { "onSeekEnd progress=", Integer.valueOf(viewProgress), " viewProgress=", Integer.valueOf(progress) });
    if (this.seekBarView != null) {
      this.seekBarView.onAutoSeek(v, viewProgress, progress);
      this.overlayContext.hideOverlay(3, 1105);
    }

    // Example: seekEndType 1 and a target at the end calls playNext instead of seekTo; seekEndType
    // 3 there opens overlay 27 with type 102.
    boolean seekAtEnd = isSeekAtEnd(progress);
    boolean seekInside = true;
    if (this.seekEndType == 1) {
      if (seekAtEnd) {
        this.overlayContext.getPlayerManager().playNext();
        seekInside = false;
      }
    }
    else if ((this.seekEndType == 3) && 
      (seekAtEnd)) {
      this.overlayContext.showOverlay(27, 102, null);
      seekInside = false;
    }

    if (seekInside) {
      this.overlayContext.getPlayerManager().seekTo(viewProgress);
    }

    if ((this.overlayContext.getPlayerManager().getStatus() == PlayerStatus.PAUSE) || (this.overlayContext.getPlayerManager().getStatus() == PlayerStatus.AD_PAUSE))
      this.overlayContext.getPlayerManager().start();
  }

  /**
   * Coexists only when showing key 5 meets key 10 and animations are supported.
   */
  @Override
  public boolean canShowTogetherWith(int showingViewKey, int showViewKey)
  {
    boolean result = (showingViewKey == 5) && (showViewKey == 10) && (FunctionModeTool.get().isSupportAnimation());

    LogUtils.d("Player/ui/TitleAndSeekBarOverlay", new Object[] { "showTogetherWith() showViewKey=", Integer.valueOf(showingViewKey), " showTogetherWith=", Boolean.valueOf(result) });
    return result;
  }

  @Override
  public void updateState(boolean switchLanguage, boolean isNewSeries)
  {
    if ((this.eventInputRef != null) && (this.eventInputRef.get() != null))
      this.eventInputRef.get().updateState(switchLanguage, isNewSeries);
  }

  @Override
  public void onSeekBegin(View view, int keyCode)
  {
    if (this.seekBarView != null) {
      this.seekBarView.onSeekBegin(view, keyCode);
    }
    if (this.fullScreen)
      this.overlayContext.showOverlay(3, 1012, null);
  }

  /**
   * Posts to a handler bound to the calling thread's looper, so the ad call runs after the current
   * message finishes.
   */
  @Override
  public void reset()
  {
    new Handler().post(this.hideAdRunnable);
  }

  @Override
  public void setPlayList(ArrayList<Long> list)
  {
    if ((this.eventInputRef != null) && (this.eventInputRef.get() != null)) {
      this.eventInputRef.get().setKeyPoints(list);
    }
  }

  /**
   * Restarts the 4-second auto-hide (not while paused), brings the title back, and shows the bar
   * with the menu panel at the given progress.
   */
  public void onStartSeek(int viewProgress)
  {
    if (this.seekBarView != null) {
      this.titleHandler.removeMessages(100);
      if ((this.overlayContext.getPlayerManager().getStatus() != PlayerStatus.PAUSE) && (this.overlayContext.getPlayerManager().getStatus() != PlayerStatus.AD_PAUSE))
      {
        this.titleHandler.sendEmptyMessageDelayed(100, 4000L);
      }
      if (this.titleContainer != null) {
        showViewAnimated(this.titleContainer);
      }
      this.seekBarView.showWithMenuPanel(viewProgress);
    }
  }

  /**
   * Sends the seek-bar-hidden notice, cancels the auto-hide and hides the title with the bar.
   */
  public void onStopSeek(int viewProgress)
  {
    if (this.seekBarView != null) {
      this.titleHandler.sendEmptyMessage(101);

      this.titleHandler.removeMessages(100);
      if (this.titleContainer != null) {
        hideViewAnimated(this.titleContainer);
      }
      this.seekBarView.hideWithMenuPanel(viewProgress);
    }
  }

  // Refreshes the shown clock and, around the full hour, schedules the time-only title.
  protected void checkSysTime()
  {
    if (this.overlayContext.getPlayerManager().isAdPlayingOrPausing()) {
      return;
    }

    // Minute within the hour and second within the minute from server time: at 14:59:10 this gives
    // min 59 and sec 10.
    int min = (int)(DeviceUtils.getServerTimeMillis() % 3600000L) / 60000;
    int sec = (int)(DeviceUtils.getServerTimeMillis() % 60000L) / 1000;
    LogUtils.d("Player/ui/TitleAndSeekBarOverlay", new Object[] { "checkSysTime min is ->", Integer.valueOf(min), " sec-> ", Integer.valueOf(sec) });
    if (isSysTimeShown()) {
      updateSysTime();
    }
    if ((min == 59) || (min == 0)) {
      // At xx:59:10 the show is delayed 20 s to xx:59:30 and carries 60000, so the clock stays up
      // until xx:00:30. The hasMessages check prevents stacking while one is pending.
      if ((min == 59) && (sec < 30)) {
        int timeDelay = (30 - sec) * 1000;
        if (!this.titleHandler.hasMessages(2)) {
          Message msg = this.titleHandler.obtainMessage(2, 60000, 0);
          this.titleHandler.sendMessageDelayed(msg, timeDelay);
        }
      } else if ((min == 59) && (sec >= 30)) {
        if (!this.titleHandler.hasMessages(2)) {
          Message msg = this.titleHandler.obtainMessage(2, (60 - sec + 30) * 1000, 0);
          this.titleHandler.sendMessage(msg);
        }
      } else if ((min == 0) && (sec < 30) && 
        (!this.titleHandler.hasMessages(2))) {
        // At xx:00:10 it shows now for 20000 ms, so every path ends around half a minute past the
        // hour.
        Message msg = this.titleHandler.obtainMessage(2, (30 - sec) * 1000, 0);
        this.titleHandler.sendMessage(msg);
      }
    }
  }

  @Override
  public void refresh()
  {
    // Only cancels the pending auto-hide; the overlay stays as it is.
    this.titleHandler.removeMessages(100);
  }

  @Override
  public void acceptData(AIRecommendData data)
  {
  }

  /**
   * Preview and highlight videos are fixed at type 2. Otherwise an auto recommend play selects 3,
   * and without one it is 1 when DataUtils allows seeking to the next video, else -1.
   */
  @Override
  public void notifyAutoAIRecommendPlay(boolean isAutoAIRecommendPlay)
  {
    LogUtils.i("Player/ui/TitleAndSeekBarOverlay", new Object[] { "notifyAutoAIRecommendPlay() isAutoAIRecommendPlay:", Boolean.valueOf(isAutoAIRecommendPlay) });
    if ((this.video != null) && ((this.video.isPreview()) || (this.video.getVideoSource() == VideoSource.HIGHLIGHT)))
    {
      this.seekEndType = 2;
      if (this.seekBarView != null) {
        this.seekBarView.setSeekEndType2(2);
      }
      return;
    }
    if (isAutoAIRecommendPlay)
      this.seekEndType = 3;
    else {
      this.seekEndType = (DataUtils.canSeekNext(this.overlayContext) ? 1 : -1);
    }
    LogUtils.i("Player/ui/TitleAndSeekBarOverlay", new Object[] { "notifyAutoAIRecommendPlay mSeekEndType = ", Integer.valueOf(this.seekEndType) });
    if (this.seekBarView != null)
      this.seekBarView.setSeekEndType2(this.seekEndType);
  }

  @Override
  public void onCachePercentUpdate(int percent)
  {
    if (this.seekBarView != null)
      this.seekBarView.onCachePercentUpdate(percent);
  }

  /**
   * Values are cached after forwarding so initViews can replay them if the seek bar is built
   * later.
   */
  @Override
  public void onDurationUpdate(int videoDuration, int durationExtra)
  {
    if (this.seekBarView != null)
      this.seekBarView.onDurationUpdate(videoDuration, durationExtra);
    if (this.seekBarController != null)
      this.seekBarController.setSeekPosition(videoDuration);
    this.duration = videoDuration;
    this.durationExtra = durationExtra;
  }

  @Override
  public void onProgressUpdate(int progress, boolean fake, int position)
  {
    if (this.seekBarView != null)
      this.seekBarView.onProgressUpdate(progress, fake, position);
  }

  /**
   * Only visible views animate out, over 150 ms; getHideDelayTime reports the same 150.
   */
  protected void hideViewAnimated(View view)
  {
    if (view == null) {
      return;
    }
    if (!view.isShown()) {
      return;
    }
    AnimationUtil.topViewAnimation(view, false, 150);
  }

  @Override
  public void onSeekCancel(View view, int position)
  {
    if (this.seekBarView != null)
      this.seekBarView.onSeekEnd(view, position);
  }

  /**
   * Reports hidden whenever the seek bar is missing or not shown, even if the title is visible.
   */
  @Override
  public IShowController.ViewStatus getViewStatus()
  {
    return ((this.seekBarView == null) || (!this.seekBarView.isSeekBarShown())) ? IShowController.ViewStatus.STATUS_HIDE : IShowController.ViewStatus.STATUS_SHOW;
  }

  /**
   * 0 ms for the same key pair that canShowTogetherWith accepts, otherwise the 150 ms exit
   * animation length.
   */
  @Override
  public int getHideDelayTime(int showingViewKey, int showViewKey)
  {
    boolean result = (showingViewKey == 5) && (showViewKey == 10) && (FunctionModeTool.get().isSupportAnimation());

    return result ? 0 : 150;
  }

  /**
   * Called on error, completion and stop. Clearing all handler messages also stops the clock loop,
   * which restarts at the next ON_STARTED.
   */
  public void releaseResources()
  {
    if (this.seekBarView != null) {
      this.seekBarView.release12();
    }
    if (this.aiFocusManager != null)
      this.aiFocusManager.cancel();
    // Dropping the field does not affect a request already running, which holds its own callback
    // reference.
    this.aiFocusCallback = null;
    setInputActive(false);
    this.titleHandler.removeCallbacksAndMessages(null);
  }

  @Override
  public void onSeekAbort(View view, int keyCode, int progress, int keyEvent)
  {
    if (this.seekBarView != null)
      this.seekBarView.onTouchEnd(view, keyCode, progress, keyEvent);
  }

  /**
   * Routed through message 102 so the field and the seek bar are only touched on the main looper.
   */
  public void setOverrideTitle(String title)
  {
    Message msg = this.titleHandler.obtainMessage(102, title);
    this.titleHandler.sendMessage(msg);
  }

  @Override
  public void onSeekModeChanged(View view, IEventInput.SeekMode seekMode)
  {
  }

  /**
   * Looks up the title widgets inside the player's title view; each lookup expects the id to
   * exist.
   */
  public void initTitleViews(ViewGroup titleContainer) {
    this.titleContainer = ((ViewGroup)titleContainer.findViewById(com.sccngitv.rzd.R.id.rl_player_controller_title));
    this.videoNameView = ((AutoMarqueeTextView)titleContainer.findViewById(com.sccngitv.rzd.R.id.video_name));
    // Without marquee support the name is fixed to one line and ends with an ellipsis.
    if (!FunctionModeTool.get().isSupportMarquee()) {
      this.videoNameView.setEnable(false);
      this.videoNameView.setMaxLines(1);
      this.videoNameView.setSingleLine();
      this.videoNameView.setEllipsize(TextUtils.TruncateAt.END);
      this.videoNameView.setHorizontallyScrolling(false);
    }
    this.sysTimeView = ((TextView)titleContainer.findViewById(com.sccngitv.rzd.R.id.play_sys_time_text));
    this.sysTimeView.setShadowLayer(4.0F, -3.0F, 3.0F, -1728053248);
    this.bitStreamView = ((TextView)titleContainer.findViewById(com.sccngitv.rzd.R.id.bitstream));
    this.keyTipView = ((TextView)titleContainer.findViewById(com.sccngitv.rzd.R.id.player_key_tip_text));
  }

  /**
   * Holds the overlay weakly, so queued messages do not keep it alive; messages arriving after
   * collection are dropped.
   */
  private static class TitleHandler extends Handler
  {
    private final WeakReference<TitleAndSeekBarOverlay> overlayRef;

    public TitleHandler(TitleAndSeekBarOverlay view)
    {
      super(Looper.getMainLooper());
      this.overlayRef = new WeakReference<TitleAndSeekBarOverlay>(view);
    }

    @Override
    public void handleMessage(Message msg)
    {
      TitleAndSeekBarOverlay view = this.overlayRef.get();
      if (view == null)
      {
        return;
      }
      switch (msg.what)
      {
      // Clock-only show from checkSysTime: runs only while playing or paused, uses arg1 as the
      // hide delay (4000 ms when below 1), and skips the show if this overlay is already visible.
      case 2:
        if (((view.overlayContext != null) && (view.overlayContext.getPlayerManager().isPlaying())) || (view.overlayContext.getPlayerManager().isPaused()))
        {
          int delayVal = msg.arg1;
          view.setHideDelay(delayVal < 1 ? 4000 : delayVal);

          if (!view.overlayContext.isShowing(3))
            view.overlayContext.showOverlay(3, 2, null);
        }
        break;
      case 3:
        view.checkSysTime();
        // Reschedules to the next minute boundary: at second 42 the delay is (60-42)*1000 = 18000
        // ms.
        int sysTimeDelay = (60 - (int)(DeviceUtils.getServerTimeMillis() % 60000L) / 1000) * 1000;
        sendEmptyMessageDelayed(3, sysTimeDelay);
        break;
      case 100:
        // The auto-hide that onShow2, onStartSeek and the resume handler schedule.
        view.overlayContext.hideOverlay(3);
        break;
      case 101:
        // Tells the input the seek bar was hidden, when the input still exists.
        if ((view.eventInputRef == null) || (view.eventInputRef.get() == null)) break;
        view.eventInputRef.get().notifySeekBarHidden(true); break;
      case 102:
        // Stores the override title and passes it to the seek bar as its preview url; before
        // initViews it is applied there instead.
        view.overrideTitle = ((String)msg.obj);
        if (view.seekBarView != null)
          view.seekBarView.setSeekPreviewUrl(view.overrideTitle);
        break;
      }
    }
  }

  /**
   * Run from reset; hands a fixed event pair to the ad manager's trunk-ad handling.
   */
  private class HideAdRunnable implements Runnable
  {
    public HideAdRunnable()
    {
    }

    @Override
    public void run()
    {
      LogUtils.d("Player/ui/TitleAndSeekBarOverlay", "mHideAdRunnable.run()");
      TitleAndSeekBarOverlay.this.overlayContext.getAdManager().handleTrunkAdEvent(6, 6);
    }
  }

  /**
   * After each successful rate change the seek bar is told that rate is supported, keeping its
   * rate display in step with the player.
   */
  private class RateHooks extends PlayerHooks
  {
    private RateHooks()
    {
    }

    @Override
    public void afterSetRate(int setRate, boolean setSuccess)
    {
      if ((setSuccess) && (TitleAndSeekBarOverlay.this.seekBarView != null))
        TitleAndSeekBarOverlay.this.seekBarView.onPlayRateSupported(setRate, true);
    }
  }

  /**
   * Seek-listener callbacks this overlay does not use; seek input is handled by the other
   * overloads above.
   */
  @Override public void onSeekBegin(View view, IEventInput.SeekMode seekMode) { }
  @Override public void onSeekEnd(View view, int position, int duration, int maxPosition) { }
  @Override public void onSeekCancel(View view, int position, int duration) { }
  @Override public void onProgressChanged(View view, int position) { }
  @Override public void onSeekStep(View view, int step) { }
  @Override public void onTouchMove(View view, int progress, int direction, int max) { }
  @Override public void onAutoSeek(View view, int progress, int max) { }
  @Override public void onSeekEnd(View view, int progress) { }
  @Override public void onTouchEnd(View view, int progress, int direction, int max) { }
}
