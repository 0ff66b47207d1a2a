/*
 * Reports playback state as a system broadcast. The state code and Media go into a Bundle through
 * MediaBundleHelper, and that Bundle is attached to an Intent with a fixed action string. The
 * Intent is sent through the stored Context.
 */
package com.norlelor.video.lib.share.ifimpl.openplay.service.m.e;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.openplay.service.MediaBundleHelper;
import com.norlelor.video.lib.share.ifimpl.openplay.service.OpenPlayManager;
import com.velreren.tv.client.data.Media;

public class PlayStateBroadcastReporter
  implements VideoPlayStateReporter
{
  private Context mContext;

  public PlayStateBroadcastReporter(Context paramContext)
  {
    this.mContext = paramContext;
  }

  @Override
  public void reportVideoState2(int paramInt, Media paramMedia)
  {
    // Logged before the gate, so calls show in the debug log even when reporting is disabled.
    if (LogUtils.mIsDebug)
      LogUtils.d("VideoPlayStateReporter", "reportVideoState(" + paramInt + ", " + paramMedia + ")");
    if (OpenPlayManager.getInstance().isReportEnabled())
    {
      Bundle localBundle = new Bundle();
      MediaBundleHelper.setPlayState(localBundle, paramInt);
      MediaBundleHelper.setMedia(localBundle, paramMedia);
      Intent localIntent = new Intent("com.velreren.tv.client.ACTION_PLAY_STATE");
      localIntent.putExtras(localBundle);
      this.mContext.sendBroadcast(localIntent);
    }
  }
}
