/*
 * Forwards events to a wrapped observer while enabled and records the last event as a state code:
 * 0 idle or cancelled, 1 subscribed, 2 completed, 3 errored. onCancel turns forwarding off
 * permanently and resets the state. For example, onSubscribe then onComplete leaves state 2, and
 * an onError after onCancel is ignored with state 0.
 */
package com.norlelor.video.lib.share.data;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ObserverWrapper<T, E>
  implements Observer<T, E>
{
  private AtomicBoolean enabled = new AtomicBoolean(true);
  private Observer<T, E> observer;
  private AtomicInteger state = new AtomicInteger(0);
  
  public ObserverWrapper(Observer<T, E> paramObserver)
  {
    this.observer = paramObserver;
  }
  
  public boolean isComplete()
  {
    return this.state.get() == 2;
  }
  
  public boolean isError()
  {
    return this.state.get() == 3;
  }
  
  public boolean isStart()
  {
    return this.state.get() == 1;
  }
  
  public void onCancel()
  {
    this.enabled.set(false);
    this.state.set(0);
  }
  
  public void onComplete(T paramT)
  {
    if (this.enabled.get())
    {
      ObserverHelper.onComplete(this.observer, paramT);
      // The state changes only after the delegate returns, so during the callback the earlier
      // state is still reported.
      this.state.set(2);
    }
  }
  
  public void onError(E paramE)
  {
    if (this.enabled.get())
    {
      ObserverHelper.onError(this.observer, paramE);
      this.state.set(3);
    }
  }
  
  public void onSubscribe(Observable paramObservable)
  {
    if (this.enabled.get())
    {
      ObserverHelper.onSubscribe(this.observer, paramObservable);
      this.state.set(1);
    }
  }
}
