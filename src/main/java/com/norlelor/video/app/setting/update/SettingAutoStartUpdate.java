/*
 * Links the on/off auto-start setting's localized option labels to the user boot flag kept by
 * BootManager. saveNewCache turns a chosen label into that flag and posts a pingback that names
 * the switch direction. updateSettingModel reads the flag back and rebuilds the model's items from
 * their existing names through the inherited buildSettingItems.
 */
package com.norlelor.video.app.setting.update;

import com.norlelor.video.app.setting.model.SettingModel;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.boot.BootManager;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.setting.SettingItem;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class SettingAutoStartUpdate extends BaseSettingUpdate
{
  @Override
  public void saveNewCache(String newCache)
  {
    String[] items = { ResourceUtil.getStr(R.string.open), ResourceUtil.getStr(R.string.close) };
    // Only an exact match to the close label turns auto-start off and sends "switchoff". A null,
    // the open label or any other text turns it on and sends "switchon".
    if (items[1].equals(newCache))
    {
      BootManager.saveUserBoot(false);
      PingBack.getInstance().postPingBackToLongYuan(new PingBackParams().add("t", "20").add("rseat", "switchoff").add("rpage", "general").add("block", "autostart").add("rt", "i").build());
    }
    else
    {
      BootManager.saveUserBoot(true);
      PingBack.getInstance().postPingBackToLongYuan(new PingBackParams().add("t", "20").add("rseat", "switchon").add("rpage", "general").add("block", "autostart").add("rt", "i").build());
    }
  }

  @Override
  public SettingModel updateSettingModel(SettingModel settingModel)
  {
    String[] settingOptions = { ResourceUtil.getStr(R.string.open), ResourceUtil.getStr(R.string.close) };
    List<String> allOptions = new ArrayList<String>();
    // The current state defaults to the close label and becomes the open label only when the
    // stored boot flag is true.
    String curState = settingOptions[1];
    if (BootManager.isUserBoot())
    {
      curState = settingOptions[0];
    }
    // The items' own names form the option list, which goes to buildSettingItems together with
    // curState.
    for (SettingItem item : settingModel.getItems()) {
      allOptions.add(item.getItemName());
    }
    // When the model has no items, it is returned as it was passed in.
    if (!ListUtils.isEmpty(allOptions)) {
      settingModel.setItems(buildSettingItems(allOptions, curState));
    }
    return settingModel;
  }
}
