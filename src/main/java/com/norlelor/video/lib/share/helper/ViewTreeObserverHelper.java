/*
 * Adds and removes view-tree listeners only on an observer that is non-null and still alive, so
 * calls on a dead or missing observer are silently skipped. Draw and window-attach listeners are
 * further limited to the platform levels where those listener types exist. Below those levels,
 * both adding and removing do nothing.
 */
package com.norlelor.video.lib.share.helper;

import android.os.Build;
import android.view.ViewTreeObserver;

public class ViewTreeObserverHelper {
    public static void addOnGlobalFocusChangeListenerSafely(ViewTreeObserver vto, ViewTreeObserver.OnGlobalFocusChangeListener listener) {
        // ViewTreeObserver throws IllegalStateException when used after it is no longer alive, so
        // this check comes before every call.
        if (vto != null && vto.isAlive()) {
            vto.addOnGlobalFocusChangeListener(listener);
        }
    }

    public static void removeOnGlobalFocusChangeListenerSafely(ViewTreeObserver vto, ViewTreeObserver.OnGlobalFocusChangeListener listener) {
        if (vto != null && vto.isAlive()) {
            vto.removeOnGlobalFocusChangeListener(listener);
        }
    }

    public static void addOnScrollChangedListenerSafely(ViewTreeObserver vto, ViewTreeObserver.OnScrollChangedListener listener) {
        if (vto != null && vto.isAlive()) {
            vto.addOnScrollChangedListener(listener);
        }
    }

    public static void removeOnScrollChangedListenerSafely(ViewTreeObserver vto, ViewTreeObserver.OnScrollChangedListener listener) {
        if (vto != null && vto.isAlive()) {
            vto.removeOnScrollChangedListener(listener);
        }
    }

    public static void addOnDrawListenerSafely(ViewTreeObserver vto, ViewTreeObserver.OnDrawListener listener) {
        // OnDrawListener exists from API 16.
        if (vto != null && vto.isAlive() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            vto.addOnDrawListener(listener);
        }
    }

    public static void removeOnDrawListenerSafely(ViewTreeObserver vto, ViewTreeObserver.OnDrawListener listener) {
        if (vto != null && vto.isAlive() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            vto.removeOnDrawListener(listener);
        }
    }

    public static void addOnWindowAttachListenerSafely(ViewTreeObserver vto, ViewTreeObserver.OnWindowAttachListener listener) {
        // OnWindowAttachListener exists from API 18.
        if (vto != null && vto.isAlive() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            vto.addOnWindowAttachListener(listener);
        }
    }

    public static void removeOnWindowAttachListenerSafely(ViewTreeObserver vto, ViewTreeObserver.OnWindowAttachListener listener) {
        if (vto != null && vto.isAlive() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            vto.removeOnWindowAttachListener(listener);
        }
    }
}
