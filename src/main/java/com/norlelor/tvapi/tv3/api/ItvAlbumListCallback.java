/*
 * Supplies headers and URL values for ItvApi's tv40_albumList item, whose template has eight slots
 * (six path segments plus u and pu); the parameter vector is passed back as the same object.
 */
package com.norlelor.tvapi.tv3.api;

import com.norlelor.tvapi.tv2.TVApiBase;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIItemCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

final class ItvAlbumListCallback
  extends JAPIItemCallback
{
  private ItvApi itvApi;
  
  @Override
  public final Map<String, String> buildHeaderParameters(Vector<String> params, String value)
  {
    // Both arguments are ignored; each call reads apiKey and apkVer afresh from TVApiBase's
    // property object into a new map.
    Map<String, String> headers = new HashMap<String, String>(2);
    headers.put("apiKey", TVApiBase.getTVApiProperty().getApiKey());
    headers.put("apkVer", TVApiBase.getTVApiProperty().getVersion());
    return headers;
  }
  
  @Override
  public final Vector<String> buildUrlParameters(Vector<String> params)
  {
    return params;
  }
}
