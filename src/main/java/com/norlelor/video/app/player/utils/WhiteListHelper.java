/*
 * Reads player configuration strings through an IConfigProvider fetched lazily from
 * PlayerFeatureManager. getConfigProvider2 caches the provider in a static field on the first
 * successful lookup. Both public getters call it first and return an empty string when no provider
 * is available.
 */
package com.norlelor.video.app.player.utils;

import android.util.Log;

import com.norlelor.sdk.player.IConfigProvider;
import com.norlelor.video.app.player.feature.PlayerFeatureManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;

public class WhiteListHelper
{
  /**
   * Cached provider; it stays null until a lookup succeeds, so failed lookups are retried on every
   * call.
   */
  private static IConfigProvider configProvider = null;

  private static IConfigProvider getConfigProvider2()
  {
    LogUtils.d("WhiteListHelper", " getConfigProvider()  start");
    if (configProvider == null)
    {
      LogUtils.d("WhiteListHelper", " getConfigProvider   in mConfigProvider == null");
      // Without a player provider the feature manager is not asked, and null is returned.
      if (GetInterfaceTools.getPlayerProvider() == null)
      {
        LogUtils.e("WhiteListHelper", "getPlayerProvider failed");
        return null;
      }
      // Once stored here, later calls skip the lookup and return this cached provider.
      configProvider = PlayerFeatureManager.getInstance().getConfigProvider();
      LogUtils.e("WhiteListHelper", "getConfigProvider before mConfigProvider ");
      Log.i("WhiteListHelper", " getConfigProvider   before feature == null");
      if (configProvider == null)
      {
        LogUtils.e("WhiteListHelper", "getConfigProvider mConfigProvider == null");
        LogUtils.d("WhiteListHelper", "getConfigProvider failed");
        return null;
      }
      LogUtils.e("WhiteListHelper", "getConfigProvider end ok");
    }
    Log.i("WhiteListHelper", " getConfigProvider before return ");
    return configProvider;
  }

  /**
   * Returns an empty string when no provider is available, otherwise whatever the provider gives
   * for "player_adaptation_profile".
   */
  public static String getPlayerAdaptationProfile()
  {
    LogUtils.d("WhiteListHelper", "getPlayerAdaptationProfile");
    String result = "";
    IConfigProvider configProvider2 = getConfigProvider2();
    if (configProvider2 != null) {
      // Reads through the static field, which holds the same provider getConfigProvider2 just
      // returned as non-null.
      result = configProvider.getString("player_adaptation_profile");
    }
    LogUtils.d("WhiteListHelper", new Object[] { "getPlayerAdaptationProfile ", result });
    return result;
  }

  public static String getUniPlayerDataConfigJson()
  {
    String result = "";
    LogUtils.d("WhiteListHelper", "getUniPlayerDataConfigJson");
    IConfigProvider configProvider2 = getConfigProvider2();
    if (configProvider2 != null) {
      // Same pattern as getPlayerAdaptationProfile, for the "uniplayer_data_config_json" key.
      result = configProvider.getString("uniplayer_data_config_json");
    }
    LogUtils.d("WhiteListHelper", new Object[] { "getUniPlayerDataConfigJson ", result });
    return result;
  }
}
