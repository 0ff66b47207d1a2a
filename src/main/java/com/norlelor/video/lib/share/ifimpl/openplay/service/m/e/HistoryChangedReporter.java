/*
 * Callback contract for reporting a history change as an int action plus the affected Media.
 */
package com.norlelor.video.lib.share.ifimpl.openplay.service.m.e;

import com.velreren.tv.client.data.Media;

public abstract interface HistoryChangedReporter
{
  public abstract void reportHistoryChanged2(int paramInt, Media paramMedia);
}
