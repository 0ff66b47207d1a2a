/*
 * Drives the live controller's timed behaviour through one main-looper handler. It hides the tip
 * after 3 s and the controller after 10 s, throttles channel switches, and shows time-shift tips
 * after an optional 2 s delay. Public methods only post or remove messages; the handler later
 * calls the matching do* method, which acts only if a view is attached and reports itself active.
 * attachController sets the view and subscribes to channel-play events, each of which restarts the
 * hide timer and shows the channel details. release clears the view, drops every pending message
 * and unsubscribes.
 */
package com.norlelor.video.app.opr.live.player.controller;

import android.annotation.SuppressLint;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.norlelor.video.app.opr.live.player.controller.event.ChannelPlayEvent;
import com.norlelor.video.app.opr.log.LiveConfig;
import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.lib.framework.core.bus.ThreadMode;
import com.norlelor.video.lib.share.debug.MonitorHandler;

import java.lang.ref.WeakReference;

public class LiveControllerViewPresenter implements LiveControllerPresenter {

  /**
   * Message codes for the four delayed actions; each is both posted and cancelled by its code, so
   * they must stay distinct.
   */
  private static final int MSG_LIVE_DELAY_HIDE = 100;
  private static final int MSG_LIVE_DELAY_TIP = 101;
  private static final int MSG_LIVE_SWITCH_CHANNEL = 102;
  private static final int MSG_LIVE_TIME_SHIFT_TIPS = 103;

  private LiveControllerView2 controllerView;
  /**
   * Elapsed-realtime of the latest switch request, 0 until the first one; compared with the
   * configured interval to throttle switching.
   */
  private long lastSwitchTime = 0;
  private ShowChannelDetailsObserver channelDetailsObserver = new ShowChannelDetailsObserver();
  /**
   * Holds this presenter only weakly, so queued messages do not keep it alive; release still
   * removes them.
   */
  private ControllerHandler handler = new ControllerHandler(this);

  /**
   * 显示通道事件转发处理，前台更新控制信息
   */
  @SubscribeOnType(threadMode = ThreadMode.MAIN)
  private class ShowChannelDetailsObserver implements IDataBus.Observer<ChannelPlayEvent> {

    public ShowChannelDetailsObserver() {
    }

    @Override
    public void update(ChannelPlayEvent event) {
      LiveLog.debugLog("Live/LiveControllerViewPresenter", "handleShowCacheChannelDetailsEvent");

      // The 10 s auto-hide countdown restarts before the details are shown, so each new channel
      // event keeps the controller on screen for another full period.
      startHideTimer();
      controllerView.showChannelDetails(event.getChannelModel());
    }
  }

  @SuppressLint("HandlerLeak")
  private static class ControllerHandler extends MonitorHandler {

    private final WeakReference<LiveControllerViewPresenter> presenter;

    public ControllerHandler(LiveControllerViewPresenter presenter) {
      // Main looper, so every do* method runs on the UI thread whichever thread posted the
      // message.
      super(Looper.getMainLooper());
      this.presenter = new WeakReference<>(presenter);
    }

    @Override
    public void handleMessage(Message msg) {
      // Presenter already collected: the pending message is ignored.
      if (presenter.get() == null) {
        return;
      }

      LiveControllerViewPresenter inst = presenter.get();
      switch (msg.what) {
        case MSG_LIVE_DELAY_HIDE:
          inst.doHideControllerViews();
          break;
        case MSG_LIVE_DELAY_TIP:
          inst.doHideTipView();
          break;
        case MSG_LIVE_SWITCH_CHANNEL:
          inst.doSwitchChannel();
          break;
        case MSG_LIVE_TIME_SHIFT_TIPS:
          inst.doShowTimeShiftTips();
          break;
        default:
          break;
      }
    }
  }

  /**
   * 显示底部时移提示
   */
  private void doShowTimeShiftTips() {
    LiveLog.logSwitchChannelSpendTime("doShowBottomTimeShiftTips");
    if (controllerView != null && controllerView.isActive()) {
      controllerView.showBottomTimeShiftTips();
    }
  }

  /**
   * 真正换台处理
   */
  private void doSwitchChannel() {
    LiveLog.logSwitchChannelSpendTime("doSwitchChannel");
    if (controllerView != null && controllerView.isActive()) {
      controllerView.changeChannelNow();
    }
  }

