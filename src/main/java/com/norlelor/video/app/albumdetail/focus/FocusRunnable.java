/*
 * Runs the step that InfoAnimationListener posts to the info content view when the height
 * animation ends, reading that listener's flags and its PanelManager's panels.
 */
package com.norlelor.video.app.albumdetail.focus;

import android.view.View;

// Places focus after the info animation and shows the ad banner if it is still hidden.
class FocusRunnable
  implements Runnable
{
  final InfoAnimationListener listener;

  FocusRunnable(InfoAnimationListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void run()
  {
    // With focusFirst, focus goes to a showing ad first, then to an episode panel refresh, then to
    // the uikit default focus; otherwise control buttons get touch back only when the max view
    // panel held focus as the animation started.
    if (this.listener.focusFirst) {
      if ((this.listener.panelManager.adBannerPanel != null) && (this.listener.panelManager.adBannerPanel.isAdShowing())) {
        this.listener.panelManager.adBannerPanel.getAdView().requestFocus();
      } else if (this.listener.panelManager.episodePanel != null) {
        this.listener.panelManager.episodePanel.refresh();
      } else {
        this.listener.panelManager.uikitPanel.requestDefaultFocus();
      }
    } else if ((this.listener.pendingFocus) && (this.listener.panelManager.ctrlButtonPanel != null)) {
      this.listener.panelManager.ctrlButtonPanel.setTouchEnabled(true);
    }
    if (this.listener.panelManager.adBannerPanel != null)
    {
      boolean hasAd = this.listener.panelManager.adBannerPanel.isAdShowing();
      // A showing ad whose container is not visible is handed to uikitPanel before clearAd runs.
      if ((hasAd) && (this.listener.panelManager.adBannerPanel.getAdContainer().getVisibility() != View.VISIBLE))
      {
        this.listener.panelManager.uikitPanel.showAdBanner(hasAd, this.listener.panelManager.adBannerPanel.getAdContainer());
        this.listener.panelManager.adBannerPanel.clearAd();
      }
    }
  }
}
