/*
 * Fans out player lifecycle, video-switch, seek, screen-mode and carousel events to two
 * PlayerListener handlers held in mPingbackHandlers, while tracking the current video, source
 * type, screen mode and page session that every path shares. Most video-change entry points run
 * one sequence: remember the previous video, store the new one in mVideo, sometimes dispatch a
 * fresh event id, copy AI-watch params for certain mFrom values, tell mAlbumFetcher the source
 * changed, notify each handler, then snapshot the SDK's current event id and stop the album fetch.
 * onPlayerCreate must run first: it reads mFrom, records the startup tv id and installs the Babel
 * adapter, which onUserQuit removes. Page show and stay pingbacks pair up through mPageSessionId
 * and mPageShowTime across fullscreen entry and exit, and buffer events post their own pingbacks
 * directly.
 */
package com.norlelor.video.app.player.common;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import player.perf.PlayerStateManager;
import player.perf.PerformanceStepInfo;
import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.Parameter;
import com.norlelor.sdk.player.PlayerSdk;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.sdk.player.UniPlayerSdk;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv2.model.TVChannelCarousel;
import com.norlelor.video.app.player.aiwatch.data.tree.AIWatchPlaylistManager;
import com.norlelor.video.app.player.data.util.DataUtils;
import com.norlelor.video.app.player.utils.AlbumInfoLoader;
import com.norlelor.video.app.player.utils.PlayerConfigHelper;
import com.norlelor.video.app.player.utils.PlayerPingbackUtils;
import com.norlelor.video.app.player.utils.StringUtils2;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.sdk.player.AIWatchBIRecommendParams;
import com.norlelor.video.lib.share.sdk.player.IEventInput;
import com.norlelor.video.lib.share.sdk.player.CarouselListener;
import com.norlelor.video.lib.share.sdk.player.OnVideoChangedListener;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.sdk.player.PlayerCallback;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.playback.ExtendedMediaPlayer;
import com.norlelor.video.app.player.dispatch.ScreenLayoutController;
import com.norlelor.video.player.feature.pingback.PingbackBuilder;
import com.norlelor.video.player.feature.pingback.PingbackCast;
import com.norlelor.video.player.feature.pingback.PingbackFactory;
import com.norlelor.video.player.feature.pingback.PingbackItem;
import com.norlelor.video.player.feature.pingback.PingbackSt;
import com.norlelor.video.player.feature.pingback.IPingbackContext;
import com.norlelor.video.player.feature.pingback.IPingbackValueProvider;
import com.norlelor.video.player.pingback.babel.BabelPingbackService;
import com.norlelor.video.player.pingback.babel.IBabelPingbackInfoAdapter;
import com.norlelor.video.share.player.framework.IPingbackManager;
import com.norlelor.video.share.player.module.aiwatch.OnAIProgramChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements several listener interfaces so one instance can be registered with the player, the
 * event input, the screen layout dispatcher and the carousel; most callbacks only relay to the
 * handlers, and several seek callbacks are left empty.
 */
public class PingbackSender implements IPingbackManager, OnVideoChangedListener, Refreshable, IEventInput.OnSeekListener, ScreenLayoutController, CarouselListener, IMediaPlayer.OnBufferChangedListener, IMediaPlayer.OnPlayerNeedInfosListener
{
  /**
   * The identity hash in the tag tells apart the logs of several instances alive at once.
   */
  private final String mTag = ("Player/Lib/Pingback/PingbackSender@" + Integer.toHexString(hashCode()));
  private Bundle mInitBundle;
  /**
   * Set by onUserQuit and never cleared, so album callbacks arriving after quit are ignored for
   * the rest of this instance's life.
   */
  private boolean mUserQuitted = false;
  private SourceType mSourceType;
  private PlayerListener mNormalHandler;
  /**
   * Besides receiving events, this handler answers parameter lookups for getCommonPlayParams,
   * sendVideoStreamInfo and the Babel adapter's fallback.
   */
  private PlayerListener mCommonHandler;
  private ScreenMode mScreenMode;
  private IVideo mVideo;
  private ExtendedMediaPlayer mPlayer;
  /**
   * Recorded in onPlayerCreate from the startup video; refresh compares against it to decide
   * whether the album fetch runs again.
   */
  private String mStartupTvId;
  /**
   * Read from the init bundle in initPlayParams and possibly replaced by setTVs2; it drives
   * AI-watch param copying and the cast value of buffer pingbacks.
   */
  private String mFrom;
  private AlbumInfoLoader mAlbumFetcher;
  /**
   * Starts empty, set by sendPlayerPageShowPingback and set to null after a stay pingback, so an
   * empty or null value blocks a second stay pingback.
   */
  private String mPageSessionId = "";
  /**
   * -1 means no show recorded; the stay duration is server time minus this value.
   */
  private long mPageShowTime = -1L;
  /**
   * Stored by notifyAIWatchProgramChange and consumed and cleared by the next AIWATCH
   * onVideoChange.
   */
  private OnAIProgramChangeListener.Type mAIWatchSwitchType = null;
  /**
   * One-shot flag: the next dispatchNewEventId call skips creating an id and clears it.
   */
  private boolean mForceAutoPlayNext;
  /**
   * Snapshot of the SDK's current event id taken after each change; getPlayerEventId falls back to
   * the live SDK value while it is empty.
   */
  private String mPlayerEventId;
  /**
   * Filled in the constructor as normal handler then common handler, and every broadcast loop
   * walks them in that order.
   */
  private List<PlayerListener> mPingbackHandlers = new ArrayList();
  private IBabelPingbackInfoAdapter mBabelInfoAdapter;
  /**
   * Receives async album results and sets the pingback cache switch flag only when the result
   * still belongs to the current video.
   */
  private AlbumInfoLoader.FetchListener mAlbumCallback = new AlbumInfoLoader.FetchListener()
  {
    @Override
    public void onFailed(String tvQid)
    {
      LogUtils.i(PingbackSender.this.mTag, new Object[] { "doAsyncFetchAlbumInfo onFailed() in callback, mUserQuitted = ", Boolean.valueOf(PingbackSender.this.mUserQuitted) });
      // Results landing after onUserQuit must not touch the shared cache switch.
      if (PingbackSender.this.mUserQuitted)
        return;
      // A failure for a video that is no longer current leaves the pending fetch alone; only a
      // failure for the current tv id cancels it.
      if ((PingbackSender.this.mVideo != null) && (StringUtils2.isEqual(tvQid, PingbackSender.this.mVideo.getTvId())))
      {
        PingbackSender.this.mAlbumFetcher.cancelPendingFetch();
      }
    }

    @Override
    public void onSuccess(Album album)
    {
      LogUtils.i(PingbackSender.this.mTag, new Object[] { "doAsyncFetchAlbumInfo onSuccess() in callback album ", PlayerPingbackUtils.albumToString(album), " mUserQuitted = ", Boolean.valueOf(PingbackSender.this.mUserQuitted) });
      if (PingbackSender.this.mUserQuitted)
        return;
      if ((album != null) && (PingbackSender.this.mVideo != null))
      {
        String albumQid = album.tvQid;
        String videoTvId = PingbackSender.this.mVideo.getTvId();
        // Guards against a late response for an earlier video after a switch; a pay album sets
        // HtOne, any other matching album sets HtZero.
        if (StringUtils2.isEqual(albumQid, videoTvId))
        {
          if (PingbackSender.this.mAlbumFetcher.isVideoPayAlbum(album))
          {
            PingbackCacheSwitchManager.getInstance().setHtOne();
          }
          else
          {
            PingbackCacheSwitchManager.getInstance().setHtZero();
          }
        }
      }
    }
  };

