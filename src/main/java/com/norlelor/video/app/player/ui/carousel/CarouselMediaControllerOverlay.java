/*
 * Builds the carousel controller layer over the player view and connects it to player events. The
 * constructor creates a CarouselMediaControllerView and adds it full-size to the root
 * GalaPlayerView. It registers receivers for screen mode, player state, video change and loading,
 * plus a basic-info listener, and thin setters pass what they receive into the view. A user's
 * channel pick goes through a CarouselDispatcher to a switch-video listener and the pingback
 * sender. Channel data requests go to the video provider, cast to CarouselCallback, and key events
 * are filtered by screen mode and other player views before reaching the controller view.
 */
package com.norlelor.video.app.player.ui.carousel;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv2.model.TVChannelCarousel;
import com.norlelor.tvapi.tv2.model.TVChannelCarouselTag;
import com.norlelor.video.app.player.common.CarouselDispatcher;
import com.norlelor.video.app.player.common.LoadingInfo;
import com.norlelor.video.app.player.common.PingbackSender;
import com.norlelor.video.app.player.data.provider.carousel.CarouselCallback;
import com.norlelor.video.app.player.data.provider.carousel.ChannelListCacheManager;
import com.norlelor.video.app.player.data.provider.video.CarouselVideoInfo;
import com.norlelor.video.app.player.data.provider.video.VideoUtils;
import com.norlelor.video.app.player.data.util.DataUtils;
import com.norlelor.video.app.player.generator.PlayPageLauncher;
import com.norlelor.video.app.player.ui.overlay.PlayerStateHolder;
import com.norlelor.video.app.player.ui.widget.GalaPlayerView;
import com.norlelor.video.app.player.utils.EpisodeUtils;
import com.norlelor.video.app.player.utils.StringUtils2;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.AlbumPlayLauncher;
import com.norlelor.video.lib.share.sdk.player.CarouselListener;
import com.norlelor.video.lib.share.sdk.player.VideoListener;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.carousel.CarouselData;
import com.norlelor.video.lib.share.sdk.player.data.carousel.CarouselError;
import com.norlelor.video.lib.share.sdk.player.data.carousel.CarouselTagData;
import com.norlelor.video.lib.share.sdk.player.data.carousel.CarouselTagError;
import com.norlelor.video.lib.share.sdk.player.ui.ChannelCarouselCallback;
import com.norlelor.video.player.annotation.OverlayTag;
import com.norlelor.video.player.feature.ui.overlay.IShowController;
import com.norlelor.video.player.feature.ui.overlay.KeyEventInterceptor;
import com.norlelor.video.player.feature.ui.overlay.PlayerKeyController;
import com.norlelor.video.player.feature.ui.overlay.PlayerViewController;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.IVideoProvider;
import com.norlelor.video.share.player.framework.Overlay;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnPlayerLoadingEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;
import com.norlelor.video.share.player.framework.event.OnScreenModeChangeEvent;
import com.norlelor.video.share.player.framework.event.OnVideoChangedEvent;
import com.norlelor.video.share.player.framework.event.state.NormalState;
import com.norlelor.video.share.player.framework.event.state.OnPlayState;
import com.norlelor.video.lib.framework.job.JobError;
import player.perf.PlayerStateManager;

import java.util.List;

