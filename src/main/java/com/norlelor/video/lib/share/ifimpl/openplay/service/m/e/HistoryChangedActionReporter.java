/*
 * Reports history changes as system broadcasts. When OpenPlayManager says reporting is enabled,
 * the action code and Media are put into a Bundle through MediaBundleHelper. That Bundle becomes
 * the extras of an Intent with a fixed action string, sent through the Context given at
 * construction.
 */
package com.norlelor.video.lib.share.ifimpl.openplay.service.m.e;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.openplay.service.MediaBundleHelper;
import com.norlelor.video.lib.share.ifimpl.openplay.service.OpenPlayManager;
import com.velreren.tv.client.data.Media;

public class HistoryChangedActionReporter
  implements HistoryChangedReporter
{
  private Context mContext;

  public HistoryChangedActionReporter(Context paramContext)
  {
    this.mContext = paramContext;
  }

  @Override
  public void reportHistoryChanged2(int paramInt, Media paramMedia)
  {
    if (LogUtils.mIsDebug)
      LogUtils.d("HistoryChangedActionReporter", "reportHistoryChanged()");
    // Checked on every call; when reporting is off, nothing is sent and only the first debug line
    // is logged.
    if (OpenPlayManager.getInstance().isReportEnabled())
    {
      if (LogUtils.mIsDebug)
        LogUtils.d("HistoryChangedActionReporter", "reportHistoryChanged(" + paramInt + ", " + paramMedia + ")");
      Bundle localBundle = new Bundle();
      MediaBundleHelper.setAction(localBundle, paramInt);
      MediaBundleHelper.setMedia(localBundle, paramMedia);
      Intent localIntent = new Intent("com.velreren.tv.client.ACTION_HISTORY_CHANGED_ACTION");
      localIntent.putExtras(localBundle);
      this.mContext.sendBroadcast(localIntent);
    }
  }
}
