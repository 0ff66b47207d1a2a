/*
 * Callbacks that receive the toast text when a toast is shown and when it is hidden.
 */
package com.norlelor.video.core.uicomponent.toast;

public abstract interface IQToastListener
{
  public abstract void onToastShow(CharSequence text);

  public abstract void onToastHide(CharSequence text);
}
