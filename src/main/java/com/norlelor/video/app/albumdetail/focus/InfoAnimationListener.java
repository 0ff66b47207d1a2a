package com.norlelor.video.app.albumdetail.focus;

import android.animation.ValueAnimator;

import com.norlelor.video.app.albumdetail.uikit.ui.view.BasicInfoContent;

/**
 * Reacts to the info panel animation; pendingFocus records whether the max view had focus when the
 * animation began.
 */
class InfoAnimationListener
  implements BasicInfoContent.InfoAnimationCallback
{
  final boolean focusFirst;
  final PanelManager panelManager;
  boolean pendingFocus = false;

  InfoAnimationListener(PanelManager panelManager, boolean focusFirst)
  {
    this.panelManager = panelManager;
    this.focusFirst = focusFirst;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animator)
  {
    if (this.panelManager.maxViewPanel != null) {
      this.panelManager.maxViewPanel.onInfoAnimationUpdate(animator);
    }
  }

  @Override
  public void onAnimationStart()
  {
    // maxViewPanel is dereferenced here without the null check the other callbacks make.
    if (this.panelManager.maxViewPanel.isFocused()) {
      this.pendingFocus = true;
    }
  }

  @Override
  public void onAnimationEnd()
  {
    if (this.panelManager.maxViewPanel != null) {
      this.panelManager.maxViewPanel.onInfoAnimationEnd();
    }
    // Event 5 is sent before the focus step, which is posted to run after the current frame.
    this.panelManager.panelEventBus.sendEvent(5);
    this.panelManager.uikitPanel.getContentView().post(new FocusRunnable(this));
  }
}
