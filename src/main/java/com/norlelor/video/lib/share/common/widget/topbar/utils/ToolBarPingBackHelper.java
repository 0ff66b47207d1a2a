/*
 * Turns top bar item names into short rseat labels and sends pingbacks for top bar entries and
 * promotions. Every method is static and keeps no state. Each send method resolves the rpage from
 * the given Context through PingbackPageResolver, chains key/value pairs onto a PingBackParams,
 * and posts the built result through the PingBack singleton. Entries whose EPGData item type is
 * RECOMMEND_APP get neither the top entry click pingback nor the resource operate fields.
 */
package com.norlelor.video.lib.share.common.widget.topbar.utils;

import android.content.Context;

import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.topbar.item.TopBarBackHomeItem;
import com.norlelor.video.lib.share.common.widget.topbar.item.TopBarLoginItem;
import com.norlelor.video.lib.share.common.widget.topbar.item.TopBarRecordItem;
import com.norlelor.video.lib.share.common.widget.topbar.item.TopBarSearchItem;
import com.norlelor.video.lib.share.common.widget.topbar.item.TopBarVIPItem;
import com.norlelor.video.lib.share.helper.EPGDataHelper;
import com.norlelor.video.lib.share.helper.PromotionResHelper;
import com.norlelor.video.lib.share.home.data.ResourceOperatePingbackModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.ItemDataType;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.pingback.PingbackPageResolver;

public class ToolBarPingBackHelper
{
  private static final String TAG = "ToolBarPingBackHelper";
  
  /**
   * Matches the name against the top bar item constants in order and returns the matching label.
   * Both home name constants give "home", and any other value, including null, gives the empty
   * string.
   */
  public static String getPingback2Rseat(String paramString)
  {
    if ((TopBarBackHomeItem.TOP_BAR_TIME_NAME_HOME.equals(paramString)) || (TopBarBackHomeItem.TOP_BAR_TIME_NAME_HOME_LAUNCHER.equals(paramString))) {
      paramString = "home";
    } else if (TopBarSearchItem.TOP_BAR_TIME_NAME_SEARCH.equals(paramString)) {
      paramString = "search";
    } else if (TopBarRecordItem.TOP_BAR_TIME_NAME_RECORD.equals(paramString)) {
      paramString = "record";
    } else if (TopBarLoginItem.TOP_BAR_TIME_NAME_LOGIN.equals(paramString)) {
      paramString = "login";
    } else if (TopBarVIPItem.TOP_BAR_TIME_NAME_OPEN_VIP.equals(paramString)) {
      paramString = "vip";
    } else if (TopBarVIPItem.TOP_BAR_TIME_NAME_RENEW_VIP.equals(paramString)) {
      paramString = "viprenew";
    } else {
      paramString = "";
    }
    return paramString;
  }
  
  /**
   * Always returns a new model. For RECOMMEND_APP items none of its fields are set here; any other
   * item is tagged with s2 top_tab, enter type 13 and income source others.
   */
  public static ResourceOperatePingbackModel getResourceOperatePingbackModel(EPGData paramEPGData)
  {
    LogUtils.d("ToolBarPingBackHelper", "getResourceOperatePingbackModel");
    ResourceOperatePingbackModel localModel = new ResourceOperatePingbackModel();
    if (EPGDataHelper.getItemType(paramEPGData) != ItemDataType.RECOMMEND_APP)
    {
      localModel.setS2("top_tab");
      localModel.setEnterType(13);
      localModel.setIncomesrc("others");
    }
    return localModel;
  }
  
  public static void sendInactiveUserTopPromotionClickPingBack(String paramString, Context paramContext)
  {
    LogUtils.d("ToolBarPingBackHelper", new Object[] { "sendInactiveUserTopPromotionClickPingBack actID: ", paramString });
    String localPage = PingbackPageResolver.getRpage(paramContext);
    PingBackParams localParams = new PingBackParams();
    // The activity id passed in becomes rseat, and c1 and r are sent as empty strings. The block
    // value is the same one the show pingback uses.
    localParams.add("t", "20").add("rt", "i").add("rpage", localPage).add("block", "top_活动投放").add("rseat", paramString).add("c1", "").add("r", "");
    PingBack.getInstance().postPingBackToLongYuan(localParams.build());
  }
  
  public static void sendInactiveUserTopPromotionShowPingBack(String paramString, Context paramContext)
  {
    LogUtils.d("ToolBarPingBackHelper", new Object[] { "sendInactiveUserTopPromotionShowPingBack actID: ", paramString });
    String localPage = PingbackPageResolver.getRpage(paramContext);
    PingBackParams localParams = new PingBackParams();
    // Differs from the click pingback: t is 21 rather than 20, the resolved page goes under qtcurl
    // instead of rpage, bstp is 1, and qpid replaces r as the empty field.
    localParams.add("t", "21").add("bstp", "1").add("qtcurl", localPage).add("block", "top_活动投放").add("rseat", paramString).add("c1", "").add("qpid", "");
    PingBack.getInstance().postPingBackToLongYuan(localParams.build());
  }
  
  public static void sendTopEntryClickPingback(EPGData paramEPGData, Context paramContext)
  {
    LogUtils.d("ToolBarPingBackHelper", "sendTopEntryClickPingback");
    if (EPGDataHelper.getItemType(paramEPGData) != ItemDataType.RECOMMEND_APP)
    {
      // rseat and r both carry the value PromotionResHelper derives from the same EPGData, which
      // is computed separately for each key.
      PingBackParams localParams = new PingBackParams().add("t", "20").add("rt", "i").add("rpage", PingbackPageResolver.getRpage(paramContext)).add("block", "top").add("rseat", PromotionResHelper.getRseat(paramEPGData)).add("r", PromotionResHelper.getRseat(paramEPGData));
      PingBack.getInstance().postPingBackToLongYuan(localParams.build());
    }
  }
}
