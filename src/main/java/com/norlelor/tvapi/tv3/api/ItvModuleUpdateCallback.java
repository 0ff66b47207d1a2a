/*
 * Supplies headers and URL values for ItvApi's tv40_moduleUpdate item, whose template has three
 * slots: two path segments plus p.
 */
package com.norlelor.tvapi.tv3.api;

import com.norlelor.tvapi.tv2.TVApiBase;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIItemCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

final class ItvModuleUpdateCallback
  extends JAPIItemCallback
{
  private ItvApi itvApi;
  
  @Override
  public final Map<String, String> buildHeaderParameters(Vector<String> params, String value)
  {
    // Only apiKey is sent; unlike the album and live callbacks there is no apkVer header, and the
    // vector comes back as the same object.
    Map<String, String> headers = new HashMap<String, String>(1);
    headers.put("apiKey", TVApiBase.getTVApiProperty().getApiKey());
    return headers;
  }
  
  @Override
  public final Vector<String> buildUrlParameters(Vector<String> params)
  {
    return params;
  }
}
