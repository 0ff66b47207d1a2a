/*
 * Drives the daily watch-video task for logged-in VIP users on VOD playback. When the player
 * starts, it loads WatchVideoTaskConfig and then starts a WatchVideoTaskChecker, unless the
 * accumulated play time already reaches the largest task threshold. The checker's checkpoint
 * callback turns play time into minutes, looks up the matching task and completes it. In full
 * screen the completion toast shows at once; otherwise it waits in pendingToastTask until the
 * screen-mode receiver sees full screen. Stop, error and completion events pause the checker, and
 * player release stops its thread.
 */
package com.norlelor.video.app.player.watchvideotask;

import android.content.Context;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.app.player.ui.overlay.ToastManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IPlayTimePositionChecker;
import com.norlelor.video.lib.share.sdk.player.PositionChecker;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnPlayerReleasedEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;
import com.norlelor.video.share.player.framework.event.OnScreenModeChangeEvent;
import com.sccngitv.rzd.R;

public class WatchVideoTaskController
{
  private Context context;
  private WatchVideoTaskChecker checker;
  private boolean isFullScreen = false;
  private final OverlayContext overlayContext;
  /**
   * Only the latest deferred task is kept, so a newer completion in the small window replaces an
   * older one.
   */
  private WatchVideoTaskInfo pendingToastTask;
  /**
   * The reported value is divided by 1000 and 60 before it is compared with task x values; for
   * example, 1,830,000 becomes 30.
   */
  PositionChecker.OnCheckPointReachListener<Long> checkPointListener = new PositionChecker.OnCheckPointReachListener<Long>()
  {
    @Override
    public void onCheckPointReached(PositionChecker.CheckPoint<Long> paramCheckPoint, Long paramLong)
    {
      LogUtils.d(WatchVideoTaskController.this.tag, new Object[] { "onCheckPointReach() position: ", paramLong });
      int i = (int)(paramLong.longValue() / 1000L / 60L);
      WatchVideoTaskInfo localWatchVideoTaskInfo = WatchVideoTaskController.this.taskConfig.getWatchTimeTaskInfo(i);
      LogUtils.d(WatchVideoTaskController.this.tag, new Object[] { "onCheckPointReach() watch task info: ", localWatchVideoTaskInfo });
      if (localWatchVideoTaskInfo != null)
      {
        // getWatchTimeTaskInfo may return a task that has not been reached yet, and that case only
        // logs.
        if (i < localWatchVideoTaskInfo.x)
        {
          LogUtils.i(WatchVideoTaskController.this.tag, new Object[] { "onCheckPointReach() watch time is not enough, hasWatchTime: ", Integer.valueOf(i), ", need time: ", Integer.valueOf(localWatchVideoTaskInfo.x) });
          return;
        }
        WatchVideoTaskController.this.completeTask(localWatchVideoTaskInfo);
        // When the completed task has the largest x there is nothing left to reach, so checking is
        // paused.
        int j = WatchVideoTaskController.this.taskConfig.getMaxWatchTime();
        if (localWatchVideoTaskInfo.x >= j)
        {
          LogUtils.i(WatchVideoTaskController.this.tag, "onCheckPointReach() this task is the last task, stop checker");
          WatchVideoTaskController.this.checker.pause();
        }
      }
    }
  };
  private WatchVideoTaskConfig taskConfig;
  private final String tag = "Player/WatchVideoTask/WatchVideoTaskController@" + Integer.toHexString(hashCode());

  public WatchVideoTaskController(Context paramContext, OverlayContext paramOverlayContext)
  {
    this.overlayContext = paramOverlayContext;
    this.context = paramContext;
    this.taskConfig = new WatchVideoTaskConfig();
    paramOverlayContext.registerReceiver(OnPlayerStateEvent.class, this.playerStateReceiver);
    paramOverlayContext.registerStickyReceiver(OnScreenModeChangeEvent.class, this.screenModeReceiver);
    paramOverlayContext.registerReceiver(OnPlayerReleasedEvent.class, this.releasedReceiver);
  }

  private void completeTask(WatchVideoTaskInfo paramWatchVideoTaskInfo)
  {
    if (paramWatchVideoTaskInfo == null)
    {
      LogUtils.w(this.tag, "completeTask() taskInfo is null");
      return;
    }
    // Non-VIP users get neither the toast nor a stored completion.
    if (!isVipLogin())
    {
      LogUtils.w(this.tag, "completeTask() user is not vip");
      return;
    }
    if (this.isFullScreen)
    {
      showCompleteToast(paramWatchVideoTaskInfo);
    }
    else
    {
      // The toast is shown once the player goes full screen
      LogUtils.d(this.tag, "completeTask() current is small window, save toast");
      this.pendingToastTask = paramWatchVideoTaskInfo;
    }
    // Completion is persisted in both screen modes; only the toast is deferred.
    this.taskConfig.completeTask(paramWatchVideoTaskInfo);
  }

  private boolean isVipLogin()
  {
    return (GetInterfaceTools.getIGalaAccountManager().isLogin(this.context)) && (GetInterfaceTools.getIGalaAccountManager().isVip());
  }

