/*
 * Declares a fetch that reads its arguments from a Bundle and delivers AIRecommendData to the
 * given DataConsumer.
 */
package com.norlelor.video.app.player.data.task;

import android.os.Bundle;

import com.norlelor.sdk.player.DataConsumer;
import com.norlelor.video.app.player.recommend.data.AIRecommendData;

public abstract interface DataTask
{
  public abstract void fetch(Bundle paramBundle, DataConsumer<AIRecommendData> paramDataConsumer);
}
