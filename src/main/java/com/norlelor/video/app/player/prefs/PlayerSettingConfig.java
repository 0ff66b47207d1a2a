/*
 * Static facade over the player's user settings, split across two stores. Playback choices go
 * through SettingPlayPreference with the application context: bitstream level, stream type,
 * danmaku, skipping header and tail, adaptive stream, stretching to full screen and the selection
 * panel. "New" badges and dialog or guide shown flags live in the "player_cache" SharedPreferences
 * from PreferencesFactory. Several reads and writes of playback settings are logged under
 * "PlayerSettingConfig".
 */
package com.norlelor.video.app.player.prefs;

import android.content.SharedPreferences;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.system.preference.setting.SettingPlayPreference;
import com.norlelor.video.storage.PreferencesFactory;

public final class PlayerSettingConfig
{
  private static SharedPreferences getPrefs()
  {
    // Fetched on every call rather than cached in a field.
    return PreferencesFactory.getPreferences("player_cache");
  }

  public static int getBitStreamLevel()
  {
    // Any default for an unset level comes from SettingPlayPreference, not from this class.
    int i = SettingPlayPreference.getBitStreamLevel(AppRuntimeEnv.get().getApplicationContext());
    LogUtils.d("PlayerSettingConfig", new Object[] { "getUserBitStreamLevelSetting=", Integer.valueOf(i) });
    return i;
  }

  /**
   * The count travels as a String in both directions; no parsing happens here.
   */
  public static String getSelectionPanelShownCount()
  {
    return SettingPlayPreference.getSelectionPanelShownCount(AppRuntimeEnv.get().getApplicationContext());
  }

  public static int getStreamType()
  {
    int i = SettingPlayPreference.getStreamType(AppRuntimeEnv.get().getApplicationContext());
    LogUtils.d("PlayerSettingConfig", new Object[] { "getUserDefinitionSetting=", Integer.valueOf(i) });
    return i;
  }

  /**
   * Maps to the JumpStartEnd setting in SettingPlayPreference; setSkipVideoHeaderAndTail writes
   * the same value.
   */
  public static boolean getSkipVideoHeaderAndTail()
  {
    return SettingPlayPreference.getJumpStartEnd(AppRuntimeEnv.get().getApplicationContext());
  }

  public static boolean isAdaptiveStreamOn()
  {
    return SettingPlayPreference.getAdaptiveStreamStatus(AppRuntimeEnv.get().getApplicationContext());
  }

  public static boolean isAudioTrackNew()
  {
    // Each IsNew flag in this class reads true when unset. The guide and dialog shown flags read
    // false when unset.
    return getPrefs().getBoolean("audioTrackIsNew", true);
  }

  public static boolean isDanmakuOpen()
  {
    return SettingPlayPreference.getDanmakuIsOpen(AppRuntimeEnv.get().getApplicationContext());
  }

  public static boolean isDiamondBitstreamDialogShow()
  {
    // Reads false until setDiamondBitstreamDialogShow(true) has been applied.
    return getPrefs().getBoolean("diamondBitstreamDialogShow", false);
  }

  public static boolean isGoldBitstreamDialogShow()
  {
    return getPrefs().getBoolean("goldBitstreamDialogShow", false);
  }

  public static boolean isJustLookNew()
  {
    return getPrefs().getBoolean("justLookIsNew", true);
  }

  public static boolean isLegacyBitstreamDisabled()
  {
    // Constant false; nothing is read from either store.
    return false;
  }

  public static boolean isLegacyModeDisabled()
  {
    // Like isLegacyBitstreamDisabled, this is always false, with no stored value behind it.
    return false;
  }

  public static boolean isPlayNextNew()
  {
    return getPrefs().getBoolean("playNextIsNew", true);
  }

  public static boolean isRateNew()
  {
    return getPrefs().getBoolean("rateIsNew", true);
  }

  public static boolean isSelectionPanelShown()
  {
    // Logged on every read, so each call adds a log line.
    boolean bool = SettingPlayPreference.getSelectionPanelShown(AppRuntimeEnv.get().getApplicationContext());
    LogUtils.d("PlayerSettingConfig", new Object[] { "isSelectionPanelShown=", Boolean.valueOf(bool) });
    return bool;
  }

  public static boolean isStoryLineGuideShow()
  {
    return getPrefs().getBoolean("storyLineGuideShow", false);
  }

