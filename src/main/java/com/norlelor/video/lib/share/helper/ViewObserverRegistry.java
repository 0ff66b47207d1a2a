/*
 * Keeps a record of ViewTreeObserver listeners for one view so they survive the view leaving and
 * rejoining a window. Each add or remove call updates a per-kind list and, while the view is
 * attached, also goes straight to the view's current observer through ViewTreeObserverHelper. The
 * registry listens to the view's own attach state. On attach, attachListeners replays every
 * recorded list onto the new observer. On detach, detachListeners takes them all off the old one.
 * The attached flag, shared by all these paths, decides whether add and remove reach the observer
 * or only the lists.
 */
package com.norlelor.video.lib.share.helper;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ViewObserverRegistry
        implements View.OnAttachStateChangeListener {
    /**
     * True while the target view is in a window. It starts from the constructor's check and then
     * follows the attach callbacks. While it is false, add and remove calls change only the lists.
     */
    private boolean attached = false;
    /**
     * Each listener list stays null until its first add. Every reader checks for null before
     * iterating. A listener added twice appears twice in its list.
     */
    private List<ViewTreeObserver.OnDrawListener> drawListeners;
    private List<ViewTreeObserver.OnGlobalFocusChangeListener> globalFocusListeners;
    private List<ViewTreeObserver.OnGlobalLayoutListener> globalLayoutListeners;
    private List<ViewTreeObserver.OnPreDrawListener> preDrawListeners;
    private List<ViewTreeObserver.OnScrollChangedListener> scrollListeners;
    private final View targetView;
    private List<ViewTreeObserver.OnTouchModeChangeListener> touchModeListeners;
    private List<ViewTreeObserver.OnWindowAttachListener> windowAttachListeners;
    private List<ViewTreeObserver.OnWindowFocusChangeListener> windowFocusListeners;

    /**
     * Fails fast on a null view. After the check, it registers for attach and detach callbacks and
     * reads the current attach state, so listeners added later are forwarded at once if the view
     * is already showing.
     */
    public ViewObserverRegistry(View targetView) {
        this.targetView = targetView;
        if (targetView == null) {
            throw new IllegalArgumentException("Target view cannot be null.");
        }
        targetView.addOnAttachStateChangeListener(this);
        // The initial state comes from FocusHelper.isViewAttached, because a view that is already
        // attached sends no attach callback until it is detached and attached again.
        this.attached = FocusHelper.isViewAttached(this.targetView);
    }

    /**
     * Adds every recorded listener to the given observer, one kind after another. It runs when the
     * view gets a new window, whose observer knows nothing of listeners recorded earlier.
     */
    private void attachListeners(ViewTreeObserver viewTreeObserver) {
        // A ViewTreeObserver that is no longer alive throws IllegalStateException on add and
        // remove calls. A null or dead observer is therefore skipped entirely.
        if ((viewTreeObserver == null) || (!viewTreeObserver.isAlive())) {
            return;
        }
        // Window attach and window focus listeners exist only from API 18 (JELLY_BEAN_MR2). On
        // older devices these lists are kept but never applied.
        if ((windowAttachListeners != null) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)) {
            Iterator iterator = windowAttachListeners.iterator();
            while (iterator.hasNext()) {
                viewTreeObserver.addOnWindowAttachListener((ViewTreeObserver.OnWindowAttachListener) iterator.next());
            }
        }
        if ((windowFocusListeners != null) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)) {
            Iterator iterator = windowFocusListeners.iterator();
            while (iterator.hasNext()) {
                viewTreeObserver.addOnWindowFocusChangeListener((ViewTreeObserver.OnWindowFocusChangeListener) iterator.next());
            }
        }
        if (globalFocusListeners != null) {
            Iterator iterator = globalFocusListeners.iterator();
            while (iterator.hasNext()) {
                viewTreeObserver.addOnGlobalFocusChangeListener((ViewTreeObserver.OnGlobalFocusChangeListener) iterator.next());
            }
        }
        if (globalLayoutListeners != null) {
            Iterator iterator = globalLayoutListeners.iterator();
            while (iterator.hasNext()) {
                viewTreeObserver.addOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener) iterator.next());
            }
        }
        if (preDrawListeners != null) {
            Iterator iterator = preDrawListeners.iterator();
            while (iterator.hasNext()) {
                viewTreeObserver.addOnPreDrawListener((ViewTreeObserver.OnPreDrawListener) iterator.next());
            }
        }
        if (touchModeListeners != null) {
            Iterator iterator = touchModeListeners.iterator();
            while (iterator.hasNext()) {
                viewTreeObserver.addOnTouchModeChangeListener((ViewTreeObserver.OnTouchModeChangeListener) iterator.next());
            }
        }
        if (scrollListeners != null) {
            Iterator iterator = scrollListeners.iterator();
            while (iterator.hasNext()) {
                viewTreeObserver.addOnScrollChangedListener((ViewTreeObserver.OnScrollChangedListener) iterator.next());
            }
        }
        // OnDrawListener exists only from API 16, so draw listeners are replayed only on those
        // versions.
        if ((this.drawListeners != null) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)) {
            Iterator iterator = this.drawListeners.iterator();
            while (iterator.hasNext()) {
                viewTreeObserver.addOnDrawListener((ViewTreeObserver.OnDrawListener) iterator.next());
            }
        }
    }

    /**
     * Mirrors attachListeners: it removes every recorded listener from the outgoing observer. The
     * lists themselves stay intact, so the next attach can add them back.
     */
    private void detachListeners(ViewTreeObserver viewTreeObserver) {
        if ((viewTreeObserver == null) || (!viewTreeObserver.isAlive())) {
            return;
        }
        if ((windowAttachListeners != null) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)) {
            Iterator iterator = windowAttachListeners.iterator();
            while (iterator.hasNext()) {
                viewTreeObserver.removeOnWindowAttachListener((ViewTreeObserver.OnWindowAttachListener) iterator.next());
            }
        }
        if ((this.windowFocusListeners != null) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)) {
            Iterator iterator = windowFocusListeners.iterator();
            while (iterator.hasNext()) {
                viewTreeObserver.removeOnWindowFocusChangeListener((ViewTreeObserver.OnWindowFocusChangeListener) iterator.next());
            }
        }
        if (globalFocusListeners != null) {
            Iterator iterator = globalFocusListeners.iterator();
            while (iterator.hasNext()) {
                viewTreeObserver.removeOnGlobalFocusChangeListener((ViewTreeObserver.OnGlobalFocusChangeListener) iterator.next());
            }
        }
        if (globalLayoutListeners != null) {
            // removeOnGlobalLayoutListener was added in API 16. Older versions only have the
            // deprecated removeGlobalOnLayoutListener, which does the same job.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Iterator iterator = globalLayoutListeners.iterator();
                while (iterator.hasNext()) {
                    viewTreeObserver.removeOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener) iterator.next());
                }
            } else {
                Iterator iterator = globalLayoutListeners.iterator();
                while (iterator.hasNext()) {
                    viewTreeObserver.removeGlobalOnLayoutListener((ViewTreeObserver.OnGlobalLayoutListener) iterator.next());
                }
            }
        }
        if (preDrawListeners != null) {
            Iterator iterator = preDrawListeners.iterator();
            while (iterator.hasNext()) {
                viewTreeObserver.removeOnPreDrawListener((ViewTreeObserver.OnPreDrawListener) iterator.next());
            }
        }
        if (touchModeListeners != null) {
            Iterator iterator = touchModeListeners.iterator();
            while (iterator.hasNext()) {
                viewTreeObserver.removeOnTouchModeChangeListener((ViewTreeObserver.OnTouchModeChangeListener) iterator.next());
            }
        }
        if (scrollListeners != null) {
            Iterator iterator = scrollListeners.iterator();
            while (iterator.hasNext()) {
                viewTreeObserver.removeOnScrollChangedListener((ViewTreeObserver.OnScrollChangedListener) iterator.next());
            }
        }
        if ((drawListeners != null) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)) {
            Iterator iterator = drawListeners.iterator();
            while (iterator.hasNext()) {
                viewTreeObserver.removeOnDrawListener((ViewTreeObserver.OnDrawListener) iterator.next());
            }
        }
    }

    /**
     * Forwards to the live observer first, but only when attached. It then records the listener in
     * every case. Example: added while detached, the list becomes [L], and the next
     * onViewAttachedToWindow adds L to the new observer.
     */
    public void addDrawListener(ViewTreeObserver.OnDrawListener listener) {
        if (this.attached) {
            ViewTreeObserverHelper.addOnDrawListenerSafely(this.targetView.getViewTreeObserver(), listener);
        }
        if (drawListeners == null) {
            drawListeners = new ArrayList();
        }
        drawListeners.add(listener);
    }

    /**
     * Same flow as addDrawListener, for global focus changes.
     */
    public void addGlobalFocusChangeListener(ViewTreeObserver.OnGlobalFocusChangeListener listener) {
        if (this.attached) {
            ViewTreeObserverHelper.addOnGlobalFocusChangeListenerSafely(this.targetView.getViewTreeObserver(), listener);
        }
        if (globalFocusListeners == null) {
            globalFocusListeners = new ArrayList();
        }
        globalFocusListeners.add(listener);
    }

    /**
     * Same flow as addDrawListener, for scroll-changed events.
     */
    public void addScrollChangedListener(ViewTreeObserver.OnScrollChangedListener listener) {
        if (this.attached) {
            ViewTreeObserverHelper.addOnScrollChangedListenerSafely(this.targetView.getViewTreeObserver(), listener);
        }
        if (scrollListeners == null) {
            scrollListeners = new ArrayList();
        }
        scrollListeners.add(listener);
    }

    /**
     * Same flow as addDrawListener, for window attach events.
     */
    public void addWindowAttachListener(ViewTreeObserver.OnWindowAttachListener listener) {
        if (this.attached) {
            ViewTreeObserverHelper.addOnWindowAttachListenerSafely(this.targetView.getViewTreeObserver(), listener);
        }
        if (this.windowAttachListeners == null) {
            windowAttachListeners = new ArrayList();
        }
        windowAttachListeners.add(listener);
    }

    /**
     * Replays the lists onto the observer of the view that was just attached, then marks the
     * registry attached. A null view gives a null observer, which the guard in attachListeners
     * ignores.
     */
    @Override
    public void onViewAttachedToWindow(View view) {
        attachListeners(view == null ? null : view.getViewTreeObserver());
        this.attached = true;
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        // The flag is cleared before the removal, so any add or remove made from here on touches
        // only the lists and not the departing observer.
        this.attached = false;
        detachListeners(view == null ? null : view.getViewTreeObserver());
    }

    /**
     * Takes the listener off the live observer when attached, then drops it from the list, so it
     * is not replayed on the next attach.
     */
    public void removeDrawListener(ViewTreeObserver.OnDrawListener listener) {
        if (this.attached) {
            ViewTreeObserverHelper.removeOnDrawListenerSafely(this.targetView.getViewTreeObserver(), listener);
        }
        // No draw listener has ever been added, so there is nothing recorded to remove.
        if (drawListeners == null) {
            return;
        }
        // ArrayList.remove drops only the first matching entry. A listener added twice needs two
        // removals, and removing one that is absent changes nothing.
        drawListeners.remove(listener);
    }

    /**
     * Same flow as removeDrawListener, for global focus listeners.
     */
    public void removeGlobalFocusChangeListener(ViewTreeObserver.OnGlobalFocusChangeListener listener) {
        if (this.attached) {
            ViewTreeObserverHelper.removeOnGlobalFocusChangeListenerSafely(this.targetView.getViewTreeObserver(), listener);
        }
        if (globalFocusListeners == null) {
            return;
        }
        globalFocusListeners.remove(listener);
    }

    /**
     * Same flow as removeDrawListener, for scroll listeners.
     */
    public void removeScrollChangedListener(ViewTreeObserver.OnScrollChangedListener listener) {
        if (this.attached) {
            ViewTreeObserverHelper.removeOnScrollChangedListenerSafely(this.targetView.getViewTreeObserver(), listener);
        }
        if (this.scrollListeners == null) {
            return;
        }
        this.scrollListeners.remove(listener);
    }

    /**
     * Same flow as removeDrawListener, for window attach listeners.
     */
    public void removeWindowAttachListener(ViewTreeObserver.OnWindowAttachListener listener) {
        if (this.attached) {
            ViewTreeObserverHelper.removeOnWindowAttachListenerSafely(this.targetView.getViewTreeObserver(), listener);
        }
        if (windowAttachListeners == null) {
            return;
        }
        windowAttachListeners.remove(listener);
    }
}
