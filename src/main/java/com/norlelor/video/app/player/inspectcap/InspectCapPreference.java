/*
 * Static helpers that keep inspection outcomes in two preference stores, one keyed by inspection
 * type and one keyed by method. Each call opens a new AppPreference by store name, so nothing is
 * held between calls, and clearInspectResults empties both stores.
 */
package com.norlelor.video.app.player.inspectcap;

import android.content.Context;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.system.preference.AppPreference;

public class InspectCapPreference
{
  public static void clearInspectResults(Context context)
  {
    new AppPreference(context, "inspect_result_save").clear();
    new AppPreference(context, "inspect_result_method").clear();
  }
  
  /**
   * The caller picks the value for a missing key here, unlike getSaveResult, which always falls
   * back to 0.
   */
  public static int getMethodResult(Context context, String key, int defaultValue)
  {
    return new AppPreference(context, "inspect_result_method").getInt(key, defaultValue);
  }
  
  public static int getSaveResult(Context context, String key)
  {
    return new AppPreference(context, "inspect_result_save").getInt(key, 0);
  }
  
  /**
   * Writes 0, the same value getSaveResult returns for a missing key, so a reset key reads like
   * one never saved.
   */
  public static void resetSaveResult(Context context, String key)
  {
    new AppPreference(context, "inspect_result_save").save(key, 0);
  }
  
  public static void saveMethodResult(Context context, String key, int value)
  {
    new AppPreference(context, "inspect_result_method").save(key, value);
  }
  
  public static void saveInspectResult(Context context, String type, int result)
  {
    LogUtils.d("InspectCapPreference", new Object[] { "saveInspectResult type = ", type, "result = ", Integer.valueOf(result) });
    new AppPreference(context, "inspect_result_save").save(type, result);
  }
}
