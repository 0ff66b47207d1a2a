/*
 * Callback that reports either failure, carrying an ApiException, or success with no data.
 */
package com.norlelor.tvapi.tv2.api;

import com.norlelor.video.api.ApiException;

public interface ApiCallback
{
  public abstract void onError(ApiException exception);
  
  public abstract void onSuccess();
}
