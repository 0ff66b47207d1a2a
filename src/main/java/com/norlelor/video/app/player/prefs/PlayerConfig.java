/*
 * Read-only access to player tuning values in the private "player_config" SharedPreferences,
 * through one lazily built instance. Each getter passes its key and the caller's default to
 * readInt or readBoolean, so a missing key returns that default; isJavaAsyncPlayerDisabled fixes
 * its default at false. isAnimationSupported ignores the stored value and returns false whenever
 * IPTVInterface_share.custom_hideLoading() is true.
 */
package com.norlelor.video.app.player.prefs;

import android.content.SharedPreferences;

import com.norlelor.video.app.iptv.IPTVInterface_share;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;

public final class PlayerConfig
{
  /**
   * Volatile, so the double-checked lock in getInstance publishes a fully built object to other
   * threads.
   */
  private static volatile PlayerConfig instance;
  /**
   * Mode 0 is Context.MODE_PRIVATE. The file is opened when the instance is built, so
   * AppRuntimeEnv must be ready by the first getInstance call.
   */
  private final SharedPreferences prefs = AppRuntimeEnv.get().getApplicationContext().getSharedPreferences("player_config", 0);

  private PlayerConfig()
  {
  }

  private boolean readBoolean(String paramString, boolean paramBoolean)
  {
    return this.prefs.getBoolean(paramString, paramBoolean);
  }

  public static PlayerConfig getInstance()
  {
    if (instance == null)
    {
      synchronized (PlayerConfig.class)
      {
        // Checked again under the lock, so two threads that both pass the outer check build only
        // one instance.
        if (instance == null)
          instance = new PlayerConfig();
      }
    }
    return instance;
  }

  private int readInt(String paramString, int paramInt)
  {
    return this.prefs.getInt(paramString, paramInt);
  }

  public int getForceVideoSizeMode(int paramInt)
  {
    return readInt("force_video_size_mode", paramInt);
  }

  public int getFixedSize(int paramInt)
  {
    return readInt("setFixedSize", paramInt);
  }

  public boolean isSeekBeforeStart(boolean paramBoolean)
  {
    return readBoolean("seek_before_start", paramBoolean);
  }

  public int getSurfaceFormat(int paramInt)
  {
    return readInt("surfaceFormat", paramInt);
  }

  public boolean isFdLocalPlaybackUsed(boolean paramBoolean)
  {
    return readBoolean("use_fd_local_playback", paramBoolean);
  }

  public boolean isJavaAsyncPlayerDisabled()
  {
    return readBoolean("disable_java_async_player", false);
  }

  public boolean isPauseBeforeSeek(boolean paramBoolean)
  {
    return readBoolean("pause_before_seek", paramBoolean);
  }

  public boolean isVod4KH211(boolean paramBoolean)
  {
    return readBoolean("vod4KH211", paramBoolean);
  }

  public boolean isAnimationSupported(boolean paramBoolean)
  {
    if (IPTVInterface_share.custom_hideLoading())
      paramBoolean = false;
    else
      paramBoolean = readBoolean("supportAnimation", paramBoolean);
    return paramBoolean;
  }
}
