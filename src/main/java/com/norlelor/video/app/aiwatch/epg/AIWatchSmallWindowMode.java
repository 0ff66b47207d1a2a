/*
 * Runs the whole enter or leave sequence synchronously with the TAB animation type, with no
 * animation between the start and end hooks. Entering shows contentView, builds the pingback
 * parameters and fires both going-to hooks. Leaving fires leave start, empties contentView and
 * then fires leave end.
 */
package com.norlelor.video.app.aiwatch.epg;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.home.aiwatch.AIWatchAnimListener;
import com.norlelor.video.lib.share.ifimpl.aiwatch.AIWatchUtils;
import com.norlelor.video.lib.share.utils.HandlerWrapper;

public class AIWatchSmallWindowMode extends AIWatchScreenMode
{
  public AIWatchSmallWindowMode(View rootView, View contentView, HandlerWrapper callback, AIWatchManager aiWatchManager, AIWatchAnimListener listener)
  {
    super(rootView, contentView, callback, aiWatchManager, listener);
  }

  @Override
  public void enterAIWatch(AIWatchAnimListener listener)
  {
    super.enterAIWatch(listener);
    LogUtils.i("AIWatchSmallWindowMode", "move to ai page.");
    if (this.contentView != null)
      this.contentView.setVisibility(View.VISIBLE);
    // This bundle travels through onGotoAIWatchStart and goToAIWatchBefore to the controller's
    // onBeforeEnterAIWatch.
    Bundle localBundle = this.pageArgs.buildParams(AIWatchUtils.AnimType.TAB, "tab_AI\u968f\u5fc3\u770b", null, null, false, null);
    onGotoAIWatchStart(localBundle, AIWatchUtils.AnimType.TAB);
    onGotoAIWatchEnd(AIWatchUtils.AnimType.TAB);
    this.pageArgs.sendTabFocusedPingback();
  }

  @Override
  public void onNewIntent()
  {
    super.onNewIntent();
    LogUtils.i("AIWatchSmallWindowMode", "newIntent");
    if (this.contentView != null)
      ((ViewGroup)this.contentView).removeAllViews();
    // Only leave end runs here, so the player is not paused and no interval is accumulated, but
    // listeners are notified and cleared.
    onLeaveAIWatchEnd(AIWatchUtils.AnimType.TAB);
  }

  @Override
  public void stopAIWatch()
  {
    super.stopAIWatch();
    LogUtils.i("AIWatchSmallWindowMode", "leave ai page");
    onLeaveAIWatchStart(AIWatchUtils.AnimType.TAB);
    if (this.contentView != null)
      ((ViewGroup)this.contentView).removeAllViews();
    onLeaveAIWatchEnd(AIWatchUtils.AnimType.TAB);
  }
}
