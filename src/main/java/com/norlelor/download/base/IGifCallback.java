/*
 * Receives the outcome of a GIF request: either the error or the file already decoded into a
 * GifDrawable.
 */
package com.norlelor.download.base;

import pl.droidsonroids.gif.GifDrawable;

public abstract interface IGifCallback
{
  public abstract void onFailure(FileRequest request, Exception exception);
  
  public abstract void onSuccess(FileRequest request, GifDrawable drawable);
}
