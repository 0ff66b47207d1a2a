/*
 * Forwards events to an observer held only through a weak reference. Once that observer is
 * collected, get() returns null and ObserverHelper drops each event silently. Events arrive only
 * while something else keeps a strong reference to the observer.
 */
package com.norlelor.video.lib.share.data;

import java.lang.ref.WeakReference;

public class WeakObserver<T, E>
  extends WeakReference<Observer<T, E>>
  implements Observer<T, E>
{
  private WeakObserver(Observer<T, E> paramObserver)
  {
    super(paramObserver);
  }
  
  public static <R, E> WeakObserver<R, E> newInstance(Observer<R, E> paramObserver)
  {
    return new WeakObserver(paramObserver);
  }
  
  public void onComplete(T paramT)
  {
    ObserverHelper.onComplete((Observer)get(), paramT);
  }
  
  public void onError(E paramE)
  {
    ObserverHelper.onError((Observer)get(), paramE);
  }
  
  public void onSubscribe(Observable paramObservable)
  {
    ObserverHelper.onSubscribe((Observer)get(), paramObservable);
  }
}
