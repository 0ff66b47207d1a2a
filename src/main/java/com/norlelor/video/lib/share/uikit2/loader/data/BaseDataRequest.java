/*
 * Assembles the JSON parameters used by UI-kit data requests: a local capability object built from
 * feature switches, player support, device performance and the loader setting, plus small JSON
 * strings for guess-like, record-recommend and live-watch-back queries and a VIP flag. The helpers
 * keep no state and read global account, build and mode settings each time they are called, so
 * their results follow whatever those settings hold at that moment.
 */
package com.norlelor.video.lib.share.uikit2.loader.data;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.performance.PerformanceUtils2;
import com.norlelor.video.lib.share.project.Project;

abstract class BaseDataRequest
{
  protected static JSONObject buildLocalParams(UikitLoaderSetting paramContentCallback)
  {
    JSONObject localJSONObject = new JSONObject();
    boolean bool1 = false;
    boolean bool2;
    // Small-window play is reported only when home-page window play is supported and the player
    // does not run multi-process; either other case gives false.
    if (!FunctionModeTool.get().isSupportHomePageWindowPlay())
    {
      Log.d("BaseDataRequest", "the reason for the filter is 不支持小窗口");
      bool2 = bool1;
    }
    else if (!Project.getInstance().getBuild().supportPlayerMultiProcess())
    {
      bool2 = true;
    }
    else
    {
      Log.d("BaseDataRequest", "the reason for the filter is 支持多进程");
      bool2 = bool1;
    }
    if (!FunctionModeTool.get().isSupportSmallWindowPlay()) {
      Log.d("BaseDataRequest", "the reason for the filter is 不支持大小窗口切换小窗口");
    } else {
      bool1 = true;
    }
    localJSONObject.put("isSupportSmallWindow", Boolean.valueOf(bool2));
    localJSONObject.put("isSupportSwitchableSmallWindow", Boolean.valueOf(bool1));
    // without the player module (its factory not registered) there is no 4K play
    localJSONObject.put("isSupport4K", Boolean.valueOf(GetInterfaceTools.isPlayerLoaded() && !GetInterfaceTools.getPlayerProvider().getPlayerConfigProvider().isVod4KH211Disabled()));
    // XOR with true negates the flag, so a high-performance device reports false.
    localJSONObject.put("isLowPerformance", Boolean.valueOf(true ^ PerformanceUtils2.isHighPerformance()));
    if (FunctionModeTool.get().isSupportFilterComplexCard()) {
      localJSONObject.put("mode", "reduced");
    } else {
      localJSONObject.put("mode", "normal");
    }
    // isOpenDetailPage simply mirrors the setting's isNeedsReload value.
    if (paramContentCallback.isNeedsReload())
    {
      localJSONObject.put("isOpenDetailPage", Boolean.valueOf(true));
      return localJSONObject;
    }
    localJSONObject.put("isOpenDetailPage", Boolean.valueOf(false));
    return localJSONObject;
  }
  
  protected static String getChannelGuessLike()
  {
    JSONObject localJSONObject = new JSONObject();
    // A non-VIP account is sent as -1, not 0.
    localJSONObject.put("isVip", Integer.valueOf(GetInterfaceTools.getIGalaAccountManager().isVip() ? 1 : -1));
    localJSONObject.put("retNum", Integer.valueOf(15));
    String str;
    if (GetInterfaceTools.getHomeModeHelper().isAgedMode()) {
      str = "list_page_guess_like_for_old";
    } else {
      str = "list_page_guess_like";
    }
    localJSONObject.put("area", str);
    return localJSONObject.toJSONString();
  }
  
  protected static String getPassportRecordRecommend()
  {
    JSONObject localJSONObject = new JSONObject();
    localJSONObject.put("authcookie", GetInterfaceTools.getIGalaAccountManager().getAuthCookie());
    localJSONObject.put("ckuid", DeviceUtils.getDefaulUserId());
    // The build's agent type string is converted to an int, with 0 passed as the default to
    // StringUtils.parse.
    localJSONObject.put("agentType", Integer.valueOf(StringUtils.parse(Project.getInstance().getBuild().getAgentType(), 0)));
    localJSONObject.put("limit", Integer.valueOf(20));
    return localJSONObject.toJSONString();
  }
  
  protected static String getVipType()
  {
    // Both checks must pass: a VIP flag without a login still yields "0".
    if ((GetInterfaceTools.getIGalaAccountManager().isLogin(AppRuntimeEnv.get().getApplicationContext())) && (GetInterfaceTools.getIGalaAccountManager().isVip())) {
      return "1";
    }
    return "0";
  }
  
  /**
   * Unlike the other helpers this is an instance method, though it reads only global build
   * settings.
   */
  protected String getChannelLiveWatchBack()
  {
    String str = Project.getInstance().getBuild().getOprPartnerCode();
    // A null or empty partner code yields an empty string instead of a JSON object.
    if ((str != null) && (!str.isEmpty()))
    {
      JSONObject localJSONObject = new JSONObject();
      localJSONObject.put("partner", Project.getInstance().getBuild().getOprPartnerCode());
      return localJSONObject.toJSONString();
    }
    return "";
  }
}
