/*
 * Carries the state one player tip needs: the video, the callbacks, marketing data, a tag and two
 * booleans. Each setter returns this, so a tip can be built in one chained expression.
 */
package com.norlelor.video.app.player.overlay;

import android.content.Context;

import com.norlelor.video.lib.share.sdk.player.PlayerCallback;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.InteractiveMarketingData;
import com.norlelor.video.lib.share.sdk.player.ui.PanelListener;
import com.norlelor.video.share.player.framework.IPlayerManager;
import com.norlelor.video.share.player.framework.OverlayContext;

import java.lang.ref.WeakReference;

public class PlayerTipInfo
{
  private boolean flag;
  private PlayerCallback playerCallback;
  private PanelListener panelListener;
  private IVideo video;
  /**
   * Held weakly. getOverlayContext and getPlayerManager return null after the overlay context is
   * collected, just as they do before setOverlayContext is called.
   */
  private WeakReference<OverlayContext> overlayContext;
  private InteractiveMarketingData marketingData;
  private boolean shown;
  private String tipTag;
  
  public PanelListener getPanelListener()
  {
    return this.panelListener;
  }
  
  public InteractiveMarketingData getMarketingData()
  {
    return this.marketingData;
  }
  
  public OverlayContext getOverlayContext()
  {
    return this.overlayContext != null ? this.overlayContext.get() : null;
  }
  
  public String getTipTag()
  {
    return this.tipTag;
  }
  
  public IPlayerManager getPlayerManager()
  {
    // Looked up on each call rather than stored, so the result follows whichever overlay context
    // is currently referenced.
    OverlayContext overlayContext = getOverlayContext();
    return overlayContext != null ? overlayContext.getPlayerManager() : null;
  }
  
  public PlayerCallback getPlayerCallback()
  {
    return this.playerCallback;
  }
  
  public IVideo getVideo()
  {
    return this.video;
  }
  
  public boolean isFlag()
  {
    return this.flag;
  }
  
  public boolean isShown()
  {
    return this.shown;
  }
  
  public PlayerTipInfo setPanelListener(PanelListener panelListener)
  {
    this.panelListener = panelListener;
    return this;
  }
  
  public PlayerTipInfo setFlag(boolean flag)
  {
    this.flag = flag;
    return this;
  }
  
  public PlayerTipInfo setShown(boolean shown)
  {
    this.shown = shown;
    return this;
  }
  
  public PlayerTipInfo setMarketingData(InteractiveMarketingData marketingData)
  {
    this.marketingData = marketingData;
    return this;
  }
  
  public PlayerTipInfo setOverlayContext(OverlayContext overlayContext)
  {
    // Each call replaces the reference. A null argument is wrapped too, and getOverlayContext then
    // returns null.
    this.overlayContext = new WeakReference<>(overlayContext);
    return this;
  }
  
  public PlayerTipInfo setTipTag(String tipTag)
  {
    this.tipTag = tipTag;
    return this;
  }
  
  public PlayerTipInfo setPlayerCallback(PlayerCallback playerCallback)
  {
    this.playerCallback = playerCallback;
    return this;
  }
  
  public PlayerTipInfo setVideo(IVideo video)
  {
    this.video = video;
    return this;
  }
  
  public PlayerTipInfo setContext(Context context)
  {
    return this;
  }
}
