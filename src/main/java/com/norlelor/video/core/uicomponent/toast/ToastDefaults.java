/*
 * Scaled pixel sizes and the background resource shared by toasts. Each value is computed once, on
 * first access, with the scale at that moment, so IQToast must already be constructed for these
 * values to match the screen width.
 */
package com.norlelor.video.core.uicomponent.toast;

import com.sccngitv.rzd.R;

public interface ToastDefaults
{
  public static final int paddingTop = IQToast.getPx(36);
  public static final int maxWidth = IQToast.getPx(900);
  public static final int paddingLeftWithIcon = IQToast.getPx(30);
  public static final int paddingLeft = IQToast.getPx((int)45.0D);
  public static final int paddingRight = IQToast.getPx((int)45.0D);
  public static final int backgroundResource = initBackgroundResource();
  public static final int iconWidth = IQToast.getPx((int)66.0D);
  public static final int iconHeight = IQToast.getPx((int)66.0D);
  public static final int iconPadding = IQToast.getPx(6);
  public static final int TOAST_TEXT_SIZE = IQToast.getPx(32);

  static int initBackgroundResource() {
    return R.drawable.iqui_toast_background;
  }
}
