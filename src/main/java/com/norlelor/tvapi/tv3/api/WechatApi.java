/*
 * Builds, on the first getCertPath call, a JAPIGroup for wechatHost and registers three items on
 * it: two GET lookups and a POST whose body BindQrCodeCallback builds. On staging or test servers
 * the group config takes its certificate path from CertUtils2; other servers get none. The
 * strategy setting is turned off before any item is added. UniversalApiManager.getApiGroupTwelve
 * calls getCertPath before handing this object out.
 */
package com.norlelor.tvapi.tv3.api;

import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.tvapi.crypto.CertUtils2;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroupConfig;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIInitializeDataType;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIItemConfig;

public final class WechatApi
  extends BaseApi
{
  private static String wechatHost = "wechat-bind.example";
  
  /**
   * Mirrors the first item that getCertPath registers; like the other add methods it needs group
   * already set, or it throws NullPointerException.
   */
  private void addIsBindWechatIdItem()
  {
    JAPIItemConfig itemConfig = new JAPIItemConfig("apis/wechat/isBindWechatId?wechatId=%s&uid=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, true, true);
    WechatBindCheckCallback callback = new WechatBindCheckCallback();
    group.createAPIItem("is_bind_wechat_id", itemConfig, callback);
  }
  
  private void addBindQrCodeItem()
  {
    JAPIItemConfig itemConfig = new JAPIItemConfig("apis/qrcode/bind", JAPIInitializeDataType.APIRequestType.APIRequestType_POST, false, false, 0, true, true, true, true);
    BindQrCodeCallback callback = new BindQrCodeCallback();
    group.createAPIItem("bind_qrcode_deviceid", itemConfig, callback);
  }
  
  private void addIsDeviceBindItem()
  {
    JAPIItemConfig itemConfig = new JAPIItemConfig("apis/wechat/isDeviceBind?wechatId=%s&deviceId=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, true, true);
    WechatDeviceBindCallback callback = new WechatDeviceBindCallback();
    group.createAPIItem("is_bind_wechat_device_id", itemConfig, callback);
  }
  
  @Override
  protected final void getCertPath()
  {
    // Built once; later calls keep the existing group even if the server setting has changed
    // since.
    if (group == null)
    {
      JAPIGroupConfig groupConfig;
      // staging and test servers use the local certificate
      if ((TVApiConfig.get().getServer().contains("staging")) || (TVApiConfig.get().getServer().contains("test"))) {
        // String.contains is case-sensitive, so a server of api-staging takes this branch and
        // API-STAGING does not.
        groupConfig = new JAPIGroupConfig(wechatHost, "http", true, CertUtils2.getCertPath(), 2, 10000L, 15000L);
      } else {
        groupConfig = new JAPIGroupConfig(wechatHost, "http", false, "", 2, 10000L, 15000L);
      }
      // group must be assigned here because setUseStrategy and each createAPIItem below go through
      // it.
      group = new JAPIGroup(groupConfig, null, BaseApi.isCertValid());
      group.setUseStrategy(false);
      JAPIItemConfig itemConfig = new JAPIItemConfig("apis/wechat/isBindWechatId?wechatId=%s&uid=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, true, true);
      WechatBindCheckCallback bindCheckCallback = new WechatBindCheckCallback();
      group.createAPIItem("is_bind_wechat_id", itemConfig, bindCheckCallback);
      // itemConfig is reassigned to a new object, not modified, so the config already handed to
      // createAPIItem stays as it was.
      itemConfig = new JAPIItemConfig("apis/qrcode/bind", JAPIInitializeDataType.APIRequestType.APIRequestType_POST, false, false, 0, true, true, true, true);
      BindQrCodeCallback bindQrCodeCallback = new BindQrCodeCallback();
      group.createAPIItem("bind_qrcode_deviceid", itemConfig, bindQrCodeCallback);
      itemConfig = new JAPIItemConfig("apis/wechat/isDeviceBind?wechatId=%s&deviceId=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, true, true);
      WechatDeviceBindCallback deviceBindCallback = new WechatDeviceBindCallback();
      group.createAPIItem("is_bind_wechat_device_id", itemConfig, deviceBindCallback);
    }
  }
  
  /**
   * Private copies of the three item names; they must match the strings passed to createAPIItem.
   */
  public static final class WechatApiNames
  {
    private static String bindQrCodeDeviceIdName = "bind_qrcode_deviceid";
    private static String isBindWechatDeviceIdName = "is_bind_wechat_device_id";
    private static String isBindWechatIdName = "is_bind_wechat_id";
  }
}
