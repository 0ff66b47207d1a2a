/*
 * Contract for an AI overlay on live playback. It shows tips and results, takes key events, starts
 * recognition of a GlobalAIRecognizeType, hides and releases, and can switch screen mode.
 */
package com.norlelor.video.lib.share.live.player;

import android.view.KeyEvent;

public interface LiveAiPlayer extends ScreenModeSwitcher {
  void showTip(String tips);

  void showResult(String keyword, String keywordType);

  boolean dispatchKeyEvent(KeyEvent event);

  void startRecognize(String commandId, GlobalAIRecognizeType type, boolean hideVoiceView);

  int handleKeyEvent(KeyEvent event);

  void hide(boolean isSwitchAi);

  boolean isShown();

  void release();

}
