/*
 * Window settings that IQToast.getLayoutParams reads once. The window type follows the SDK level,
 * pairing TYPE_APPLICATION with the activity WindowManager from Android O on, and the default
 * vertical offset is scaled.
 */
package com.norlelor.video.core.uicomponent.toast;

import android.os.Build;
import android.view.WindowManager;

import com.sccngitv.rzd.R;

public interface ToastWindowConfig
{
  public static final int defaultYPosition = IQToast.getPx(180);
  public static final int animationStyle = initAnimationStyle();
  public static final int windowType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION : WindowManager.LayoutParams.TYPE_TOAST;

  static int initAnimationStyle() {
    return R.style.IQUI_TOAST_ANIM;
  }
}
