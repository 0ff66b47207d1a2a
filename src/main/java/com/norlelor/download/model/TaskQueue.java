/*
 * Wraps a bounded ArrayBlockingQueue of runnables and provides lookups and removals on the Task
 * entries, matched by URL or by FileRequest. Every search passes over runnables that are not Task
 * instances. The query methods lock this TaskQueue, while code that uses getQueue directly relies
 * only on the queue's own thread safety.
 */
package com.norlelor.download.model;

import com.norlelor.download.base.FileRequest;
import com.norlelor.imageprovider.internal.Task;
import com.norlelor.imageprovider.util.DebugLog;

import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;

public class TaskQueue
{
  private ArrayBlockingQueue<Runnable> queue;
  
  public TaskQueue(int maxTaskNum)
  {
    // ArrayBlockingQueue rejects a maxTaskNum below 1 with IllegalArgumentException, and its
    // capacity never grows afterwards.
    this.queue = new ArrayBlockingQueue(maxTaskNum);
  }
  
  public ArrayBlockingQueue<Runnable> getQueue()
  {
    return this.queue;
  }
  
  // Drops queued tasks whose request should be killed; returns false if any task was kept.
  public synchronized boolean clearKilled()
  {
    boolean clearSuccess = true;
    FileRequest req = null;
    Iterator<Runnable> itr = this.queue.iterator();
    while (itr.hasNext())
    {
      Runnable runnable = itr.next();
      // An entry that is not a Task is kept without changing clearSuccess, so a queue holding only
      // such entries still returns true.
      if ((runnable instanceof Task))
      {
        Task task = (Task)runnable;
        req = task.request;
        if ((req != null) && (req.getShouldBeKilled())) {
          itr.remove();
          continue;
        }
        clearSuccess = false;
        if (DebugLog.debugEnabled) {
          DebugLog.log("ImageRequest", ">>>>>clear ---- keep alive : " + req.getUrl());
        }
      }
    }
    if (DebugLog.debugEnabled) {
      DebugLog.log("ImageRequest", ">>>>>after clear tasks count : " + this.queue.size());
    }
    return clearSuccess;
  }
  
  public synchronized FileRequest findByUrl(String url)
  {
    // Returns the request of the first Task in queue order whose URL equals url; a null url never
    // matches, since String.equals(null) is false.
    for (Runnable runnable : this.queue) {
      if ((runnable instanceof Task))
      {
        Task task = (Task)runnable;
        String reqUrl = task.request.getUrl();
        if ((reqUrl != null) && (reqUrl.equals(url))) {
          return task.request;
        }
      }
    }
    return null;
  }
  
  public synchronized FileRequest findByRequest(FileRequest request)
  {
    for (Runnable runnable : this.queue) {
      if ((runnable instanceof Task))
      {
        Task task = (Task)runnable;
        FileRequest req = task.request;
        // Matching uses FileRequest.equals, so the returned object may be a different request that
        // is equal to the one passed in.
        if ((req != null) && (req.equals(request))) {
          return task.request;
        }
      }
    }
    return null;
  }
  
  public synchronized boolean removeByUrl(String url)
  {
    for (Runnable runnable : this.queue) {
      if ((runnable instanceof Task))
      {
        Task task = (Task)runnable;
        if (task.matchesUrl(url))
        {
          // Only the first matching Task is removed, and the method returns at once rather than
          // keep iterating after changing the queue.
          this.queue.remove(task);
          return true;
        }
      }
    }
    return false;
  }
  
  public synchronized boolean removeByRequest(FileRequest request)
  {
    for (Runnable runnable : this.queue) {
      if ((runnable instanceof Task))
      {
        Task task = (Task)runnable;
        if (task.matchesRequest(request))
        {
          this.queue.remove(task);
          return true;
        }
      }
    }
    return false;
  }
}
