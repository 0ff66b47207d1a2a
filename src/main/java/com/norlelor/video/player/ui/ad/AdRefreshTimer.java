/*
 * Wraps an OverlayVisibilityListener and forwards onVisible and onGone to it; both calls do
 * nothing when it was built with null.
 */
package com.norlelor.video.player.ui.ad;

public class AdRefreshTimer implements OverlayVisibilityListener {
  private OverlayVisibilityListener listener;

  public AdRefreshTimer(OverlayVisibilityListener listener) {
    this.listener = listener;
  }

  @Override
  public void onVisible() {
    if (this.listener != null)
      this.listener.onVisible();
  }

  @Override
  public void onGone()
  {
    if (this.listener != null)
      this.listener.onGone();
  }
}
