package com.norlelor.video.app.albumdetail.focus;

import android.animation.ValueAnimator;

import com.norlelor.video.app.albumdetail.uikit.ui.view.BasicInfoContent;

/**
 * Reacts to the info panel animation; pendingFocus records whether the max view had focus when the
 * animation began.
 */
class InfoAnimationListener
  implements BasicInfoContent.HeightAnimationListener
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
  public void onUpdate(ValueAnimator animator)
  {
    if (this.panelManager.maxViewPanel != null) {
      this.panelManager.maxViewPanel.updateFadeOut(animator);
    }
  }

  @Override
  public void onStart()
  {
    // maxViewPanel is checked for null here, as in the other callbacks.
    if (this.panelManager.maxViewPanel != null && this.panelManager.maxViewPanel.isFocused()) {
      this.pendingFocus = true;
    }
  }

  @Override
  public void onEnd()
  {
    if (this.panelManager.maxViewPanel != null) {
      this.panelManager.maxViewPanel.hideBanner();
    }
    // The max view's focus line 5 is dropped before the focus step, which is posted to run after the current frame.
    this.panelManager.panelEventBus.removeHorizontalViews(5);
    this.panelManager.uikitPanel.getContentView().post(new FocusRunnable(this));
  }
}
