/*
 * Base class for child-mode UI pieces that keeps a shown flag and an enabled flag. show() and
 * hide() may be called from any thread. On the main thread they run at once; otherwise they are
 * posted to a main-looper handler. Each call first cancels any request still pending, so only the
 * latest show or hide takes effect. The show and hide runnables call the protected
 * markShown/markHidden hooks only on a real state change.
 */
package com.norlelor.video.app.epg.child;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.lib.share.helper.MainThreadHelper;

public class ChildBasePresenter {
    protected Context context;
    protected ViewGroup container;
    protected View view;
    protected Handler handler;

    /**
     * Private tag attached to every posted runnable, so removeCallbacksAndMessages(token) cancels
     * only this presenter's pending show and hide requests.
     */
    private final Object token;
    private final Runnable showRunnable;
    private final Runnable hideRunnable;

    private boolean shown = false;
    private boolean enabled = false;

    public ChildBasePresenter(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
        this.token = new Object();
        this.handler = new Handler(Looper.getMainLooper());
        this.enabled = true;

        // The enabled check sits inside the runnable so that a show posted before
        // setEnabled(false) still does nothing when it finally runs. The isShown check makes
        // repeated show() calls call markShown only once.
        showRunnable = new Runnable() {
            @Override
            public void run() {
                if (!enabled) {
                    return;
                }
                if (isShown()) {
                    return;
                }
                markShown();
            }
        };

        hideRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isShown()) {
                    return;
                }
                markHidden();
            }
        };
    }

    public void hide() {
        // Example: show() is posted from a background thread, then hide() is called on the main
        // thread before that post runs. The pending show is removed here, so the view is not shown
        // after the hide.
        handler.removeCallbacksAndMessages(token);
        if (MainThreadHelper.isMainThread()) {
            hideRunnable.run();
        } else {
            // The post time is the current uptime, so the hide runs on the next main-loop pass. It
            // is still posted with the token so that a later show() or hide() can cancel it.
            handler.postAtTime(hideRunnable, token, SystemClock.uptimeMillis());
        }
    }

    public boolean isShown() {
        return shown;
    }

    public void show() {
        handler.removeCallbacksAndMessages(token);
        if (MainThreadHelper.isMainThread()) {
            showRunnable.run();
        } else {
            handler.postAtTime(showRunnable, token, SystemClock.uptimeMillis());
        }
    }

    protected boolean isEnabled() {
        return enabled;
    }

    /**
     * Disabling also hides straight away, so a disabled presenter never stays visible. Re-enabling
     * does not show it again; show() must be called.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            hide();
        }
    }

    /**
     * This is the hook reached through show(). It only sets the flag here, so subclasses that
     * override it to change views should keep the flag updated.
     */
    protected void markShown() {
        shown = true;
    }

    protected void markHidden() {
        shown = false;
    }

    public Context getContext() {
        return context;
    }

    protected void setBackgroundCompat(View view, Drawable drawable) {
        // setBackground exists only from API 16 (JELLY_BEAN). Older devices fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * The default is not to consume the key event. Subclasses return true to take it.
     */
    public boolean onKeyEvent(KeyEvent event) {
        return false;
    }
}
