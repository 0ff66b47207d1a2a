/*
 * Base screen mode that carries the AI watch lifecycle to the rest of the app. Each transition
 * posts an AIWatchFlag on ExtendDataBus, drives the shared AIWatchPlayerControl and updates the
 * static timer in AIWatchViewUtils. Each transition also notifies the registered
 * AIWatchAnimListeners: going-to start calls onAnimEnd, going-to end calls onAnimStart, leave
 * start calls onAnimCancel and leave end calls onAnimRepeat. The listener list is locked on itself
 * and is emptied when a leave ends, so the next transition reaches only listeners added
 * afterwards.
 */
package com.norlelor.video.app.aiwatch.epg;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ai.IAIWatchController;
import com.norlelor.video.lib.share.home.aiwatch.AIWatchAnimListener;
import com.norlelor.video.lib.share.home.aiwatch.AIWatchFlag;
import com.norlelor.video.lib.share.ifimpl.aiwatch.AIWatchUtils;
import com.norlelor.video.lib.share.utils.HandlerWrapper;

import java.util.ArrayList;
import java.util.List;

public class AIWatchScreenMode
{
  protected View contentView;
  protected AIWatchPingbackHelper pageArgs;
  protected AIWatchPlayerControl playerControl;
  protected View rootView;
  protected HandlerWrapper callback;
  /**
   * Set by stopAIWatch and cleared in onLeaveAIWatchEnd.
   */
  protected boolean stopping = false;
  private List<AIWatchAnimListener> listeners = new ArrayList();

  public AIWatchScreenMode(View rootView, View contentView, HandlerWrapper callback, AIWatchManager aiWatchManager, AIWatchAnimListener listener)
  {
    this.rootView = rootView;
    this.contentView = contentView;
    this.callback = callback;
    this.pageArgs = aiWatchManager.getPingbackHelper();
    this.playerControl = aiWatchManager.getPlayer();
    addListener(listener);
  }

  public void addListener(AIWatchAnimListener listener)
  {
    // A null listener is ignored. Duplicates are not checked, so a listener added twice is
    // notified twice.
    if (listener == null)
      return;
    synchronized (this.listeners)
    {
      this.listeners.add(listener);
      return;
    }
  }

  protected void clearListeners()
  {
    synchronized (this.listeners)
    {
      this.listeners.clear();
      return;
    }
  }

  /**
   * Posts the flag and registers the listener; subclasses perform the actual transition.
   */
  public void enterAIWatch(AIWatchAnimListener listener)
  {
    ExtendDataBus.getInstance().postValue(new AIWatchFlag(true));
    addListener(listener);
  }

  public boolean isStopping()
  {
    return this.stopping;
  }

  protected boolean onKeyEvent(KeyEvent event)
  {
    return false;
  }

  protected void onLeaveAIWatchEnd(AIWatchUtils.AnimType animType)
  {
    LogUtils.i("AIWatchScreenMode", "onLeaveAIWatchEnd");
    synchronized (this.listeners)
    {
      for (AIWatchAnimListener listener : this.listeners)
        if (listener != null)
          listener.onAnimRepeat(animType);
      // The list is cleared after the loop, inside the same reentrant lock, so it is never changed
      // while being iterated.
      clearListeners();
      this.stopping = false;
    }
  }

  protected void onLeaveAIWatchStart(AIWatchUtils.AnimType animType)
  {
    LogUtils.i("AIWatchScreenMode", "onLeaveAIWatchStart");
    synchronized (this.listeners)
    {
      ExtendDataBus.getInstance().postValue(new AIWatchFlag(false));
      // Adds the time since the last markEnterTime to the accumulated interval, pairing with the
      // mark made in onGotoAIWatchStart.
      AIWatchViewUtils.accumulateInterval();
      this.playerControl.leaveAIWatchPlayer(IAIWatchController.QuitType.PAUSE);
      for (AIWatchAnimListener listener : this.listeners)
        if (listener != null)
          listener.onAnimCancel(animType);
    }
  }

  protected void onGotoAIWatchEnd(AIWatchUtils.AnimType animType)
  {
    LogUtils.i("AIWatchScreenMode", "onGotoAIWatchEnd");
    synchronized (this.listeners)
    {
      // The player start runs before the listeners are notified; it may be deferred by 200 ms
      // unless the view is full screen.
      this.playerControl.goToAIWatchAfter();
      for (AIWatchAnimListener listener : this.listeners)
        if (listener != null)
          listener.onAnimStart(animType);
    }
  }

  public void onNewIntent()
  {
  }

  public void onPause()
  {
    this.playerControl.leaveAIWatchPlayer(IAIWatchController.QuitType.PAUSE);
    LogUtils.i("AIWatchScreenMode", "onPause, post AIWatchEvent");
    ExtendDataBus.getInstance().postValue(new AIWatchFlag(false));
  }

  protected void onGotoAIWatchStart(Bundle bundle, AIWatchUtils.AnimType animType)
  {
    LogUtils.i("AIWatchScreenMode", "onGotoAIWatchStart");
    synchronized (this.listeners)
    {
      // The enter time is marked before the player is built, so the build time counts toward the
      // interval.
      AIWatchViewUtils.markEnterTime();
      this.playerControl.goToAIWatchBefore(bundle);
      ExtendDataBus.getInstance().postValue(new AIWatchFlag(true));
      for (AIWatchAnimListener listener : this.listeners)
        if (listener != null)
          listener.onAnimEnd(animType);
    }
  }

  public void onResume()
  {
    // Resumes the controller from the detail page, then schedules playback and restarts the enter
    // timer.
    this.playerControl.backToAIWatch();
    this.playerControl.goToAIWatchAfter();
    AIWatchViewUtils.markEnterTime();
    ExtendDataBus.getInstance().postValue(new AIWatchFlag(true));
  }

  public void onEnter()
  {
  }

  public void onExit()
  {
  }

  /**
   * Only closes the current interval; no flag is posted here.
   */
  public void onStop()
  {
    AIWatchViewUtils.accumulateInterval();
  }

  public void stopAIWatch()
  {
    ExtendDataBus.getInstance().postValue(new AIWatchFlag(false));
    this.stopping = true;
  }

  @Override
  public String toString()
  {
    return "AIWatchScreenMode{mIsStoping='" + this.stopping + "}";
  }
}
