/*
 * Keeps at most one anchored popup at a time and shows it in one of four placements next to an
 * anchor view. Each show method builds a PopupWindow and dismisses any popup still tracked. It
 * then wraps the window in a PopupAnchor whose callback passes clicks and dismissals to the
 * listeners held here. That callback's onLayoutChange works out the window position again from the
 * bounds it receives. Listeners are read only when an event fires, so they may be set before or
 * after showing; dismiss clears them together with the popup.
 */
package com.norlelor.video.lib.share.common.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.PopupWindow;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.popup.PopupAnchor;
import com.norlelor.video.lib.share.common.widget.popup.AnchoredPopupCallback;

public class PopupWindowHelper
{
  /**
   * The one popup being tracked: each show method replaces it, dismiss sets it to null, and the
   * anonymous callbacks read it when they run rather than when they are created.
   */
  private PopupAnchor popup;

  private PopupClickListener clickListener;
  private PopupDismissListener dismissListener;

  /**
   * Private, so instances come only from create().
   */
  private PopupWindowHelper()
  {
  }

  public static PopupWindowHelper create()
  {
    return new PopupWindowHelper();
  }

  /**
   * Dismisses the tracked popup, if any, and then forgets it and both listeners. isShowing then
   * returns false, and a later show needs its listeners set again.
   */
  public PopupWindowHelper dismiss(Context context)
  {
    PopupAnchor current = popup;
    if (current != null)
      current.dismiss();
    popup = null;
    clickListener = null;
    dismissListener = null;
    return this;
  }

  public PopupWindow createPopup(Context context, @NonNull View contentView)
  {
    // A width and height of -2 are ViewGroup.LayoutParams.WRAP_CONTENT, so the window sizes to its
    // content; it is not focusable and has animation style 0.
    PopupWindow popupWindow = new PopupWindow(contentView, -2, -2, false);
    popupWindow.setAnimationStyle(0);
    return popupWindow;
  }

  public PopupWindow createFocusablePopup(Context context, @NonNull View contentView, boolean focusable)
  {
    PopupWindow popupWindow = new PopupWindow(contentView, -2, -2, focusable);
    popupWindow.setAnimationStyle(0);
    // The transparent ColorDrawable(0) background is set only for a focusable window; a
    // non-focusable one keeps none.
    if (focusable)
      popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    return popupWindow;
  }

  public boolean isShowing()
  {
    // The field is read once into a local so the null check and the isShowing call use the same
    // object.
    PopupAnchor current = popup;
    return (current != null) && (current.isShowing());
  }

  public PopupWindowHelper setDismissListener(PopupDismissListener listener)
  {
    dismissListener = listener;
    return this;
  }

  public PopupWindowHelper setClickListener(PopupClickListener listener)
  {
    clickListener = listener;
    return this;
  }

  public interface PopupDismissListener
  {
    void onDismiss();
  }

  public interface PopupClickListener
  {
    void onClick();
  }

  public void showPopupAtOffset(Context context, @NonNull View contentView, @NonNull View anchorView, int offsetX, int offsetY)
  {
    PopupWindow popupWindow = createPopup(context, contentView);
    // Only the previously tracked popup is dismissed; a popup no longer tracked by this helper is
    // left alone.
    if (popup != null)
      popup.dismiss();
    // The anchor gets offsets of 0, 0 here, and on each layout change the window goes to offsetX,
    // offsetY as given, whatever the anchor's bounds are.
    popup = new PopupAnchor(popupWindow, anchorView, 0, 0, new AnchoredPopupCallback()
    {
      public void onClick()
      {
        if (clickListener != null)
          clickListener.onClick();
      }

      public void onDismiss()
      {
        if (dismissListener != null)
          dismissListener.onDismiss();
      }

      public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
      {
        if (popup != null)
          popup.updatePopupLocation(offsetX, offsetY);
      }
    });
    popup.show(0);
  }

  public void showPopupAboveAnchor(Context context, @NonNull View contentView, @NonNull View anchorView, int offsetX, int offsetY)
  {
    PopupWindow popupWindow = createPopup(context, contentView);
    if (popup != null)
      popup.dismiss();
    popup = new PopupAnchor(popupWindow, anchorView, offsetX, offsetY, new AnchoredPopupCallback()
    {
      public void onClick()
      {
        if (clickListener != null)
          clickListener.onClick();
      }

      public void onDismiss()
      {
        if (dismissListener != null)
          dismissListener.onDismiss();
      }

      public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
      {
        // Places the window at the anchor's left edge and just under its bottom edge; e.g. left
        // 40, bottom 120 and offsets 0, 8 give 40, 128.
        if (popup != null)
          popup.updatePopupLocation(left + offsetX, bottom + offsetY);
      }
    });
    popup.show(80);
  }

  public void showDropDownCenter(Context context, @NonNull View contentView, @NonNull View anchorView, int offsetX, int offsetY)
  {
    PopupWindow popupWindow = createPopup(context, contentView);
    if (popup != null)
      popup.dismiss();
    popup = new PopupAnchor(popupWindow, anchorView, offsetX, offsetY, new AnchoredPopupCallback()
    {
      public void onClick()
      {
        if (clickListener != null)
          clickListener.onClick();
      }

      public void onDismiss()
      {
        if (dismissListener != null)
          dismissListener.onDismiss();
      }

      public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
      {
        if (popup != null)
        {
          // The content view's measured width is read on every layout change, so the centring
          // follows the content's current size.
          int measuredWidth = contentView.getMeasuredWidth();
          LogUtils.i("PopupWindowHelper", new Object[] { "showDropDownCenter pop width ", Integer.valueOf(measuredWidth) });
          // Center the popup horizontally under the anchor
          int x = left + (int)((right - left) / 2.0F) - (int)(measuredWidth / 2.0F);
          // E.g. left 100, right 300 and a measured width of 80 give x = 100 + 100 - 40 = 160, so
          // the popup spans 160 to 240 before offsetX is added.
          popup.updatePopupLocation(x + offsetX, bottom + offsetY);
        }
      }
    });
    popup.show(81);
  }

  public void showPopupAtEnd(Context context, @NonNull View contentView, @NonNull View anchorView, int offsetX, int offsetY, boolean focusable)
  {
    PopupWindow popupWindow = createFocusablePopup(context, contentView, focusable);
    if (popup != null)
      popup.dismiss();
    popup = new PopupAnchor(popupWindow, anchorView, offsetX, offsetY, new AnchoredPopupCallback()
    {
      public void onClick()
      {
        if (clickListener != null)
          clickListener.onClick();
      }

      public void onDismiss()
      {
        if (dismissListener != null)
          dismissListener.onDismiss();
      }

      public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
      {
        // Places the window's position at the anchor's right edge and level with its top, then
        // shifts it by the offsets.
        if (popup != null)
          popup.updatePopupLocation(right + offsetX, top + offsetY);
      }
    });
    // Showing is posted to the anchor's message queue instead of running at once. The runnable
    // reads popup when it runs, so a dismiss in between leaves nothing to show. With a null
    // anchor, the popup is built and tracked but never shown.
    if (anchorView != null)
      anchorView.post(new Runnable()
      {
        public void run()
        {
          PopupAnchor current = popup;
          if (current != null)
            current.show(53);
        }
      });
  }
}