  /**
   * Builds the Babel adapter and the two handlers, and registers a value provider on the context;
   * context must implement IPingbackContext or the cast throws ClassCastException. No handler
   * events are sent here; that starts in onPlayerCreate.
   */
  public PingbackSender(Context context, PlayerCallback playerCallback, Bundle initBundle, SourceType sourceType, IVideo startupVideo, ExtendedMediaPlayer player)
  {
    LogUtils.d(this.mTag, new Object[] { "initialize: context=" + context, " ,startupVideo = ", startupVideo });
    // Each getter reads mVideo, mSourceType and mPlayer at call time, so answers follow the latest
    // switch; the adapter reaches BabelPingbackService only in onPlayerCreate.
    this.mBabelInfoAdapter = new IBabelPingbackInfoAdapter()
    {
      @Override
      public String getCurrentAlbumId()
      {
        if (PingbackSender.this.mVideo != null)
          return PingbackSender.this.mVideo.getAlbumId();
        return "";
      }

      @Override
      public String getCurrentChannelId()
      {
        return PlayerPingbackUtils.getChannelId(PingbackSender.this.mVideo, PingbackSender.this.mSourceType);
      }

      @Override
      public String getCurrnetTvId()
      {
        // Null video gives "", a live video gives its program id, any other gives its tv id.
        if (PingbackSender.this.mVideo == null)
          return "";
        if (!PingbackSender.this.mVideo.isLive())
          return PingbackSender.this.mVideo.getTvId();
        return PingbackSender.this.mVideo.getLiveProgramId();
      }

      @Override
      public String getCurrentSecondChannelId()
      {
        if ((PingbackSender.this.mVideo != null) && (PingbackSender.this.mVideo.isLive()))
          return PingbackSender.this.mVideo.getLiveChannelId();
        return "";
      }

      @Override
      public String getLiveState()
      {
        // Only live source types report a state: e.g. live source with isLive true gives "onair",
        // a live trailer gives "coming", anything else "".
        if ((PingbackSender.this.mVideo != null) && (DataUtils.isLiveSourceType(PingbackSender.this.mSourceType)))
        {
          if (PingbackSender.this.mVideo.isLive())
            return "onair";
          if (PingbackSender.this.mVideo.isLiveTrailer())
            return "coming";
        }
        return "";
      }

      @Override
      public String getPlayerPrtct()
      {
        return PlayerPingbackUtils.getSourceTypeTag(PingbackSender.this.mSourceType);
      }

      @Override
      public String getRpage()
      {
        return PlayerPingbackUtils.getRpage(PingbackSender.this.mSourceType);
      }

      @Override
      public String getRpageSecssion()
      {
        return PingbackSender.this.mPageSessionId;
      }

      @Override
      public String getPlypaget()
      {
        return PlayerPingbackUtils.getSourceCe(PingbackSender.this.mSourceType);
      }

      @Override
      public String getCurrentPlayPosition()
      {
        // Returns "" when the player is absent or released, so a released player is never asked
        // for its position.
        return (PingbackSender.this.mPlayer != null) && (!PingbackSender.this.mPlayer.isReleased()) ? String.valueOf(PingbackSender.this.mPlayer.getCurrentPosition()) : "";
      }

      @Override
      public String getPlayerEventId()
      {
        return PingbackSender.this.mPlayerEventId;
      }

      @Override
      public String getPlayerParam(String key)
      {
        // Keys "r", "c1" and "ve" are answered from this sender's own current state; every other
        // key is delegated to mCommonHandler.
        if (StringUtils2.isEqual(key, "r"))
          return getCurrnetTvId();
        if (StringUtils2.isEqual(key, "c1"))
          return getCurrentChannelId();
        if (StringUtils2.isEqual(key, "ve"))
          return getPlayerEventId();
        return PingbackSender.this.mCommonHandler.getPlayerParam(key);
      }
    };
    this.mInitBundle = initBundle;
    this.mSourceType = sourceType;
    this.mVideo = startupVideo;
    this.mPlayer = player;
    this.mNormalHandler = new PlayPingbackManager(playerCallback, initBundle, sourceType);
    this.mCommonHandler = new PlayPingbackHandler(playerCallback, initBundle, this.mSourceType);
    this.mPingbackHandlers.add(this.mNormalHandler);
    this.mPingbackHandlers.add(this.mCommonHandler);
    IPingbackContext pbContext = (IPingbackContext)context;
    // The provider answers only "e" (live SDK event id) and "ce" (current page session id) and
    // returns null for any other key.
    pbContext.setPingbackValueProvider(new IPingbackValueProvider()
    {
      @Override
      public PingbackItem getValue(String key)
      {
        LogUtils.d(PingbackSender.this.mTag, "getValue: key=" + key);
        if ("e".equals(key))
          return new PingbackItem("e", UniPlayerSdk.getInstance().getCurrentEventId());
        if (StringUtils2.isEqual("ce", key))
          return new PingbackItem("ce", PingbackSender.this.mPageSessionId);
        return null;
      }
    });
    // The loader starts bound to the startup video and is rebound through onVideoSourceChanged on
    // each switch.
    this.mAlbumFetcher = new AlbumInfoLoader(this.mVideo);
  }

