/*
 * Tracks submitted runnables so they can all be cancelled together; every method synchronizes on
 * the instance.
 */
package com.norlelor.download.model;

import com.norlelor.imageprovider.internal.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public class RunnableCancelList
{
  private List<Runnable> runnables = new ArrayList();
  
  public synchronized void addTask(Runnable task)
  {
    this.runnables.add(task);
  }
  
  public synchronized void cancelAll(ThreadPoolExecutor pool)
  {
    for (Runnable runnable : this.runnables)
    {
      if ((runnable instanceof Task))
      {
        Task task = (Task)runnable;
        if (task != null) {
          task.cancel();
        }
      }
      // ThreadPoolExecutor.remove only drops runnables still waiting in the pool's queue; ones
      // already running are reached only through Task.cancel.
      pool.remove(runnable);
    }
    this.runnables.clear();
  }
  
  public synchronized void removeTask(Runnable task)
  {
    // addTask does not reject duplicates, and List.remove drops only the first equal entry.
    if (this.runnables.contains(task)) {
      this.runnables.remove(task);
    }
  }
}
