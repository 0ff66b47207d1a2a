/*
 * Supplies player configuration built from the launch bundle, the player callback, the source type
 * and the initial screen mode. The constructor reads the page result code and result data to seed
 * the first play rate or first bitstream level, and to decide whether the front ad is skipped.
 * Feature flags are read on demand from the feature bundle. The single-loop flag lives in a cache
 * bundle stored inside the launch bundle. Other settings are plain fields changed through setters.
 */
package com.norlelor.video.app.player.core;

import android.os.Bundle;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.app.player.data.util.DataUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.PlayerCallback;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.SourceTypeUtils;
import com.norlelor.video.lib.share.sdk.player.util.FeatureConfigs;
import com.norlelor.video.lib.share.sdk.player.util.PlayerConfigKeys;
import com.norlelor.video.share.player.framework.IConfigProvider;

public final class GalaConfigProvider
  implements IConfigProvider
{
  /**
   * The nested bundle under player_cache_config; when absent it is created and stored into the
   * launch bundle, so setSingleMovieLoop writes are visible through that launch bundle.
   */
  private final Bundle cacheConfig;
  /**
   * Both stay 0 unless a successful inspect result in the constructor sets one of them.
   */
  private int firstBitStreamLevel;
  private int firstPlayRate;
  private ScreenMode initScreenMode;
  private final Bundle launchBundle;
  private String languageId;
  private final Bundle playerFeature;
  private final PlayerCallback playerProfile;
  /**
   * Volatile, so a UUID set on one thread is seen by readers on another.
   */
  private volatile String perfPlayUuid;
  private boolean open4kForSingPlay;
  private boolean skipFrontAd;
  private final SourceType sourceType;
  
  public GalaConfigProvider(Bundle launchBundle, PlayerCallback playerProfile, SourceType sourceType, ScreenMode initScreenMode)
  {
    this.launchBundle = launchBundle;
    this.playerProfile = playerProfile;
    this.sourceType = sourceType;
    this.initScreenMode = initScreenMode;
    Bundle cacheBundle = launchBundle.getBundle("player_cache_config");
    if (cacheBundle == null)
    {
      cacheBundle = new Bundle();
      launchBundle.putBundle("player_cache_config", cacheBundle);
    }
    this.cacheConfig = cacheBundle;
    this.playerFeature = FeatureConfigs.getFeatureBundleFromBundle(launchBundle);
    // getInt gives 0 when the key is absent, which matches no case below.
    int resultCode = launchBundle.getInt("outpageresultcode");
    LogUtils.i("GalaConfigProvider", new Object[] { "initializeConfigProvider resultCode = ", Integer.valueOf(resultCode) });
    Bundle resultData = launchBundle.getBundle("on_activity_result_data");
    int handled = 0;
    // Returning from one of these pages skips the front ad.
    switch (resultCode)
    {
    // Example: code 5001 with inspect_result true and inspect_cap_speed 3 sets firstPlayRate to 3;
    // with a false result or no data the rate stays 0, yet the front ad is still skipped.
    case 5001:
      if (resultData != null)
      {
        boolean success = resultData.getBoolean("inspect_result");
        int speed = resultData.getInt("inspect_cap_speed");
        LogUtils.i("GalaConfigProvider", new Object[] { "initializeConfigProvider isSuccess=", Boolean.valueOf(success), " speed=", Integer.valueOf(speed) });
        if (success) {
          this.firstPlayRate = speed;
        }
      }
      handled = 1;
      break;
    // Same pattern as 5001, but fills firstBitStreamLevel from inspect_cap_level.
    case 5021:
      if (resultData != null)
      {
        boolean success = resultData.getBoolean("inspect_result");
        int level = resultData.getInt("inspect_cap_level");
        LogUtils.i("GalaConfigProvider", new Object[] { "initializeConfigProvider isSuccess=", Boolean.valueOf(success), " level=", Integer.valueOf(level) });
        if (success) {
          this.firstBitStreamLevel = level;
        }
      }
      handled = 1;
      break;
    // These codes only mark the return as handled; no result data is read.
    case 5010:
    case 5011:
      handled = 1;
      break;
    default:
      break;
    }
    // Code 22 skips the front ad as well, though no case reads data for it.
    if ((handled != 0) || (this.launchBundle.getInt("outpageresultcode", -1) == 22)) {
      this.skipFrontAd = true;
    }
  }
  
  @Override
  public boolean disableAutoStartAfterBootLoad()
  {
    // Defaults to false, so auto start stays on unless the feature bundle opts out.
    return this.playerFeature.getBoolean("disable_start_after_create", false);
  }
  
  @Override
  public boolean enableAutoPlayNextWhenPreview()
  {
    return DataUtils.isMultiDimCardSource(this.sourceType);
  }
  
  @Override
  public int getFirstBitStreamLevel()
  {
    return this.firstBitStreamLevel;
  }
  
  @Override
  public int getFirstPlayRate()
  {
    return this.firstPlayRate;
  }
  
  @Override
  public ScreenMode getInitScreenMode()
  {
    return this.initScreenMode;
  }
  
  @Override
  public String getLanguageId()
  {
    return this.languageId;
  }
  
  @Override
  public String getPerfPlayUUID()
  {
    return this.perfPlayUuid;
  }
  
  @Override
  public Bundle getPlayerFeature()
  {
    return this.playerFeature;
  }
  
  @Override
  public PlayerCallback getPlayerProfile()
  {
    return this.playerProfile;
  }
  
  @Override
  public SourceType getSourceType()
  {
    return this.sourceType;
  }
  
  /**
   * Reads the same key that setJustLookAudioHintHasShow writes, so the setter changes what this
   * returns.
   */
  @Override
  public boolean isJustLookAudioHintHasShow()
  {
    return this.playerFeature.getBoolean(PlayerConfigKeys.justLookAudioHintShownKey);
  }
  
  @Override
  public boolean isLive()
  {
    return SourceTypeUtils.isLive(this.sourceType);
  }
  
  @Override
  public boolean isNoWindowLoading()
  {
    return this.playerFeature.getBoolean("no_window_loading", false);
  }
  
  @Override
  public boolean isOpen4kForSingPlay()
  {
    return this.open4kForSingPlay;
  }
  
  @Override
  public boolean isSingleMovieLoop()
  {
    return this.cacheConfig.getBoolean(PlayerConfigKeys.singleVideoLoopKey);
  }
  
  @Override
  public boolean isSkipFrontAd()
  {
    // OPR_AI_NEWS always skips the front ad, even after setSkipFrontAd(false).
    if (this.sourceType == SourceType.OPR_AI_NEWS) {
      return true;
    }
    return this.skipFrontAd;
  }
  
  @Override
  public void setJustLookAudioHintHasShow(boolean shown)
  {
    this.playerFeature.putBoolean(PlayerConfigKeys.justLookAudioHintShownKey, shown);
  }
  
  @Override
  public void setLanguageId(String languageId)
  {
    this.languageId = languageId;
  }
  
  @Override
  public void setOpen4kForSingPlay(boolean open4k)
  {
    this.open4kForSingPlay = open4k;
  }
  
  @Override
  public void setPerfPlayUUID(String uuid)
  {
    this.perfPlayUuid = uuid;
  }
  
  @Override
  public void setSingleMovieLoop(boolean loop)
  {
    this.cacheConfig.putBoolean(PlayerConfigKeys.singleVideoLoopKey, loop);
  }
  
  @Override
  public void setSkipFrontAd(boolean skip)
  {
    this.skipFrontAd = skip;
  }
  
  @Override
  public boolean supportAutoPlayNext()
  {
    // Defaults to true when the flag is absent, unlike the other feature flags here, which default
    // to false.
    return this.playerFeature.getBoolean("enable_auto_play_next", true);
  }
  
  @Override
  public boolean supportJustLookAudioGuideView()
  {
    return this.playerFeature.getBoolean("support_just_look_audio_guide_view");
  }
}
