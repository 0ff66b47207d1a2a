/*
 * Loads the daily watch-time task list from dynamic remote data, stores it in a per-user
 * preference entry, and answers which task applies to a given number of watched minutes. init
 * parses the remote JSON and sorts it by x. If the stored copy is not from today's server date,
 * init replaces it; otherwise it keeps the stored list and, when the two lists differ, merges the
 * stored completion state into the remote list. completeTask marks tasks done and persists them.
 * getWatchTimeTaskInfo re-runs init when the server date has moved on, and the loaded flag
 * prevents reloading within a day.
 */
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

public class WatchVideoTaskConfig
{
  /**
   * Sorted ascending by x whenever it comes from parseConfigList, so the last element holds the
   * largest x.
   */
  private List<WatchVideoTaskInfo> configList;
  /**
   * Set by a successful init and cleared when the stored date goes stale, so the next init
   * reloads.
   */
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
    // A missing entry gives time 0, which is invalid, so this also reloads when nothing is stored.
    if (!isDateValid(getLocalConfigTime()))
    {
      LogUtils.w(this.tag, "checkDateUpdate() date is changed, update local config");
      this.loaded = false;
      init();
    }
  }

  private String getConfigSpKey()
  {
    // Keying by the account UID gives each user a separate task list and completion state.
    String key = "watch_video_task_config_" + GetInterfaceTools.getIGalaAccountManager().getUID();
    LogUtils.d(this.tag, new Object[] { "getConfigSPKey() key:", key });
    return key;
  }

  private List<WatchVideoTaskInfo> getLocalConfigList()
  {
    String localConfig = this.preference.get(getConfigSpKey());
    LogUtils.d(this.tag, new Object[] { "getLocalConfigList() localConfig:", localConfig });
    if (StringUtils.isEmpty(localConfig))
      return new ArrayList<>();
    // Only a value that splits into exactly two parts with a non-empty list part is parsed.
    String[] parts = splitConfigString(localConfig);
    List<WatchVideoTaskInfo> localList = null;
    if ((parts != null) && (parts.length == 2) && (!StringUtils.isEmpty(parts[0])))
      localList = parseConfigList(parts[0]);
    LogUtils.d(this.tag, new Object[] { "getLocalConfigList() list:", localList });
    return localList;
  }

  private long getLocalConfigTime()
  {
    String localConfig = this.preference.get(getConfigSpKey());
    LogUtils.i(this.tag, new Object[] { "getLocalConfigTime() localConfig:", localConfig });
    if (StringUtils.isEmpty(localConfig))
      return 0L;
    String[] parts = splitConfigString(localConfig);
    long configTime = 0L;
    // The second part is the save timestamp written by saveConfig.
    if ((parts != null) && (parts.length == 2) && (!StringUtils.isEmpty(parts[1])))
      configTime = StringUtils.parseLong(parts[1]);
    LogUtils.d(this.tag, new Object[] { "getLocalConfigTime() time:", Long.valueOf(configTime) });
    return configTime;
  }

  private boolean isConfigChanged(List<WatchVideoTaskInfo> remoteList, List<WatchVideoTaskInfo> localList)
  {
    LogUtils.d(this.tag, new Object[] { "isConfigChanged() configList:", remoteList });
    LogUtils.d(this.tag, new Object[] { "isConfigChanged() localList:", localList });
    // An empty list on either side counts as a change, so init rewrites the stored copy.
    if ((ListUtils.isEmpty(remoteList)) || (ListUtils.isEmpty(localList)))
    {
      LogUtils.d(this.tag, "isConfigChanged() isChanged: true");
      return true;
    }
    if (ListUtils.getCount(remoteList) != ListUtils.getCount(localList))
    {
      LogUtils.d(this.tag, "isConfigChanged() isChanged: true");
      return true;
    }
    boolean changed = false;
    // Both lists are sorted by x, so a position-by-position comparison works; equals ignores
    // isCompleted, so completion alone is not a change.
    for (int i = 0; i < remoteList.size(); i++)
    {
      changed = !remoteList.get(i).equals(localList.get(i));
      if (changed)
        break;
    }
    LogUtils.d(this.tag, new Object[] { "isConfigChanged() isChanged:", Boolean.valueOf(changed) });
    return changed;
  }

  private boolean isDateValid(long time)
  {
    // Compares calendar days against server time, not the device clock; times of zero or below are
    // never valid.
    if (time <= 0L)
      return false;
    return TimeUtils.isSameDay(time, DeviceUtils.getServerTimeMillis());
  }

  private List<WatchVideoTaskInfo> parseConfigList(String config)
  {
    List<WatchVideoTaskInfo> taskList = new ArrayList<>();
    if (StringUtils.isEmpty(config))
      return taskList;
    JSONArray jsonArray = JSON.parseArray(config);
    if (jsonArray != null)
    {
      for (int i = 0; i < jsonArray.size(); i++)
      {
        // saveConfig writes isCompleted into the JSON, so completion state survives a reload
        // through this path.
        WatchVideoTaskInfo taskInfo = jsonArray.getJSONObject(i).toJavaObject(WatchVideoTaskInfo.class);
        taskList.add(taskInfo);
      }
      // Ascending by required watch time
      Collections.sort(taskList, new Comparator<WatchVideoTaskInfo>()
      {
        @Override
        public int compare(WatchVideoTaskInfo task1, WatchVideoTaskInfo task2)
        {
          // Example: x values 30, 10 and 60 sort to 10, 30, 60.
          return task1.x - task2.x;
        }
      });
    }
    return taskList;
  }

  // Stored as "<task list json>;<server time millis>"
  private void saveConfig(List<WatchVideoTaskInfo> taskList)
  {
    // The timestamp is rewritten on every save, so any save also marks the data as today's.
    String localConfig = JSON.toJSONString(taskList) + ";" + DeviceUtils.getServerTimeMillis();
    LogUtils.i(this.tag, new Object[] { "saveConfigInfo() localConfig: ", localConfig });
    this.preference.save(getConfigSpKey(), localConfig);
  }

  private static String[] splitConfigString(String config)
  {
    String[] parts = null;
    // Returns null when there is no separator; split drops trailing empty parts, so "list;" yields
    // one part and fails the length check.
    if (config.contains(";"))
      parts = config.split(";");
    return parts;
  }

  // Carries the last completed local task over to the new config, then stores it
  private void syncCompletedState(List<WatchVideoTaskInfo> remoteList, List<WatchVideoTaskInfo> localList)
  {
    // Walks from the end to find the highest completed local task. Example: with local tasks 10
    // and 30 completed and remote tasks 10, 20 and 60, tasks 10 and 20 become completed.
    for (int i = -1 + localList.size(); i >= 0; i--)
    {
      if (!localList.get(i).isCompleted)
        continue;
      int completedX = localList.get(i).x;
      for (int k = 0; k < remoteList.size(); k++)
      {
        if (remoteList.get(k).x <= completedX)
          remoteList.get(k).isCompleted = true;
      }
      // Only the highest completed task matters, because the <= test already covers the lower
      // ones.
      break;
    }
    // Saved even when no local task was completed, so the new list replaces the stored one.
    saveConfig(remoteList);
  }

  public void completeTask(WatchVideoTaskInfo taskInfo)
  {
    String str1 = this.tag;
    Object[] arrayOfObject1 = new Object[2];
    arrayOfObject1[0] = "completeTask() taskInfo: ";
    arrayOfObject1[1] = taskInfo;
    LogUtils.i(str1, arrayOfObject1);
    if (ListUtils.isEmpty(this.configList))
    {
      LogUtils.w(this.tag, "completeTask() mConfigInfoList is empty");
      return;
    }
    // Every task with x at or below the given x is marked, so completing a later task also
    // completes the earlier ones.
    for (int i = 0; i < this.configList.size(); i++)
      if (this.configList.get(i).x <= taskInfo.x)
        this.configList.get(i).isCompleted = true;
    saveConfig(this.configList);
  }

  public int getMaxWatchTime()
  {
    if (ListUtils.isEmpty(this.configList))
      return 0;
    // Returns 0 when no list is loaded, and the controller's >= test then treats any play time as
    // having reached the maximum.
    return this.configList.get(-1 + this.configList.size()).x;
  }

  public WatchVideoTaskInfo getWatchTimeTaskInfo(int watchingTime)
  {
    LogUtils.i(this.tag, new Object[] { "getWatchTimeTaskInfo() watchingTime: ", Integer.valueOf(watchingTime) });
    // May reload first when the stored date is no longer today, and the freshly parsed remote list
    // then replaces the current one.
    checkDateUpdate();
    if (ListUtils.isEmpty(this.configList))
    {
      LogUtils.i(this.tag, "getWatchTimeTaskInfo() mConfigInfoList is empty");
      return null;
    }
    // Below the first threshold the first task is returned as the next target, even if it is
    // already completed.
    if (watchingTime < this.configList.get(0).x)
    {
      WatchVideoTaskInfo firstTask = this.configList.get(0);
      LogUtils.i(this.tag, new Object[] { "getWatchTimeTaskInfo() nextTask: ", firstTask });
      return firstTask;
    }
    // The last reached but uncompleted task wins over the next pending one
    WatchVideoTaskInfo reachedTask = null;
    WatchVideoTaskInfo nextTask = null;
    int i = 0;
    // Example with x values 10, 30 and 60 where 10 is completed: at 20 minutes, next is 30 because
    // 20 > 10 and 20 < 30; at 35 minutes with 30 uncompleted, 30 is returned as reached.
    while (i < this.configList.size())
    {
      int taskX = this.configList.get(i).x;
      if ((watchingTime >= taskX) && (!this.configList.get(i).isCompleted))
        reachedTask = this.configList.get(i);
      i++;
      // nextTaskX is 0 past the end, so the last task is never picked as a next task.
      int nextTaskX = i < this.configList.size() ? this.configList.get(i).x : 0;
      if ((watchingTime > taskX) && (watchingTime < nextTaskX) && (!this.configList.get(i).isCompleted))
      {
        nextTask = this.configList.get(i);
        break;
      }
    }
    if (reachedTask != null)
    {
      LogUtils.i(this.tag, new Object[] { "getWatchTimeTaskInfo() completeTask: ", reachedTask });
      return reachedTask;
    }
    LogUtils.i(this.tag, new Object[] { "getWatchTimeTaskInfo() nextTask: ", nextTask });
    return nextTask;
  }

  public void init()
  {
    // An empty remote config returns early and leaves loaded false, so the next call tries again.
    if (!this.loaded)
    {
      String config = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getWatchVideoTask();
      LogUtils.d(this.tag, new Object[] { "init() config:", config });
      if (StringUtils.isEmpty(config))
      {
        LogUtils.w(this.tag, "init() config is null");
        return;
      }
      List<WatchVideoTaskInfo> remoteList = parseConfigList(config);
      // Stored data from an earlier day, or none at all, is discarded and the remote list is
      // stored fresh.
      if (!isDateValid(getLocalConfigTime()))
      {
        LogUtils.w(this.tag, "init() date is changed, update local config");
        saveConfig(remoteList);
        this.configList = remoteList;
      }
      else
      {
        List<WatchVideoTaskInfo> localConfigList = getLocalConfigList();
        // Keeping the stored list preserves today's completion flags when the remote config is
        // unchanged.
        this.configList = localConfigList;
        if (isConfigChanged(remoteList, localConfigList))
        {
          LogUtils.w(this.tag, "init() config is changed, update local config");
          syncCompletedState(remoteList, localConfigList);
          this.configList = remoteList;
        }
      }
      this.loaded = true;
    }
  }
}
