/*
 * Links an on/off playback option to the jump-start-end flag in SettingPlayPreference, read and
 * written through the application context. saveNewCache converts the picked label into the flag.
 * updateSettingModel reads the flag to pick the open or close label, then rebuilds the items from
 * their existing names.
 */
package com.norlelor.video.app.setting.update;

import com.norlelor.video.app.setting.model.SettingModel;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.setting.SettingItem;
import com.norlelor.video.lib.share.system.preference.setting.SettingPlayPreference;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class SettingBeginEndUpdate extends BaseSettingUpdate
{
  @Override
  public void saveNewCache(String newCache)
  {
    String[] items = { ResourceUtil.getStr(R.string.open), ResourceUtil.getStr(R.string.close) };
    // Only an exact match to the close label stores false. A null or any other string stores true.
    if (items[1].equals(newCache))
    {
      SettingPlayPreference.setJumpStartEnd(AppRuntimeEnv.get().getApplicationContext(), false);
    }
    else
    {
      SettingPlayPreference.setJumpStartEnd(AppRuntimeEnv.get().getApplicationContext(), true);
    }
  }

  @Override
  public SettingModel updateSettingModel(SettingModel settingModel)
  {
    String[] settingOptions = { ResourceUtil.getStr(R.string.open), ResourceUtil.getStr(R.string.close) };
    List<String> allOptions = new ArrayList<String>();

    // The close label is the default, and a true stored flag switches it to the open label.
    String curState = settingOptions[1];
    boolean isCurReminder = SettingPlayPreference.getJumpStartEnd(AppRuntimeEnv.get().getApplicationContext());
    if (isCurReminder)
    {
      curState = settingOptions[0];
    }

    for (SettingItem item : settingModel.getItems()) {
      allOptions.add(item.getItemName());
    }

    // Rebuilding is skipped for a model with no items, and the model comes back unchanged.
    if (!ListUtils.isEmpty(allOptions)) {
      settingModel.setItems(buildSettingItems(allOptions, curState));
    }
    return settingModel;
  }
}
