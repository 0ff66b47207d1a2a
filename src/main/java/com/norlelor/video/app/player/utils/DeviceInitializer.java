/*
 * Pushes cached credentials and fixed options into the player SDK, each as a Parameter bundle sent
 * through invokeParams with a numeric id. initPlayerSdkParams is the entry point: it sends the API
 * key and auth id, then the registration authorization with its DRM flag, then two boolean
 * settings. The two update methods can also be called on their own, and each silently skips its
 * SDK call when its values are empty.
 */
package com.norlelor.video.app.player.utils;

import com.norlelor.sdk.player.Parameter;
import com.norlelor.sdk.player.PlayerSdk;
import com.norlelor.tvapi.tv2.TVApiBase;
import com.norlelor.tvapi.cache.ApiDataCache;
import com.norlelor.video.widget.util.LogUtils;

public class DeviceInitializer
{
  public static void updateAuthorization3()
  {
    String authorization = ApiDataCache.getRegisterDataCache().getAuthorization();
    int drmEnableFlag = ApiDataCache.getRegisterDataCache().getDrmEnableFlag();
    LogUtils.d("SdkParamsUtils", "updateAuthorization() " + authorization + " drmFlag:" + drmEnableFlag);
    Parameter parameter;
    // Nothing is sent when the authorization is empty, so the DRM flag only ever reaches the SDK
    // together with a real authorization.
    if (!StringUtils2.isEmpty(authorization))
    {
      parameter = Parameter.createInstance();
      parameter.setString("s_authorization", authorization);
      parameter.setInt32("i_itv_drm_enable_flag", drmEnableFlag);
      PlayerSdk.getInstance().invokeParams(19, parameter);
    }
  }

  public static void updateApiKeyAndAuthId()
  {
    String apiKey = TVApiBase.getTVApiProperty().getApiKey();
    String authId = TVApiBase.getTVApiProperty().getAuthId();
    // skip unset or placeholder values
    if ((StringUtils2.isEmpty(apiKey)) || (StringUtils2.isEqual(apiKey, "APIKEY")) || (StringUtils2.isEmpty(authId)) || (StringUtils2.isEqual(authId, "AUTHID")))
      return;
    // Both values travel in one bundle, so the SDK is never sent only one of them.
    Parameter parameter = Parameter.createInstance();
    parameter.setString("s_apikey", apiKey);
    parameter.setString("s_authid", authId);
    PlayerSdk.getInstance().invokeParams(6, parameter);
  }

  public static void initPlayerSdkParams()
  {
    updateApiKeyAndAuthId();
    updateAuthorization3();
    Parameter parameter1 = Parameter.createInstance();
    parameter1.setBoolean("b_enable_hcdn_deploy", false);
    PlayerSdk.getInstance().invokeParams(1001, parameter1);
    Parameter parameter2 = Parameter.createInstance();
    parameter2.setBoolean("b_set_player_state", true);
    PlayerSdk.getInstance().invokeParams(1006, parameter2);
  }
}
