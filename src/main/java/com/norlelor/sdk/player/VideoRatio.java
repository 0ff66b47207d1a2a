/*
 * Integer codes for video aspect ratio modes, with 0 meaning unknown.
 */
package com.norlelor.sdk.player;

public final class VideoRatio
{
  public static final int UNKNOWN = 0;

  public static final int ORIGINAL = 1;

  public static final int FIXED_4_3 = 2;

  public static final int FIXED_16_9 = 3;

  public static final int STRETCH_TO_FIT = 4;
  public static final int CENTER_CROP = 5;
}