  /**
   * Creates one event id and hands it with the current mVideo to each handler; callers assign
   * mVideo first so handlers see the new video. When mForceAutoPlayNext is set the call only
   * clears the flag, so handlers keep their existing event id for that change.
   */
  private void dispatchNewEventId()
  {
    if (this.mForceAutoPlayNext)
    {
      this.mForceAutoPlayNext = false;
      return;
    }
    String id = PingBackUtils.createEventId();
    for (PlayerListener listener : this.mPingbackHandlers)
      listener.onVideoTagChanged(this.mVideo, id);
  }

  private void injectAIWatchParams()
  {
    // Runs when mFrom is "aiplayfather" or the bundle already carries "bi_recommend" params;
    // missing params are created, stamped with the playlist manager's session id and attached to
    // mVideo. mFrom must already be read, which initPlayParams does just before calling this.
    AIWatchBIRecommendParams AIWatchBIRecomParams = (AIWatchBIRecommendParams)this.mInitBundle.getSerializable("bi_recommend");
    if ((StringUtils2.isEqual(this.mFrom, "aiplayfather")) || (AIWatchBIRecomParams != null))
    {
      if (AIWatchBIRecomParams == null)
        AIWatchBIRecomParams = new AIWatchBIRecommendParams();
      AIWatchBIRecomParams.setSessionId(AIWatchPlaylistManager.getInstance().getSessionId());
      if (this.mVideo != null)
        this.mVideo.setAIWatchBIRecommendParams(AIWatchBIRecomParams);
    }
  }

  private void fetchAlbumInfoIfNeeded()
  {
    // Acts only when the cache manager reports true; then either starts an async fetch for the
    // current tv id (mVideo must be non-null) or marks HtMinusOne when no fetch is needed.
    if (PingbackCacheSwitchManager.getInstance().isPingbackCachedAndRemoveFetch())
    {
      if (this.mAlbumFetcher.needAsyncFetchAlbumInfo(this.mVideo, this.mSourceType))
        this.mAlbumFetcher.fetchAlbumInfoAsync(this.mVideo.getTvId(), this.mAlbumCallback);
      else
        PingbackCacheSwitchManager.getInstance().setHtMinusOne();
    }
  }

  private void initPlayParams()
  {
    // mFrom is read before injectAIWatchParams uses it, and the event id snapshot is taken only
    // after every handler has seen onVideoStart and onVideoStateChanged.
    this.mFrom = this.mInitBundle.getString("from");
    injectAIWatchParams();
    for (PlayerListener listener : this.mPingbackHandlers)
    {
      listener.onVideoStart(this.mVideo);
      listener.onVideoStateChanged(true, this.mVideo, true);
    }
    this.mPlayerEventId = UniPlayerSdk.getInstance().getCurrentEventId();
  }

  /**
   * Continue path: unlike the switch path no new event id is dispatched, and AI params are copied
   * for both "aiplay" and "aiplayfather".
   */
  private void onPlayblockContinue(IVideo preVideo, IVideo newVideo)
  {
    LogUtils.d(this.mTag, ">> onIVPlayblockChangeSendContinueVV");
    this.mVideo = newVideo;
    if ((StringUtils2.isEqual(this.mFrom, "aiplayfather")) || (StringUtils2.isEqual(this.mFrom, "aiplay")))
    {
      if (preVideo != null)
        PlayerPingbackUtils.copyAIWatchParams(preVideo, this.mVideo);
    }
    this.mAlbumFetcher.onVideoSourceChanged(preVideo, this.mSourceType);
    for (PlayerListener listener : this.mPingbackHandlers)
      listener.onNextVideoChanged(preVideo, this.mVideo);
    this.mPlayerEventId = UniPlayerSdk.getInstance().getCurrentEventId();
    this.mAlbumFetcher.stopFetch();
  }