  public static boolean isStoryLineNew()
  {
    return getPrefs().getBoolean("storyLineIsNew", true);
  }

  public static boolean isStretchPlaybackToFullScreen()
  {
    // The value and its default come from SettingPlayPreference; the log text names the underlying
    // getter.
    boolean bool = SettingPlayPreference.getStretchPlaybackToFullScreen(AppRuntimeEnv.get().getApplicationContext());
    LogUtils.d("PlayerSettingConfig", new Object[] { "getStretchPlaybackToFullScreen=", Boolean.valueOf(bool) });
    return bool;
  }

  public static void setAdaptiveStreamStatus(boolean paramBoolean)
  {
    // Forwards directly to SettingPlayPreference; the "player_cache" file is not touched.
    SettingPlayPreference.setAdaptiveStreamStatus(AppRuntimeEnv.get().getApplicationContext(), paramBoolean);
  }

  public static void setAudioTrackNew(boolean paramBoolean)
  {
    // apply() updates the in-memory value at once and writes to disk in the background, so a read
    // right after sees the new value.
    getPrefs().edit().putBoolean("audioTrackIsNew", paramBoolean).apply();
  }

  public static void setBitStreamLevel(int paramInt)
  {
    // Logged before the write; getBitStreamLevel logs the value it reads back, so the two lines
    // can be compared.
    LogUtils.d("PlayerSettingConfig", new Object[] { "setUserBitStreamLevelSetting=", Integer.valueOf(paramInt) });
    SettingPlayPreference.setBitStreamLevel(AppRuntimeEnv.get().getApplicationContext(), paramInt);
  }

  public static void setDanmakuOpen(boolean paramBoolean)
  {
    SettingPlayPreference.setOpenDanmaku(AppRuntimeEnv.get().getApplicationContext(), paramBoolean);
  }

  public static void setDiamondBitstreamDialogShow(boolean paramBoolean)
  {
    getPrefs().edit().putBoolean("diamondBitstreamDialogShow", paramBoolean).apply();
  }

  public static void setGoldBitstreamDialogShow(boolean paramBoolean)
  {
    getPrefs().edit().putBoolean("goldBitstreamDialogShow", paramBoolean).apply();
  }

  public static void setJustLookNew(boolean paramBoolean)
  {
    getPrefs().edit().putBoolean("justLookIsNew", paramBoolean).apply();
  }

  public static void setPlayNextNew(boolean paramBoolean)
  {
    getPrefs().edit().putBoolean("playNextIsNew", paramBoolean).apply();
  }

  public static void setRateNew(boolean paramBoolean)
  {
    getPrefs().edit().putBoolean("rateIsNew", paramBoolean).apply();
  }

  public static void setSelectionPanelShown(boolean paramBoolean)
  {
    SettingPlayPreference.setSelectionPanelShown(AppRuntimeEnv.get().getApplicationContext(), paramBoolean);
  }

  /**
   * Stores the count string exactly as given; callers own its format.
   */
  public static void setSelectionPanelShownCount(String paramString)
  {
    SettingPlayPreference.setSelectionPanelShownCount(AppRuntimeEnv.get().getApplicationContext(), paramString);
  }

  public static void setSkipVideoHeaderAndTail(boolean paramBoolean)
  {
    // Logged at info level, unlike the debug logs of the other setters here.
    LogUtils.i("PlayerSettingConfig", new Object[] { "setSkipVideoHeaderAndTail ", Boolean.valueOf(paramBoolean) });
    SettingPlayPreference.setJumpStartEnd(AppRuntimeEnv.get().getApplicationContext(), paramBoolean);
  }

  public static void setStoryLineGuideShow(boolean paramBoolean)
  {
    getPrefs().edit().putBoolean("storyLineGuideShow", paramBoolean).apply();
  }

  public static void setStoryLineIsNew(boolean paramBoolean)
  {
    // Writes the same "storyLineIsNew" key that isStoryLineNew reads.
    getPrefs().edit().putBoolean("storyLineIsNew", paramBoolean).apply();
  }

  public static void setStretchPlaybackToFullScreen(boolean paramBoolean)
  {
    SettingPlayPreference.setStretchPlaybackToFullScreen(AppRuntimeEnv.get().getApplicationContext(), paramBoolean);
  }
}
