/*
 * Writes Android log lines under per-category tags that start with TVMultiScreen. This lets push
 * traffic be filtered by direction or kind.
 */
package com.norlelor.video.app.multiscreen.util;

import android.util.Log;

public class MSLog
{
  public static void logInfo(String info)
  {
    Log.i("TVMultiScreen", info);
  }

  /**
   * ERROR logs at error level and every other type at info level; each type maps to exactly one
   * tag.
   */
  public static void log(String msg, LogType type)
  {
    switch (type)
    {
    case QUICK_MSG:
      Log.i("TVMultiScreen/Qucik", msg);
      break;
    case BASE:
      Log.i("TVMultiScreen/Base", msg);
      break;
    case SEEK:
      Log.i("TVMultiScreen/Seek", msg);
      break;
    case PARAMETER:
      Log.i("TVMultiScreen/Parameter", msg);
      break;
    case MS_FROM_PHONE:
      Log.i("TVMultiScreen/PhoneToTV", msg);
      break;
    case MS_TO_PHONE:
      Log.i("TVMultiScreen/TVToPhone", msg);
      break;
    case ERROR:
      Log.e("TVMultiScreen/Error", msg);
    }
  }

  /**
   * Logs through the PARAMETER tag.
   */
  public static void logEnabledState(boolean value)
  {
    log("isEnabled=" + value, LogType.PARAMETER);
  }

  public static enum LogType
  {
    MS_FROM_PHONE, MS_TO_PHONE, PARAMETER, ERROR, QUICK_MSG, BASE, SEEK;
  }
}