  /**
   * Switch path: a new event id is dispatched before handlers see onVideoSwitchStarted, and AI
   * params are copied only for "aiplayfather".
   */
  private void onPlayblockSwitch(IVideo preVideo, IVideo newVideo)
  {
    LogUtils.d(this.mTag, ">> onIVPlayblockChangeSendSwitchVideoVV");
    this.mVideo = newVideo;
    dispatchNewEventId();
    if (StringUtils2.isEqual(this.mFrom, "aiplayfather"))
    {
      if (preVideo != null)
        PlayerPingbackUtils.copyAIWatchParams(preVideo, this.mVideo);
    }
    this.mAlbumFetcher.onVideoSourceChanged(preVideo, this.mSourceType);
    for (PlayerListener listener : this.mPingbackHandlers)
      listener.onVideoSwitchStarted(preVideo, this.mVideo);
    this.mPlayerEventId = UniPlayerSdk.getInstance().getCurrentEventId();
    this.mAlbumFetcher.stopFetch();
  }

  /**
   * Compares the hd types of the current and target videos: -1 sends nothing and leaves mVideo
   * unchanged, 0 takes the continue path, 1 the switch path, and all three return true so
   * onPlayNextNeedInfo stops. A null target or any other result returns false, letting the caller
   * run its generic path; e.g. a result of 1 runs onPlayblockSwitch and returns true.
   */
  private boolean onIVPlayNext(IMedia video)
  {
    LogUtils.d(this.mTag, ">> onIVPlaynext");
    IVideo targetVideo = (IVideo)video;
    if (targetVideo == null)
    {
      LogUtils.d(this.mTag, "<<onIVPlaynext null media !");
      return false;
    }
    IVideo preVideo = this.mVideo;
    int cmpRet = PlayerPingbackUtils.compareHdType(PlayerPingbackUtils.getVideoHdtype2(preVideo), PlayerPingbackUtils.getVideoHdtype2(targetVideo));
    switch (cmpRet)
    {
    case -1:
      // handled, nothing to send
      break;
    case 0:
      onPlayblockContinue(preVideo, targetVideo);
      break;
    case 1:
      onPlayblockSwitch(preVideo, targetVideo);
      break;
    default:
      return false;
    }
    return true;
  }

  @Override
  public void onSeekModeChanged(View view, IEventInput.SeekMode mode)
  {
    for (PlayerListener listener : this.mPingbackHandlers)
      listener.onSeekModeChanged(mode);
  }

  /**
   * Relays the restore request to each handler as onRelease.
   */
  public void restorePlayLocation()
  {
    LogUtils.i(this.mTag, "restorePlaylocation");
    Iterator handlerIte = this.mPingbackHandlers.iterator();
    while (handlerIte.hasNext())
    {
      PlayerListener listener = (PlayerListener)handlerIte.next();
      listener.onRelease();
    }
  }

  /**
   * Relays the location to each handler as an added pingback parameter.
   */
  public void savePlayLocation(@NonNull String location)
  {
    LogUtils.i(this.mTag, new Object[] { "savePlaylocation，playlocation = ", location });
    for (PlayerListener listener : this.mPingbackHandlers)
      listener.onPingbackParamAdded(location);
  }

  public void setStopReason(@NonNull String reason)
  {
    LogUtils.i(this.mTag, new Object[] { "setStopReason，cause = ", reason });
    for (PlayerListener listener : this.mPingbackHandlers)
      listener.onFlagChanged(reason);
  }

  /**
   * Relays the vv source and the change-to-normal flag through onAccountStateChanged.
   */
  public void setVVFrom(@NonNull String ct, boolean needChangeToNormal)
  {
    LogUtils.i(this.mTag, new Object[] { "setVVFrom，vvFrom = ", ct, "changeToNormalOnNewVV = ", Boolean.valueOf(needChangeToNormal) });
    for (PlayerListener listener : this.mPingbackHandlers)
      listener.onAccountStateChanged(ct, needChangeToNormal);
  }

  /**
   * Same switch sequence as other entry points but without AI-watch param copying; handlers
   * receive onVideoSwitchStart with the live video.
   */
  public void switchToLiveVideo(IVideo liveVideo)
  {
    LogUtils.d(this.mTag, new Object[] { ">>switchToLiveVideo video=", PlayerPingbackUtils.videoToString(liveVideo) });
    IVideo preVideo = this.mVideo;
    this.mVideo = liveVideo;
    dispatchNewEventId();
    this.mAlbumFetcher.onVideoSourceChanged(preVideo, this.mSourceType);
    for (PlayerListener listener : this.mPingbackHandlers)
      listener.onVideoSwitchStart(liveVideo);
    this.mPlayerEventId = UniPlayerSdk.getInstance().getCurrentEventId();
    this.mAlbumFetcher.stopFetch();
  }

