/*
 * Sets up the request group for the act.vip.tvcloud.example host and registers three GET items on
 * it: tv_show, multiple_subject and market_layer. getCertPath builds the group on the first call
 * while group is null. It picks a certificate-backed or plain https config from CertUtils2, then
 * attaches BaseApi's shared HTTP DNS strategy. Each item pairs a URL template that has %s slots
 * for its values with a callback class. Callers reach the group through BaseApi.createGroup, so
 * getCertPath has to run first.
 */
package com.norlelor.tvapi.tv3.api;

import com.norlelor.tvapi.crypto.CertUtils2;
import com.norlelor.tvapi.log.ApiLogger;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroupConfig;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIInitializeDataType;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIItemConfig;

public final class ActVipApi extends BaseApi
{
  /**
   * Same host as the literal that getCertPath passes to the group config.
   */
  private static final String activityHost = "act.vip.tvcloud.example";

  /**
   * Registers tv_show with the same template and callback as getCertPath; group must already
   * exist, or this.group throws NullPointerException.
   */
  private void addShowItem()
  {
    JAPIItemConfig localJAPIItemConfig = new JAPIItemConfig("interact/api/show?P00001=%s&code=%s&platform=YOUR_PLATFORM_ID&deviceID=%s&version=%s&lang=%s&app_lm=%s&uuid=%s&manId=%s&cid=%s&vt=%s&vid=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, false, false);
    ShowItemCallback localShowItemCallback = new ShowItemCallback();
    this.group.createAPIItem("tv_show", localJAPIItemConfig, localShowItemCallback);
  }

  /**
   * multiple_subject and market_layer share one v2 template keyed by interfaceCode and differ only
   * in name and callback.
   */
  private void addSubjectItem()
  {
    JAPIItemConfig localJAPIItemConfig = new JAPIItemConfig("interact/api/v2/show?P00001=%s&interfaceCode=%s&platform=YOUR_PLATFORM_ID&deviceID=%s&version=%s&lang=%s&app_lm=%s&uuid=%s&manId=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, false, false);
    SubjectItemCallback localSubjectItemCallback = new SubjectItemCallback();
    this.group.createAPIItem("multiple_subject", localJAPIItemConfig, localSubjectItemCallback);
  }

  private void addLayerItem()
  {
    JAPIItemConfig localJAPIItemConfig = new JAPIItemConfig("interact/api/v2/show?P00001=%s&interfaceCode=%s&platform=YOUR_PLATFORM_ID&deviceID=%s&version=%s&lang=%s&app_lm=%s&uuid=%s&manId=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, false, false);
    LayerItemCallback localLayerItemCallback = new LayerItemCallback();
    this.group.createAPIItem("market_layer", localJAPIItemConfig, localLayerItemCallback);
  }

  @Override
  protected final void getCertPath()
  {
    // Once the group exists, repeat calls do nothing, so each item is registered once per
    // instance.
    if (this.group == null)
    {
      boolean bool = CertUtils2.isCertValid();
      JAPIGroupConfig localJAPIGroupConfig;
      // A valid certificate gives a config with the flag true and the certificate path; otherwise
      // the flag is false and the path is empty.
      if (bool)
      {
        String str = CertUtils2.getCertPath();
        localJAPIGroupConfig = new JAPIGroupConfig("act.vip.tvcloud.example", "https", true, str, 2, 10000L, 15000L);
        ApiLogger.log("ApiVipUniversalApi", "cert file exists");
      }
      else
      {
        localJAPIGroupConfig = new JAPIGroupConfig("act.vip.tvcloud.example", "https", false, "", 2, 10000L, 15000L);
      }
      // The group has to exist before the createAPIItem calls below, which all go through
      // this.group; the strategy from isCertValid is one static object shared by every BaseApi
      // subclass.
      this.group = new JAPIGroup(localJAPIGroupConfig, null, isCertValid());
      // The tv_show template has eleven %s slots, from P00001 through vid.
      JAPIItemConfig localJAPIItemConfig1 = new JAPIItemConfig("interact/api/show?P00001=%s&code=%s&platform=YOUR_PLATFORM_ID&deviceID=%s&version=%s&lang=%s&app_lm=%s&uuid=%s&manId=%s&cid=%s&vt=%s&vid=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, false, false);
      ShowItemCallback localShowItemCallback = new ShowItemCallback();
      this.group.createAPIItem("tv_show", localJAPIItemConfig1, localShowItemCallback);
      // The v2 template has eight %s slots: P00001, interfaceCode, deviceID, version, lang,
      // app_lm, uuid and manId.
      JAPIItemConfig localJAPIItemConfig2 = new JAPIItemConfig("interact/api/v2/show?P00001=%s&interfaceCode=%s&platform=YOUR_PLATFORM_ID&deviceID=%s&version=%s&lang=%s&app_lm=%s&uuid=%s&manId=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, false, false);
      SubjectItemCallback localSubjectItemCallback = new SubjectItemCallback();
      this.group.createAPIItem("multiple_subject", localJAPIItemConfig2, localSubjectItemCallback);
      JAPIItemConfig localJAPIItemConfig3 = new JAPIItemConfig("interact/api/v2/show?P00001=%s&interfaceCode=%s&platform=YOUR_PLATFORM_ID&deviceID=%s&version=%s&lang=%s&app_lm=%s&uuid=%s&manId=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, false, false);
      LayerItemCallback localLayerItemCallback = new LayerItemCallback();
      this.group.createAPIItem("market_layer", localJAPIItemConfig3, localLayerItemCallback);
    }
  }

  /**
   * These names match the ones registered in getCertPath; subjectItemName is set in the static
   * initializer rather than at its declaration.
   */
  public static final class ShowItemNames
  {
    private static String layerItemName = "market_layer";
    private static String showItemName = "tv_show";
    private static String subjectItemName;

    static
    {
      subjectItemName = "multiple_subject";
    }
  }
}
