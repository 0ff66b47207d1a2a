package com.norlelor.video.app.player.utils;

import android.util.Log;

public class LogHelper
{
  public static void logInfo(String paramString1, String paramString2)
  {
    // Logs through android.util.Log directly, bypassing LogUtils.
    Log.i(paramString1, paramString2);
  }
}