  @Override
  public void applyScreenLayout(ScreenMode newMode, ViewGroup.LayoutParams layoutParams, float viewVisibleRatio)
  {
    LogUtils.i(this.mTag, new Object[] { ">> onScreenModeChanged(" + newMode + ")", " ,changed = ", Boolean.valueOf(this.mScreenMode != newMode) });
    ScreenMode oldMode = this.mScreenMode;
    // A repeated mode returns before handlers hear anything.
    if (oldMode == newMode)
      return;
    // Entering FULLSCREEN opens a page session; leaving FULLSCREEN for a windowed mode sends the
    // stay pingback.
    switch (newMode)
    {
    case FULLSCREEN:
      sendPlayerPageShowPingback();
      break;
    case WINDOWED:
    case SCROLL_WINDOWED:
      if (oldMode == ScreenMode.FULLSCREEN)
        sendPlayerPageStayPingback();
      break;
    }
    // Assigned only after the stay pingback, since that method returns early unless mScreenMode is
    // still FULLSCREEN; e.g. FULLSCREEN to WINDOWED sends the stay while the old mode is stored,
    // then records WINDOWED.
    this.mScreenMode = newMode;
    for (PlayerListener listener : this.mPingbackHandlers)
      listener.onScreenModeChanged(newMode, layoutParams, viewVisibleRatio);
  }

  @Override
  public void onSeekEnd(View view, int msec, int result)
  {
    LogUtils.i(this.mTag, new Object[] { "onSeekEnd(progress=", Integer.valueOf(msec), ")" });
    // Relays the final seek position in milliseconds as onSeekPosition.
    for (PlayerListener step : this.mPingbackHandlers)
      step.onSeekPosition(msec);
  }

  @Override
  public void onVideoChange(IVideo target)
  {
    LogUtils.d(this.mTag, ">> onVideoChange");
    // Null targets and carousel sources are ignored here; carousel changes arrive through
    // onCarouselChanged instead.
    if ((target == null) || (this.mSourceType == SourceType.CAROUSEL))
    {
      LogUtils.d(this.mTag, "<< onVideoChange not need!");
      return;
    }
    IVideo preVideo = this.mVideo;
    this.mVideo = target;
    dispatchNewEventId();
    if (StringUtils2.isEqual(this.mFrom, "aiplayfather"))
    {
      if (preVideo != null)
        PlayerPingbackUtils.copyAIWatchParams(preVideo, this.mVideo);
    }
    // For AIWATCH with a stored switch type, handlers get onAIProgramChanged, the type is consumed
    // and the method returns without onVideoSourceChanged or onVideoChanged. Without a type, debug
    // builds throw AssertionError unless the general option is enabled; other builds fall through
    // to the generic path.
    if (this.mSourceType == SourceType.AIWATCH)
    {
      if (this.mAIWatchSwitchType == null)
      {
        LogUtils.d(this.mTag, ">> onVideoChange null mAIWatchSwitchType");
        if (PlayerPingbackUtils.isDebugBuild())
        {
          boolean isNonformal = PlayerConfigHelper.isGeneralOptionEnabled();
          if (!isNonformal)
            throw new AssertionError("onVideoChange AIWatch null mAIWatchSwitchType");
        }
      }
      else
      {
        for (PlayerListener step : this.mPingbackHandlers)
          step.onAIProgramChanged(this.mAIWatchSwitchType, this.mVideo);
        this.mPlayerEventId = UniPlayerSdk.getInstance().getCurrentEventId();
        this.mAlbumFetcher.stopFetch();
        this.mAIWatchSwitchType = null;
        return;
      }
    }
    this.mAlbumFetcher.onVideoSourceChanged(preVideo, this.mSourceType);
    for (PlayerListener handler : this.mPingbackHandlers)
      handler.onVideoChanged(preVideo, this.mVideo);
    this.mPlayerEventId = UniPlayerSdk.getInstance().getCurrentEventId();
    this.mAlbumFetcher.stopFetch();
  }

  @Override
  public void appendBIExt1PingbckList(Map<String, String> params)
  {
    for (PlayerListener listener : this.mPingbackHandlers)
      listener.onExtraParamsChanged(params);
  }

  @Override
  public void refresh()
  {
    // Replay of the current video: nothing happens without one; handlers get onVideoRelease and a
    // new snapshot is taken.
    LogUtils.d(this.mTag, ">> onReplay");
    if (this.mVideo == null)
      return;
    this.mAlbumFetcher.onVideoSourceChanged(this.mVideo, this.mSourceType);
    for (PlayerListener handler : this.mPingbackHandlers)
      handler.onVideoRelease(this.mVideo);
    this.mPlayerEventId = UniPlayerSdk.getInstance().getCurrentEventId();
    // The album fetch runs again only when replaying the startup video; for any other tv id it is
    // stopped.
    if (StringUtils2.isEqual(this.mVideo.getTvId(), this.mStartupTvId))
      fetchAlbumInfoIfNeeded();
    else
      this.mAlbumFetcher.stopFetch();
  }

  @Override
  public void onSeekBegin(View view, int msec)
  {
    LogUtils.i(this.mTag, new Object[] { "onSeekBegin progress=", Integer.valueOf(msec) });
    // Relays the seek start position as onPlayModeChanged.
    for (PlayerListener listener : this.mPingbackHandlers)
      listener.onPlayModeChanged(msec);
  }

  @Override
  public void fixStartupVideoPingbackParams(IVideo video)
  {
    for (PlayerListener listener : this.mPingbackHandlers)
      listener.fixStartupVideoPingbackParams(video);
  }

  @Override
  public String getCommonPlayParams(String key)
  {
    // Looks up the key only in the common handler, not in the normal one.
    return this.mCommonHandler.getPlayerParam(key);
  }

  @Override
  public String getPlayerEventId()
  {
    // Falls back to the live SDK event id while no snapshot has been taken.
    if (StringUtils2.isEmpty(this.mPlayerEventId))
      return UniPlayerSdk.getInstance().getCurrentEventId();
    return this.mPlayerEventId;
  }

