/*
 * No-op HistoryChangedReporter: it only writes the action and media to the debug log when debug
 * logging is on, and has no other effect.
 */
package com.norlelor.video.lib.share.ifimpl.openplay.service.m.e;

import com.norlelor.video.widget.util.LogUtils;
import com.velreren.tv.client.data.Media;

public class NullHistoryChangedReporter
  implements HistoryChangedReporter
{
  @Override
  public void reportHistoryChanged2(int paramInt, Media paramMedia)
  {
    if (LogUtils.mIsDebug)
      LogUtils.d("NullHistoryChangedReporter", "reportHistoryChanged() , action = " + paramInt + " , media = " + paramMedia);
  }
}
