package com.norlelor.video.app.player.watchvideotask;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.sdk.player.time.TimeUtils;
import com.norlelor.video.lib.share.system.preference.AppPreference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Holds the day's task list per user UID, kept in preferences and reset when the server date
 * changes.
 */
public class WatchVideoTaskConfig
{
  private List<WatchVideoTaskInfo> configList;
  private boolean loaded;
  private AppPreference preference;
  private final String tag = "Player/WatchVideoTask/WatchVideoTaskConfig@" + Integer.toHexString(hashCode());

  public WatchVideoTaskConfig()
  {
    this.configList = new ArrayList<>();
    this.loaded = false;
    this.preference = new AppPreference(AppRuntimeEnv.get().getApplicationContext(), "watch_video_task_pref");
  }

  private void checkDateUpdate()
  {
    // A missing or zero saved time counts as a new day and reloads from remote config.
    if (!isDateValid(getLocalConfigTime()))
    {
      LogUtils.w(this.tag, "checkDateUpdate() date is changed, update local config");
      this.loaded = false;
      init();
    }
  }

  private String getConfigSpKey()
  {
    String str = "watch_video_task_config_" + GetInterfaceTools.getIGalaAccountManager().getUID();
    LogUtils.d(this.tag, new Object[] { "getConfigSPKey() key:", str });
    return str;
  }

  private List<WatchVideoTaskInfo> getLocalConfigList()
  {
    String str1 = this.preference.get(getConfigSpKey());
    LogUtils.d(this.tag, new Object[] { "getLocalConfigList() localConfig:", str1 });
    if (StringUtils.isEmpty(str1))
      return new ArrayList<>();
    String[] arrayOfString = splitConfigString(str1);
    List<WatchVideoTaskInfo> localList = null;
    // The stored value must split into exactly two parts; otherwise null is returned, not an empty
    // list.
    if ((arrayOfString != null) && (arrayOfString.length == 2) && (!StringUtils.isEmpty(arrayOfString[0])))
      localList = parseConfigList(arrayOfString[0]);
    LogUtils.d(this.tag, new Object[] { "getLocalConfigList() list:", localList });
    return localList;
  }

  private long getLocalConfigTime()
  {
    String str = this.preference.get(getConfigSpKey());
    LogUtils.i(this.tag, new Object[] { "getLocalConfigTime() localConfig:", str });
    if (StringUtils.isEmpty(str))
      return 0L;
    String[] arrayOfString = splitConfigString(str);
    long l1 = 0L;
    if ((arrayOfString != null) && (arrayOfString.length == 2) && (!StringUtils.isEmpty(arrayOfString[1])))
      l1 = StringUtils.parseLong(arrayOfString[1]);
    LogUtils.d(this.tag, new Object[] { "getLocalConfigTime() time:", Long.valueOf(l1) });
    return l1;
  }

  private boolean isConfigChanged(List<WatchVideoTaskInfo> paramList1, List<WatchVideoTaskInfo> paramList2)
  {
    LogUtils.d(this.tag, new Object[] { "isConfigChanged() configList:", paramList1 });
    LogUtils.d(this.tag, new Object[] { "isConfigChanged() localList:", paramList2 });
    // An empty list on either side counts as changed, so a fresh remote list always replaces an
    // empty local one.
    if ((ListUtils.isEmpty(paramList1)) || (ListUtils.isEmpty(paramList2)))
    {
      LogUtils.d(this.tag, "isConfigChanged() isChanged: true");
      return true;
    }
    if (ListUtils.getCount(paramList1) != ListUtils.getCount(paramList2))
    {
      LogUtils.d(this.tag, "isConfigChanged() isChanged: true");
      return true;
    }
    boolean bool = false;
    for (int i = 0; i < paramList1.size(); i++)
    {
      // Compares in sorted order; isCompleted is ignored by equals, so completion never counts as
      // a change.
      bool = !paramList1.get(i).equals(paramList2.get(i));
      if (bool)
        break;
    }
    LogUtils.d(this.tag, new Object[] { "isConfigChanged() isChanged:", Boolean.valueOf(bool) });
    return bool;
  }

  private boolean isDateValid(long paramLong)
  {
    // Zero or negative means nothing saved yet.
    if (paramLong <= 0L)
      return false;
    return TimeUtils.isSameDay(paramLong, DeviceUtils.getServerTimeMillis());
  }

  private List<WatchVideoTaskInfo> parseConfigList(String paramString)
  {
    List<WatchVideoTaskInfo> localArrayList = new ArrayList<>();
    if (StringUtils.isEmpty(paramString))
      return localArrayList;
    JSONArray localJSONArray = JSON.parseArray(paramString);
    if (localJSONArray != null)
    {
      for (int i = 0; i < localJSONArray.size(); i++)
      {
        WatchVideoTaskInfo localWatchVideoTaskInfo = localJSONArray.getJSONObject(i).toJavaObject(WatchVideoTaskInfo.class);
        localArrayList.add(localWatchVideoTaskInfo);
      }
      // Ascending by required watch time
      Collections.sort(localArrayList, new Comparator<WatchVideoTaskInfo>()
      {
        @Override
        public int compare(WatchVideoTaskInfo paramWatchVideoTaskInfo1, WatchVideoTaskInfo paramWatchVideoTaskInfo2)
        {
          // Subtraction is safe only while x values stay small enough not to overflow.
          return paramWatchVideoTaskInfo1.x - paramWatchVideoTaskInfo2.x;
        }
      });
    }
    return localArrayList;
  }