@OverlayTag(key = 0x23)
public class CarouselMediaControllerOverlay
  extends Overlay
  implements KeyEventInterceptor
{
  /**
   * Maps Android key codes to readable names for describeKeyEvent logging; a code missing here
   * prints as its number in brackets, e.g. 66 becomes "[66]".
   */
  private static final SparseArray<String> keyNames = new SparseArray();
  /**
   * Set from the screen-mode event and null until one arrives; dispatchKeyEvent handles no key
   * while this isn't FULLSCREEN.
   */
  private ScreenMode screenMode;
  private CarouselMediaControllerView controllerView;
  private GalaPlayerView playerView;
  /**
   * While true, MENU cannot open view type 5; reset to false on each video change and on release.
   */
  private boolean menuHandled;
  private Context context;
  private String sourceTag;
  /**
   * Stores the numeric state derived in playerStateReceiver; dispatchKeyEvent refuses MENU while
   * it holds 1004, the value set on ON_AD_STARTED.
   */
  private PlayerStateHolder stateHolder = new PlayerStateHolder();
  /**
   * Fans one user channel change out to several listeners; the constructor installs it on the view
   * and adds the switch-video listener and the pingback sender to it.
   */
  private final CarouselDispatcher channelListeners = new CarouselDispatcher();
  
  /**
   * Receives channel changes from the view and hands them straight back to the view's
   * updateChannelInfo, keeping the fromUser flag.
   */
  private CarouselMediaControllerOverlay.ChannelChangeListener channelChangeListener = new CarouselMediaControllerOverlay.ChannelChangeListener()
  {
    @Override
    public void onChannelChange(TVChannelCarousel channel, boolean fromUser)
    {
      updateChannelInfo(channel, fromUser);
    }
  };
  
  /**
   * Opens a play page for a video the user picks from the carousel, passing "carousel_rec" as the
   * source strings and the sourceTag given to the constructor.
   */
  private final VideoListener videoChangeListener = new VideoListener()
  {
    @Override
    public void onVideoChanged(IVideo next)
    {
      if (jumpHandler != null)
      {
        Album album = next.getAlbum();
        LogUtils.d("Player/UI/CarouselMediaControllerOverlay", new Object[] { "onVideoChange for carousel, album=", DataUtils.albumDetailString(album) });
        // Albums whose jump kind is DETAILS open inside their channel at index 0; every other kind
        // plays the album directly.
        if (DataUtils.getJumpKind(album) == DataUtils.JumpKind.DETAILS)
        {
          jumpHandler.playAlbumInChannel(
            context, album,
            "carousel_rec", 0,
            "carousel_rec", sourceTag);
        }
        else
        {
          jumpHandler.playAlbum(
            context, album,
            "carousel_rec", "carousel_rec", sourceTag);
        }
      }
    }
  };
  
  /**
   * Declared after the listener that uses it, which works because the listener reads this field
   * only when called, after construction.
   */
  private AlbumPlayLauncher jumpHandler = new PlayPageLauncher();
  
  private final EventReceiver<OnPlayerStateEvent> playerStateReceiver = new EventReceiver<OnPlayerStateEvent>()
  {
    @Override
    public void onReceive(OnPlayerStateEvent event)
    {
      // Collapses player states into codes: ad start 1004, started/resumed/awake 1000,
      // paused/slept 1001, completed 1002, stopped or error 1003. Any other state leaves the
      // holder unchanged.
      switch (event.getState())
      {
        case ON_AD_STARTED: 
          stateHolder.setState(1004);
          break;
        case ON_STARTED: 
        case ON_RESUME: 
        case ON_AWAKE: 
          stateHolder.setState(1000);
          break;
        case ON_PAUSED: 
        case ON_SLEPT: 
          stateHolder.setState(1001);
          break;
        case ON_COMPLETED: 
        case ON_STOPPED: 
          stateHolder.setState(event.getState() == OnPlayState.ON_COMPLETED ? 1002 : 1003);
          break;
        // An error also hides the carousel view.
        case ON_ERROR: 
          stateHolder.setState(1003);
          hideCarousel();
        }
    }
  };
  
  private final EventReceiver<OnScreenModeChangeEvent> screenModeReceiver = new EventReceiver<OnScreenModeChangeEvent>()
  {
    @Override
    public void onReceive(OnScreenModeChangeEvent event)
    {
      // Cached before forwarding so dispatchKeyEvent can test for fullscreen; the boolean passed
      // on is derived from the same mode.
      screenMode = event.getMode();
      onScreenModeChanged(event.getMode(), event.getMode() == ScreenMode.FULLSCREEN, event.getZoomRatio());
    }
  };
  
  private EventReceiver<OnVideoChangedEvent> videoChangedReceiver = new EventReceiver<OnVideoChangedEvent>()
  {
    @Override
    public void onReceive(OnVideoChangedEvent event)
    {
      // A new video lifts the MENU block and points the view at its channel; the cast requires the
      // video to be a CarouselVideoInfo and throws ClassCastException otherwise.
      clearMenuHandled();
      setCurrentChannel(((CarouselVideoInfo)event.getVideo()).getCarouselChannel());
    }
  };
  
  private EventReceiver<OnPlayerLoadingEvent> loadingReceiver = new EventReceiver<OnPlayerLoadingEvent>()
  {
    @Override
    public void onReceive(OnPlayerLoadingEvent event)
    {
      // Only the BEGIN phase builds LoadingInfo, from the event's video and the provider.
      if (event.getState() == NormalState.BEGIN)
      {
        LoadingInfo info = EpisodeUtils.createLoadingInfo(event.getVideo(), overlayContext
          .getVideoProvider());
        handleLoadingInfo(info);
      }
    }
  };
  
  private final IVideoProvider.BasicInfoListener basicInfoListener = new IVideoProvider.BasicInfoListener()
  {
    @Override
    public void onException(IVideo video, JobError error) {}
    
    @Override
    public void onBasicInfoReady(IVideo video)
    {
      LogUtils.d("Player/UI/CarouselMediaControllerOverlay", new Object[] { "mBasicInfoListener.onBasicInfoReady(", video.getAlbum(), ")" });
      // Drops info for any video other than the provider's current one, compared by tvId. It then
      // requires the exact object the player manager holds, so info for an older instance with the
      // same tvId doesn't overwrite the view.
      if (StringUtils2.isEqual(video.getTvId(), overlayContext
        .getVideoProvider().getCurrent().getTvId()))
      {
        LogUtils.d("Player/UI/CarouselMediaControllerOverlay", "mBasicInfoListener.onBasicInfoReady current()");
        
        IVideo curVideo = overlayContext.getPlayerManager().getVideo();
        if (video == curVideo)
        {
          TVChannelCarousel carousel = ((CarouselVideoInfo)video).getCarouselChannel();
          
          setVideo(video);
          setCurrentChannel(carousel);
          // Tags come from the shared ChannelListCacheManager cache, not from the video.
          setTagList(ChannelListCacheManager.getInstance().getChannelTags());
        }
      }
    }
  };
  
  /**
   * Serves the view's data requests. Loaded results go to the video provider, which must implement
   * CarouselCallback. A failed tag request falls back to channels cached for that tag.
   */
  private final ChannelCarouselCallback requestChannelInfoListener = new ChannelCarouselCallback()
  {
    @Override
    public void onCarouselTagLoaded(TVChannelCarouselTag tag, CarouselTagData data)
    {
      LogUtils.d("Player/UI/CarouselMediaControllerOverlay", "mRequestChannelInfoListener.requestFullChannelInfoWithTag()");
      // Tag details are pushed only when EpisodeUtils reports that the carousel UI needs a refresh
      // for this context.
      if (EpisodeUtils.needRefreshCarouselUI2(overlayContext)) {
        ((CarouselCallback)overlayContext.getVideoProvider()).onCarouselTagDetail(tag, data);
      }
    }
    
    @Override
    public void onCarouselLoaded(TVChannelCarousel carousel, CarouselData data)
    {
      LogUtils.d("Player/UI/CarouselMediaControllerOverlay", new Object[] { "mRequestChannelInfoListener.onRequestChannelProgramList(", carousel, ")" });
      ((CarouselCallback)overlayContext.getVideoProvider()).onCarouselChannelLoaded(data, carousel);
    }
    
    @Override
    public void onCarouselTagFailed(TVChannelCarouselTag tag, CarouselTagError error)
    {
      LogUtils.d("Player/UI/CarouselMediaControllerOverlay", "mRequestChannelInfoListener.requestFullChannelWithTag()");
      // On failure the cached channels for that tag are handed to the error object's
      // onCarouselTagLoaded, so the requester still receives a list.
      List<TVChannelCarousel> channels = ChannelListCacheManager.getInstance().getChannelsWithTags(tag);
      error.onCarouselTagLoaded(tag, channels);
    }
    
    @Override
    public void onCarouselFailed(TVChannelCarousel carousel, CarouselError error)
    {
      LogUtils.d("Player/UI/CarouselMediaControllerOverlay", new Object[] { "mRequestChannelInfoListener.onRequestCurrentChannelInfo(", carousel, ")" });
      // The failed carousel and its error go to the provider's onCarouselTagLoaded, again only
      // when a refresh is needed.
      if (EpisodeUtils.needRefreshCarouselUI2(overlayContext)) {
        ((CarouselCallback)overlayContext.getVideoProvider()).onCarouselTagLoaded(carousel, error);
      }
    }
  };
  
  /**
   * Turns a user's channel pick into a live video and switches playback to it.
   */
  private final CarouselListener userChannelChangeListener = new CarouselListener()
  {
    @Override
    public void onCarouselChanged(TVChannelCarousel carousel)
    {
      // A fresh event id becomes the perf play UUID before the init step is recorded, so this
      // switch is tracked under its own id.
      overlayContext.getConfigProvider().setPerfPlayUUID(PingBackUtils.createEventId());
      PlayerStateManager.getInstance().record(overlayContext.getConfigProvider().getPerfPlayUUID(), "tm_player.init", "onChannelChange");
      LogUtils.d("Player/UI/CarouselMediaControllerOverlay", new Object[] { "mUserChannelChangeListener.onChannelChange(channel=", carousel, ")" });
      
      // Builds a minimal live Album from the channel: its numeric id becomes the string
      // live_channelId (id 7 gives "7"), its name the channel name, and isLive is 1.
      Album album = new Album();
      album.live_channelId = String.valueOf(carousel.id);
      album.chnName = carousel.name;
      album.isLive = 1;
      
      IVideo video = VideoUtils.createVideoItem(overlayContext
        .getVideoProvider().getSourceType(), album);
      ((CarouselVideoInfo)video).setCarouselChannel(carousel);
      overlayContext.getPlayerManager().switchVideo(video);
    }
  };
  
  static
  {
    keyNames.put(82, "MENU");
    keyNames.put(4, "BACK");
    keyNames.put(3, "HOME");
    keyNames.put(23, "DPAD_CENTER");
    keyNames.put(21, "DPAD_LEFT");
    keyNames.put(22, "DPAD_RIGHT");
    keyNames.put(19, "DPAD_UP");
    keyNames.put(20, "DPAD_DOWN");
    keyNames.put(25, "VOLUME_DOWN");
    keyNames.put(24, "VOLUME_UP");
  }
  
  /**
   * The view is created first because every setter below writes into it, and getRootView is cast
   * to GalaPlayerView, so the root must be one. Receivers are registered on the overlay context,
   * and the dispatcher is installed on the view before its two listeners are added.
   */
  public CarouselMediaControllerOverlay(OverlayContext context, Context androidContext, ViewGroup parent, String sourceTag, PingbackSender pingbackSender)
  {
    super(context);
    this.context = androidContext;
    this.sourceTag = sourceTag;
    
    controllerView = new CarouselMediaControllerView(context, androidContext, parent);
    // 17 is Gravity.CENTER.
    controllerView.setGravity(17);
    
    playerView = (GalaPlayerView) context.getRootView();
    
    playerView.addView(controllerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    
    bindListeners();
    
    context.register(this);
    
    // Registers this overlay as a key controller under the name "KEY_CAROUSEL_VIEW".
    PlayerKeyController.getInstance().registerKeyController("KEY_CAROUSEL_VIEW", this);
    
    context.registerStickyReceiver(OnScreenModeChangeEvent.class, screenModeReceiver);
    
    context.registerReceiver(OnPlayerStateEvent.class, playerStateReceiver);
    
    context.registerReceiver(OnVideoChangedEvent.class, videoChangedReceiver);
    overlayContext.registerReceiver(OnPlayerLoadingEvent.class, loadingReceiver);
    
    context.getVideoProvider().addBasicInfoListener(basicInfoListener);
    
    setRequestChannelInfoListener(requestChannelInfoListener);
    
    setUserChannelChangeListener(channelListeners);
    channelListeners.addListener(userChannelChangeListener);
    channelListeners.addListener(pingbackSender);
  }
  
  private void bindListeners()
  {
    setChannelChangeListener(channelChangeListener);
    setUserVideoChangeListener(videoChangeListener);
  }
  
  /**
   * Produces a log line such as "key event: (DPAD_LEFT, down, focused view={class name, entry
   * name}"; action codes 0, 1 and 2 are KeyEvent ACTION_DOWN, ACTION_UP and ACTION_MULTIPLE.
   */
  private String describeKeyEvent(KeyEvent event)
  {
    StringBuilder buf = new StringBuilder();
    
    String keyName = keyNames.get(event.getKeyCode());
    if (keyName == null) {
      keyName = "[" + event.getKeyCode() + "]";
    }
    buf.append("key event: (");
    buf.append(keyName + ", ");
    
    String action = null;
    switch (event.getAction())
    {
    case 0: 
      action = "down";
      break;
    case 1: 
      action = "up";
      break;
    case 2: 
      action = "multiple";
      break;
    default: 
      action = "<unknown>";
    }
    buf.append(action + ", ");
    
    buf.append("focused view={");
    
    String focusedName = null;
    
    View focused = playerView.findFocus();
    if (focused != null)
    {
      try
      {
        // A focused view whose id has no resource entry throws NotFoundException and falls back to
        // its numeric id in brackets.
        focusedName = context.getResources().getResourceEntryName(focused.getId());
      }
      catch (Resources.NotFoundException e)
      {
        focusedName = "[" + focused.getId() + "]";
      }
      buf.append(focused.getClass().toString());
      buf.append(", ");
      buf.append(focusedName);
    }
    else
    {
      buf.append("NULL");
    }
    buf.append("}");
    
    return buf.toString();
  }
  
  /**
   * Returns true when the key is consumed, and outside fullscreen nothing is. On a first MENU
   * press it hides view 5 if shown. Otherwise, with view 31 hidden, MENU not blocked and no ad
   * state, it shows view 5 and hides the carousel. With view 5 hidden the controller view gets the
   * key next, and while view 31 shows every key except BACK and volume is swallowed.
   */
  @Override
  public boolean dispatchKeyEvent(KeyEvent keyEvent)
  {
    LogUtils.d("Player/UI/CarouselMediaControllerOverlay", new Object[]{"dispatchKeyEvent: ", describeKeyEvent(keyEvent)});
    
    if (screenMode != ScreenMode.FULLSCREEN)
    {
      LogUtils.w("Player/UI/CarouselMediaControllerOverlay", "dispatchKeyEvent: not in fullscreen mode, not handled");
      
      return false;
    }
    
    int keyCode = keyEvent.getKeyCode();
    
    // Only the first down event counts, so holding MENU doesn't toggle view 5 repeatedly.
    boolean isDown = (keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (keyEvent.getRepeatCount() == 0);
    if (keyCode == KeyEvent.KEYCODE_MENU)
    {
      if ((PlayerViewController
        .getInstance().getViewStatus(5) == IShowController.ViewStatus.STATUS_SHOW) && isDown)
      {
        PlayerViewController.getInstance().hideView(5);
        return true;
      }
      if ((PlayerViewController
        .getInstance().getViewStatus(31) != IShowController.ViewStatus.STATUS_SHOW) && 
        (!menuHandled) && (isDown) && (stateHolder.getState() != 1004))
      {
        PlayerViewController.getInstance().showViewOfType(5, 11);
        
        hideCarousel();
        
        return true;
      }
    }
    if (PlayerViewController.getInstance().getViewStatus(5) != IShowController.ViewStatus.STATUS_SHOW)
    {
      LogUtils.d("Player/UI/CarouselMediaControllerOverlay", new Object[]{"dispatchKeyEvent(", keyEvent, "), fullscreen=", screenMode});
      if (controllerView.dispatchKeyEvent(keyEvent)) {
        return true;
      }
    }
    // Reached when neither the MENU branch nor the controller view consumed the key; the log names
    // view 31 as the loading view.
    if (PlayerViewController
      .getInstance().getViewStatus(31) == IShowController.ViewStatus.STATUS_SHOW)
    {
      LogUtils.d("Player/UI/CarouselMediaControllerOverlay", "dispatchKeyEvent: loading view blocks keys");
      if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_VOLUME_UP) || (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
        return false;
      }
      return true;
    }
    return false;
  }
  
  public void clearMenuHandled()
  {
    menuHandled = false;
  }
  
  /**
   * The decision rests entirely with the controller view.
   */
  public boolean shouldInterceptKey(KeyEvent event)
  {
    return controllerView.decideInterceptKeyEvent(event);
  }
  
  public void hideCarousel()
  {
    controllerView.doHide();
  }
  
  /**
   * Hides first, then clears the view's user channel, request and user video listeners; the
   * channel change listener from bindListeners stays set.
   */
  public void release()
  {
    hideCarousel();
    
    setUserChannelChangeListener(null);
    
    setRequestChannelInfoListener(null);
    
    setUserVideoChangeListener(null);
    
    clearMenuHandled();
    
    controllerView.release();
  }
  
  public void setTagList(List<TVChannelCarouselTag> tagList)
  {
    controllerView.setAllTagList(tagList);
  }
  
  public void setCurrentChannel(TVChannelCarousel channel)
  {
    controllerView.setCurrentChannel(channel);
  }
  
  @Override
  protected void onShow2(int level, Bundle bundle) {}
  
  @Override
  protected void onHide2(int level) {}
  
  /**
   * A first BACK press asks the controller view; every other key, and any up or repeated event,
   * returns true.
   */
  @Override
  public boolean onInterceptKeyEvent(KeyEvent keyEvent)
  {
    boolean isDown = (keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (keyEvent.getRepeatCount() == 0);
    if (isDown) {
      switch (keyEvent.getKeyCode())
      {
      case 4: 
        return shouldInterceptKey(keyEvent);
      }
    }
    return true;
  }
  
  public void setChannelChangeListener(CarouselMediaControllerOverlay.ChannelChangeListener listener)
  {
    controllerView.setOnChannelChangeListener(listener);
  }
  
  public void setRequestChannelInfoListener(ChannelCarouselCallback listener)
  {
    LogUtils.d("Player/UI/CarouselMediaControllerOverlay", "setOnRequestChannelInfoListener() listener=" + listener);
    controllerView.setOnRequestChannelInfoListener(listener);
  }
  
  public void setUserChannelChangeListener(CarouselListener listener)
  {
    controllerView.setOnUserChannelChangeListener(listener);
  }
  
  public void setUserVideoChangeListener(VideoListener listener)
  {
    controllerView.setOnUserVideoChangeListener(listener);
  }
  
  public void setVideo(IVideo video)
  {
    controllerView.setVideo(video);
  }

	public void onScreenModeChanged(ScreenMode mode, boolean isFullScreen, float zoomRatio)
	{
		controllerView.doSwitchScreen(mode, isFullScreen, zoomRatio);
	}
  
  private void handleLoadingInfo(LoadingInfo info) {}
  
  public void updateChannelInfo(TVChannelCarousel channel, boolean fromUser)
  {
    controllerView.updateChannelInfo(channel, fromUser);
  }
  
  /**
   * Callback for channel changes reported by the view; fromUser tells whether the user made the
   * change.
   */
  abstract interface ChannelChangeListener
  {
    public abstract void onChannelChange(TVChannelCarousel channel, boolean fromUser);
  }
}
