/*
 * Static getters and setters for user-guide flags and a guide display count, kept in the
 * SharedPreferences file "player_aiwatch_config" that PreferencesFactory returns on each call.
 * Writes use apply(), so they update memory at once and reach disk later.
 */
package com.norlelor.video.app.player.prefs;

import android.content.SharedPreferences;

import com.norlelor.video.storage.PreferencesFactory;

public final class AiWatchSharedConfig
{
  private static SharedPreferences getPrefs()
  {
    return PreferencesFactory.getPreferences("player_aiwatch_config");
  }

  public static int getShowGuideTimes()
  {
    return getPrefs().getInt("user_show_guide_times", 0);
  }

  public static boolean isFirstShowGuide()
  {
    // Reads true until setFirstShowGuide(false) has stored otherwise.
    return getPrefs().getBoolean("user_first_show_guide", true);
  }

  public static void setFirstAiWatchVideo(boolean paramBoolean)
  {
    getPrefs().edit().putBoolean("user_first_aiwatch_video", paramBoolean).apply();
  }

  public static void setFirstShowGuide(boolean paramBoolean)
  {
    getPrefs().edit().putBoolean("user_first_show_guide", paramBoolean).apply();
  }

  public static void setShowGuideTimes(int paramInt)
  {
    getPrefs().edit().putInt("user_show_guide_times", paramInt).apply();
  }
}
