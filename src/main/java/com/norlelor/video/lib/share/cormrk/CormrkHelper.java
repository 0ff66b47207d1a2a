package com.norlelor.video.lib.share.cormrk;

import com.norlelor.corner.ConfigRegistry;
import com.norlelor.corner.ItemInfoBuilder;
import com.norlelor.corner.ItemUtils2;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;

public class CormrkHelper
{
  public static String getCormrk(EPGData paramEPGData)
  {
    if (paramEPGData != null) {
      return resolveCormrk(paramEPGData.cormrk);
    }
    return "";
  }

  /** The item's corner mark (URL or value), as getCormrk resolves it. */
  public static String getCornerUrl(EPGData paramEPGData)
  {
    return getCormrk(paramEPGData);
  }

  /**
   * Empty input returns "" without touching the registry. When the registry holds no corners yet,
   * it is refreshed from the dynamic config URL before the lookup.
   */
  public static String resolveCormrk(String paramString)
  {
    if (ItemUtils2.isEmpty(paramString)) {
      return "";
    }
    if (ConfigRegistry.getInstance().isEmpty()) {
      updateCormrkSource(null);
    }
    return ItemInfoBuilder.cornerValue(paramString);
  }

  /**
   * A null argument falls back to the corner-mark URL from the dynamic data provider.
   */
  public static void updateCormrkSource(Object paramObject)
  {
    Object obj = paramObject;
    if (paramObject == null) {
      obj = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getCormrkUrl();
    }
    ConfigRegistry.getInstance().parseItems(obj);
  }
}
