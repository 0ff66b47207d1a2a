/*
 * Single callback that switches between full and non-full screen, given a float lastHeight.
 */
package com.norlelor.video.lib.share.live.player;

public interface ScreenModeSwitcher {
  void switchScreenMode(boolean isFull, float lastHeight);
}
