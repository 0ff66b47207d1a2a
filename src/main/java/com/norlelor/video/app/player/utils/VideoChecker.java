/*
 * Accepts a tv id only when it is non-empty and StringUtils.parse, called with a default of -1,
 * yields a value above 0; each result is logged.
 */
package com.norlelor.video.app.player.utils;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;

public class VideoChecker
{
  public static boolean isValidTvId4(String paramString)
  {
    boolean bool = false;
    if ((!StringUtils.isEmpty(paramString)) && (StringUtils.parse(paramString, -1L) > 0L))
      bool = true;
    LogUtils.d("Player/Lib/Data/VideoChecker", "isValidTvId(" + paramString + ") return " + bool);
    return bool;
  }
}
