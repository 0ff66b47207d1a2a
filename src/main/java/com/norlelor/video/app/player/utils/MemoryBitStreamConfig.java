/*
 * Keeps user stream settings in instance fields only, so values last as long as the object.
 * Bitrate and bit stream level are one value reached through two names, and the stream type is
 * fixed at construction.
 */
package com.norlelor.video.app.player.utils;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.UserBitStreamSettings;

public class MemoryBitStreamConfig
  implements UserBitStreamSettings
{
  /**
   * Stream type used when the constructor gets zero or a negative value.
   */
  private int definition = 4;
  private int bitStreamLevel = 0;

  /**
   * Only a positive dis replaces the default; for example dis 0 keeps 4 and dis 5 sets 5.
   */
  public MemoryBitStreamConfig(int dis) {
    LogUtils.d("MemoryBitStreamConfig", new Object[] { "MemoryBitStreamConfig(", Integer.valueOf(dis), ")" });
    if (dis > 0)
      this.definition = dis;
  }

  /**
   * Bitrate is stored as the bit stream level, so getBitrate returns whatever setBitStreamLevel or
   * setBitrate last set.
   */
  @Override
  public void setBitrate(int bitrate)
  {
    setBitStreamLevel(bitrate);
  }

  @Override
  public int getBitrate()
  {
    return getBitStreamLevel();
  }

  /**
   * No duration is kept here: 0.
   */
  @Override
  public int getDuration()
  {
    return 0;
  }

  @Override
  public int getBitStreamLevel()
  {
    LogUtils.d("MemoryBitStreamConfig", new Object[] { "getUserBitStreamLevelSetting level=", Integer.valueOf(this.bitStreamLevel) });
    return this.bitStreamLevel;
  }

  @Override
  public int getStreamType()
  {
    LogUtils.d("MemoryBitStreamConfig", new Object[] { "getUserDefinitionSetting definition=", Integer.valueOf(this.definition) });
    return this.definition;
  }

  @Override
  public void setBitStreamLevel(int level)
  {
    LogUtils.d("MemoryBitStreamConfig", new Object[] { "setUserBitStreamLevelSetting level=", Integer.valueOf(level) });
    this.bitStreamLevel = level;
  }
}
