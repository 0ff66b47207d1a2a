/*
 * Wraps one IAIWatchController that is created lazily. initParams only stores the view arguments,
 * and goToAIWatchBefore builds the controller from them through initPlayerView. Every method that
 * needs the controller does nothing until that build has succeeded, except requestLastFocus, which
 * checks the controller itself. Playback start may be delayed on the page handler, so the leave
 * and release paths clear that handler first. release returns the object to its unbuilt state and
 * clears the stored arguments, so initParams must run again before the next entry.
 */
package com.norlelor.video.app.aiwatch.epg;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ai.IAIWatchController;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.modulemanager.api.IAIWatchProvider;
import com.norlelor.video.lib.share.modulemanager.api.IOperatorFeature;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.sdk.player.OnPlayerStateChangedListener;
import com.norlelor.video.lib.share.utils.HandlerWrapper;
import com.norlelor.video.module.v2.ModuleManager;

public class AIWatchPlayerControl
{
  private IAIWatchController controller;
  private FrameLayout container;
  private HandlerWrapper pageCallback;
  /**
   * True only after initView has run on a fetched controller; release sets it back to false.
   */
  private boolean initialized = false;
  private IAIWatchController.ExitListener aiWatchListener;
  private FrameLayout.LayoutParams layoutParams;
  private Bundle extras;
  private int playerPosition;
  private IAIWatchProvider.HomeViewInfo homeViewInfo;
  private OnPlayerStateChangedListener playerStateListener;

  public AIWatchPlayerControl(HandlerWrapper pageCallback)
  {
    this.pageCallback = pageCallback;
    LogUtils.i("AIWatchPlayerControl", "new AIWatchPlayerControl");
  }

  private void initPlayerView()
  {
    // Runs once per build, and only after initParams has supplied a container. homeViewInfo is
    // dereferenced below, so it must be non-null as well.
    if (!this.initialized && this.container != null)
    {
      LogUtils.i("AIWatchPlayerControl", "realInitAIWatchPlayerView");
      IAIWatchController aiWatchController = GetInterfaceTools.getPlayerProvider().getAIWatchController();
      this.controller = aiWatchController;
      // With no controller, initialized stays false and the build is retried on the next
      // goToAIWatchBefore call.
      if (aiWatchController == null)
      {
        LogUtils.i("AIWatchPlayerControl", "realInitAIWatchPlayerView, mIAIWatchController == null");
        return;
      }
      aiWatchController.initView(this.container, this.homeViewInfo.getAiWatchPageView(), this.playerStateListener, this.aiWatchListener, this.layoutParams, this.extras, this.playerPosition, this.homeViewInfo);
      this.initialized = true;
    }
  }

  public void backToAIWatch()
  {
    if (!this.initialized)
      return;
    this.controller.backToAIWatch(IAIWatchController.FatherPage.DETAIL_PAGE);
  }

  public boolean dispatchKeyEvent(KeyEvent event)
  {
    if (!this.initialized)
      return false;
    return this.controller.dispatchKeyEvent(event);
  }

  public void goToAIWatchAfter()
  {
    LogUtils.i("AIWatchPlayerControl", new Object[] { "goToAIWatchPlayerAfter, isInitView: ", Boolean.valueOf(this.initialized) });
    if (!this.initialized)
      return;
    // Drops every pending callback and message on the page handler, including an earlier delayed
    // start, so repeated calls do not queue several starts.
    this.pageCallback.removeCallbacksAndMessages(null);
    // The third-party auth check applies only on operator builds that support it, and only for
    // non-VIP accounts. If the check fails, a sticky event is posted and playback is not started.
    if ((Project.getInstance().getBuild().isOperatorVersion()) && (Project.getInstance().getBuild().isSupportThirdAuth()) && (!GetInterfaceTools.getIGalaAccountManager().isVip()))
    {
      boolean bool = ModuleManager.getModule("OperatorFeature", IOperatorFeature.class).checkThirdAuth();
      LogUtils.i("AIWatchPlayerControl", new Object[] { "OpenApkDebug goToAIWatchPlayerAfter isDevAuthSuccess() = ", Boolean.valueOf(bool) });
      if (!bool)
      {
        ExtendDataBus.getInstance().postStickyName("third_auth_completed");
        return;
      }
    }
    // Full screen starts playback at once. Otherwise the start waits 200 ms, and
    // leaveAIWatchPlayer or release can still cancel it in that window.
    if (AIWatchProvider.getInstance().isAIWatchFullScreen())
    {
      this.controller.onAIPlayStart();
      return;
    }
    this.pageCallback.postDelayed(new Runnable()
    {
      @Override
      public void run()
      {
        // Reads controller when the runnable runs, not when it was posted.
        AIWatchPlayerControl.this.controller.onAIPlayStart();
      }
    }
    , 200L);
  }

