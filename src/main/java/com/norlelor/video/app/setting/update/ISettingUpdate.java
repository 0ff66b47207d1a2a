package com.norlelor.video.app.setting.update;

import android.content.Context;

import com.norlelor.video.app.setting.model.SettingModel;
import com.norlelor.video.lib.share.setting.SettingItem;

/**
 * Contract for one settings entry: turns the stored state into selectable items and writes a
 * chosen option back to storage.
 */
public abstract interface ISettingUpdate
{
  public abstract String getLastStateByPos(SettingItem paramSettingItem);

  public abstract void reupdateSettingMode(SettingItem paramSettingItem);

  public abstract void saveNewCache(String paramString);

  public abstract void saveNewCacheByPos(SettingItem paramSettingItem);

  public abstract void startActivityByAction(Context paramContext, String paramString1, int paramInt, String paramString2);

  /**
   * Returns the same model passed in, after any changes to its items.
   */
  public abstract SettingModel updateSettingModel(SettingModel paramSettingModel);
}
