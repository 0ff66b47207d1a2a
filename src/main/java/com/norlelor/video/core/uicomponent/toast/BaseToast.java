/*
 * Shared base for the two toast kinds. It keeps the showing flag that IQToast and Builder.show
 * read, turns bracketed key segments of the text into colored HTML, and sends show and hide
 * callbacks to the per-toast listener and to the registered-listener map that IQToast owns and
 * passes in.
 */
package com.norlelor.video.core.uicomponent.toast;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BaseToast
  implements ToastDisplay
{
  protected boolean showing = false;
  /**
   * Same map object that IQToast registers into, so listeners registered after construction are
   * seen here too.
   */
  private Map<Integer, WeakReference<IQToastListener>> listeners;

  BaseToast(Map<Integer, WeakReference<IQToastListener>> listeners){ this.listeners = listeners; }


  public void dismiss(WindowManager.LayoutParams layoutParams)
  {
    this.showing = false;
  }

  /**
   * Subclasses use this as the window height, so toasts wrap their content vertically.
   */
  public int getFixedWidth(ToastConfig config){
    return ViewGroup.LayoutParams.WRAP_CONTENT;
  }

  public void setShowing(boolean showing){ this.showing = showing; }

  protected String highlightKeywords(ToastConfig config)
  {
    if (config == null || TextUtils.isEmpty(config.text)) {
      return "";
    }

    // Example with the default color: 'press 【OK键】' becomes 'press <font
    // color='#E0B31F'>【OK键】</font>', which the caller then parses with Html.fromHtml because it
    // now contains font.
    Pattern pattern = Pattern.compile("(【[^【|^】]+键】)");
    String text = (String)config.text;
    Matcher matcher = pattern.matcher(text);
    StringBuffer sb = new StringBuffer();
    while (matcher.find()) {
      matcher.appendReplacement(sb, String.format("<font color='%1$s'>%2$s</font>", new Object[] { config.backgroundColor, matcher.group() }));
    }

    matcher.appendTail(sb);
    String result = sb.toString();
    return !(TextUtils.isEmpty(result)) ? result : text;
  }

  void notifyListeners(boolean visible, ToastConfig config)
  {
    if (config == null) {
      return;
    }
    if ((config.listener != null) && (config.listener.get() != null)) {
      IQToastListener listener = config.listener.get();
      if (visible)
        listener.onToastShow(config.text);
      else {
        listener.onToastHide(config.text);
      }

    }

    // Dead weak references are pruned during the loop; IQToast passes a ConcurrentHashMap, which
    // allows that removal. Each listener's exception is caught so the remaining listeners are
    // still notified.
    if ((this.listeners != null) && (this.listeners.size() > 0))
      for (Map.Entry listener : this.listeners.entrySet())
        try {
          if ((listener.getValue() != null) && (((WeakReference)listener.getValue()).get() != null)) {
            IQToastListener listener2 = (IQToastListener)((WeakReference)listener.getValue()).get();
            if (visible)
              listener2.onToastShow(config.text);
            else
              listener2.onToastHide(config.text);
          }
          else {
            this.listeners.remove(listener.getKey());
          }
        } catch (Exception e) {
          if (IQToast.isDebug)
            e.printStackTrace();
        }
  }

  public boolean isShowing()
  {
    return this.showing;
  }
}
