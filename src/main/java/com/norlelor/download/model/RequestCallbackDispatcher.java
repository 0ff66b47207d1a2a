/*
 * Collects the callbacks waiting on one download and fires them once the result is known. Add
 * methods wrap each callback in a file or GIF request. A dispatch call then runs every stored
 * entry in insertion order and empties the list, so each entry fires at most once and later
 * additions wait for the next dispatch.
 */
package com.norlelor.download.model;

import com.norlelor.download.base.FileRequest;
import com.norlelor.download.base.IFileCallback;
import com.norlelor.download.base.IGifCallback;

import java.util.ArrayList;
import java.util.List;

public class RequestCallbackDispatcher
{
  private List<CallbackRequest> callbacks;
  
  public RequestCallbackDispatcher()
  {
    this.callbacks = new ArrayList();
  }
  
  public void addFileCallback(FileRequest request, IFileCallback callback)
  {
    FileCallbackRequest r = new FileCallbackRequest(request, callback);
    // The add methods lock callbacks, like the dispatch methods, so adding while a
    // dispatch runs waits for that lock.
    synchronized (this.callbacks)
    {
      this.callbacks.add(r);
    }
  }
  
  public void addGifCallback(FileRequest request, IGifCallback callback)
  {
    GifCallbackRequest r = new GifCallbackRequest(request, callback);
    synchronized (this.callbacks)
    {
      this.callbacks.add(r);
    }
  }
  
  public void dispatchFailure(Exception e)
  {
    synchronized (this.callbacks)
    {
      // Callbacks run while the lock is held, so a slow one delays every add and dispatch; if one
      // throws, the loop exits before clear and the remaining entries stay stored.
      for (CallbackRequest callback : this.callbacks) {
        callback.onFailure(e);
      }
      this.callbacks.clear();
    }
  }
  
  public void dispatchSuccess(String filePath)
  {
    synchronized (this.callbacks)
    {
      for (CallbackRequest callback : this.callbacks) {
        // Entries of any other CallbackRequest subtype are skipped on success but are still
        // cleared.
        if ((callback instanceof FileCallbackRequest)) {
          ((FileCallbackRequest)callback).onSuccess(filePath);
        } else if ((callback instanceof GifCallbackRequest)) {
          ((GifCallbackRequest)callback).onSuccess(filePath);
        }
      }
      this.callbacks.clear();
    }
  }
}
