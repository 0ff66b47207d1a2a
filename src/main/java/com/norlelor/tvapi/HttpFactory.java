/*
 * Static entry points that create a BaseRequest for a URL and set its HTTP method. Each throws
 * NullPointerException when StringUtils.isEmpty reports the URL empty.
 */
package com.norlelor.tvapi;

import com.norlelor.tvapi.http.request.BaseRequest;
import com.norlelor.tvapi.utils.StringUtils;

public class HttpFactory
{
  /**
   * The private constructor stops instantiation, so only the static methods are usable.
   */
  private HttpFactory()
  {
  }
  
  public static BaseRequest delete(String url)
  {
    if (StringUtils.isEmpty(url)) {
      throw new NullPointerException("create DeleteRequest url is null");
    }
    return new BaseRequest(url).delete();
  }
  
  public static BaseRequest get(String url)
  {
    if (StringUtils.isEmpty(url)) {
      throw new NullPointerException("create getRequest url is null");
    }
    return new BaseRequest(url).get();
  }
  
  public static BaseRequest post(String url)
  {
    if (StringUtils.isEmpty(url)) {
      throw new NullPointerException("create postRequest url is null");
    }
    return new BaseRequest(url).post();
  }
}
