/*
 * Tells whether a key press was a long click by pairing the first ACTION_DOWN of a key with its
 * ACTION_UP. Each instance keeps the key code and time of the last first down, so one recorder
 * must see both events of a press, in order.
 */
package com.norlelor.video.app.player.utils;

import android.view.KeyEvent;

import com.norlelor.video.widget.util.LogUtils;

public class ClickRecorder
{
  private final String tag = "Player/ClickRecorder@" + Integer.toHexString(hashCode());
  private long downTime = Long.MIN_VALUE;
  private int downKeyCode = -1;
  /**
   * Default threshold in milliseconds for isLongClick; the test is strict, so a press held exactly
   * 400 ms is not long.
   */
  private static long longPressThreshold = 400L;

  public boolean isLongClick(KeyEvent paramKeyEvent) {
    return checkLongClick(paramKeyEvent, longPressThreshold);
  }

  public boolean checkLongClick(KeyEvent paramKeyEvent, long paramLong) {
    boolean bool = false;
    if (paramKeyEvent.getAction() == KeyEvent.ACTION_DOWN)
    {
      // Auto-repeat downs (repeat count above 0) keep the first down's time, so holding a key does
      // not restart the timer.
      if (paramKeyEvent.getRepeatCount() == 0)
      {
        this.downKeyCode = paramKeyEvent.getKeyCode();
        LogUtils.d(this.tag, "first ACTION_DOWN (" + paramKeyEvent + ")");
        this.downTime = System.currentTimeMillis();
      }
      return false;
    }
    else if (paramKeyEvent.getAction() == KeyEvent.ACTION_UP)
    {
      if ((paramKeyEvent.getKeyCode() == this.downKeyCode) && (System.currentTimeMillis() - this.downTime > paramLong))
        bool = true;
      // Clearing the key code makes a second ACTION_UP without a fresh down return false; actions
      // that are neither down nor up also return false.
      this.downKeyCode = -1;
    }
    LogUtils.d(this.tag, "isLongClick:" + bool + " (" + paramKeyEvent + ")");
    return bool;
  }
}
