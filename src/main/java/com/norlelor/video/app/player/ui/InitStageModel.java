/*
 * Tracks readiness per initialization stage in an enum-keyed map that is created on the first
 * setInitStage call. Stages from different enum types can share one model.
 */
package com.norlelor.video.app.player.ui;

import java.util.HashMap;
import java.util.Map;

public final class InitStageModel
{
  private Map<Enum, Boolean> mInitStageMap;

  public boolean isAllReady()
  {
    // No stage recorded yet means not ready.
    if (this.mInitStageMap == null)
      return false;
    // Only recorded stages are checked. After setInitStage(A, true) alone this returns true;
    // adding B as false makes it false until B is set true.
    for (Enum stage : this.mInitStageMap.keySet())
    {
      if (!this.mInitStageMap.get(stage).booleanValue())
        return false;
    }
    return true;
  }

  public boolean isInitialized(Enum paramEnum)
  {
    // A stage that was never set counts as not initialized, even while others are set.
    return (this.mInitStageMap != null) && Boolean.TRUE.equals(this.mInitStageMap.get(paramEnum));
  }

  public void setInitStage(Enum paramEnum, boolean paramBoolean)
  {
    if (this.mInitStageMap == null)
      this.mInitStageMap = new HashMap();
    this.mInitStageMap.put(paramEnum, Boolean.valueOf(paramBoolean));
  }

  @Override
  public String toString()
  {
    return "InitStageModel{mInitStageMap=" + this.mInitStageMap + "}";
  }
}
