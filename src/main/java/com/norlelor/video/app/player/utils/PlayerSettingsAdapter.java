/*
 * Exposes the persisted player settings through UserBitStreamSettings by delegating to the static
 * PlayerSettingConfig, so every instance reads and writes the same values. Bitrate calls are
 * routed to the bit stream level.
 */
package com.norlelor.video.app.player.utils;

import com.norlelor.video.app.player.prefs.PlayerSettingConfig;
import com.norlelor.video.lib.share.sdk.player.UserBitStreamSettings;

public class PlayerSettingsAdapter
  implements UserBitStreamSettings
{
  /**
   * Writes through to the shared stored level, the same value setBitStreamLevel changes.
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
   * No duration is stored with the settings: 0.
   */
  @Override
  public int getDuration()
  {
    return 0;
  }

  @Override
  public int getBitStreamLevel()
  {
    return PlayerSettingConfig.getBitStreamLevel();
  }

  @Override
  public int getStreamType()
  {
    return PlayerSettingConfig.getStreamType();
  }

  @Override
  public void setBitStreamLevel(int level)
  {
    PlayerSettingConfig.setBitStreamLevel(level);
  }
}
