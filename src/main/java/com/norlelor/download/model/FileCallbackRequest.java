/*
 * Forwards a download result unchanged to an IFileCallback, adding the FileRequest it was built
 * with so the callback knows which request finished.
 */
package com.norlelor.download.model;

import com.norlelor.download.base.FileRequest;
import com.norlelor.download.base.IFileCallback;

public class FileCallbackRequest
  extends CallbackRequest
{
  private IFileCallback callback;
  
  public FileCallbackRequest(FileRequest request, IFileCallback callback)
  {
    super(request);
    this.callback = callback;
  }
  
  public void onFailure(Exception e)
  {
    this.callback.onFailure(getRequest(), e);
  }
  
  public void onSuccess(String path)
  {
    this.callback.onSuccess(getRequest(), path);
  }
}
