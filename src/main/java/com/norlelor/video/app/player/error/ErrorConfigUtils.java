/*
 * Decides whether an error, given as module and code numbers, should restart the app, using
 * error-config entries read from the SDK config provider under the key "error_config_info".
 * isRestartApp loads the list on first use and again whenever it is still empty, then scans it for
 * a matching entry of type "restart_app". loadConfig parses the JSON and falls back to two restart
 * entries when nothing usable arrives.
 */
package com.norlelor.video.app.player.error;

import com.alibaba.fastjson.JSON;
import com.norlelor.sdk.player.IConfigProvider;
import com.norlelor.sdk.player.PlayerSdk;
import com.norlelor.video.widget.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ErrorConfigUtils {

  private ErrorConfigUtils() {
  }

  public static ErrorConfigUtils getInstance() {
    return SingletonHolder.INSTANCE;
  }

  private List<ErrorConfigInfo> errorConfigs = new ArrayList<ErrorConfigInfo>();

   /**
    * The JVM initializes this holder only when getInstance first touches it, so exactly one
    * instance is built, on first use.
    */
   private static class SingletonHolder {
    private static final ErrorConfigUtils INSTANCE = new ErrorConfigUtils();
  }

  /**
   * Example with the fallback list: isRestartApp(106, 10002) matches the entry "106"/"10002" of
   * type "restart_app" and returns true, while (106, 10001) matches nothing and returns false.
   */
  public boolean isRestartApp(int module, int code) {
    if (errorConfigs == null || errorConfigs.size() == 0) {
      loadConfig();
    }
    LogUtils.e("ErrorConfigUtils", "getErrConfigInfos :", errorConfigs);
    // Module and code are compared as decimal strings, so a config entry with a null module or
    // code simply does not match.
    for(ErrorConfigInfo errorConfig : errorConfigs) {
      if(String.valueOf(module).equals(errorConfig.getModule()) &&
          String.valueOf(code).equals(errorConfig.getCode())) {
        if("restart_app".equals(errorConfig.getType())){
          return true;
        }
      }
    }
    return false;
  }

  public void loadConfig() {
    IConfigProvider configProvider = PlayerSdk.getInstance().getConfigProvider();
    // With no provider nothing changes, so an empty list stays empty and the next isRestartApp
    // call tries again; on a parse exception the previous list is kept.
    if(configProvider != null){
      try {
        LogUtils.e("ErrorConfigUtils",">> before getString");
        String data = configProvider.getString("error_config_info");
        errorConfigs = JSON.parseArray(data, ErrorConfigInfo.class);
        LogUtils.e("ErrorConfigUtils","<< after getString:updateErrorInfo data is: " + errorConfigs);
      } catch (Exception e) {
        LogUtils.e("ErrorConfigUtils", "updateErrorInfo parse json error:", e.toString());
      }
      if (errorConfigs == null) {
        errorConfigs = new ArrayList<ErrorConfigInfo>();
      }
      if(errorConfigs.size() == 0) {
        // fall back to the built-in defaults when no config is available
        errorConfigs.add(new ErrorConfigInfo(String.valueOf(106),String.valueOf(10002),"restart_app"));
        errorConfigs.add(new ErrorConfigInfo(String.valueOf(102),String.valueOf(10002),"restart_app"));
      }
    }
  }
}
