/*
 * Declares what a setting entry's update handler provides: reading and saving its chosen state,
 * refreshing its model, and launching an activity from an action string.
 */
package com.norlelor.video.app.setting.update;

import android.content.Context;

import com.norlelor.video.app.setting.model.SettingModel;
import com.norlelor.video.lib.share.setting.SettingItem;

public abstract interface ISettingUpdate
{
  public abstract String getLastStateByPos(SettingItem item);

  public abstract void reupdateSettingMode(SettingItem item);

  public abstract void saveNewCache(String newCache);

  public abstract void saveNewCacheByPos(SettingItem item);

  public abstract void startActivityByAction(Context context, String action, int openType, String customData);

  public abstract SettingModel updateSettingModel(SettingModel settingModel);
}
