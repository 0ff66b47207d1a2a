/*
 * Package-private switch whose isEnabled always returns true.
 */
package com.norlelor.video.app.player.utils;

class SwitchUtils
{
  public static boolean isEnabled()
  {
    return true;
  }
}
