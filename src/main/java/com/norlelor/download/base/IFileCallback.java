/*
 * Receives the outcome of a file request: either the error or the file's path.
 */
package com.norlelor.download.base;

public abstract interface IFileCallback
{
  public abstract void onFailure(FileRequest request, Exception exception);
  
  public abstract void onSuccess(FileRequest request, String path);
}