  // Stored as "<task list json>;<server time millis>"
  private void saveConfig(List<WatchVideoTaskInfo> paramList)
  {
    String str = JSON.toJSONString(paramList) + ";" + DeviceUtils.getServerTimeMillis();
    LogUtils.i(this.tag, new Object[] { "saveConfigInfo() localConfig: ", str });
    this.preference.save(getConfigSpKey(), str);
  }

  private static String[] splitConfigString(String paramString)
  {
    String[] arrayOfString = null;
    if (paramString.contains(";"))
      arrayOfString = paramString.split(";");
    return arrayOfString;
  }

  // Carries the last completed local task over to the new config, then stores it
  private void syncCompletedState(List<WatchVideoTaskInfo> paramList1, List<WatchVideoTaskInfo> paramList2)
  {
    // Uses the highest completed local task: e.g. local x=30 done, so new tasks with x<=30 are
    // marked completed.
    for (int i = -1 + paramList2.size(); i >= 0; i--)
    {
      if (!paramList2.get(i).isCompleted)
        continue;
      int j = paramList2.get(i).x;
      for (int k = 0; k < paramList1.size(); k++)
      {
        if (paramList1.get(k).x <= j)
          paramList1.get(k).isCompleted = true;
      }
      break;
    }
    // Saved even when nothing was completed, refreshing the stored date.
    saveConfig(paramList1);
  }

  public void completeTask(WatchVideoTaskInfo paramWatchVideoTaskInfo)
  {
    String str1 = this.tag;
    Object[] arrayOfObject1 = new Object[2];
    arrayOfObject1[0] = "completeTask() taskInfo: ";
    arrayOfObject1[1] = paramWatchVideoTaskInfo;
    LogUtils.i(str1, arrayOfObject1);
    if (ListUtils.isEmpty(this.configList))
    {
      LogUtils.w(this.tag, "completeTask() mConfigInfoList is empty");
      return;
    }
    // Completing a task also completes every task with a smaller or equal x.
    for (int i = 0; i < this.configList.size(); i++)
      if (this.configList.get(i).x <= paramWatchVideoTaskInfo.x)
        this.configList.get(i).isCompleted = true;
    saveConfig(this.configList);
  }

  public int getMaxWatchTime()
  {
    if (ListUtils.isEmpty(this.configList))
      return 0;
    // The list is sorted by x, so the last entry holds the largest threshold.
    return this.configList.get(-1 + this.configList.size()).x;
  }

  public WatchVideoTaskInfo getWatchTimeTaskInfo(int paramInt)
  {
    LogUtils.i(this.tag, new Object[] { "getWatchTimeTaskInfo() watchingTime: ", Integer.valueOf(paramInt) });
    // May reload the config when the day rolls over before answering.
    checkDateUpdate();
    if (ListUtils.isEmpty(this.configList))
    {
      LogUtils.i(this.tag, "getWatchTimeTaskInfo() mConfigInfoList is empty");
      return null;
    }
    // Below the first threshold the first task is returned as the next goal; callers check x
    // against watch time.
    if (paramInt < this.configList.get(0).x)
    {
      WatchVideoTaskInfo localWatchVideoTaskInfo2 = this.configList.get(0);
      LogUtils.i(this.tag, new Object[] { "getWatchTimeTaskInfo() nextTask: ", localWatchVideoTaskInfo2 });
      return localWatchVideoTaskInfo2;
    }
    // The last reached but uncompleted task wins over the next pending one
    WatchVideoTaskInfo localWatchVideoTaskInfo1 = null;
    WatchVideoTaskInfo localObject = null;
    int i = 0;
    while (i < this.configList.size())
    {
      int j = this.configList.get(i).x;
      if ((paramInt >= j) && (!this.configList.get(i).isCompleted))
        localWatchVideoTaskInfo1 = this.configList.get(i);
      i++;
      // k is 0 past the end, so the last task is never picked as a next task.
      int k = i < this.configList.size() ? this.configList.get(i).x : 0;
      if ((paramInt > j) && (paramInt < k) && (!this.configList.get(i).isCompleted))
      {
        localObject = this.configList.get(i);
        break;
      }
    }
    if (localWatchVideoTaskInfo1 != null)
    {
      LogUtils.i(this.tag, new Object[] { "getWatchTimeTaskInfo() completeTask: ", localWatchVideoTaskInfo1 });
      return localWatchVideoTaskInfo1;
    }
    LogUtils.i(this.tag, new Object[] { "getWatchTimeTaskInfo() nextTask: ", localObject });
    return localObject;
  }

  public void init()
  {
    if (!this.loaded)
    {
      String str1 = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getWatchVideoTask();
      LogUtils.d(this.tag, new Object[] { "init() config:", str1 });
      if (StringUtils.isEmpty(str1))
      {
        LogUtils.w(this.tag, "init() config is null");
        return;
      }
      List<WatchVideoTaskInfo> localList = parseConfigList(str1);
      // On a new day the remote list replaces local state, discarding completions.
      if (!isDateValid(getLocalConfigTime()))
      {
        LogUtils.w(this.tag, "init() date is changed, update local config");
        saveConfig(localList);
        this.configList = localList;
      }
      else
      {
        List<WatchVideoTaskInfo> localConfigList = getLocalConfigList();
        this.configList = localConfigList;
        if (isConfigChanged(localList, localConfigList))
        {
          LogUtils.w(this.tag, "init() config is changed, update local config");
          syncCompletedState(localList, localConfigList);
          this.configList = localList;
        }
      }
      // Left false when the remote config is empty, so the next call retries.
      this.loaded = true;
    }
  }
}
