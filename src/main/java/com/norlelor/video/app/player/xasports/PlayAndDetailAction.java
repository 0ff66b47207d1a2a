/*
 * Open-play variant whose doPlay only starts playback of the album and ignores isLive and the
 * intent.
 */
package com.norlelor.video.app.player.xasports;

import android.content.Context;
import android.content.Intent;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.widget.util.LogUtils;

public class PlayAndDetailAction extends OpenPlayAction
{
  @Override
  String doPlay(Context context, Album album, boolean isLive, Intent intent)
  {
    LogUtils.i("openplay/broadcast/OpenPlayAction", "===playAndDetail===");

    // Playback starts with the application context rather than the caller's context, and an empty
    // string is returned.
    startPlay(context.getApplicationContext(), album);
    return "";
  }
}
