/*
 * Process-wide entry point that turns text into on-screen toast windows. Static helpers and the
 * Builder produce a ToastConfig, and showToast, always on the main thread, picks a NormalToast
 * (replaces what is shown) or a QueueToast (appends and waits). Both draw into one shared
 * DefaultView with one shared LayoutParams. Every show arms a delayed handler message 64; when it
 * fires, dismissCurrent either advances the queue or removes the window. Calls from other threads
 * are re-posted to the main handler, so currentToast, the cache and the shared view are only
 * touched there.
 */
package com.norlelor.video.core.uicomponent.toast;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.WindowManager;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IQToast
{
  /**
   * Single view shared by both toast kinds; its continue flag tells dismiss whether to keep the
   * view attached so the next toast can update it in place.
   */
  private DefaultView defaultView;
  static Context appContext;
  public static boolean isDebug = true;

  /**
   * Set in the constructor; it stays 1.0 until then.
   */
  private static float scale = 1.0f;
  private WindowManager.LayoutParams layoutParams = null;

  private static volatile IQToast instance;
  private ToastDisplay currentToast;
  /**
   * Keyed by toast type 1 or 2; soft references let one instance per kind be reused across shows
   * until memory pressure clears it.
   */
  private final HashMap<Short, SoftReference<ToastDisplay>> cachedToasts = new HashMap();

  /**
   * Keyed by listener hashCode. Values are weak, so a listener not held elsewhere can vanish and
   * is then pruned by BaseToast.notifyListeners.
   */
  private final Map<Integer, WeakReference<IQToastListener>> listeners = new ConcurrentHashMap();

  static Context getContext()
  {
    if (appContext == null) {
      appContext = AppRuntimeEnv.get().getApplicationContext();
    }
    return appContext;
  }

  /**
   * Message 64 is the auto-hide timer armed by scheduleHide, and only that message leads to
   * dismissCurrent here.
   */
  private static final Handler handler = new Handler(Looper.getMainLooper())
  {
    public void handleMessage(Message message) {
      LogUtils.i("IQToast", new Object[] { "receive hide message  ： ", Integer.valueOf(message.what) });
      if (message.what == 64)
        IQToast.get().dismissCurrent();
    }
  };

  /**
   * Built once and reused for every toast; each show overwrites x, y, gravity, width and height.
   * It reads appContext, which the constructor fills.
   */
  private WindowManager.LayoutParams getLayoutParams() {
    if (this.layoutParams == null)
      synchronized (IQToast.class) {
        this.layoutParams = new WindowManager.LayoutParams();
        this.layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        this.layoutParams.flags = 184;
        this.layoutParams.format = -2;

        this.layoutParams.type = ToastWindowConfig.windowType;
        this.layoutParams.packageName = appContext.getPackageName();
        this.layoutParams.windowAnimations = ToastWindowConfig.animationStyle;
        this.layoutParams.setTitle("Toast");
      }
    return this.layoutParams;
  }

  /**
   * On Android O and later the current activity's window manager is used, matching the
   * TYPE_APPLICATION window type; with no activity this returns null and the caller aborts the
   * show.
   */
  private WindowManager getWindowManager()
  {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      Activity currentActivity = AppRuntimeEnv.get().getActivity();
      if (currentActivity == null) {
        return null;
      }
      return (WindowManager)currentActivity.getSystemService(Context.WINDOW_SERVICE);
    }

    return (WindowManager)appContext.getSystemService(Context.WINDOW_SERVICE);
  }

  private void dismissCurrent() {
    if (isMainThread()) {
      if (handler.hasMessages(64)) {
        handler.removeMessages(64);
      }

      if (this.currentToast != null)
        if ((this.currentToast instanceof QueueToast)) {
          // A queue with more entries moves on instead of closing. showing is cleared first
          // because QueueToast.show returns early while showing, the finished entry gets its hide
          // callback, and the next entry's duration is read with peekNext before show removes it
          // from the queue.
          if (((QueueToast)this.currentToast).hasPending()) {
            // show the next queued toast instead of hiding the window
            this.currentToast.setShowing(false);
            ((QueueToast)this.currentToast).finishCurrent();
            WindowManager windowManager = get().getWindowManager();
            if (windowManager == null) {
              LogUtils.e("IQToast", "have next queue toast but can not show because the WindowManager is null!");
              return;
            }
            scheduleHide(((QueueToast)this.currentToast).peekNext().duration);
            this.currentToast.show(windowManager, get().getLayoutParams());
          } else {
            // Clearing the continue flag makes dismiss actually remove the view from the window.
            this.defaultView.setIsUseContinue(false);
            this.currentToast.dismiss(get().getLayoutParams());
            this.currentToast = null;
          }
        } else {
          this.defaultView.setIsUseContinue(false);
          this.currentToast.dismiss(get().getLayoutParams());
          this.currentToast = null;
        }
    }
    else
    {
      handler.post(new Runnable()
      {
        public void run() {
          IQToast.this.dismissCurrent();
        }
      });
    }
  }

  /**
   * Double-checked lazy singleton; instance is volatile so a fully built object is published to
   * other threads.
   */
  public static IQToast get()
  {
    if (instance == null) {
      synchronized (IQToast.class) {
        if (instance == null) {
          instance = new IQToast();
        }
      }
    }
    return instance;
  }

  IQToast() {
    if (appContext == null) {
      appContext = AppRuntimeEnv.get().getApplicationContext();
    }
    scale = appContext.getResources().getDisplayMetrics().widthPixels / 1920f;
//    这边以1920为基准
    this.defaultView = new DefaultView(appContext);
  }

  /**
   * Scales a design value to this screen, rounding half up. Example: on a 1280-pixel-wide screen
   * scale is 0.667, so getPx(900) = floor(600.0 + 0.5) = 600.
   */
  protected static int getPx(int px) {
    if (px == 0)
      return 0;
    return (int)Math.floor(px * scale + 0.5D);
  }

  public static void hideToast()
  {
    get().hide();
  }

  /**
   * Type 1 replaces the current toast, type 2 appends to the queue, and other values are ignored.
   * Off the main thread the call is re-posted with the same arguments.
   */
  private void showToast(final short type, final ToastConfig config) {
    if (config == null) return;
    if (!isMainThread()) {
      handler.post(new Runnable() {
        public void run() {
          IQToast.this.showToast(type, config);
        }
      });
      return;
    }
    WindowManager windowManager = get().getWindowManager();
    if (windowManager == null) {
      LogUtils.e("IQToast", "can not show toast because the WindowManager is null");
      return;
    }
    switch (type) {
    case 1:
      if (handler.hasMessages(64)) {
        handler.removeMessages(64);
      }
      if (this.currentToast != null) {
        // Before Android O, switching away from a queue toast keeps the view attached so the
        // normal toast updates it in place. A previous normal toast on those versions is not
        // dismissed at all and is re-shown with new content.
        this.defaultView.setIsUseContinue(isHighVersion() ? false : (this.currentToast instanceof QueueToast));
        if (!(this.currentToast instanceof NormalToast) || isHighVersion())
        {
          this.currentToast.dismiss(get().getLayoutParams());
        }
        this.currentToast = null;
      }
      SoftReference softReference = (SoftReference)this.cachedToasts.get(Short.valueOf((short) 1));
      if (softReference != null) {
        this.currentToast = ((ToastDisplay)softReference.get());
      }
      if (this.currentToast == null) {
        this.currentToast = new NormalToast(this.listeners, this.defaultView);
        this.cachedToasts.put(Short.valueOf((short) 1), new SoftReference(this.currentToast));
      }

      break;
    case 2:
      // A queue toast that is already active is kept, so the new config joins its queue; any other
      // toast is dismissed and its timer cancelled.
      if ((this.currentToast != null) && (
        !(this.currentToast instanceof QueueToast))) {
        this.defaultView.setIsUseContinue(isHighVersion() ? false : (this.currentToast instanceof NormalToast));
        this.currentToast.dismiss(get().getLayoutParams());
        if (handler.hasMessages(64)) {
          handler.removeMessages(64);
        }
        this.currentToast = null;
      }
      SoftReference queueReference = (SoftReference)this.cachedToasts.get(Short.valueOf((short) 2));
      if (queueReference != null) {
        this.currentToast = ((ToastDisplay)queueReference.get());
      }
      if (this.currentToast == null) {
        this.currentToast = new QueueToast(this.listeners, this.defaultView);
        this.cachedToasts.put(Short.valueOf((short) 2), new SoftReference(this.currentToast));
      }

      break;
    default:
      return;
    }
    if (isHighVersion()) {
      get().getLayoutParams().token = null;
    }
    this.currentToast.setContent(config);
    this.currentToast.show(windowManager, get().getLayoutParams());

    // For a queue already counting down, the running timer is left alone; the new entry gets its
    // own duration when dismissCurrent advances to it.
    if (!handler.hasMessages(64))
      scheduleHide(config.duration);
    LogUtils.i("IQToast", "show toast : " + config.text);
  }

  protected static boolean isHighVersion()
  {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
  }

  private Builder createBuilder(CharSequence text) {
    return new Builder(text);
  }

  /**
   * Replaces any earlier hide message, then calls itself again until the handler reports the
   * message as queued.
   */
  private void scheduleHide(int duration) {
    if (handler.hasMessages(64)) {
      handler.removeMessages(64);
    }
    boolean status = handler.sendEmptyMessageDelayed(64, duration);
    LogUtils.i("IQToast", new Object[] { "send hide message , duration = ", Integer.valueOf(duration), ",status=", Boolean.valueOf(status) });
    // retry until the hide message is really queued
    if ((!status) || (!handler.hasMessages(64)))
      scheduleHide(duration);
  }

  private void showImmediately(CharSequence text)
  {
    new Builder(text).show();
  }

  public static Builder makeText(CharSequence text)
  {
    return get().createBuilder(text);
  }

  public static void showText(CharSequence text)
  {
    get().showImmediately(text);
  }

  public static void showTextQueue(CharSequence text)
  {
    get().createBuilder(text).useQueue().show();
  }

  public static void showTextUnqueue(final CharSequence text, final int duration)
  {
    get().createBuilder(text).duration(duration).unQueue().show();
  }

  boolean isMainThread() {
    return Thread.currentThread() == Looper.getMainLooper().getThread();
  }

  /**
   * Unlike dismissCurrent, this keeps currentToast and never advances the queue;
   * QueueToast.dismiss also drops all pending entries.
   */
  public void hide() {
    if (isMainThread()) {
      if (handler.hasMessages(64))
        handler.removeMessages(64);
      if (this.currentToast != null) {
        this.defaultView.setIsUseContinue(false);
        this.currentToast.dismiss(get().getLayoutParams());
      }
    } else {
      handler.post(new Runnable() {
        public void run() {
          IQToast.this.hide();
        }
      });
    }
  }

  /**
   * An existing live entry under the same hashCode wins, and a missing or cleared one is replaced.
   * The caller must keep a strong reference, since only a weak one is stored.
   */
  public void registerToastListener(IQToastListener listener) {
    if (listener == null) {
      return;
    }
    if (this.listeners.containsKey(Integer.valueOf(listener.hashCode()))) {
      WeakReference listenerWeakReference = (WeakReference)this.listeners.get(Integer.valueOf(listener.hashCode()));
      if ((listenerWeakReference != null) && (listenerWeakReference.get() != null))
      {
        return;
      }
    }
    this.listeners.put(Integer.valueOf(listener.hashCode()), new WeakReference(listener));
  }

  public void unRegisterToastListener(IQToastListener listener) {
    if (listener == null) {
      return;
    }
    this.listeners.remove(Integer.valueOf(listener.hashCode()));
  }

  public static void showText(final CharSequence text, final int duration)
  {
    get().createBuilder(text).duration(duration).show();
  }

  public static void showTextQueue(final CharSequence text, final int duration)
  {
    get().createBuilder(text).useQueue().duration(duration).show();
  }

  /**
   * The delay is counted on the main handler, and the toast is built only when it elapses.
   */
  public static void showText(final CharSequence text, final int duration, int delayMillis)
  {
    handler.postDelayed(new Runnable() {
      public void run() {
        IQToast.showText(text, duration);
      }
    }
    , delayMillis);
  }

  public static void showTextQueue(@StringRes int resId, int duration)
  {
    get().createBuilder(getContext().getResources().getString(resId)).useQueue().duration(duration).show();
  }

  public static void showText(@StringRes int resId, int duration)
  {
    showText(getContext().getResources().getString(resId), duration);
  }

  /**
   * Inner class bound to the IQToast instance; its setters mutate one ToastConfig that show hands
   * to showToast.
   */
  public class Builder
  {
    ToastConfig config;
    boolean queued;
    boolean unqueued;

    /**
     * Example: 1 gives 3500 ms, 0 gives 2000 ms, 800 stays 800, and 10 or any negative value is
     * raised to 25 ms.
     */
    public Builder duration(int duration)
    {
      if (duration == 1)
        this.config.duration = 3500;
      else if (duration == 0)
        this.config.duration = 2000;
      else {
        this.config.duration = duration;
      }

      if (this.config.duration < 25)
        this.config.duration = 25;
      return this;
    }

    public Builder gravity(int gravity) {
      this.config.gravity = gravity;
      return this;
    }

    public Builder isVip()
    {
      this.config.setVip(true);
      return this;
    }

    public Builder listener(IQToastListener listener) {
      this.config.setListener(listener);
      return this;
    }

    public Builder maxWidth(int maxWidth) {
      this.config.maxWidth = maxWidth;
      return this;
    }

    public Builder notUseKeyColor() {
      this.config.setHighlight(false);
      return this;
    }

    /**
     * An unQueue request is dropped while a queue toast is visible, so it never interrupts the
     * queue. Otherwise useQueue selects type 2 and the default is type 1.
     */
    public void show() {
      if ((this.unqueued) && (IQToast.this.currentToast != null) && ((IQToast.this.currentToast instanceof QueueToast)) && (IQToast.this.currentToast.isShowing())) {
        return;
      }
      IQToast.this.showToast(this.queued ? (short) 2 : (short) 1, this.config);
    }

    public Builder singleLine(boolean singleLine) {
      this.config.setSingleLine(singleLine);
      return this;
    }

    public Builder textColor(int color) {
      this.config.textColor = color;
      return this;
    }

    public Builder unQueue() {
      this.unqueued = true;
      return this;
    }

    public Builder useQueue() {
      this.queued = true;
      return this;
    }

    public Builder width(int width) {
      this.config.width = width;
      return this;
    }

    public Builder withIcon(Drawable icon)
    {
      this.config.icon = icon;
      return this;
    }

    public Builder withIcon(Drawable icon, int iconWidth, int iconHeight) {
      this.config.iconWidth = iconWidth;
      this.config.iconHeight = iconHeight;
      this.config.icon = icon;
      return this;
    }

    /**
     * Loads through appContext, so the singleton must exist; it does, since every Builder is
     * created through the instance returned by get().
     */
    public Builder withIcon(@DrawableRes int iconResId)
    {
      this.config.icon = IQToast.appContext.getResources().getDrawable(iconResId);
      return this;
    }

    public Builder withIcon(@DrawableRes int iconResId, int iconWidth, int iconHeight) {
      this.config.iconWidth = iconWidth;
      this.config.iconHeight = iconHeight;
      this.config.icon = IQToast.appContext.getResources().getDrawable(iconResId);
      return this;
    }

    public Builder xPosition(int xPosition) {
      this.config.xPosition = xPosition;
      return this;
    }

    public Builder yPosition(int yPosition) {
      this.config.yPosition = yPosition;
      return this;
    }

    private Builder(CharSequence text)
    {
      this.config = new ToastConfig();
      this.config.text = text;
      this.queued = false;
    }
  }
}
