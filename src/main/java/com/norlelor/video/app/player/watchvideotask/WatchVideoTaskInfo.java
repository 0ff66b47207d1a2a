/*
 * Holds one watch-time task as public fields, which fastjson fills when parsing and writes back
 * when saving. equals compares x, y and n but not isCompleted, so WatchVideoTaskConfig treats
 * lists that differ only in completion as unchanged.
 */
package com.norlelor.video.app.player.watchvideotask;

import java.io.Serializable;

public class WatchVideoTaskInfo
  implements Serializable
{
  public boolean isCompleted;
  public int n;
  public int x;
  public int y;

  @Override
  public boolean equals(Object paramObject)
  {
    boolean bool = false;
    if ((paramObject instanceof WatchVideoTaskInfo))
    {
      WatchVideoTaskInfo localWatchVideoTaskInfo = (WatchVideoTaskInfo)paramObject;
      if ((this.x == localWatchVideoTaskInfo.x) && (this.y == localWatchVideoTaskInfo.y) && (this.n == localWatchVideoTaskInfo.n))
        bool = true;
    }
    return bool;
  }

  @Override
  public String toString()
  {
    return "WatchTaskInfo@" + Integer.toHexString(hashCode()) + "{x=" + this.x + ", y=" + this.y + ", n=" + this.n + ", isCompleted=" + this.isCompleted + "}";
  }
}
