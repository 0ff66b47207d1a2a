/*
 * Declares a fetch task that is started by excute() and reports to the callback set through
 * setCallback, which receives either a typed result or an ApiException.
 */
package com.norlelor.video.app.player.data.task;

import com.norlelor.video.api.ApiException;

public abstract interface ContentFetchTask
{
  public abstract void excute();

  public abstract void setCallback(ContentFetchCallback paramContentFetchCallback);

  public static abstract interface ContentFetchCallback<T>
  {
    public abstract void onFailed(ApiException paramApiException);

    public abstract void onSuccess(T paramT);
  }
}
