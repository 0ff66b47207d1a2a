package com.norlelor.tvapi.tv2.constants;

import java.net.MalformedURLException;
import java.net.URL;

public class UrlQueryReader
{
  private static String CODE_1080P = "5";
  private static String CODE_1080P_DOLBY = "15";
  private static String CODE_1080P_H265 = "18";
  private static String CODE_1000_DOLBY = "13";
  private static String CODE_4K = "10";
  private static String CODE_4K_DOLBY = "16";
  private static String CODE_600_DOLBY = "20";
  private static String CODE_720P = "4";
  private static String CODE_720P_DOLBY = "14";
  private static String CODE_720P_H265 = "17";
  private static String STREAM_1080P = "1080p";
  private static String STREAM_1080P_DOLBY = "1080p_dolby";
  private static String STREAM_1080P_H265 = "1080p_h265";
  private static String STREAM_1000_DOLBY = "1000_dolby";
  private static String STREAM_4K = "4k";
  private static String STREAM_4K_DOLBY = "4k_dolby";
  private static String STREAM_600_DOLBY = "600_dolby";
  private static String STREAM_720P = "720p";
  private static String STREAM_720P_DOLBY = "720p_dolby";
  private static String STREAM_720P_H265 = "720p_h265";
  private URL url = null;
  private String rawUrl;
  
  public UrlQueryReader() {}
  
  /**
   * Only this constructor parses the URL; the no-arg one leaves url and rawUrl null, so
   * getQueryParam then returns null.
   */
  public UrlQueryReader(String rawUrl)
  {
    this.rawUrl = rawUrl;
    try
    {
      this.url = new URL(this.rawUrl);
      return;
    }
    catch (MalformedURLException localMalformedURLException)
    {
      // A malformed URL is not thrown to the caller; url stays null, so getQueryParam falls back
      // to returning rawUrl.
      localMalformedURLException.printStackTrace();
      this.url = null;
    }
  }
  
  /**
   * Returns the first "key=value" pair of the query whose key is the given name,
   * "name=" if there is none, or the raw URL string if it could not be parsed.
   */
  public String getQueryParam(String name)
  {
    URL localURL = this.url;
    if (localURL != null)
    {
      String localQuery = localURL.getQuery();
      if (localQuery != null)
      {
        for (String pair : localQuery.split("&")) {
          // Matches the key exactly, so "id" does not match "uid=7" or "x=id"; the
          // first such pair wins.
          if (pair.equals(name) || pair.startsWith(name + "=")) {
            return pair;
          }
        }
      }
      // Also reached when the URL has no query at all, e.g. "tag" yields "tag=".
      return name + "=";
    }
    return this.rawUrl;
  }
}
