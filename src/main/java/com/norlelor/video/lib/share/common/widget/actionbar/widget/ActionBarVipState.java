/*
 * Tracks whether the current account has received a gift VIP. It queries a remote action endpoint
 * and caches the answer in a static flag. queryGoldenVipReceive builds the URL from the domain
 * prefix and signs the request with the account's open ID, a partner code and a sign key.
 * getPartner and getSignKey both pick those last two from the build's customer name. The
 * asynchronous response callback sets the shared flag and posts a sticky bus event, so listeners
 * can then read it through isGoldenVipReceived. setGoldenVipReceived overwrites the same flag
 * directly, and until a response arrives the flag keeps its prior value, false at class load.
 */
package com.norlelor.video.lib.share.common.widget.actionbar.widget;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.http.response.HttpResponse;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.utils.DomainPrefixUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.project.Project;

public class ActionBarVipState
{
  /**
   * Shared by the getter, the setter and the HTTP callback; a query that fails, or returns an
   * empty body, leaves it unchanged.
   */
  private static boolean goldenVipReceived = false;

  public static boolean isGoldenVipReceived()
  {
    return goldenVipReceived;
  }

  /**
   * Returns at once; the result shows up only later, through the flag and the update_golden_vip
   * event. Call it once an account is available, since the open ID goes into both the pUid
   * parameter and the signature.
   */
  public static void queryGoldenVipReceive()
  {
    LogUtils.i("VipReceiveHelper", "queryGoldenVipReceive");
    String uid = GetInterfaceTools.getIGalaAccountManager().getOpenID();
    String partner = getPartner();
    String signkey = getSignKey();
    StringBuilder url = new StringBuilder().append("http");
    url.append("://");
    url.append(DomainPrefixUtils.getDomainPrefix() + "gift-service.example");
    url.append("/");
    url.append("act/queryGiftVip.action");
    String urlPrefix = url.toString();
    LogUtils.i("VipReceiveHelper", new Object[] { "request url:", url.toString() });
    // the request is signed with md5("<uid>_<partner>_<sign key>")
    HttpFactory.get(urlPrefix).requestName("queryGiftVip").param("sign", StringUtils.md5(uid + "_" + partner + "_" + signkey)).param("pUid", uid).param("partner", partner).execute(new HttpCallBack<HttpResponse>()
    {
      @Override
      public void onResponse(HttpResponse result)
      {
        LogUtils.i("VipReceiveHelper", new Object[] { "response:", result });
        // A null response or an empty body is treated as a failure: it is logged, the flag is left
        // as it was, and no event is posted.
        if (result == null || TextUtils.isEmpty(result.getContent())) {
          LogUtils.i("VipReceiveHelper", "failed");
          return;
        }
        JSONObject jsonObj = JSON.parseObject(result.getContent());
        // A null parse result skips both the flag update and the event.
        if (jsonObj != null)
        {
          String code = jsonObj.getString("code");
          LogUtils.i("VipReceiveHelper", new Object[] { "code = ", code });
          // Only the exact code A00000 counts as received; any other code, or a missing one, sets
          // the flag false, so a later response can clear an earlier true.
          if ((!StringUtils.isEmpty(code)) && ("A00000".equals(code))) {
            ActionBarVipState.goldenVipReceived = true;
          } else
          {
            ActionBarVipState.goldenVipReceived = false;
          }
          // Posted for both outcomes as a sticky event, so listeners are told whenever a parsed
          // response changes or confirms the flag.
          ExtendDataBus.getInstance().postStickyName("update_golden_vip");
        }
      }

      @Override
      public void onFailure(ApiException apiexc)
      {
        // Only logs; the flag keeps its previous value and no event is posted, so listeners hear
        // nothing about the failure.
        super.onFailure(apiexc);
        LogUtils.i("VipReceiveHelper", new Object[] { "onFailure, exception = ", apiexc.toString() });
      }
    });
  }

  /**
   * Overwrites the flag without posting update_golden_vip; a later query response will replace
   * this value.
   */
  public static void setGoldenVipReceived(boolean received)
  {
    boolean previous = goldenVipReceived;
    goldenVipReceived = received;
  }

