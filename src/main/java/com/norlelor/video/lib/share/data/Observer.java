/*
 * Callbacks for subscription, a result of type T, and an error of type E.
 */
package com.norlelor.video.lib.share.data;

public abstract interface Observer<T, E>
{
  public abstract void onComplete(T paramT);
  
  public abstract void onError(E paramE);
  
  public abstract void onSubscribe(Observable paramObservable);
}
