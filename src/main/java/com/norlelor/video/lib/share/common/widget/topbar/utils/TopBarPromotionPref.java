/*
 * Persists, per promotion activity id, whether the top bar promotion has been clicked and when its
 * state was last refreshed. A recorded click lasts only until the server date reaches a new day or
 * a different activity id arrives. All three values live in one preference file, whose provider is
 * created when the class loads; that needs the application context from AppRuntimeEnv to be
 * available by then. initPromotionState checks an activity id against the stored one, while
 * updatePromotionLastTimeOnResume checks only the day. Both clear the clicked flag on a new day
 * and report whether the promotion still counts as unclicked.
 */
package com.norlelor.video.lib.share.common.widget.topbar.utils;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.system.preference.AppPreferenceProvider;

import java.util.Calendar;

public class TopBarPromotionPref
{
  private static final String INACTIVE_USER_VIEW_MANAGER_PREFERENCE_KEY_PROMOTION_ACT_ID = "inactive_user_view_manager_preference_key_promotion_act_id";
  private static final String INACTIVE_USER_VIEW_MANAGER_PREFERENCE_KEY_PROMOTION_CLICKED = "inactive_user_view_manager_preference_key_promotion_clicked";
  private static final String INACTIVE_USER_VIEW_MANAGER_PREFERENCE_KEY_PROMOTION_LAST_TIME = "inactive_user_view_manager_preference_key_promotion_last_time";
  private static final String TAG = "TopBarPromotionPref";
  private static final String TOPBAR_PROMOTION_PREF = "topbar_promotion_pref";
  private static AppPreferenceProvider preferenceProvider = AppPreferenceProvider.get(AppRuntimeEnv.get().getApplicationContext(), "topbar_promotion_pref");
  
  public static boolean getPromotionClickedState()
  {
    return preferenceProvider.getBoolean("inactive_user_view_manager_preference_key_promotion_clicked", false);
  }
  
  // True when the current server date lies on a later day than the given time.
  private static boolean hasDayGapped(long paramLong)
  {
    long l = DeviceUtils.getServerTimeMillis();
    Calendar localCalendar1 = Calendar.getInstance();
    localCalendar1.setTimeInMillis(l);
    Calendar localCalendar2 = Calendar.getInstance();
    localCalendar2.setTimeInMillis(paramLong);
    boolean bool;
    // get(1) is the year and get(6) the day of year. The result is true when the current year is
    // later, or when the years match and the current day of year is later. For example, stored day
    // 40 and current day 41 of the same year give true, while day 40 against 40, or a stored time
    // in a later year, give false.
    if (localCalendar1.get(1) <= localCalendar2.get(1)
        && (localCalendar1.get(1) != localCalendar2.get(1) || localCalendar1.get(6) <= localCalendar2.get(6))) {
      bool = false;
    } else {
      bool = true;
    }
    LogUtils.i("TopBarPromotionPref", new Object[] { "hasGappedDay result = ", Boolean.valueOf(bool) });
    return bool;
  }
  
  /**
   * Returns true unless the same activity is stored, no day has passed since the last stamp, and
   * the click flag is set. A new activity id stores the id, clears the flag and stamps the time. A
   * new day clears the flag and stamps the time. An unclicked promotion only gets a fresh stamp,
   * so the day check restarts from now.
   */
  public static boolean initPromotionState(long paramLong)
  {
    boolean bool = true;
    if (isNewPromotionAct(paramLong))
    {
      setPromotionActID(paramLong);
      setPromotionClickedState(false);
      updatePromotionLastTime();
    }
    else if (isPromotionGapDay())
    {
      setPromotionClickedState(false);
      updatePromotionLastTime();
    }
    else if (!preferenceProvider.getBoolean("inactive_user_view_manager_preference_key_promotion_clicked", false))
    {
      updatePromotionLastTime();
    }
    else
    {
      bool = false;
    }
    return bool;
  }
  
  private static boolean isNewPromotionAct(long paramLong)
  {
    // A missing id reads as 0, so an activity id of 0 is not treated as new on first use.
    if (preferenceProvider.getLong("inactive_user_view_manager_preference_key_promotion_act_id", 0L) != paramLong) {
      return true;
    }
    return false;
  }
  
  private static boolean isPromotionGapDay()
  {
    // A missing last time reads as 0, the epoch, so on first use any server time in a later year
    // counts as a new day.
    boolean bool = hasDayGapped(preferenceProvider.getLong("inactive_user_view_manager_preference_key_promotion_last_time", 0L));
    LogUtils.i("TopBarPromotionPref", new Object[] { "isPromotionGapDay:", Boolean.valueOf(bool) });
    return bool;
  }
  
  private static void setPromotionActID(long paramLong)
  {
    preferenceProvider.save("inactive_user_view_manager_preference_key_promotion_act_id", paramLong);
  }
  
  public static void setPromotionClickedState(boolean paramBoolean)
  {
    preferenceProvider.save("inactive_user_view_manager_preference_key_promotion_clicked", paramBoolean);
  }
  
  private static void updatePromotionLastTime()
  {
    LogUtils.i("TopBarPromotionPref", "updatePromotionLastTime");
    long l = DeviceUtils.getServerTimeMillis();
    preferenceProvider.save("inactive_user_view_manager_preference_key_promotion_last_time", l);
  }
  
  public static boolean updatePromotionLastTimeOnResume()
  {
    LogUtils.i("TopBarPromotionPref", "prepare to updatePromotionLastTimeOnResume");
    // The activity id plays no part here. The time is stamped only on a new day, so repeated
    // resumes within one day leave the stored time unchanged.
    if (isPromotionGapDay())
    {
      LogUtils.i("TopBarPromotionPref", "isPromotionGapDay = true & updatePromotionLastTimeOnResume actually");
      updatePromotionLastTime();
      setPromotionClickedState(false);
    }
    // True means the flag is now unset, either because it was never set or because a new day just
    // cleared it.
    if (!getPromotionClickedState()) {
      return true;
    }
    return false;
  }
}
