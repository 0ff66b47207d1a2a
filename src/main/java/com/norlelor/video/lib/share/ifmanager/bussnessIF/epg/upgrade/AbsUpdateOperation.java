/*
 * Adapts UpdateOperation to a typed target that is held only through a weak reference. Each
 * no-argument call fetches the target and passes it to the matching abstract overload, or does
 * nothing once the target has been collected.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.upgrade;

import java.lang.ref.WeakReference;

public abstract class AbsUpdateOperation<T>
  implements UpdateOperation
{
  private WeakReference<T> operationRef;
  
  
  public AbsUpdateOperation(T t)
  {
    this.operationRef = new WeakReference<>(t);
  }
  
  
  /**
   * Cancel update.
   *
   * @param t the t
   */
  protected abstract void cancelUpdate(T t);
  
  
  public void cancelUpdate()
  {

    T t = this.operationRef.get();
    if (t == null) {
    	return;
    }
    cancelUpdate(t);
}
  
  
  /**
   * Exit app.
   *
   * @param t the t
   */
  protected abstract void exitApp(T t);
  
  
  public void exitApp()
  {

	  T t = this.operationRef.get();
	  	    if (t == null) {
	  	    	return;
	  	    }
	  	  exitApp(t);

  	
  }
}
