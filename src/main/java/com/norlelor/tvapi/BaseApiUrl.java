/*
 * Builds request URLs by passing a template through TVApiTool.parseLicenceUrl and filling it with
 * String.format. Each argument is URL-encoded as UTF-8 first.
 */
package com.norlelor.tvapi;

import com.norlelor.tvapi.log.ApiLogger;
import com.norlelor.tvapi.tools.TVApiTool;
import com.norlelor.video.api.UrlBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public abstract class BaseApiUrl
  implements UrlBuilder
{
  private static final String charset = "utf-8";
  private static TVApiTool apiTool;
  
  static {
    new TVApiTool();
  }
  
  public BaseApiUrl() {}
  
  protected static String formatUrl(String url, String... params)
  {
    if (params.length <= 0) {
      return TVApiTool.parseLicenceUrl(url);
    }
    // Encodes in place, so a caller passing its own array sees the encoded values afterwards. Null
    // or empty entries become empty strings.
    for (int i = 0; i < params.length; i++) {
      params[i] = encodeParam(params[i]);
    }
    return String.format(TVApiTool.parseLicenceUrl(url), params);
  }
  
  private static String encodeParam(String value) {
    if ((value == null) || (value.isEmpty())) {
      return "";
    }
    try {
      return URLEncoder.encode(value, "utf-8");
    } catch (UnsupportedEncodingException e) {
      ApiLogger.logError("URL Encode", e);
    }
    return "";
  }
}
