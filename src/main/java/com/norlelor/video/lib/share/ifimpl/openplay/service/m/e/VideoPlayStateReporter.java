/*
 * Callback contract for reporting a playback state as an int plus the Media it applies to.
 */
package com.norlelor.video.lib.share.ifimpl.openplay.service.m.e;

import com.velreren.tv.client.data.Media;

public abstract interface VideoPlayStateReporter
{
  public abstract void reportVideoState2(int paramInt, Media paramMedia);
}
