/*
 * Process-wide singleton that forwards toast display and hiding to IQToast, with a static switch
 * that can suppress showing. The switch gates both show methods but neither hide method, so toasts
 * already up can still be cancelled while showing is off.
 */
package com.norlelor.video.app.player.ui.overlay;

import android.content.Context;

import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.widget.util.LogUtils;

/**
 * Toast manager with a global switch that can suppress showing toasts.
 */
public class ToastManager {
    /**
     * Double-checked locking; volatile makes sure other threads see a fully built instance.
     */
    public volatile static ToastManager instance = null;
    /**
     * Static, so the switch applies to every caller no matter which reference they hold.
     */
    private static boolean canShow = true;

    private ToastManager() {

    }

    public static ToastManager getInstance() {
        if (instance == null) {
            synchronized (ToastManager.class) {
                if (instance == null) {
                    instance = new ToastManager();
                }
            }
        }
        return instance;
    }

    /**
     * Same effect as hideToast apart from the log line.
     */
    public void cancelAll() {
        LogUtils.d("Player/ui/IToast", "cancelAll");
        IQToast.hideToast();
    }

    public void hideToast() {
        IQToast.hideToast();
    }


    public void setCanShow(boolean canShow) {
        LogUtils.d("Player/ui/IToast", "setCanShow canShow=", canShow);
        ToastManager.canShow = canShow;
    }

    /**
     * Queued variant; when showing is off the message is dropped, not deferred.
     */
    public synchronized void showEnqueuedToast(Context context, CharSequence massage, int duration) {
        LogUtils.d("Player/ui/IToast", "showEnqueuedToast canShow=", canShow, " massage=", massage);

        if (!canShow) {
            return;
        }

        IQToast.showTextQueue(massage, duration);
    }

    public void showUnqueuedToastById(Context context, final int resId, int duration) {
        // Resolves the text from the resource id through the given context, then applies the same
        // switch check as showUnqueuedToast.
        showUnqueuedToast(context, context.getText(resId), duration);
    }


    public synchronized void showUnqueuedToast(Context context, CharSequence massage, int duration) {
        LogUtils.d("Player/ui/IToast", "showUnqueuedToast canShow=", canShow, " massage=", massage);
        if (!canShow) {
            return;
        }


        // Unqueued variant of IQToast, unlike showEnqueuedToast.
        IQToast.showTextUnqueue(massage, duration);
    }
}