  /**
   * 换台延迟设置
   *
   * @return 延迟毫秒数，未配置时为1秒
   */
  private int getSwitchDelay() {
    // A non-positive setting falls back to 1000 ms; e.g. 0 gives 1000, while 1500 stays 1500.
    int delay = LiveConfig.getSwitchChannelInterval();
    delay = delay > 0 ? delay : 1 * 1000;

    return delay;
  }

  /**
   * 隐藏窗口
   */
  private void doHideControllerViews() {
    if (controllerView == null) {
      LiveLog.infoLog("Live/LiveControllerViewPresenter",
          "hideControllerViews(), controllerView is null!!");
      return;
    }

    // Hiding is skipped when the view reports itself inactive, so a late message does nothing to a
    // dismissed controller.
    if (controllerView.isActive()) {
      controllerView.hide(true);
    }
  }

  /**
   * 隐藏提示窗口
   */
  private void doHideTipView() {
    LiveLog.debugLog("Live/LiveControllerViewPresenter", "hideTipViewWithAnimation");
    if (controllerView == null) {
      LiveLog.infoLog("Live/LiveControllerViewPresenter",
          "hideTipView(), controllerView is null!!");
      return;
    }

    if (controllerView.isActive()) {
      controllerView.hideTipView(true);
    }
  }


  @Override
  public void release() {
    // After this, every do* method returns early until attachController supplies a view again.
    controllerView = null;
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
    }

    // Undoes the registration made in attachController, so channel events stop reaching a released
    // presenter.
    ExtendDataBus.getInstance().unRegister(channelDetailsObserver);
  }

  @Override
  public void startHideTipTimer() {
    final int delay = 3000;
    // Removing first means repeated calls restart the 3 s countdown instead of queuing several
    // hides.
    handler.removeMessages(MSG_LIVE_DELAY_TIP);
    handler.sendEmptyMessageDelayed(MSG_LIVE_DELAY_TIP, delay);
  }

  @Override
  public void startHideTimer() {
    final int delay = 10000;
    handler.removeMessages(MSG_LIVE_DELAY_HIDE);
    handler.sendEmptyMessageDelayed(MSG_LIVE_DELAY_HIDE, delay);
  }

  @Override
  public void pauseHideTimer() {
    // Only removes the pending hide; nothing is remembered, so resuming needs startHideTimer,
    // which starts a fresh 10 s.
    handler.removeMessages(MSG_LIVE_DELAY_HIDE);
  }

  @Override
  public void cancelHideTimerIfPending() {
    // Same net effect as pauseHideTimer; the check only skips the removal when nothing is queued.
    if (handler.hasMessages(MSG_LIVE_DELAY_HIDE)) {
      handler.removeMessages(MSG_LIVE_DELAY_HIDE);
    }

  }

  @Override
  public void requestSwitchChannel() {
    LiveLog.logSwitchChannelSpendTime("handleSwitchChannelEvent");
    // Any queued switch is dropped first, so only the newest request in a burst is carried out.
    handler.removeMessages(MSG_LIVE_SWITCH_CHANNEL);
    long now = SystemClock.elapsedRealtime();
    long switchDelay = getSwitchDelay();
    // Trace with the 1000 ms default: last request at 10000, this one at 10400, gap 400, so the
    // switch is posted 600 ms later, at 11000. A first call compares against 0, so it runs at once
    // whenever the clock is already past the interval.
    if ((now - lastSwitchTime) > switchDelay) {
      handler.sendEmptyMessage(MSG_LIVE_SWITCH_CHANNEL);
    } else {
      handler.sendEmptyMessageDelayed(MSG_LIVE_SWITCH_CHANNEL, switchDelay - (now -
          lastSwitchTime));
    }
    // Updated on every request, including deferred ones, so pressing every 400 ms keeps pushing
    // the switch back until the presses pause for a full interval.
    lastSwitchTime = SystemClock.elapsedRealtime();
  }

  @Override
  public void scheduleTimeShiftTips(boolean hasDelay) {
    // No earlier tip message is removed, so each call posts its own; false posts with zero delay
    // but still goes through the handler.
    handler.sendEmptyMessageDelayed(MSG_LIVE_TIME_SHIFT_TIPS, hasDelay ? 2000 : 0);
  }

  @Override
  public void attachController(LiveControllerView2 controllerView) {
    // The observer calls controllerView directly, so a view must be attached before channel events
    // can arrive.
    this.controllerView = controllerView;
    ExtendDataBus.getInstance().register(channelDetailsObserver);
  }
}
