/*
 * Declares one callback, dataReadyToShow, which takes no arguments.
 */
package com.norlelor.video.player.ui.ad;

public interface AdVideoInPanelListener
{
  public abstract void dataReadyToShow();
}
