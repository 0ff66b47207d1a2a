/*
 * Declares a request contract typed by the ApiResponse its callback receives; call and callSync
 * each come with and without a TVApiHeader, and both take variadic string parameters.
 */
package com.norlelor.tvapi.tv2;

import com.norlelor.tvapi.TVApiHeader;
import com.norlelor.video.api.IApiCallback;
import com.norlelor.video.api.ApiResponse;

public abstract interface ITVApiServer<T extends ApiResponse>
{
  public abstract void call(IApiCallback<T> callback, TVApiHeader header, String... params);
  
  public abstract void call(IApiCallback<T> callback, String... params);
  
  public abstract void callSync(IApiCallback<T> callback, TVApiHeader header, String... params);
  
  public abstract void callSync(IApiCallback<T> callback, String... params);
}
