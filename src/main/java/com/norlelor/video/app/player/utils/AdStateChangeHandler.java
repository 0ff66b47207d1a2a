/*
 * Turns a page ad state change into an ad pingback through AdManager: the event code picks a
 * branch, and the extra, read as an Integer, is passed on as the pingback's value.
 */
package com.norlelor.video.app.player.utils;

import com.norlelor.sdk.ext.player.AdManager;
import com.norlelor.video.widget.util.LogUtils;

public class AdStateChangeHandler
{
  public static void onPageAdShow2(int paramInt, Object paramObject)
  {
    LogUtils.d("OnPageAdvertiseStateChangeListener", new Object[] { "onPageAdShow(what:", Integer.valueOf(paramInt), ", extra:", paramObject });
    switch (paramInt)
    {
    case 101:
      // For 101 a null extra still sends a pingback, with 0 as the value, while 102 sends nothing
      // when the extra is null.
      int j = paramObject != null ? ((Integer)paramObject).intValue() : 0;
      AdManager.getInstance().sendAdPingback(8, j, null, 3);
      break;
    case 102:
    if (paramObject == null) break;
    int i = ((Integer)paramObject).intValue();
    AdManager.getInstance().sendAdPingback(8, i, null, 3);
    }
  }
}
