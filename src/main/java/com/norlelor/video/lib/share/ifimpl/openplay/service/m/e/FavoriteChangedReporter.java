/*
 * Callback contract for reporting a favorite change as an int action plus the affected Media.
 */
package com.norlelor.video.lib.share.ifimpl.openplay.service.m.e;

import com.velreren.tv.client.data.Media;

public abstract interface FavoriteChangedReporter
{
  public abstract void reportFavoriteChanged(int paramInt, Media paramMedia);
}
