/*
 * Three kinds of AI recognition request passed to LiveAiPlayer.startRecognize.
 */
package com.norlelor.video.lib.share.live.player;

public enum GlobalAIRecognizeType {
  DPAD_UP,
  DUEROS,
  HOMEAI
}
