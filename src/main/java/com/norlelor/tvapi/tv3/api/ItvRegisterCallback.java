/*
 * Supplies headers and URL values for ItvApi's tv40_register item, whose template
 * itv/devRegister/%s/%s?p=%s&retTab=1 has three slots; the vector is passed back as the same
 * object.
 */
package com.norlelor.tvapi.tv3.api;

import com.norlelor.tvapi.tv2.TVApiBase;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIItemCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

final class ItvRegisterCallback
  extends JAPIItemCallback
{
  private ItvApi itvApi;
  
  @Override
  public final Map<String, String> buildHeaderParameters(Vector<String> params, String value)
  {
    // Unlike the other itv callbacks this sends no apiKey; it sends the passport device id as
    // qyid, the OS version as ov, and apkVer.
    Map<String, String> headers = new HashMap<String, String>(3);
    headers.put("qyid", TVApiBase.getTVApiProperty().getPassportDeviceId());
    headers.put("ov", TVApiBase.getTVApiProperty().getOSVersion());
    headers.put("apkVer", TVApiBase.getTVApiProperty().getVersion());
    return headers;
  }
  
  @Override
  public final Vector<String> buildUrlParameters(Vector<String> params)
  {
    return params;
  }
}
