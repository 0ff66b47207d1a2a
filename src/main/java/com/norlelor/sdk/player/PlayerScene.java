/*
 * Lists player scenes, each tied to a fixed integer code.
 */
package com.norlelor.sdk.player;

public enum PlayerScene
{
  UNKNOWN(0),
  VOD(1),
  CAROUSEL(2),
  LIVE(3),
  VR_VOD(4),
  VR_PANORAMA(5),
  WATCH_AS_YOU_LIKE(6),
  QRCODE_PUSH(7),
  MULTIDIMCARD(8),
  PERSONALIZE_TAB(9),
  ELDERMODE_WINDOW_TRAILER(10),
  INTERACT_NO_ALL_AD(11),
  INTERACT_NO_FRONT_AD(12),
  SHORT_VIDEO(14);

  private int value = 0;

  private PlayerScene(int value) { this.value = value; }

  /**
   * Returns the declared code, not the ordinal: SHORT_VIDEO has ordinal 13 but value 14.
   */
  public final int value()
  {
    return this.value;
  }
}
