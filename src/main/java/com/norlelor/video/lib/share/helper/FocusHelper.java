/*
 * View helpers for focus handling: posting runnables only when the view can run them, walking the
 * parent chain to test ancestry, checking attachment and collecting focusable views. The post
 * helpers depend on canPostToView, which combines the platform level, MainThreadHelper and
 * isViewAttached. The accessibility setup is handed to AccessibilityHelper on one platform level
 * only.
 */
package com.norlelor.video.lib.share.helper;

import android.app.Application;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;

public class FocusHelper {
    /**
     * Removal is tried whether or not the view is attached; the result is whatever
     * View.removeCallbacks returns.
     */
    public static boolean removeCallbackSafely(@NonNull View view, Runnable action) {
        return view.removeCallbacks(action);
    }

    public static boolean postDelayedIfAttached(@NonNull View view, Runnable action, long delayMillis) {
        // Returns false without posting when canPostToView refuses, so callers can tell a skipped
        // post from a queued one.
        return canPostToView(view) && view.postDelayed(action, delayMillis);
    }

    public static boolean postIfAttached(@NonNull View view, Runnable action) {
        return canPostToView(view) && view.post(action);
    }

    /**
     * Unlike isDescendantOf, a view counts as its own descendant here; child must not be null, and
     * the walk stops at the first parent that is not a ViewGroup.
     */
    public static boolean isDescendantOfRecursive(View child, View ancestor) {
        if (child == ancestor) {
            return true;
        }

        ViewParent p = child.getParent();
        if (p instanceof ViewGroup) {
            if (isDescendantOfRecursive((View) p, ancestor)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only the parents are checked, so a view is not its own descendant; a null for either
     * argument gives false.
     */
    public static boolean isDescendantOf(View child, View ancestor) {
        if (child == null || ancestor == null) {
            return false;
        }

        ViewParent p = child.getParent();
        while (p != null) {
            if (p == ancestor) {
                return true;
            }

            p = p.getParent();
        }

        return false;
    }

    public static boolean canPostToView(@NonNull View view) {
        // 7.0 以上、主线程或已附加到窗口时才 post
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N || MainThreadHelper.isMainThread() || isViewAttached(view);
    }

    public static boolean isViewAttached(View v) {
        if (v == null) {
            return false;
        }

        // isAttachedToWindow exists from KitKat; older levels fall back to the window token, which
        // a view holds only while attached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return v.isAttachedToWindow();
        } else {
            return v.getWindowToken() != null;
        }
    }

    /** Whether a container keeps the focus inside when a child gives it up: while it is attached and shown. */
    public static boolean shouldKeepFocus(View view) {
        return isViewAttached(view) && view.isShown();
    }

    public static void initAccessibilityContainer(Application application) {
        // Runs on API level 28 exactly; every other level does nothing.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            AccessibilityHelper.populateAccessibilityContainer(application);
        }
    }

    /**
     * 可获得焦点的 View 加入列表；触摸模式下还要求 focusableInTouchMode
     */
    public static void addFocusableView(View v, ArrayList<View> outViews, int viewFocused, int focusableMode) {
        // A null list makes the call a no-op; once the list is present, v must not be null.
        if (outViews == null) {
            return;
        }

        if (!v.isFocusable()) {
            return;
        }

        if ((focusableMode & View.FOCUSABLES_TOUCH_MODE) == View.FOCUSABLES_TOUCH_MODE) {
            if (!v.isFocusableInTouchMode()) {
                return;
            }
        }

        outViews.add(v);
    }
}
