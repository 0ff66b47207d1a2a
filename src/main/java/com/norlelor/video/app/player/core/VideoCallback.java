/*
 * Package-private callback that receives a video once it is ready.
 */
package com.norlelor.video.app.player.core;

import com.norlelor.video.lib.share.sdk.player.data.IVideo;

abstract interface VideoCallback
{
  public abstract void onVideoReady(IVideo video);
}
