/*
 * Runs a PlayTimePositionChecker2 on its own background HandlerThread and exposes start, pause,
 * stop and the accumulated play time. The constructor creates the thread and its handler and
 * shares the handler with the checker. start posts the check onto that thread, pause releases the
 * checker, and stop ends the thread.
 */
package com.norlelor.video.app.player.watchvideotask;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.norlelor.video.app.player.utils.dayPlayTime.PlayTimePositionChecker2;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IPlayTimePositionChecker;
import com.norlelor.video.lib.share.sdk.player.PositionChecker;

public class WatchVideoTaskChecker
{
  private PlayTimePositionChecker2 checker;
  private Handler handler;
  private HandlerThread thread;

  public WatchVideoTaskChecker(int paramInt, PositionChecker.OnCheckPointReachListener<Long> paramListener, IPlayTimePositionChecker.ListenerType paramListenerType)
  {
    this.thread = new HandlerThread("WatchVideoTaskChecker");
    this.thread.start();
    this.handler = new Handler(this.thread.getLooper());
    this.checker = new PlayTimePositionChecker2(this.handler, paramInt, paramListener, paramListenerType, "");
  }

  public long getPlayTime()
  {
    if (this.checker != null)
      return this.checker.getPlayTime();
    return 0L;
  }

  public void pause()
  {
    if (this.checker != null)
      this.checker.release();
  }

  public void start()
  {
    // Posting makes startCheck2 run on the checker's own thread rather than on the caller's.
    this.handler.post(new Runnable()
    {
      @Override
      public void run()
      {
        WatchVideoTaskChecker.this.checker.startCheck2();
      }
    });
  }

  public void stop()
  {
    if (this.checker != null)
      this.checker.stop();
    this.handler.removeCallbacksAndMessages(null);
    if (this.thread != null)
    {
      // On API 18 and up, quitSafely lets messages that are already due run before the looper
      // exits; quit drops them.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
        this.thread.quitSafely();
      else
        this.thread.quit();
      this.thread = null;
    }
  }
}
