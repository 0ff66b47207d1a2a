/*
 * Static helpers that tolerate null, used by ObserverWrapper and WeakObserver. An event sent to a
 * null observer does nothing.
 */
package com.norlelor.video.lib.share.data;

public class ObserverHelper
{
  public static boolean isDisposed(Disposable2 paramDisposable)
  {
    // A null disposable counts as already disposed. onDispose on null returns false, reporting
    // that nothing was disposed.
    if (paramDisposable != null) {
      return paramDisposable.isDisposed();
    }
    return true;
  }
  
  public static <T, E> void onComplete(Observer<T, E> paramObserver, T paramT)
  {
    if (paramObserver != null) {
      paramObserver.onComplete(paramT);
    }
  }
  
  public static boolean onDispose(Disposable2 paramDisposable)
  {
    if (paramDisposable != null) {
      return paramDisposable.dispose();
    }
    return false;
  }
  
  public static <T, E> void onError(Observer<T, E> paramObserver, E paramE)
  {
    if (paramObserver != null) {
      paramObserver.onError(paramE);
    }
  }
  
  public static <T, E> void onSubscribe(Observer<T, E> paramObserver, Observable paramObservable)
  {
    if (paramObserver != null) {
      paramObserver.onSubscribe(paramObservable);
    }
  }
}
