package com.norlelor.video.core.uicomponent.toast;

import android.os.Build;

import com.sccngitv.rzd.R;

/**
 * Window type depends on the API level. All values are fixed at first use.
 */
public interface ToastWindowConfig
{
  public static final int defaultYPosition = IQToast.getPx(180);
  public static final int animationStyle = initAnimationStyle();
  public static final int windowType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? 2 : 2005;

  static int initAnimationStyle() {
    return R.style.IQUI_TOAST_ANIM;
  }
}
