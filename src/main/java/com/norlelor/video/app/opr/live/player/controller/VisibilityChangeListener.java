package com.norlelor.video.app.opr.live.player.controller;

import android.support.annotation.NonNull;
import android.view.View;

/**
 * Callback for a view's visibility changes, carrying the changed view and its new visibility.
 */
public interface VisibilityChangeListener {

  /**
   * 可见性改变监听回调
   *
   * @param changedView changedView
   * @param visibility  visibility
   */
  void onVisibilityChanged(@NonNull View changedView, int visibility);
}
