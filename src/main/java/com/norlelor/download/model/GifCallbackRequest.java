/*
 * Decodes a downloaded file path into a GifDrawable before telling an IGifCallback, so that
 * callback receives either a decoded drawable or an exception, never a raw path.
 */
package com.norlelor.download.model;

import com.norlelor.download.base.FileRequest;
import com.norlelor.download.base.IGifCallback;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

public class GifCallbackRequest
  extends CallbackRequest
{
  private IGifCallback callback;
  
  public GifCallbackRequest(FileRequest request, IGifCallback callback)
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
    GifDrawable gifDrawable = null;
    try
    {
      // Decoding runs on whichever thread calls onSuccess, and the callback's onSuccess is reached
      // only if this constructor returns without throwing.
      gifDrawable = new GifDrawable(new File(path));
    }
    catch (IOException e)
    {
      // An I/O error is printed and reported through onFailure.
      e.printStackTrace();
      this.callback.onFailure(getRequest(), e);
      return;
    }
    catch (UnsatisfiedLinkError e)
    {
      e.printStackTrace();
      // UnsatisfiedLinkError is an Error rather than an Exception, so it is wrapped in
      // GifException to fit the onFailure signature.
      this.callback.onFailure(getRequest(), new GifException(e));
      return;
    }
    this.callback.onSuccess(getRequest(), gifDrawable);
  }
}
