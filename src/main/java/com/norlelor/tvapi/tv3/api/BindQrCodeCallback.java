/*
 * Builds the form-style POST body for WechatApi's bind_qrcode_deviceid item from two caller values
 * and logs it; it returns null for URL values, and that item's path apis/qrcode/bind has no %s
 * slots.
 */
package com.norlelor.tvapi.tv3.api;

import android.util.Log;

import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIItemCallback;

import java.util.Vector;

final class BindQrCodeCallback
  extends JAPIItemCallback
{
  private WechatApi wechatApi;
  
  @Override
  public final String buildPostParameters(Vector<String> params)
  {
    // Needs at least two params or Vector.get throws; for ["A","B"] the body is
    // originalId=A&makeShortUrl=true&sceneValue=qygtvDevicebind_B.
    StringBuilder builder = new StringBuilder();
    builder.append("originalId=");
    builder.append(params.get(0));
    builder.append("&makeShortUrl=true&sceneValue=");
    builder.append("qygtvDevicebind_" + params.get(1));
    Log.d("BindQRCodeDeviceIdApi", "body-" + builder);
    return builder.toString();
  }
  
  @Override
  public final Vector<String> buildUrlParameters(Vector<String> params)
  {
    return null;
  }
}
