/*
 * No-op VideoPlayStateReporter: it only writes the state and media to the debug log when debug
 * logging is on, and has no other effect.
 */
package com.norlelor.video.lib.share.ifimpl.openplay.service.m.e;

import com.norlelor.video.widget.util.LogUtils;
import com.velreren.tv.client.data.Media;

public class NullVideoPlayStateReporter
  implements VideoPlayStateReporter
{
  @Override
  public void reportVideoState2(int paramInt, Media paramMedia)
  {
    if (LogUtils.mIsDebug)
      LogUtils.d("NullVideoPlayStateReporter", "NullVideoPlayStateReporter() , state = " + paramInt + " , media = " + paramMedia);
  }
}