  public void goToAIWatchBefore(Bundle bundle)
  {
    // The build happens here, so initParams must already have been called.
    initPlayerView();
    LogUtils.i("AIWatchPlayerControl", new Object[] { "goToAIWatchPlayerBefore, isInitView: ", Boolean.valueOf(this.initialized) });
    if (!this.initialized)
      return;
    this.controller.onBeforeEnterAIWatch(bundle);
  }

  public void initParams(FrameLayout container, IAIWatchProvider.HomeViewInfo homeViewInfo, OnPlayerStateChangedListener playerStateListener, IAIWatchController.ExitListener exitListener, FrameLayout.LayoutParams layoutParams, Bundle extras, int playerPosition)
  {
    LogUtils.i("AIWatchPlayerControl", "initAIWatchPlayerView, just save the params");
    this.container = container;
    this.playerStateListener = playerStateListener;
    this.aiWatchListener = exitListener;
    this.layoutParams = layoutParams;
    this.extras = extras;
    this.playerPosition = playerPosition;
    this.homeViewInfo = homeViewInfo;
  }

  public void leaveAIWatchPlayer(IAIWatchController.QuitType quitType)
  {
    LogUtils.i("AIWatchPlayerControl", new Object[] { "leaveAIWatchPlayer isInitView:", Boolean.valueOf(this.initialized) });
    if (!this.initialized)
      return;
    // Unlike leaveAIWatchPlayerIm, this also cancels a delayed start that is still pending.
    this.pageCallback.removeCallbacksAndMessages(null);
    this.controller.onQuit(quitType);
  }

  public void leaveAIWatchPlayerIm(IAIWatchController.QuitType quitType)
  {
    LogUtils.i("AIWatchPlayerControl", "leaveAIWatchPlayerIm isInitView:" + this.initialized);
    if (!this.initialized)
      return;
    this.controller.onQuit(quitType);
  }

  public void release()
  {
    if (!this.initialized)
      return;
    // Quits with TERMINATE before the controller is released and dropped.
    leaveAIWatchPlayerIm(IAIWatchController.QuitType.TERMINATE);
    if (this.pageCallback != null)
      this.pageCallback.removeCallbacksAndMessages(null);
    if (this.controller != null)
    {
      this.controller.release();
      this.controller = null;
    }
    this.initialized = false;
    this.container = null;
    this.playerStateListener = null;
    this.aiWatchListener = null;
    this.layoutParams = null;
    this.extras = null;
    this.homeViewInfo = null;
    this.playerPosition = 0;
  }

  public boolean requestLastFocus()
  {
    // Checks the controller rather than the initialized flag, and returns false when none exists.
    if (this.controller != null)
      return this.controller.requestAiWatchPanelLastFocus();
    return false;
  }

  public void updateAIWatchPlayer()
  {
    LogUtils.i("AIWatchPlayerControl", new Object[] { "updateAIWatchPlayer, isInitView: ", Boolean.valueOf(this.initialized) });
    if (!this.initialized)
      return;
    // Preloads only when the function mode supports pre-initialising the player.
    if (FunctionModeTool.get().isSupportPreInitPlayer())
      this.controller.preload(true);
  }
}
