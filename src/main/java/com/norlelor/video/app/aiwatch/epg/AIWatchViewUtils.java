/*
 * Keeps one process-wide AI watch timer in static fields, using SystemClock.elapsedRealtime. The
 * total is the time since startTime minus the spans added by each markEnterTime followed by
 * accumulateInterval.
 */
package com.norlelor.video.app.aiwatch.epg;

import android.os.SystemClock;

import com.norlelor.video.widget.util.LogUtils;

public class AIWatchViewUtils
{
  private static long intervalTime = 0L;
  private static long enterTime = 0L;
  private static long startTime = 0L;
  private static int totalMinutes;

  public static int getTotalMinutes()
  {
    // For example, start at 0, enter at 60000 and leave at 180000 give an interval of 120000; at
    // 300000 the result is 180000 ms, which is 3 minutes.
    long l = SystemClock.elapsedRealtime() - startTime - intervalTime;
    LogUtils.i("AIWatchViewUtils", new Object[] { "mAIWatchTotalTimeLong = ", Long.valueOf(l) });
    // Integer division truncates, so 179999 ms gives 2.
    int i = (int)(l / 60000L);
    totalMinutes = i;
    LogUtils.i("AIWatchViewUtils", new Object[] { "mAIWatchTotalTimeInt = ", Integer.valueOf(i) });
    return totalMinutes;
  }

  public static void startAIWatchTiming()
  {
    resetTiming();
    LogUtils.i("AIWatchViewUtils", new Object[] { "initAIWatchStartTime = ", Long.valueOf(SystemClock.elapsedRealtime()) });
  }

  public static void resetTiming()
  {
    startTime = SystemClock.elapsedRealtime();
    // With enterTime at 0, an accumulateInterval call that comes before any markEnterTime adds the
    // whole elapsedRealtime.
    enterTime = 0L;
    intervalTime = 0L;
    totalMinutes = 0;
  }

  public static void markEnterTime()
  {
    enterTime = SystemClock.elapsedRealtime();
    LogUtils.i("AIWatchViewUtils", new Object[] { "mAIWatchEnterTime = ", Long.valueOf(enterTime) });
  }

  public static void accumulateInterval()
  {
    intervalTime += SystemClock.elapsedRealtime() - enterTime;
    LogUtils.i("AIWatchViewUtils", new Object[] { "mAIWatchIntervalTime = ", Long.valueOf(intervalTime) });
  }
}
