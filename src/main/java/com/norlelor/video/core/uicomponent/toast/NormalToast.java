/*
 * Single-slot toast. setContent stores the config and renders its text into the shared
 * DefaultView, show positions the shared LayoutParams and adds or updates that view, and dismiss
 * removes it and fires the hide callback. dismiss clears the stored config, so every show needs a
 * fresh setContent first.
 */
package com.norlelor.video.core.uicomponent.toast;

import android.text.Html;
import android.view.View;
import android.view.WindowManager;

import com.norlelor.video.widget.util.LogUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

public class NormalToast extends BaseToast
{
  private DefaultView view;
  ToastConfig config;

  protected NormalToast(Map<Integer, WeakReference<IQToastListener>> listeners, DefaultView view)
  {
    super(listeners);
    this.view = view;
  }

  /**
   * Listeners hear of the show, and showing is set, only after the window call succeeds; an
   * exception silently skips both.
   */
  public void show(WindowManager windowManager, WindowManager.LayoutParams layoutParams)
  {
    layoutParams.x = this.config.xPosition;
    layoutParams.y = this.config.yPosition;
    layoutParams.gravity = this.config.gravity;
    this.config.setWindowManager(windowManager);
    if (this.config.icon == null) {
      this.view.setIcon(null, 0, 0);
      this.view.setCompoundDrawablePadding(0);
      this.view.setPaddings(ToastDefaults.paddingLeft, this.view.getPaddingTop(), ToastDefaults.paddingRight, this.view.getPaddingBottom());
    } else {
      this.view.setIcon(this.config.icon, this.config.iconWidth, this.config.iconHeight);
      this.view.setCompoundDrawablePadding(this.config.iconPadding);
      this.view.setPaddings(ToastDefaults.paddingLeftWithIcon, this.view.getPaddingTop(), ToastDefaults.paddingRight, this.view.getPaddingBottom());
    }

    this.view.setSingleLine(this.config.isSingleLine());
    layoutParams.width = measureWidth(this.config);
    layoutParams.height = getFixedWidth(this.config);
    LogUtils.i("IQToast", new Object[] { "show normal toast ,content = ", this.view.getText(), ",width=", Integer.valueOf(layoutParams.width), ",height=", Integer.valueOf(layoutParams.height) });
    try {
      // If the shared view is still attached from an earlier toast, its layout is updated in place
      // instead of being added twice.
      if (this.view.isAdded())
        windowManager.updateViewLayout(this.view, layoutParams);
      else {
        windowManager.addView(this.view, layoutParams);
        this.view.setIsAdded(true);
      }
      notifyListeners(true, this.config);
      setShowing(true);
    } catch (Exception e) {
    }
  }

  public void dismiss(WindowManager.LayoutParams layoutParams)
  {
    try {
      // The view stays attached when the continue flag is set, so a following toast can reuse it.
      // Removal uses the WindowManager saved at show time.
      if ((!this.view.isUseContinue()) && (this.config.getWindowManager() != null)) {
        if (IQToast.isHighVersion())
          this.config.getWindowManager().removeViewImmediate(this.view);
        else
          this.config.getWindowManager().removeView(this.view);
        this.view.setIsAdded(false);
      }
      notifyListeners(false, this.config);
      super.dismiss(layoutParams);
      this.config = null;
    }
    catch (Exception e) {
    }
  }

  public ToastDisplay setContent(ToastConfig config)
  {
    CharSequence text = config.text;
    this.config = config;
    this.view.setTextColor(config.textColor);
    if ((this.config.isHighlight()) && ((text instanceof String))) {
      text = highlightKeywords(config);
    }
    String s;
    // Any String containing 'font', whether produced by highlighting or passed in, is parsed as
    // HTML; other text is set as is, with null shown as empty.
    if (((text instanceof String)) && ((s = (String)text).contains("font"))) {
      this.view.setText(Html.fromHtml(s));
    } else
      this.view.setText(text == null ? "" : text);

    return this;
  }

  /**
   * Width -1 measures to content; otherwise the width spec is built from config.width. Four scaled
   * pixels are added, then the result is capped at maxWidth plus the view's default padding unless
   * maxWidth is -1. Example at scale 1: measured 500 gives 504.
   */
  public int measureWidth(ToastConfig config)
  {
    if (config.width == -1)
      this.view.measure(View.MeasureSpec.makeMeasureSpec(536870911, -2147483648), View.MeasureSpec.makeMeasureSpec(536870911, -2147483648));
    else {
      this.view.measure(0x40000000 | config.width, View.MeasureSpec.makeMeasureSpec(536870911, -2147483648));
    }
    int result = this.view.getMeasuredWidth() + IQToast.getPx(4);

    if ((config.maxWidth != -1))
    {
      return Math.min(result, config.maxWidth + this.view.getDefaultPadding());
    }
    return result;
  }
}
