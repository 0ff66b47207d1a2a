/*
 * Writes an info-level message to the Android log under the given tag.
 */
package com.norlelor.video.app.player.utils;

import android.util.Log;

public class LogHelper
{
  public static void logInfo(String tag, String msg)
  {
    Log.i(tag, msg);
  }
}
