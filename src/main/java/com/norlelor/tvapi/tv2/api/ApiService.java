/*
 * Generic service that fetches string values for one URL or a list of URLs, turns a response
 * string into the requested ApiResponse subtype, reports call status, and notifies a registered
 * ApiCallback.
 */
package com.norlelor.tvapi.tv2.api;

import com.norlelor.video.api.ApiResponse;

import java.util.List;

public abstract interface ApiService<T extends ApiResponse>
{
  public abstract T fetchResult(String response, Class<T> responseClass);
  
  public abstract String getValue(String url);
  
  public abstract List<String> getValues(List<String> urls);
  
  public abstract boolean isReady();
  
  public abstract void reportStatus(boolean success, String url, String code, String message);
  
  public abstract void setCallback(ApiCallback callback);
}
