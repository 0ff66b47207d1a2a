/*
 * Callback that receives each value a LiveData delivers, through onChanged.
 */
package com.norlelor.video.lib.share.livedata;

public abstract class Observer2<T> {
  public abstract void onChanged(T t);
}
