package com.norlelor.video.player.utils;

import com.norlelor.sdk.player.Parameter;

/**
 * The app's api key ("s_apikey" of the SDK's init parameters), which the log tracker records take
 * as their business type.
 */
public class AppKeyProvider
{
  public static String getAppKey()
  {
    Parameter parameter = ContextProvider.getInstance().getParameter();
    return parameter == null ? "" : parameter.getString("s_apikey");
  }
}