  @Override
  public void onCarouselChanged(TVChannelCarousel channel)
  {
    LogUtils.i(this.mTag, ">>onChannelChange channel=" + channel);
    // A new event id is dispatched, but mVideo is not replaced here, so handlers receive the
    // channel with the video already current.
    dispatchNewEventId();
    for (PlayerListener listener : this.mPingbackHandlers)
      listener.onCarouselChannelChanged(channel, this.mVideo);
    this.mPlayerEventId = UniPlayerSdk.getInstance().getCurrentEventId();
    this.mAlbumFetcher.stopFetch();
  }

  @Override
  public void mergeBIRecomParamsExt1(@NonNull String source)
  {
    for (PlayerListener listener : this.mPingbackHandlers)
      listener.onSourceChanged(source);
  }

  @Override
  public void notifyAIWatchProgramChange(OnAIProgramChangeListener.Type type)
  {
    LogUtils.d(this.mTag, new Object[] { ">> notifyAIWatchProgramChange type = ", type });
    // Only stores the type; it takes effect at the next onVideoChange.
    this.mAIWatchSwitchType = type;
  }

  @Override
  public void onBufferEnd(IMediaPlayer player, IMedia video)
  {
    LogUtils.d(this.mTag, ">> onBufferEnd");
    // The "phone_dlna" check must come first because such values also contain "phone"; e.g. mFrom
    // "phone_dlna" gives "dlna", "phone" gives "qimo", an empty mFrom gives "0".
    String ce = "0";
    if ((!TextUtils.isEmpty(this.mFrom)) && (this.mFrom.contains("phone_dlna")))
      ce = "dlna";
    else if ((!TextUtils.isEmpty(this.mFrom)) && (this.mFrom.contains("phone")))
      ce = "qimo";
    PingbackBuilder builder = PingbackFactory.instance().create(106);
    builder.addItem(PingbackSt.stEnd);
    builder.addItem(PingbackCast.of(ce));
    builder.post();
  }

  @Override
  public void onBufferStarted(IMediaPlayer player, IMedia video)
  {
    LogUtils.d(this.mTag, ">> onBufferStarted");
    // Same cast selection as onBufferEnd; only the start marker differs in the posted pingback.
    String ce = "0";
    if ((!TextUtils.isEmpty(this.mFrom)) && (this.mFrom.contains("phone_dlna")))
      ce = "dlna";
    else if ((!TextUtils.isEmpty(this.mFrom)) && (this.mFrom.contains("phone")))
      ce = "qimo";
    PingbackBuilder builder = PingbackFactory.instance().create(106);
    builder.addItem(PingbackSt.stStart);
    builder.addItem(PingbackCast.of(ce));
    builder.post();
  }

  @Override
  public void onPlayNextNeedInfo(IMediaPlayer player, IMedia video)
  {
    LogUtils.d(this.mTag, ">> onPlayNextNeedInfo(player:" + player);
    // Hd-type driven continue or switch handling gets the first chance; only when it declines does
    // the generic prepared path below run, and that path dispatches no new event id.
    if (onIVPlayNext(video))
    {
      LogUtils.d(this.mTag, "<< onPlayNextNeedInfo isIV");
      return;
    }
    if (video == null)
    {
      LogUtils.d(this.mTag, "<< onPlayNext invalid video!");
      return;
    }
    IVideo preVideo = this.mVideo;
    this.mVideo = ((IVideo)video);
    if (((StringUtils2.isEqual(this.mFrom, "aiplayfather")) || (StringUtils2.isEqual(this.mFrom, "aiplay"))) && (preVideo != null))
      PlayerPingbackUtils.copyAIWatchParams(preVideo, this.mVideo);
    this.mAlbumFetcher.onVideoSourceChanged(preVideo, this.mSourceType);
    for (PlayerListener handler : this.mPingbackHandlers)
      handler.onVideoPrepared(preVideo, this.mVideo);
    this.mPlayerEventId = UniPlayerSdk.getInstance().getCurrentEventId();
    this.mAlbumFetcher.stopFetch();
  }

  @Override
  public void onPreparingNeedInfo(IMediaPlayer player, IMedia video)
  {
    // The snapshot is taken before mVideo changes and before handlers are notified, unlike the
    // other switch paths.
    this.mPlayerEventId = UniPlayerSdk.getInstance().getCurrentEventId();
    IVideo preVideo = this.mVideo;
    // A null media leaves mVideo null; the AI block then skips, but handlers still get
    // onVideoSwitched with a null new video.
    this.mVideo = ((IVideo)video);
    LogUtils.d(this.mTag, new Object[] { "onPreparingNeedInfo(player:" + player, " Video = ", PlayerPingbackUtils.videoToString(this.mVideo) });
    // For both aiplay values the new video's AI params get a fresh playlist session id; the params
    // are copied from the previous video only for "aiplayfather".
    if (((StringUtils2.isEqual(this.mFrom, "aiplayfather")) || (StringUtils2.isEqual(this.mFrom, "aiplay"))) && (preVideo != null) && (this.mVideo != null))
    {
      if (StringUtils2.isEqual(this.mFrom, "aiplayfather"))
        PlayerPingbackUtils.copyAIWatchParams(preVideo, this.mVideo);
      if (this.mVideo.getAIWatchBIRecommendParams() != null)
        this.mVideo.getAIWatchBIRecommendParams().setSessionId(AIWatchPlaylistManager.getInstance().getSessionId());
    }
    for (PlayerListener handler : this.mPingbackHandlers)
      handler.onVideoSwitched(preVideo, this.mVideo);
  }

