/*
 * Contract that IQToast drives: setContent, then show, later dismiss, with a showing flag that
 * dismissCurrent clears before advancing a queue.
 */
package com.norlelor.video.core.uicomponent.toast;

import android.view.WindowManager;

public abstract interface ToastDisplay
{
  public abstract void show(WindowManager windowManager, WindowManager.LayoutParams layoutParams);

  public abstract void dismiss(WindowManager.LayoutParams layoutParams);

  public abstract boolean isShowing();

  public abstract ToastDisplay setContent(ToastConfig config);

  public abstract void setShowing(boolean showing);
}
