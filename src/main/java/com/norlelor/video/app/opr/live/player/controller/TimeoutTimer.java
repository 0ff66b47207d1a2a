/*
 * One-shot 300 ms timer that calls its owner's onTimeout through a handler message. start posts
 * the message, cancel removes pending timeouts and cancelAll clears the whole queue. The handler
 * holds the timer only weakly.
 */
package com.norlelor.video.app.opr.live.player.controller;

import android.annotation.SuppressLint;
import android.os.Message;

import com.norlelor.video.lib.share.debug.MonitorHandler;

import java.lang.ref.WeakReference;

public class TimeoutTimer<T extends TimeoutListener> {

  private static final int MSG_TIME_OUT = 1;

  private TimeoutHandler<T> handler;
  private final T owner;

  /**
   * 定时器公用类
   */
  public TimeoutTimer(T owner) {
    this.owner = owner;
    handler = new TimeoutHandler<>(this);
  }

  /**
   * 超时通知
   */
  private void notifyTimeout() {
    owner.onTimeout();
  }

  /**
   * 取消定时器
   */
  public void cancel() {
    handler.removeMessages(MSG_TIME_OUT);
  }

  /**
   * 启动定时器
   */
  public void start() {
    // Earlier pending timeouts are not removed, so two start calls without a cancel deliver
    // onTimeout twice; call cancel first to restart.
    handler.sendEmptyMessageDelayed(MSG_TIME_OUT, 300);
  }

  /**
   * 取消定时器所有通知
   */
  public void cancelAll() {
    handler.removeCallbacksAndMessages(null);
  }

  /**
   * 定时器
   *
   * @param <U> TimeoutListener子类
   */
  @SuppressLint("HandlerLeak")
  private static final class TimeoutHandler<U extends TimeoutListener> extends MonitorHandler {

    private final WeakReference<TimeoutTimer<U>> owner;

    public TimeoutHandler(TimeoutTimer<U> timeoutTimer) {
      owner = new WeakReference<>(timeoutTimer);
    }

    @Override
    public void handleMessage(Message msg) {
      TimeoutTimer<U> timer;
      switch (msg.what) {
        case TimeoutTimer.MSG_TIME_OUT:
          timer = owner.get();
          // Timer already collected: the timeout is dropped silently.
          if (timer != null) {
            timer.notifyTimeout();
          }
          break;
        default:
          break;

      }
    }
  }

}