  public void onAIWatchBIRecomInfoReady(IVideo video)
  {
    LogUtils.d(this.mTag, "onAIWAtchBIRecomInfoReady");
    // Relays the video whose recommendation info is ready as onVideoLoaded.
    for (PlayerListener step : this.mPingbackHandlers)
      step.onVideoLoaded(video);
  }

  @Override
  public void restoreOriginalBIRecomParamsExt1()
  {
    // Relays the restore request as onStartupHint.
    for (PlayerListener step : this.mPingbackHandlers)
      step.onStartupHint();
  }

  @Override
  public void sendPlayerPageShowPingback()
  {
    // Starts a page session: a new session id and the server show time, later consumed by
    // sendPlayerPageStayPingback.
    this.mPageSessionId = PlayerPingbackUtils.generateSessionId();
    this.mPageShowTime = DeviceUtils.getServerTimeMillis();
    PlayerPingbackUtils.sendPlayerPageShowPingback(this.mSourceType, this.mPageSessionId);
  }

  @Override
  public void sendPlayerPageStayPingback()
  {
    // Sent only while fullscreen with an open session; e.g. shown at 10000 ms and called at 25000
    // ms, the stay is 15000 ms.
    ScreenMode screenMode = this.mScreenMode;
    if (screenMode != ScreenMode.FULLSCREEN)
    {
      LogUtils.d(this.mTag, new Object[] { "sendPlayerPageStayPingback ,return mCurrentScreenMode = ", screenMode });
      return;
    }
    if (StringUtils2.isEmpty(this.mPageSessionId))
    {
      LogUtils.i(this.mTag, "sendPlayerPageStayPingback ,null page session ce");
      return;
    }
    long stayTm = DeviceUtils.getServerTimeMillis() - this.mPageShowTime;
    // Test builds raise an Error when the show time is exactly 0.
    if ((Project.getInstance().getBuild().isApkTest()) && (0L == this.mPageShowTime))
    {
      Error e = new Error("player stay pingback uninitialized showtm ");
      throw e;
    }
    PlayerPingbackUtils.sendPlayerPageStayPingback(this.mSourceType, this.mPageSessionId, stayTm);
    // Resetting closes the session, so a later call (for example from onUserQuit after leaving
    // fullscreen) returns early instead of sending twice.
    this.mPageShowTime = -1L;
    this.mPageSessionId = null;
  }

  @Override
  public void sendVideoStreamInfo(List<ILevelBitStream> streams)
  {
    // Reads "r", "tvs2" and "s2" from the common handler and uses the stored event id snapshot
    // rather than the live SDK id.
    PlayerListener listener = this.mCommonHandler;
    if (listener != null)
      PlayerPingbackUtils.sendRaSupportPingback(streams, listener.getPlayerParam("r"), PlayerPingbackUtils.getChannelId(this.mVideo, this.mSourceType), listener.getPlayerParam("tvs2"), listener.getPlayerParam("s2"), this.mPlayerEventId);
  }

  @Override
  public void setBIExt1PingbckList(Map<String, String> params)
  {
    // Relays the map to each handler as onPlayerStatsChanged.
    Iterator ite = this.mPingbackHandlers.iterator();
    while (ite.hasNext())
    {
      PlayerListener listener = (PlayerListener)ite.next();
      listener.onPlayerStatsChanged(params);
    }
  }

  @Override
  public void setNextVVForceAutoPlayNext()
  {
    // Makes the next dispatchNewEventId a no-op.
    this.mForceAutoPlayNext = true;
  }

  @Override
  public void setPlayerRequiredParams(@NonNull String key, String value)
  {
    // Relays each required key and value to every handler.
    Iterator ite = this.mPingbackHandlers.iterator();
    while (ite.hasNext())
    {
      PlayerListener listener = (PlayerListener)ite.next();
      listener.setPlayerRequiredParams(key, value);
    }
  }

  @Override
  public void setSwitchVideoReason(String reason)
  {
    // Relays the switch reason to every handler.
    Iterator ite = this.mPingbackHandlers.iterator();
    while (ite.hasNext())
    {
      PlayerListener listener = (PlayerListener)ite.next();
      listener.setSwitchVideoReason(reason);
    }
  }

  @Override
  public void setTVs2(@NonNull String s2)
  {
    LogUtils.d(this.mTag, new Object[] { "setTVs2: s2 = ", s2 });
    // mFrom is replaced and handlers told through onEventTag unless it is exactly "phone" or
    // "scancast" or contains "phone_dlna"; an empty mFrom is always replaced. E.g. "phone" is
    // kept, while "home" becomes s2.
    if ((TextUtils.isEmpty(this.mFrom)) || ((!TextUtils.equals(this.mFrom, "phone")) && (!TextUtils.equals(this.mFrom, "scancast")) && (!this.mFrom.contains("phone_dlna"))))
    {
      this.mFrom = s2;
      Iterator ite = this.mPingbackHandlers.iterator();
      while (ite.hasNext())
      {
        PlayerListener listener = (PlayerListener)ite.next();
        listener.onEventTag(s2);
      }
    }
  }

