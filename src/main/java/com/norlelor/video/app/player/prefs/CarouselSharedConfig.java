/*
 * Stores one flag, whether the carousel hint has been shown, in the "player_carousel_config"
 * preferences. It reads false until set, and each write is logged before apply().
 */
package com.norlelor.video.app.player.prefs;

import android.content.SharedPreferences;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.storage.PreferencesFactory;

public final class CarouselSharedConfig
{
  private static SharedPreferences getPrefs()
  {
    return PreferencesFactory.getPreferences("player_carousel_config");
  }

  public static boolean isCarouselHintShown()
  {
    return getPrefs().getBoolean("carousel_hint_show", false);
  }

  public static void setCarouselHintShown(boolean paramBoolean)
  {
    LogUtils.d("PlayerSharedPreferences", new Object[] { "setCarouselHintShown ", Boolean.valueOf(paramBoolean) });
    getPrefs().edit().putBoolean("carousel_hint_show", paramBoolean).apply();
  }
}
