/*
 * Passes the caller's vector back unchanged as URL values for is_bind_wechat_device_id, whose
 * template has wechatId and deviceId slots.
 */
package com.norlelor.tvapi.tv3.api;

import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIItemCallback;

import java.util.Vector;

final class WechatDeviceBindCallback
  extends JAPIItemCallback
{
  private WechatApi wechatApi;
  
  @Override
  public final Vector<String> buildUrlParameters(Vector<String> params)
  {
    return params;
  }
}