  private void showCompleteToast(WatchVideoTaskInfo paramWatchVideoTaskInfo)
  {
    LogUtils.d(this.tag, "sendCompleteToast() show toast");
    // The string resource is filled with the task's x and n values.
    String str = ResourceUtil.getStr(R.string.tip_msg_watching_task, new Object[] { Integer.valueOf(paramWatchVideoTaskInfo.x), Integer.valueOf(paramWatchVideoTaskInfo.n) });
    ToastManager.getInstance().showEnqueuedToast(this.context, str, 3000);
  }

  private void startWatchVideoCheck()
  {
    LogUtils.i(this.tag, "startWatchVideoCheck");
    if (!isVipLogin())
    {
      LogUtils.w(this.tag, "startWatchVideoCheck() user is not vip, don't need start watch video task");
      return;
    }
    if (this.overlayContext.getVideoProvider().getSourceType() != SourceType.VOD)
    {
      LogUtils.w(this.tag, "startWatchVideoCheck() SourceType is not VOD, don't need start watch video task");
      return;
    }
    if (StringUtils.isEmpty(GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getWatchVideoTask()))
    {
      LogUtils.w(this.tag, "startWatchVideoCheck() config is null, don't need start watch video task");
      return;
    }
    this.taskConfig.init();
    // The checker and its thread are created on the first qualifying start and reused by later
    // starts.
    if (this.checker == null)
      this.checker = new WatchVideoTaskChecker(300000, this.checkPointListener, IPlayTimePositionChecker.ListenerType.TYPE_UID);
    // Pausing first means a repeated start event does not leave an earlier check running next to
    // the new one.
    stopWatchVideoCheck();
    // Play time is floored to whole minutes; for example, 3,700,000 becomes 61.
    int i = (int)this.checker.getPlayTime() / 60000;
    int j = this.taskConfig.getMaxWatchTime();
    LogUtils.d(this.tag, new Object[] { "startWatchVideoCheck() playTime:", Integer.valueOf(i), "; taskMaxTime:", Integer.valueOf(j) });
    // At or above the largest threshold, the matching task is completed right away instead of
    // waiting for a checkpoint; with no loaded list the maximum is 0, so this branch is taken.
    if (i >= j)
    {
      WatchVideoTaskInfo localWatchVideoTaskInfo = this.taskConfig.getWatchTimeTaskInfo(i);
      if (localWatchVideoTaskInfo != null)
        completeTask(localWatchVideoTaskInfo);
      LogUtils.w(this.tag, "startWatchVideoCheck() current playTime more than taskMaxTime, don't need start checker");
      return;
    }
    LogUtils.i(this.tag, "startWatchVideoCheck() begin checker");
    this.checker.start();
  }

  private void stopWatchVideoCheck()
  {
    LogUtils.i(this.tag, "stopWatchVideoCheck");
    if (this.checker != null)
      this.checker.pause();
  }

  private final EventReceiver<OnPlayerStateEvent> playerStateReceiver = new EventReceiver<OnPlayerStateEvent>()
  {
    @Override
    public void onReceive(OnPlayerStateEvent paramOnPlayerStateEvent)
    {
      // Any state not listed leaves the checker as it is.
      switch (paramOnPlayerStateEvent.getState())
      {
      case ON_STARTED:
        WatchVideoTaskController.this.startWatchVideoCheck();
        break;
      case ON_ERROR:
      case ON_STOPPED:
      case ON_COMPLETED:
        WatchVideoTaskController.this.stopWatchVideoCheck();
        break;
      default:
        break;
      }
    }
  };

  private final EventReceiver<OnScreenModeChangeEvent> screenModeReceiver = new EventReceiver<OnScreenModeChangeEvent>()
  {
    @Override
    public void onReceive(OnScreenModeChangeEvent paramOnScreenModeChangeEvent)
    {
      // Any mode other than FULLSCREEN counts as the small window.
      WatchVideoTaskController.this.isFullScreen = paramOnScreenModeChangeEvent.getMode() == ScreenMode.FULLSCREEN;
      LogUtils.i(WatchVideoTaskController.this.tag, new Object[] { "OnScreenModeChangeEvent mTaskInfo: ", WatchVideoTaskController.this.pendingToastTask, "; mIsFullScreen:", Boolean.valueOf(WatchVideoTaskController.this.isFullScreen) });
      if ((WatchVideoTaskController.this.isFullScreen) && (WatchVideoTaskController.this.pendingToastTask != null))
      {
        WatchVideoTaskController.this.showCompleteToast(WatchVideoTaskController.this.pendingToastTask);
        // Clearing the pending task after showing it makes the toast appear once.
        WatchVideoTaskController.this.pendingToastTask = null;
      }
    }
  };

  private final EventReceiver<OnPlayerReleasedEvent> releasedReceiver = new EventReceiver<OnPlayerReleasedEvent>()
  {
    @Override
    public void onReceive(OnPlayerReleasedEvent paramOnPlayerReleasedEvent)
    {
      LogUtils.i(WatchVideoTaskController.this.tag, "onReceive OnPlayerReleasedEvent");
      // stop ends the checker's thread, but the checker object itself is kept.
      if (WatchVideoTaskController.this.checker != null)
        WatchVideoTaskController.this.checker.stop();
    }
  };
}
