/*
 * Mutable per-toast settings filled by IQToast.Builder and read by both toast kinds. The
 * constructor seeds defaults from ToastDefaults and ToastWindowConfig, and the WindowManager is
 * attached at show time so dismiss removes the view from the same manager.
 */
package com.norlelor.video.core.uicomponent.toast;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

public class ToastConfig
{
  int duration = 2000;
  int yPosition;
  int xPosition;
  int gravity;
  int textColor = -838860801;
  CharSequence text;
  Drawable icon;
  int iconWidth;
  int iconHeight;
  int iconPadding;
  int maxWidth;
  /**
   * -1 means measure to content; other values fix the width.
   */
  int width;
  String backgroundColor;
  WindowManager windowManager;
  /**
   * Bit 0x1 enables keyword highlighting and bit 0x2 single-line text; the constructor sets both.
   */
  short flags;
  WeakReference<IQToastListener> listener;

  ToastConfig()
  {
    this.flags = (short)(this.flags | 0x1);

    this.backgroundColor = "#E0B31F";
    this.xPosition = 0;
    this.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    this.yPosition = ToastWindowConfig.defaultYPosition;
    this.iconWidth = ToastDefaults.iconWidth;
    this.iconHeight = ToastDefaults.iconHeight;
    this.iconPadding = ToastDefaults.iconPadding;
    this.width = -1;
    this.flags = (short)(this.flags | 0x2);

    this.maxWidth = ToastDefaults.maxWidth;
  }

  public WindowManager getWindowManager()
  {
    return this.windowManager;
  }

  public boolean isSingleLine() {
    return (this.flags & 0x2) == 2;
  }

  public boolean isHighlight()
  {
    return (this.flags & 0x1) == 1;
  }

  public void setSingleLine(boolean singleLine) {
    // Clearing uses a mask with only bit 0x2 off, so the highlight bit is kept.
    this.flags = (short)(singleLine ? this.flags | 0x2 : this.flags & 0xFFFFFFFD);
  }

  /**
   * Null is ignored, keeping any earlier listener; the listener is held weakly.
   */
  public void setListener(IQToastListener listener)
  {
    if (listener != null)
      this.listener = new WeakReference(listener);
  }

  public void setWindowManager(WindowManager windowManager)
  {
    this.windowManager = windowManager;
  }

  public void setHighlight(boolean highlight) {
    this.flags = (short)(highlight ? this.flags | 0x1 : this.flags & 0xFFFFFFFE);
  }

  public void setVip(boolean vip) {
    if (vip) {
      this.textColor = -863824;
    }
    else this.textColor = -838860801;
  }
}