  public void onPlayListSwitched(IVideo currentVideo, PlayParams params)
  {
    // params is dereferenced in the log before any check, so it must be non-null; a null
    // currentVideo ends the call with no change.
    LogUtils.d(this.mTag, new Object[] { ">>onPlayListSwitched from=", params.from, ", video=", PlayerPingbackUtils.videoToString(currentVideo) });
    if (currentVideo == null)
      return;
    IVideo preVideo = this.mVideo;
    this.mVideo = currentVideo;
    dispatchNewEventId();
    if ((StringUtils2.isEqual(this.mFrom, "aiplayfather")) && (preVideo != null))
    {
      IVideo curVideo = this.mVideo;
      if (curVideo != null)
        PlayerPingbackUtils.copyAIWatchParams(preVideo, curVideo);
    }
    this.mAlbumFetcher.onVideoSourceChanged(preVideo, this.mSourceType);
    // Handlers receive the play params with both videos after a fresh event id was dispatched.
    for (PlayerListener handler : this.mPingbackHandlers)
      handler.onVideoPlayParams(preVideo, this.mVideo, params);
    this.mPlayerEventId = UniPlayerSdk.getInstance().getCurrentEventId();
    this.mAlbumFetcher.stopFetch();
  }

  /**
   * Guards onPlayerCreate so a repeat call does nothing.
   */
  private boolean mPlayerCreated = false;

  public void onPlayerCreate()
  {
    LogUtils.i(this.mTag, ">>onPlayerCreate :");
    if (mPlayerCreated)
      return;
    mPlayerCreated = true;
    // The first event id is dispatched before the startup tv id is recorded or play params are
    // set, even when mVideo is null.
    dispatchNewEventId();
    if (this.mVideo != null)
    {
      this.mStartupTvId = this.mVideo.getTvId();
      this.mAlbumFetcher.onVideoSourceChanged(this.mVideo, this.mSourceType);
      initPlayParams();
      fetchAlbumInfoIfNeeded();
    }
    else
    {
      initPlayParams();
    }
    // A missing key leaves mScreenMode null, so the first applyScreenLayout counts as a change for
    // any mode; starting in FULLSCREEN opens a page session right away.
    ScreenMode screenMode = (ScreenMode)this.mInitBundle.getSerializable("init_screenmode");
    this.mScreenMode = screenMode;
    if (this.mScreenMode == ScreenMode.FULLSCREEN)
      sendPlayerPageShowPingback();
    // Installing the adapter last means Babel pingbacks read state only after startup
    // initialization.
    BabelPingbackService.INSTANCE.setPingbackInfoAdapter(this.mBabelInfoAdapter);
  }

  public void onPushUserInfoReady()
  {
    LogUtils.d(this.mTag, "onPushUserInfoReady");
    // Relays the user info readiness to each handler as onPlayerReset.
    for (PlayerListener handler : this.mPingbackHandlers)
      handler.onPlayerReset();
  }

  public void onUserQuit()
  {
    LogUtils.i(this.mTag, "userQuit");
    // Handlers get onPlayEnd first; the fetch is suspended and mUserQuitted set so late album
    // callbacks are dropped, then a still-open fullscreen session sends its stay before the Babel
    // adapter is detached.
    for (PlayerListener handler : this.mPingbackHandlers)
      handler.onPlayEnd();
    this.mAlbumFetcher.suspendFetch();
    this.mUserQuitted = true;
    PingbackCacheSwitchManager.getInstance().resetConfigLoaded();
    sendPlayerPageStayPingback();
    BabelPingbackService.INSTANCE.setPingbackInfoAdapter(null);
  }

  public void prepareAsync(String scene)
  {
    // Marks the data-load step for the scene before reading its step info, so that step's time is
    // included.
    PlayerStateManager.getInstance().markStep(scene, "tm_data.load");
    PerformanceStepInfo stepInfo = PlayerStateManager.getInstance().getStepInfo(scene);
    LogUtils.d(this.mTag, new Object[] { "prepareAsync, stepInfo=", stepInfo });
    // Joins every step as "&name=duration" plus the player entrance, and sums the durations; e.g.
    // steps a=120 and b=80 give fields "&a=120&b=80&player_entrance=…" and a total of "200", both
    // passed to the SDK under "m_pingback_map".
    if (stepInfo != null)
    {
      long loadDuration = 0L;
      StringBuilder sbFields = new StringBuilder();
      for (Map.Entry entry : stepInfo.getStepTimes().entrySet())
      {
        long stepDuration = ((Long)entry.getValue()).longValue();
        sbFields.append("&").append((String)entry.getKey()).append("=").append(String.valueOf(stepDuration));
        loadDuration += stepDuration;
      }
      sbFields.append("&").append("player_entrance").append("=").append(stepInfo.getPlayEntrance());
      Parameter stepInfoParam = Parameter.createInstance();
      Map pingbackGroupParams = new HashMap();
      pingbackGroupParams.put("playerload_td_app", String.valueOf(loadDuration));
      pingbackGroupParams.put("playerload_tm_fields", sbFields.toString());
      stepInfoParam.setGroupParams("m_pingback_map", pingbackGroupParams);
      PlayerSdk.getInstance().invokeParams(17, stepInfoParam);
    }
  }

  /**
   * These seek callbacks do nothing; handlers hear only seek begin with a position, seek end with
   * progress and result, and seek mode changes.
   */
  @Override
  public void onSeekCancel(View view, int value)
  {
  }

  @Override
  public void onSeekProgress(View view, int deltaX, int deltaY, int refer)
  {
  }

  @Override
  public void onSeekAbort(View view, int deltaX, int deltaY, int refer)
  {
  }

  /**
   * The overloads on this and the following lines are empty too, including the onSeekBegin and
   * onSeekEnd variants whose parameter lists differ from the relayed ones.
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
