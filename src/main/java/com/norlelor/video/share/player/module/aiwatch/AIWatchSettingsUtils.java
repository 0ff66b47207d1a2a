/*
 * Stores and reads string settings, choosing the backend by platform level. From Android M up it
 * uses named preference files from PreferencesFactory. Below M it uses the shared Settings.System
 * table, where only the key matters. Reads through getSettingOrDefault never return null.
 */
package com.norlelor.video.share.player.module.aiwatch;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.norlelor.video.storage.PreferencesFactory;

public class AIWatchSettingsUtils
{
  private static String getPrefString(String name, String key)
  {
    return getPrefStringOrDefault(name, key, "");
  }
  
  private static String getPrefStringOrDefault(String name, String key, String defaultValue)
  {
    return PreferencesFactory.getPreferences(name).getString(key, defaultValue);
  }
  
  public static String getSettingOrDefault(Context paramContext, String prefName, String key)
  {
    String value;
    // putSetting uses the same version test, so on one device a value written by one method is
    // read back by the other.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      value = getPrefString(prefName, key);
    } else {
      value = getSystemSetting(paramContext, key);
    }
    // Settings.System.getString gives null for an absent key; this line turns that, and any null
    // from preferences, into an empty string.
    return value == null ? "" : value;
  }
  
  private static void putPrefString(String name, String key, String values)
  {
    PreferencesFactory.getPreferences(name).edit().putString(key, values).apply();
  }
  
  public static void putSystemSetting(Context paramContext, String name, String values)
  {
    Settings.System.putString(paramContext.getContentResolver(), name, values);
  }
  
  public static void putSetting(Context paramContext, String name, String key, String values)
  {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      putPrefString(name, key, values);
    } else {
      // Below M the prefs name plays no part, so entries under different names that share a key
      // land on one system setting.
      putSystemSetting(paramContext, key, values);
    }
  }
  
  public static String getSystemSetting(Context paramContext, String prefValues)
  {
    return Settings.System.getString(paramContext.getContentResolver(), prefValues);
  }
}
