/*
 * Builds lists of prefixed request parameters from the shared TVApiBase property object, and reads
 * query items from a parsed URL. Each static builder starts with the same device id, OS version
 * and app version entries, then appends more in a fixed order. The instance side parses its text
 * once, in the constructor, and searches the resulting query.
 */
package com.norlelor.tvapi.tv2;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

public final class RequestUrlParams
{
  private static String apiKeyPrefix = "apiKey:";
  private static final String apkVersionPrefix = "apkVer:";
  private static final String osVersionPrefix = "ov:";
  private static final String overseaPrefix = "oversea:";
  private static final String qyidPrefix = "qyid:";
  private URL url;
  private String urlText;
  
  public RequestUrlParams()
  {
  }
  
  private RequestUrlParams(String urlText)
  {
    this.url = null;
    this.urlText = "";
    this.urlText = urlText;
    // A malformed address is only logged: url stays null and urlText keeps the raw text, so
    // findQueryParam later returns that text.
    try
    {
      this.url = new URL(this.urlText);
    }
    catch (MalformedURLException e)
    {
      e.printStackTrace();
      this.url = null;
    }
  }
  
  private static List<String> buildBaseParams()
  {
    List<String> localList = new LinkedList<>();
    // The order is qyid, ov, apkVer, and the two builders below repeat these three first.
    localList.add("qyid:" + TVApiBase.getTVApiProperty().getPassportDeviceId());
    localList.add("ov:" + TVApiBase.getTVApiProperty().getOSVersion());
    localList.add("apkVer:" + TVApiBase.getTVApiProperty().getVersion());
    return localList;
  }
  
  private static List<String> buildParamsWithApiKey()
  {
    List<String> localList = new LinkedList<>();
    localList.add("qyid:" + TVApiBase.getTVApiProperty().getPassportDeviceId());
    localList.add("ov:" + TVApiBase.getTVApiProperty().getOSVersion());
    localList.add("apkVer:" + TVApiBase.getTVApiProperty().getVersion());
    localList.add(apiKeyPrefix + TVApiBase.getTVApiProperty().getApiKey());
    return localList;
  }
  
  private static List<String> buildParamsWithOversea()
  {
    List<String> localList = new LinkedList<>();
    localList.add("qyid:" + TVApiBase.getTVApiProperty().getPassportDeviceId());
    localList.add("ov:" + TVApiBase.getTVApiProperty().getOSVersion());
    localList.add("apkVer:" + TVApiBase.getTVApiProperty().getVersion());
    localList.add(apiKeyPrefix + TVApiBase.getTVApiProperty().getApiKey());
    // The oversea entry is appended only when the property reports overseas mode, which gives five
    // items instead of four.
    if (TVApiBase.getTVApiProperty().isOpenOverSea()) {
      localList.add("oversea:" + TVApiBase.getTVApiProperty().getHideString());
    }
    return localList;
  }
  
  // Returns the "name=value" query item containing the given name, or "name=" if absent.
  private String findQueryParam(String param)
  {
    if (this.url != null)
    {
      String query = this.url.getQuery();
      // URL.getQuery returns null when there is no '?' part, so an empty-valued item is returned
      // instead of splitting.
      if (query == null) {
        return param + "=";
      }
      String[] arrayOfString = query.split("&");
      int len = arrayOfString.length;
      for (int i = 0; i < len; i++)
      {
        String item = arrayOfString[i];
        // Matching is by substring anywhere in the item. For the query a=1&qyid=5, param "id"
        // returns "qyid=5", a match inside a value also counts, and the first match wins.
        if (item.contains(param)) {
          return item;
        }
      }
      return param + "=";
    }
    return this.urlText;
  }
}
