/*
 * Base pairing of a FileRequest with a result handler; its onFailure and onSuccess do nothing
 * unless a subclass overrides them.
 */
package com.norlelor.download.model;

import com.norlelor.download.base.FileRequest;

public class CallbackRequest
{
  private FileRequest request;
  
  public CallbackRequest(FileRequest request)
  {
    this.request = request;
  }
  
  protected FileRequest getRequest()
  {
    return this.request;
  }
  
  public void onFailure(Exception e) {}
  
  public void onSuccess(String filePath) {}
}