  /**
   * Maps the build's customer name to the partner code that is sent as the partner parameter and
   * also goes into the signature. Matching is exact and case-sensitive, and an empty name, demo,
   * or any unlisted name gives ShanxiGD. For example, hubei gives hubeiGD, while Hubei falls
   * through to the default.
   */
  public static String getPartner()
  {
    String domain_configuration_name = Project.getInstance().getBuild().getCustomerName();
    String partner_code;
    if (StringUtils.isEmpty(domain_configuration_name))
    {
      partner_code = "ShanxiGD";
      return partner_code;
    }
    if (domain_configuration_name.equals("dongfang.qiyiguo"))
    {
      partner_code = "dongfangYX";
    } else if (domain_configuration_name.equals("chongqingyouxian"))
    {
      partner_code = "chongqingYX";
    } else if (domain_configuration_name.equals("heilongjiang"))
    {
      partner_code = "HLJGD";
    } else if (domain_configuration_name.equals("neimengguangdian"))
    {
      partner_code = "NMGGD";
    }else if (domain_configuration_name.equals("hubei"))
    {
      partner_code = "hubeiGD";
    }else if (domain_configuration_name.equals("tianjinguangdian"))
    {
      partner_code = "tianjinGD";
    }else if (domain_configuration_name.equals("zhujiangshuma"))
    {
      partner_code = "ZJSHUMA";
    }else if (domain_configuration_name.equals("guangdongguangdian"))
    {
      partner_code = "GUANGDONG";
    }else if (domain_configuration_name.equals("sichuanyidong"))
    {
      partner_code = "SCYD";
    }else if (domain_configuration_name.equals("chongqingyidong"))
    {
      partner_code = "CQYD";
    }else if (domain_configuration_name.equals("migu.base.shanxi"))
    {
      partner_code = "SXYD";
    }else if (domain_configuration_name.equals("migu.base.jilin"))
    {
      partner_code = "JLYD";
    }else if (domain_configuration_name.equals("migu.base.shanghai"))
    {
      partner_code = "SHYD";
    }else if (domain_configuration_name.equals("migu.province.hubei"))
    {
      partner_code = "HBYD";
    }else if (domain_configuration_name.equals("migu.province.heilongjiang"))
    {
      partner_code = "HLJYD";
    }else if (domain_configuration_name.equals("migu.province.liaoning"))
    {
      partner_code = "LNYD";
    }else if (domain_configuration_name.equals("migu.province.hainan"))
    {
      partner_code = "HNYD";
    }else if (domain_configuration_name.equals("migu.province.gansu"))
    {
      partner_code = "GSYD";
    }else if (domain_configuration_name.equals("migu.base.qinghai"))
    {
      partner_code = "QHYD";
    }else if (domain_configuration_name.equals("migu.province.guizhou"))
    {
      partner_code = "GZYD";
    }else if (domain_configuration_name.equals("nxmbh"))
    {
      partner_code = "NXYD";
    }else if (domain_configuration_name.equals("demo"))
    {
      partner_code = "ShanxiGD";
    }else
    {
      partner_code = "ShanxiGD";
    }
    return partner_code;
  }

  /**
   * Picks the last part of the signed string from the same customer names, in the same order, as
   * getPartner, so each build gets a matching partner and key; a new customer must be added to
   * both chains. An empty or unlisted name returns ShanxiGD, the same string getPartner uses as
   * its default partner code.
   */
  public static String getSignKey()
  {
    String domain_configuration_name = Project.getInstance().getBuild().getCustomerName();
    String buger_key;
    if (StringUtils.isEmpty(domain_configuration_name))
    {
      buger_key = "ShanxiGD";
      return buger_key;
    }else if (domain_configuration_name.equals("dongfang.qiyiguo"))
    {
      buger_key = "SIGN_KEY_01";
    } else if (domain_configuration_name.equals("chongqingyouxian"))
    {
      buger_key = "SIGN_KEY_02";
    } else if (domain_configuration_name.equals("heilongjiang"))
    {
      buger_key = "SIGN_KEY_03";
    } else if (domain_configuration_name.equals("neimengguangdian"))
    {
      buger_key = "SIGN_KEY_04";
    }else if (domain_configuration_name.equals("hubei"))
    {
      buger_key = "SIGN_KEY_05";
    }else if (domain_configuration_name.equals("tianjinguangdian"))
    {
      buger_key = "SIGN_KEY_06";
    }else if (domain_configuration_name.equals("zhujiangshuma"))
    {
      buger_key = "SIGN_KEY_07";
    }else if (domain_configuration_name.equals("guangdongguangdian"))
    {
      buger_key = "SIGN_KEY_08";
    }else if (domain_configuration_name.equals("sichuanyidong"))
    {
      buger_key = "SIGN_KEY_09";
    }else if (domain_configuration_name.equals("chongqingyidong"))
    {
      buger_key = "SIGN_KEY_10";
    }else if (domain_configuration_name.equals("migu.base.shanxi"))
    {
      buger_key = "SIGN_KEY_11";
    }else if (domain_configuration_name.equals("migu.base.jilin"))
    {
      buger_key = "SIGN_KEY_12";
    }else if (domain_configuration_name.equals("migu.base.shanghai"))
    {
      buger_key = "SIGN_KEY_13";
    }else if (domain_configuration_name.equals("migu.province.hubei"))
    {
      buger_key = "SIGN_KEY_14";
    }else if (domain_configuration_name.equals("migu.province.heilongjiang"))
    {
      buger_key = "SIGN_KEY_15";
    }else if (domain_configuration_name.equals("migu.province.liaoning"))
    {
      buger_key = "SIGN_KEY_16";
    }else if (domain_configuration_name.equals("migu.province.hainan"))
    {
      buger_key = "SIGN_KEY_17";
    }else if (domain_configuration_name.equals("migu.province.gansu"))
    {
      buger_key = "SIGN_KEY_18";
    }else if (domain_configuration_name.equals("migu.base.qinghai"))
    {
      buger_key = "SIGN_KEY_19";
    }else if (domain_configuration_name.equals("migu.province.guizhou"))
    {
      buger_key = "SIGN_KEY_20";
    }else if (domain_configuration_name.equals("nxmbh"))
    {
      buger_key = "SIGN_KEY_21";
    }else if (domain_configuration_name.equals("demo"))
    {
      buger_key = "SIGN_KEY_22";
    }
    else
    {
      buger_key = "ShanxiGD";
    }
    return buger_key;
  }
}
