/*
 * Defines int codes DISK (0) and MEMORY (1) for preload modes.
 */
package com.norlelor.sdk.player;

public final class PreloadMode
{
  public static final int DISK = 0;
  public static final int MEMORY = 1;
}
