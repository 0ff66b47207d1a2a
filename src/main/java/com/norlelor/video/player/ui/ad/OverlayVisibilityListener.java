package com.norlelor.video.player.ui.ad;

/**
 * Signals the start and end of an ad overlay.
 */
public abstract interface OverlayVisibilityListener {
  public abstract void onVisible();

  public abstract void onGone();
}
