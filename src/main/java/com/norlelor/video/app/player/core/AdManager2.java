/*
 * Wraps the ad controller owned by a media player and forwards ad queries, key and ad events, and
 * naming-ad requests to it. When no controller is available, each call returns a neutral default
 * instead: false, null or an empty list. The controller is fetched lazily from the player on first
 * use and cached until release clears it. Naming-ad data arriving through the provider is
 * republished on the event router as an OnBaseAdDataEvent. Screen-layout changes from the window
 * manager are pushed to the ad view so it follows full-screen mode and ratio.
 */
package com.norlelor.video.app.player.core;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.sdk.player.IAdController;
import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.INamingAdDataProvider;
import com.norlelor.sdk.player.NamingAdData;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.app.player.common.WindowScreenManager;
import com.norlelor.video.app.player.dispatch.ScreenLayoutController;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.ads.GalaAdView;
import com.norlelor.video.share.player.framework.EventRouter;
import com.norlelor.video.share.player.framework.IAdManager;
import com.norlelor.video.share.player.framework.event.OnBaseAdDataEvent;
import player.ad.trunk.controller.api.AdController;

import java.util.ArrayList;
import java.util.List;

public final class AdManager2 implements IAdManager
{
  private AdController adController;
  private EventRouter eventRouter;
  private final String logTag = "AdManager@" + Integer.toHexString(hashCode());
  /**
   * Handed to requestNamingAd as the data callback; once release has nulled the router, incoming
   * data is dropped instead of posted.
   */
  private final INamingAdDataProvider namingAdDataProvider = new INamingAdDataProvider()
  {
    @Override
    public void setAdData(int type, NamingAdData adData)
    {
      if (AdManager2.this.eventRouter != null) {
        AdManager2.this.eventRouter.postEvent(new OnBaseAdDataEvent(type, adData));
      }
    }
  };
  private IMediaPlayer mediaPlayer;
  /**
   * Registered with the window manager in the constructor; every mode other than FULLSCREEN
   * reaches the ad view as non-full-screen.
   */
  private final ScreenLayoutController screenModeListener = new ScreenLayoutController()
  {
    @Override
    public void applyScreenLayout(ScreenMode screenMode, ViewGroup.LayoutParams layoutParams, float ratio)
    {
      AdManager2.this.switchAdViewScreen(screenMode == ScreenMode.FULLSCREEN, ratio);
    }
  };
  private WindowScreenManager windowScreenManager;
  
  public AdManager2(IMediaPlayer mediaPlayer, EventRouter eventRouter, WindowScreenManager windowScreenManager)
  {
    this.mediaPlayer = mediaPlayer;
    this.eventRouter = eventRouter;
    this.windowScreenManager = windowScreenManager;
    windowScreenManager.addListener(this.screenModeListener);
    // Applies the mode already in effect so the ad view matches it before any layout callback
    // arrives.
    switchAdViewScreen(windowScreenManager.getScreenMode() == ScreenMode.FULLSCREEN, windowScreenManager.getRatio());
  }
  
  /**
   * The cast requires the controller's view to be a GalaAdView; a missing controller or view turns
   * this into a log-only call.
   */
  private void switchAdViewScreen(boolean fullScreen, float ratio)
  {
    LogUtils.d(this.logTag, new Object[] { "switchAdViewScreen ", Boolean.valueOf(fullScreen), " ", Float.valueOf(ratio) });
    AdController controller = getAdController();
    if (controller != null)
    {
      GalaAdView adView = (GalaAdView)controller.getAdView();
      if (adView != null) {
        adView.switchScreen(fullScreen, ratio);
      }
    }
  }
  
  /**
   * Only clears fields; the screen listener stays registered, and its later calls find no
   * controller because the player reference is gone, so they do nothing.
   */
  void release()
  {
    this.mediaPlayer = null;
    this.adController = null;
    this.windowScreenManager = null;
    this.eventRouter = null;
  }
  
  @Override
  public boolean dispatchAdEvent(int event)
  {
    IAdController controller = getAdController();
    if (controller != null) {
      return controller.dispatchAdEvent(event);
    }
    return false;
  }
  
  @Override
  public boolean dispatchKeyEvent(KeyEvent event)
  {
    IAdController controller = getAdController();
    if (controller != null) {
      return controller.dispatchKeyEvent(event);
    }
    return false;
  }
  
  /**
   * While the cached controller is null and the player is set, every call asks the player again,
   * so a controller that appears later is still picked up.
   */
  @Override
  public AdController getAdController()
  {
    if ((this.adController == null) && (this.mediaPlayer != null)) {
      this.adController = ((AdController)this.mediaPlayer.getAdController());
    }
    return this.adController;
  }
  
  @Override
  public View getAdView()
  {
    AdController controller = getAdController();
    if (controller != null) {
      return controller.getAdView();
    }
    return null;
  }
  
  @Override
  public List<Integer> getClickThroughAdType()
  {
    // Returns a new empty list when no controller exists, so callers can iterate without a null
    // check.
    AdController controller = getAdController();
    if (controller != null) {
      return controller.getClickThroughAdType();
    }
    return new ArrayList<>();
  }
  
  @Override
  public List<Integer> getShownAdType()
  {
    AdController controller = getAdController();
    if (controller != null) {
      return controller.getShownAdType();
    }
    return new ArrayList<>();
  }
  
  @Override
  public boolean handleTrunkAdEvent(int event, Object data)
  {
    AdController controller = getAdController();
    if (controller != null) {
      return controller.handleTrunkAdEvent(event, data);
    }
    return false;
  }
  
  /**
   * False unless both a controller and its ad view exist.
   */
  @Override
  public boolean isPauseAudioPlaying()
  {
    boolean pauseAudioPlaying = false;
    AdController controller = getAdController();
    if (controller != null)
    {
      GalaAdView adView = (GalaAdView)controller.getAdView();
      if (adView != null) {
        pauseAudioPlaying = adView.isPauseAudioPlaying();
      }
    }
    LogUtils.d(this.logTag, new Object[] { "isPauseAudioPlaying = ", Boolean.valueOf(pauseAudioPlaying) });
    return pauseAudioPlaying;
  }
  
  @Override
  public void requestAd(int type)
  {
    // The result does not come back here; it arrives through namingAdDataProvider and reaches
    // listeners as a router event.
    IAdController controller = getAdController();
    if (controller != null) {
      controller.requestNamingAd(type, this.namingAdDataProvider);
    }
  }
  
  @Override
  public void setAdEventListener(IAdController.AdEventListener listener)
  {
    IAdController controller = getAdController();
    if (controller != null) {
      controller.setAdEventListener(listener);
    }
  }
}
