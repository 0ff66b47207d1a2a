/*
 * Runs a background loop that, while a MediaPlayer is set, feeds PlayTimeTracker roughly every 30
 * ms through a single shared instance. startTimer sets the player and schedules one TimerTask with
 * TaskManager2, and stopTimer clears the player and cancels that task. A one-permit semaphore
 * keeps loops from overlapping, and the tracker is reset whenever a loop exits.
 */
package com.norvabex.player.mediaplayer;

import android.media.MediaPlayer;

import com.norvabex.base.task.Task;
import com.norvabex.base.task.TaskManager2;

import java.util.concurrent.Semaphore;

public class TimerManage {
  private static volatile TimerManage instance;

  private TimerManage() {}

  /**
   * Double-checked locking; the volatile field makes the constructed instance visible to other
   * threads.
   */
  static TimerManage getInstance() {
    if (instance == null) {
      synchronized (TimerManage.class) {
        if (instance == null) {
          instance = new TimerManage();
        }
      }
    }
    return instance;
  }

  private class TimerTask implements Task<Boolean> {

    @Override
    public boolean isRunning() {
      return false;
    }

    @Override
    public void setRunning(boolean isRunning) {
    }

    @Override
    public Boolean call() {
      try {
        // With one permit, a newly scheduled task waits until a cancelled one releases it. An
        // interrupt while waiting ends the task without touching the tracker.
        playbackLock.acquire();
      } catch (InterruptedException ex) {
        return Boolean.TRUE;
      }
      try {
        // An interrupt during sleep throws InterruptedException, which the empty catch swallows
        // before finally runs.
        while (!Thread.interrupted()) {
          if (mediaPlayer != null) {
            PlayTimeTracker.getInstance().update(System.currentTimeMillis(), mediaPlayer);
            Thread.sleep(30);
          }
        }
      } catch (Exception ex) {
      } finally {
        PlayTimeTracker.getInstance().reset();
        // Releasing in finally lets the next scheduled task start even if update throws.
        playbackLock.release();
      }
      return Boolean.TRUE;
    }

    @Override
    public void cleanup() {
    }
  }

  private final Semaphore playbackLock = new Semaphore(1);
  private Task<?> future = null;
  private volatile MediaPlayer mediaPlayer = null;

  void startTimer(MediaPlayer player) {
    // Only one task at a time: calling again while one is scheduled keeps the first player.
    if (future != null) {
      return;
    }
    mediaPlayer = player;
    future = TaskManager2.getInstance().scheduleTask(new TimerTask());
  }

  void stopTimer() {
    if (future != null) {
      // The player is cleared before cancelling so the loop stops calling update.
      mediaPlayer = null;
      TaskManager2.getInstance().cancelTask(future);
      future = null;
    }
  }
}
