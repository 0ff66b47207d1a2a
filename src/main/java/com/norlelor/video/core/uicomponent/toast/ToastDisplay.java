package com.norlelor.video.core.uicomponent.toast;

import android.view.WindowManager;

/**
 * One way of putting toast content into the window. IQToast holds at most one current instance.
 */
public abstract interface ToastDisplay
{
  public abstract void show(WindowManager paramWindowManager, WindowManager.LayoutParams paramLayoutParams);

  public abstract void dismiss(WindowManager.LayoutParams paramLayoutParams);

  public abstract boolean isShowing();

  /**
   * For a queue toast this only appends to the queue. show then takes the head.
   */
  public abstract ToastDisplay setContent(ToastConfig paramToastConfig);

  public abstract void setShowing(boolean paramBoolean);
}
