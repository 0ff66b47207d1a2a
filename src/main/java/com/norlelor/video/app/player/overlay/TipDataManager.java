/*
 * Queues playback tips and shows them one at a time through a weakly held TipShowListener, with a
 * Handler driving the cycle: message 1 shows the next queued tip and message 2 hides it and moves
 * on. sendTip enqueues and starts a cycle when idle or for an interrupting tip; handleShow
 * schedules a hide after the tip's duration, and handleHide then shows the next tip, re-queues the
 * persistent tip, or clears the display. The persistent tip is also re-shown in full screen on
 * layout, stream and some ad or player events, but held back while the middle-ad flag is set.
 */
package com.norlelor.video.app.player.overlay;

import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.app.player.dispatch.ScreenLayoutController;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.PlaybackInfo;
import com.norlelor.video.lib.share.sdk.player.TipShowListener;

import java.lang.ref.WeakReference;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TipDataManager
  implements ScreenLayoutController
{
  private final Queue<PlaybackInfo> tipQueue = new ConcurrentLinkedQueue();
  /**
   * The no-argument Handler constructor binds to the current thread's Looper, so this manager must
   * be built on a thread that has one, and all show and hide work runs there.
   */
  private final TipHandler handler = new TipHandler(this);
  private WeakReference<TipShowListener> listenerRef;
  /**
   * Set by triggerShow before its message runs; while true, ordinary tips are only queued, until
   * hideTip, a non-fullscreen layout or an ad callback resets it.
   */
  private boolean processing = false;
  private PlaybackInfo persistentTip;
  private int tipMode;
  private boolean middleAdShowing;
  private ScreenMode screenMode;

  /**
   * Used only when tipMode is 100: a duration of 0 becomes 5, and a tip whose type is in
   * TipSendHelper.tipIds is forced to 8; handleShow multiplies by 1000, so 5 gives a 5000 ms hide
   * delay.
   */
  private void applyDefaultDuration(PlaybackInfo tip)
  {
    int tipId = tip.getAttributes().getType();
    if (tip.getDuration() == 0)
      tip.setDuration(5);
    if (TipSendHelper.tipIds.contains(tipId))
      tip.setDuration(8);
  }

  private void cancelPendingShow() {
    this.handler.removeMessages(1);
  }

  private void showPersistentTip() {
    TipShowListener listener;
    if (this.listenerRef == null) {
      LogUtils.w("Player/Lib/Tip/TipManager", "mListenerRef is null");
      return;
    }
    if ((listener = this.listenerRef.get()) == null) {
      LogUtils.w("Player/Lib/Tip/TipManager", "showPersistentTip(): listener is null");
      return;
    }
    if ((ScreenMode.FULLSCREEN == this.screenMode) && (this.persistentTip != null)) {
      LogUtils.d("Player/Lib/Tip/TipManager", "showPersistentTip() tip:" + this.persistentTip);
      listener.handleTip(this.persistentTip);
    }
  }

  private void triggerHide() {
    LogUtils.d("Player/Lib/Tip/TipManager", "triggerHide()");
    this.handler.removeMessages(2);
    this.handler.sendEmptyMessage(2);
  }

  /**
   * Replacing any pending hide restarts the timer, so a newly shown tip gets its full duration.
   */
  private void triggerHideDelay(long delay) {
    LogUtils.d("Player/Lib/Tip/TipManager", "triggerHideDelay(" + delay + ")");
    this.handler.removeMessages(2);
    this.handler.sendEmptyMessageDelayed(2, delay);
  }

  private void triggerShow() {
    LogUtils.d("Player/Lib/Tip/TipManager", "triggerShow()");
    this.processing = true;
    this.handler.sendEmptyMessage(1);
  }

  /**
   * Clears the display only when nothing is queued, but always resets processing so the next
   * sendTip starts a new cycle.
   */
  private void hideTip(TipShowListener listener)
  {
    if (this.tipQueue.isEmpty()) {
      LogUtils.w("Player/Lib/Tip/TipManager", "handleHide: hide only queue is empty ");
      listener.clearTips();
    }
    this.processing = false;
  }

  /**
   * A non-empty queue shows the next tip; otherwise a stored persistent tip is queued and shown
   * again unless the middle-ad flag is set, which leaves processing as it is; with neither, the
   * display is cleared.
   */
  private void handleHide() {
    LogUtils.d("Player/Lib/Tip/TipManager", "handleHide: is queue empty:" + this.tipQueue.isEmpty());
    this.handler.removeMessages(2);
    if (this.listenerRef == null)
      return;
    TipShowListener listener = this.listenerRef.get();
    if (listener == null) {
      LogUtils.w("Player/Lib/Tip/TipManager", "handleHide: listener is null");
      return;
    }
    if (!this.tipQueue.isEmpty()) {
      triggerShow();
      return;
    }
    if ((this.tipQueue.isEmpty()) && (this.persistentTip != null)) {
      LogUtils.w("Player/Lib/Tip/TipManager", "handleHide: mPersistentTip=" + this.persistentTip);
      if (this.middleAdShowing) {
        LogUtils.w("Player/Lib/Tip/TipManager", "handleHide: mIsMiddleAdShow=" + this.middleAdShowing);
        return;
      }
      this.tipQueue.offer(this.persistentTip);
      triggerShow();
    } else {
      hideTip(listener);
    }
  }

  /**
   * listenerRef is dereferenced without a null check, so setListener must be called before any
   * show message runs.
   */
  private void handleShow() {
    LogUtils.d("Player/Lib/Tip/TipManager", "handleShow: is queue empty:" + this.tipQueue.isEmpty() + " mTipQueue=" + this.tipQueue);
    TipShowListener listener = this.listenerRef.get();
    if (listener == null) {
      LogUtils.w("Player/Lib/Tip/TipManager", "handleShow: listener is null");
      return;
    }
    if (!this.tipQueue.isEmpty()) {
      PlaybackInfo tip = this.tipQueue.poll();
      if (tip != null) {
        if (this.tipMode == 100)
        {
          applyDefaultDuration(tip);
        }
        // An ordinary tip gets a hide after its duration; a persistent tip instead cancels the
        // pending hide and stays until a later handleHide.
        long duration = tip.getDuration();
        listener.handleTip(tip);
        if (!tip.getAttributes().isSupportPersistent())
          triggerHideDelay(1000L * duration);
        else
          this.handler.removeMessages(2);
      }
    }
    else
    {
      triggerHide();
    }
  }

  /**
   * Example: while a tip is showing, an ordinary tip returns false and waits for the current hide
   * timer; an interrupting tip returns true and restarts the cycle.
   */
  private boolean shouldTrigger(boolean isInterrupt) {
    LogUtils.d("Player/Lib/Tip/TipManager", "shouldTrigger isProcessing:" + this.processing + ", support: " + isInterrupt);
    return (!this.processing) || (isInterrupt);
  }

  @Override
  public void applyScreenLayout(ScreenMode mode, ViewGroup.LayoutParams params, float aspectRatio)
  {
    LogUtils.d("Player/Lib/Tip/TipManager", new Object[] { "onScreenModeChanged mode=", mode, ", mPersistentTip=", this.persistentTip });
    this.screenMode = mode;
    if (this.listenerRef == null)
      return;
    TipShowListener listener = this.listenerRef.get();
    if (listener == null) {
      LogUtils.w("Player/Lib/Tip/TipManager", "onScreenModeChanged: listener is null");
      return;
    }
    // Entering full screen re-shows the persistent tip at once and cancels a pending hide; any
    // other mode resets processing so the next tip starts a new cycle.
    if (ScreenMode.FULLSCREEN == mode) {
      if (this.middleAdShowing) {
        return;
      }
      if (this.persistentTip != null) {
        this.handler.removeMessages(2);
        LogUtils.d("Player/Lib/Tip/TipManager", "onScreenModeChanged tip:" + this.persistentTip);
        listener.handleTip(this.persistentTip);
      }
    }
    else {
      LogUtils.w("Player/Lib/Tip/TipManager", "onScreenModeChanged: mode=" + mode);
      this.processing = false;
    }
  }

  public void onBitStreamChanged(ILevelBitStream bitStream)
  {
    LogUtils.d("Player/Lib/Tip/TipManager", "OnBitStreamChanged mPersistentTip=" + this.persistentTip);
    TipShowListener listener = this.listenerRef.get();
    if (listener == null) {
      LogUtils.w("Player/Lib/Tip/TipManager", "onScreenModeChanged: listener is null");
      return;
    }
    // The persistent tip is pushed only when no cycle is running, so it does not cut into a tip
    // being shown.
    if ((ScreenMode.FULLSCREEN == this.screenMode) && (this.persistentTip != null) && (!isShown())) {
      LogUtils.d("Player/Lib/Tip/TipManager", "OnBitStreamChanged tip:" + this.persistentTip);
      listener.handleTip(this.persistentTip);
    }
  }

  public void clear() {
    LogUtils.d("Player/Lib/Tip/TipManager", "clear");
    // Pending messages are dropped first so no queued show or hide runs after the reset;
    // handleHide then finds nothing and clears the display if the listener is still held.
    this.handler.removeCallbacksAndMessages(null);
    this.tipQueue.clear();
    this.middleAdShowing = false;
    this.persistentTip = null;
    handleHide();
  }

  public void hideAndCheckNext() {
    LogUtils.d("Player/Lib/Tip/TipManager", "hideAndCheckNext");
    handleHide();
  }

  public boolean isShown() {
    LogUtils.d("Player/Lib/Tip/TipManager", "isShown() mIsTipsProcessing=" + this.processing);
    return this.processing;
  }

  /**
   * Event code 2 re-shows the persistent tip; every event code clears the middle-ad flag.
   */
  public void onPlayerEvent(int what)
  {
    if (what == 2)
    {
      showPersistentTip();
    }
    this.middleAdShowing = false;
  }

  public void onAdInfo(int what, Object extra)
  {
    LogUtils.d("Player/Lib/Tip/TipManager", "onAdInfo(what=" + what + ", extra=" + extra + ")");
    if (what == 302) {
      this.processing = false;
      this.middleAdShowing = false;
      showPersistentTip();
    }
  }

  /**
   * The middle-ad flag keeps handleHide and full-screen changes from bringing back the persistent
   * tip until onPlayerEvent or onAdInfo 302 clears it.
   */
  public void onAdEvent(int what) {
    if (what == 2) {
      this.processing = false;
      this.middleAdShowing = true;
    }
  }

  /**
   * With queue and persistent tip emptied, handleHide posts nothing; the removal afterwards drops
   * any show still pending.
   */
  public void release()
  {
    LogUtils.d("Player/Lib/Tip/TipManager", "release()");
    this.persistentTip = null;
    this.tipQueue.clear();
    handleHide();
    this.handler.removeCallbacksAndMessages(null);
  }

  /**
   * Drops the persistent tip only when its type equals id; followProcess then advances or hides
   * through handleHide.
   */
  public void removePersistent(int id, boolean followProcess)
  {
    LogUtils.d("Player/Lib/Tip/TipManager", "removePersistent() mPersistentTip=" + this.persistentTip);
    if ((this.persistentTip != null) && (this.persistentTip.getAttributes() != null) && (this.persistentTip.getAttributes().getType() == id)) {
      this.persistentTip = null;
      if (followProcess)
        handleHide();
    }
  }

  public void remove()
  {
    LogUtils.d("Player/Lib/Tip/TipManager", "remove() mPersistentTip=" + this.persistentTip);
    // A persistent tip of type 330 makes remove do nothing at all.
    if ((this.persistentTip != null) && (this.persistentTip.getAttributes() != null) && (this.persistentTip.getAttributes().getType() == 330)) {
      return;
    }
    this.persistentTip = null;
    handleHide();
  }

  public void sendTip(PlaybackInfo tip)
  {
    // An interrupting tip discards queued tips and pending shows, while a pending hide stays until
    // handleShow restarts or cancels it.
    if (tip.getAttributes().isSupportInterrupt()) {
      this.tipQueue.clear();
      cancelPendingShow();
    }
    this.tipQueue.offer(tip);
    // A persistent tip is both queued and stored, so it shows once now and comes back whenever
    // handleHide finds the queue empty.
    if (tip.getAttributes().isSupportPersistent()) {
      this.persistentTip = tip;
    }
    boolean trigger = shouldTrigger(tip.getAttributes().isSupportInterrupt());
    LogUtils.d("Player/Lib/Tip/TipManager", new Object[] { "sendTip shouldTrigger=", Boolean.valueOf(trigger), " tip=", tip.toString() });
    if (trigger)
      triggerShow();
  }

  public void setTipMode(int tipMode)
  {
    this.tipMode = tipMode;
  }

  /**
   * Held weakly; once the listener is collected, the show and hide paths log and return.
   */
  public void setListener(TipShowListener listener) {
    this.listenerRef = new WeakReference(listener);
  }

  /**
   * Holds the manager weakly so pending messages do not keep it alive; message 1 runs handleShow,
   * 2 runs handleHide, other codes are ignored.
   */
  private static class TipHandler extends Handler
  {
    private final WeakReference<TipDataManager> tipManagerRef;

    TipHandler(TipDataManager tipManager) {
      this.tipManagerRef = new WeakReference(tipManager);
    }

    @Override
    public void handleMessage(Message msg) {
      LogUtils.d("Player/Lib/Tip/TipManager", "TipsHandler.handleMessage(" + msg + ")");
      TipDataManager tipManager = this.tipManagerRef.get();
      if (tipManager == null) {
        return;
      }
      switch (msg.what) {
      case 1:
        tipManager.handleShow();
        break;
      case 2:
        tipManager.handleHide();
      }
    }
  }
}
