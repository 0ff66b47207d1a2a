package com.norlelor.tvapi;

import java.net.MalformedURLException;
import java.net.URL;

public final class UrlQueryParser
{
  private URL url = null;
  private String urlString = "";
  private static int apiLevel = 1;
  private static String packageName = "com.norlelor.tvapi";
  private static String buildType = "release";
  private static String extraInfo = "";
  private static String version = "1.0";
  private static boolean debugEnabled = false;
  
  public UrlQueryParser() {}
  
  // Returns the whole "key=value" pair of the first query part whose name is the key,
  // "key=" if none matches, or the raw string if it was not a valid URL.
  public final String getQueryParam(String key)
  {
    if (this.url != null)
    {
      String query = this.url.getQuery();
      if (query != null)
      {
        String[] parts = query.split("&");
        int count = parts.length;
        
        for (int index = 0; index < count; index++)
        {
          String part = parts[index];
          // Matches the parameter name exactly, so the key "id" does not match "uid=5"; the first
          // matching part wins.
          if (part.equals(key) || part.startsWith(key + "=")) {
            return part;
          }
        }
      }
      // A valid URL with no query or no match gives "key=" with an empty value.
      return key + "=";
    }
    // If the string could not be parsed as a URL, the whole raw string is returned, not a
    // parameter.
    return this.urlString;
  }
  
  public UrlQueryParser(String urlString) {
    this.urlString = urlString;
    try {
      this.url = new URL(this.urlString);
    } catch (MalformedURLException e) {
      e.printStackTrace();
      // On a malformed string url stays null, which makes getQueryParam return the raw string.
      this.url = null;
    }
  }
}
