/*
 * FIFO toast: setContent only appends a config, and show displays the head entry only when nothing
 * is showing. The displayed config is kept as the view's tag, which finishCurrent and dismiss read
 * for the hide callback and for the WindowManager to remove from. IQToast.dismissCurrent advances
 * by calling finishCurrent, peekNext and show in that order, while dismiss ends everything and
 * drops the pending entries.
 */
package com.norlelor.video.core.uicomponent.toast;

import android.text.Html;
import android.view.View;
import android.view.WindowManager;

import com.norlelor.video.widget.util.LogUtils;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Map;

public class QueueToast extends BaseToast
{
  private LinkedList<ToastConfig> pendingToasts = new LinkedList();
  private DefaultView view;

  QueueToast(Map<Integer, WeakReference<IQToastListener>> listeners, DefaultView view)
  {
    super(listeners);
    this.view = view;
  }

  public void show(WindowManager windowManager, WindowManager.LayoutParams layoutParams)
  {
    // While an entry is visible new ones wait; they are shown only after IQToast clears showing
    // when the timer fires.
    if ((this.showing) || (this.pendingToasts.isEmpty())) {
      return;
    }
    ToastConfig header = this.pendingToasts.remove();
    if (header == null) {
      return;
    }
    this.view.setTextColor(header.textColor);
    layoutParams.x = header.xPosition;
    layoutParams.y = header.yPosition;
    layoutParams.gravity = header.gravity;
    header.setWindowManager(windowManager);
    if (header.icon == null) {
      this.view.setIcon(null, 0, 0);
      this.view.setCompoundDrawablePadding(0);
      this.view.setPaddings(ToastDefaults.paddingLeft, this.view.getPaddingTop(), ToastDefaults.paddingRight, this.view.getPaddingBottom());
    } else {
      this.view.setIcon(header.icon, header.iconWidth, header.iconHeight);
      this.view.setCompoundDrawablePadding(header.iconPadding);
      this.view.setPaddings(ToastDefaults.paddingLeftWithIcon, this.view.getPaddingTop(), ToastDefaults.paddingRight, this.view.getPaddingBottom());
    }

    CharSequence charSequence = header.text;
    if ((header.isHighlight()) && ((charSequence instanceof String))) {
      charSequence = highlightKeywords(header);
    }
    String s;
    if (((charSequence instanceof String)) && ((s = (String)charSequence).contains("font"))) {
      this.view.setText(Html.fromHtml(s));
    } else {
      this.view.setText(charSequence == null ? "" : charSequence);
    }
    this.view.setSingleLine(header.isSingleLine());
    layoutParams.width = measureWidth(header);
    layoutParams.height = getFixedWidth(header);
    LogUtils.i("IQToast", new Object[] { "show queue toast ,content = ", this.view.getText(), ",width=", Integer.valueOf(layoutParams.width), ",height=", Integer.valueOf(layoutParams.height) });
    try {
      if (this.view.isAdded())
        windowManager.updateViewLayout(this.view, layoutParams);
      else {
        windowManager.addView(this.view, layoutParams);
        this.view.setIsAdded(true);
      }
      notifyListeners(true, header);
      // The tag is set only after the add succeeds, so a failed show leaves no config for a later
      // hide callback.
      this.view.setTag(header);
      setShowing(true);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void dismiss(WindowManager.LayoutParams layoutParams)
  {
    // Pending entries are dropped, so a dismissed queue never resumes with old toasts.
    if (!this.pendingToasts.isEmpty()) {
      this.pendingToasts.clear();
    }

    try
    {
      // With the continue flag set, the view stays attached for the normal toast that follows.
      if (!this.view.isUseContinue()) {
        ToastConfig config = (ToastConfig)this.view.getTag();
        if ((config != null) && (config.getWindowManager() != null)) {
          if (IQToast.isHighVersion())
            config.getWindowManager().removeViewImmediate(this.view);
          else
            config.getWindowManager().removeView(this.view);
          this.view.setIsAdded(false);
        }

      }

      finishCurrent();
      super.dismiss(layoutParams);
    } catch (Exception localException) {
    }
  }

  public ToastDisplay setContent(ToastConfig config) {
    this.pendingToasts.add(config);
    return this;
  }

  /**
   * Returns null on an empty queue, and leaves the head in place so show can still remove it.
   */
  ToastConfig peekNext() {
    return this.pendingToasts.isEmpty() ? null : this.pendingToasts.getFirst();
  }

  /**
   * Same measuring rule as NormalToast.measureWidth: content or fixed width plus four scaled
   * pixels, capped at maxWidth plus default padding unless maxWidth is -1.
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

  boolean hasPending() {
    return !this.pendingToasts.isEmpty();
  }

  /**
   * With no tag, notifyListeners returns at once, so calling this twice sends only one hide
   * callback.
   */
  public void finishCurrent() {
    notifyListeners(false, (ToastConfig)this.view.getTag());
    this.view.setTag(null);
  }
}
