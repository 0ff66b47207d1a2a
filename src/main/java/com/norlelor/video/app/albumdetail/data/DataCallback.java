/*
 * Receives change notifications that carry an int kind code and an untyped payload.
 */
package com.norlelor.video.app.albumdetail.data;

public abstract interface DataCallback
{
  public abstract void onDataChanged(int what, Object data);
}
