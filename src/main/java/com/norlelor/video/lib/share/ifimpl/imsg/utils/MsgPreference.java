/*
 * Reads, from the "gift_msg" preferences, how many message starts were counted in the current
 * cycle, returning 0 when none apply.
 */
package com.norlelor.video.lib.share.ifimpl.imsg.utils;

import android.content.Context;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.system.preference.AppPreference;
import com.norlelor.video.lib.share.utils.TimeUtils;

public class MsgPreference {
   public static int getDayStartCount(Context context) {
      AppPreference preference = new AppPreference(context, "gift_msg");
      int startCount = preference.getInt("msg_start_count", 0);
      long startTime = preference.getLong("msg_start_time", -1L);
      boolean today = TimeUtils.isInCurrentCycle(startTime);
      LogUtils.d("iMsg/MsgPreference", new Object[]{"fetchDayStartCount: startCount -> ", Integer.valueOf(startCount), ", startTime -> ", Long.valueOf(startTime), ", today -> ", Boolean.valueOf(today)});
      // A missing start time reads as -1 and fails the positive check, so it returns 0 regardless
      // of the cycle result.
      return startTime > 0L && today ? startCount : 0;
   }
}
