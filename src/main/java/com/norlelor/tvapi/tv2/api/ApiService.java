package com.norlelor.tvapi.tv2.api;

import com.norlelor.video.api.ApiResponse;

import java.util.List;

/**
 * Generic service contract whose fetchResult is bound to the ApiResponse subtype T given by the
 * class argument.
 */
public abstract interface ApiService<T extends ApiResponse>
{
  public abstract T fetchResult(String paramString, Class<T> paramClass);
  
  public abstract String getValue(String paramString);
  
  public abstract List<String> getValues(List<String> paramList);
  
  public abstract boolean isReady();
  
  public abstract void reportStatus(boolean paramBoolean, String paramString1, String paramString2, String paramString3);
  
  public abstract void setCallback(ApiCallback paramApiCallback);
}
