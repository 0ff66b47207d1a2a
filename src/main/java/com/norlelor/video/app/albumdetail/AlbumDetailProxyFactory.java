/*
 * A factory for the host: each createFeature call returns a new AlbumDetailProxy built from the
 * given activity, layout metrics and player feature.
 */
package com.norlelor.video.app.albumdetail;

import android.app.Activity;

import com.norlelor.video.lib.share.controller.ControllerFactory;
import com.norlelor.video.lib.share.controller.LayoutMetrics;
import com.norlelor.video.lib.share.controller.PlayerFeature;
import com.norlelor.video.lib.share.controller.VoiceActivityCallbacks;

public class AlbumDetailProxyFactory
  implements ControllerFactory
{
  @Override
  public VoiceActivityCallbacks createFeature(Activity activity, LayoutMetrics config, PlayerFeature host)
  {
    return new AlbumDetailProxy(activity, config, host);
  }
}
