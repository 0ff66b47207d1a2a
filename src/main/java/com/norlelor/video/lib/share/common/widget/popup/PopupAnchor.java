package com.norlelor.video.lib.share.common.widget.popup;

import android.graphics.Rect;
import android.os.Build;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import com.norlelor.video.lib.framework.core.utils.DisplayUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.RunUtil;

/**
 * <p>
 * <code>PopupAnchor</code> provides a mechanism for listening to layout changes on one layout, and updates another in
 * relation to it accordingly.
 * </p>
 */
public class PopupAnchor {
    private View anchorView;
    private View contentView;
    private PopupWindow popupWindow;
    private ViewTreeObserver treeObserver;
    private final int[] location = new int[2];
    private final Rect hitRect = new Rect();
    private final Rect previousRect = new Rect();
    private final Rect anchorRect = new Rect();
    private AnchorCallback callback;
    private int xOffset;
    private int yOffset;
    private int gravity = 0;
    private int screenHeight = 0;
    private int screenWidth = 0;
    private boolean shown = false;

    /**
     * Creates a new PopupAnchor.
     *
     * @param popup    the PopupWindow that will move together with the anchor
     * @param anchor   the view that act as an anchor
     * @param xOffset  the horizontal offset that applies to PopupWindow position
     * @param yOffset  the vertical offset that applies to PopupWindow position
     * @param cb       the callback that is notified when the PopupWindow shows, moves and is dismissed
     */
    public PopupAnchor(PopupWindow popup, View anchor, int xOffset, int yOffset, AnchorCallback cb) {
        this.popupWindow = popup;
        this.anchorView = anchor;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        this.callback = cb;
        this.screenWidth = DisplayUtils.getScreenWidth();
        this.screenHeight = DisplayUtils.getScreenHeight();
        this.shown = false;
    }

    public static boolean isInRootHierarchy(View view) {
        ViewParent parent;
        if (view == null) {
            return false;
        }
        // Walk up the parents. The hierarchy counts as rooted only if every view has layout params
        // and the chain ends in a non-View parent such as the view root.
        do  {
            if (view.getLayoutParams() == null) {
                return false;
            }
            parent = view.getParent();
            if (parent == null) {
                return false;
            }
            if (!(parent instanceof View)) {
                return true;
            }
            view = (View) parent;
        }
        while (true);
    }

    private static boolean isViewAttached(View view) {
        boolean bl = true;
        if (view == null) {
            return false;
        }
        // isAttachedToWindow exists from API 19. Older releases fall back to checking for a window
        // token.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return view.isAttachedToWindow();
        }
        if (view.getWindowToken() == null) {
            bl = false;
        }
        return bl;
    }

    private final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            updatePosition();
        }
    };

    private final View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            updatePosition();
        }
    };

    private final View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View view) {
            View anchor = anchorView;
            if (anchor == null) {
                return;
            }

            anchor.addOnLayoutChangeListener(layoutListener);

            // Keep the observer the listener was added to, because a view's observer can change.
            // Removal must use the same instance.
            treeObserver = anchor.getViewTreeObserver();
            if (treeObserver != null) {
                treeObserver.addOnScrollChangedListener(scrollListener);
            }
        }

        @Override
        public void onViewDetachedFromWindow(View view) {
            View anchor = anchorView;
            if (anchor != null) {
                anchor.removeOnLayoutChangeListener(layoutListener);
            }
            if (treeObserver != null) {
                treeObserver.removeOnScrollChangedListener(scrollListener);
                treeObserver = null;
            }

        }
    };

    /**
     * Closes the floating pop-up window.
     * @see PopupWindow#dismiss()
     */
    private void dismissPopup() {
        if (popupWindow != null) {
            // dismiss can throw, for example if the window is already detached. Then the content
            // is pulled out of its parent instead.
            try {
                popupWindow.dismiss();
                LogUtils.i("PopupWindowProxy", "dismiss PopupWindow.");
            } catch (Exception e) {
                e.printStackTrace();
                View content = popupWindow.getContentView();
                if (content != null) {
                    ViewParent parent = content.getParent();
                    if (parent instanceof ViewGroup) {
                        ViewGroup container= (ViewGroup)parent;
                        container.removeAllViews();
                    }
                }
            }
        }

        if (anchorView != null) {
            // Unhook the layout and scroll listeners explicitly, since the anchor may still be
            // attached and no detach event will come.
            attachListener.onViewDetachedFromWindow(anchorView);
            anchorView.removeOnAttachStateChangeListener(attachListener);
        }

        // Clearing the references makes later updates and shows no-ops until a new PopupAnchor is
        // built.
        popupWindow = null;
        anchorView = null;
        callback = null;
        shown = false;
    }

    private void updatePosition() {
        PopupWindow popup = popupWindow;
        View anchor = anchorView;
        View content = contentView;
        if (popup == null || anchor == null) {
            return;
        }
        boolean attached = isViewAttached(anchor);
        // Not yet showing: this is the first placement. It waits for an attached anchor that lies
        // at least partly on screen.
        if (!popup.isShowing()) {
            if (!attached) {
                return;
            }
            // Start from an empty rect so the first show never inherits stale bounds, and the
            // jitter check compares against zero.
            anchorRect.setEmpty();
            updateAnchorRect();
            /** Ignore an anchor lying above or left of the window */
            if (anchorRect.bottom <= 0 || anchorRect.right <= 0) {
                return;
            }
            /** Ignore an anchor lying beyond the screen */
            if ((screenHeight > 0 && anchorRect.top >= screenHeight) || (screenWidth > 0 && anchorRect.left >= screenWidth)) {
                return;
            }
            /** If gravity == 0, means no anchor constraint */
            if (gravity == 0) {
                showAt(popup, anchor, Gravity.START|Gravity.TOP, xOffset, yOffset);
            } else if (gravity == (Gravity.TOP|Gravity.RIGHT)) {
                showAt(popup, anchor, Gravity.START|Gravity.TOP, anchorRect.right + xOffset, anchorRect.top + yOffset);
            } else if (gravity == Gravity.CENTER) {
                showAt(popup, anchor, Gravity.START|Gravity.TOP, anchorRect.centerX() + xOffset, anchorRect.centerY() + yOffset);
            } else if (gravity == (Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL)) {
                // This gravity ignores xOffset and yOffset. The popup's top-left sits at the
                // anchor's bottom centre.
                showAt(popup, anchor, Gravity.START|Gravity.TOP, anchorRect.centerX(), anchorRect.bottom);
            } else {
                /** Dropdown the content view to the bottom left corner of the anchor */
                showAt(popup, anchor, Gravity.START|Gravity.TOP, anchorRect.left + xOffset, anchorRect.bottom + yOffset);
            }

            if (null != callback) {
                callback.onPopupShowing();
            }

            // Setting the callback as dismiss listener reports dismissals, including ones not made
            // through this class.
            popup.setOnDismissListener(callback);
            contentView = popup.getContentView();
            content = contentView;
            if (null == content) {
                return;
            }
            // Measure unconstrained so the callback can read the content's measured size right
            // after showing.
            if (null != content.getLayoutParams()) {
                content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            }
            View.OnLayoutChangeListener listener = callback;
            if (null != listener) {
                // Report the initial anchor bounds once so the callback can position or size
                // itself relative to them.
                listener.onLayoutChange(anchor, anchorRect.left, anchorRect.top, anchorRect.right, anchorRect.bottom, previousRect.left, previousRect.top, previousRect.right, previousRect.bottom);
            }
        } else {
            // The popup is already showing, so only the content is hidden or shown and movement is
            // reported. The window itself is not moved here.
            if (content == null) {
                return;
            }
            if (!attached) {
                content.setVisibility(View.GONE);
            } else {
                content.setVisibility(View.VISIBLE);
                updateAnchorRect();
                // Only real moves are reported. Jitter of 2 pixels or less makes anchorRect equal
                // to previousRect.
                if (callback != null && !anchorRect.equals(previousRect)) {
                    callback.onLayoutChange(anchor, anchorRect.left, anchorRect.top, anchorRect.right, anchorRect.bottom, previousRect.left, previousRect.top, previousRect.right, previousRect.bottom);
                }
            }
        }
    }

    private void showPopup(int gravity) {
        if (popupWindow != null && anchorView != null) {
            // show is idempotent until dismiss resets shown. A second call would register the
            // attach listener twice.
            if (shown) {
                return;
            }
            shown = true;
            this.gravity = gravity;

            // Listen for attach before checking state, so a detached anchor still gets wired up
            // and placed once it attaches.
            anchorView.addOnAttachStateChangeListener(attachListener);
            if (isViewAttached(anchorView)) {
                attachListener.onViewAttachedToWindow(anchorView);
                // Listeners alone would not trigger placement when the anchor is already laid out,
                // so position once now.
                updatePosition();
            }
        }
    }

    private void showAt(PopupWindow popup, View anchor, int gravity, int xOffset, int yOffset) {
        popup.showAtLocation(anchor, gravity, xOffset, yOffset);
    }

    private void updateAnchorRect() {
        if (anchorView == null) {
            return;
        }
        int[] location = this.location;
        View anchor = anchorView;
        anchor.getLocationInWindow(location);
        Rect hitRect = this.hitRect;
        anchor.getHitRect(hitRect);

        // Centre of the hit rect in window coordinates. The rectangle is then rebuilt around it
        // from the view's own width and height. For a view at x 40 with width 100, the centre is
        // 90 and left is 90 - 50 = 40.
        float offsetX = location[0] + hitRect.width() / 2f;
        float offsetY = location[1] + hitRect.height() / 2f;
        int anchorWidth = anchor.getWidth();
        int anchorHeight = anchor.getHeight();
        // Save the old rectangle before recomputing, because listeners receive both the new and
        // previous bounds and the jitter check compares them.
        previousRect.set(anchorRect);

        anchorRect.left = Math.round(offsetX - anchorWidth / 2f);
        anchorRect.top = Math.round(offsetY - anchorHeight / 2f);
        anchorRect.right = anchorRect.left + anchorWidth;
        anchorRect.bottom = anchorRect.top + anchorHeight;
        int offsetDX = previousRect.left - anchorRect.left;
        int offsetDY = previousRect.top - anchorRect.top;
        /** Keep the previous position when the anchor moved by at most 2 pixels */
        if (Math.abs(offsetDX) > 2 || Math.abs(offsetDY) > 2) {
            return;
        }
        // Undo a shift of at most 2 pixels in each axis, so anchorRect keeps its old left/top. For
        // example, previous left 100 and new left 101 gives offsetDX -1, and offsetting by -1
        // restores 100.
        anchorRect.offset(offsetDX, offsetDY);
    }

    /**
     * Public method for closing popup window, will always run on main app thread
     */
    public void dismiss() {
        // PopupWindow and view calls must run on the main thread, so calls from other threads are
        // posted there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            RunUtil.runOnUiThread(new Runnable() {
                public void run() {
                    dismissPopup();
                }
            });
        } else {
            dismissPopup();
        }
    }

    /**
     * Judges whether this popup window is showing.
     *
     * @return Boolean value for showing state.
     */
    public boolean isShowing() {
        // After dismiss the window is null, so this reports false even if shown was never reset.
        if (popupWindow == null) {
            return false;
        }
        // A requested show still waiting for its anchor counts (contentView is set once it is
        // placed); a placed popup counts only while its window is showing.
        return shown && (contentView == null || popupWindow.isShowing());
    }
    /**
     * Public method for showing popup window, will always run on main app thread
     */
    public void show(final int gravity) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            RunUtil.runOnUiThread(new Runnable() {
                public void run() {
                    showPopup(gravity);
                }
            });
        } else {
            showPopup(gravity);
        }
    }

    /**
     * It updates the PopupWindow's location if it is currently showing.
     * The PopupWindow won't be changed in size, only its location.
     *
     * @param x The new location's x coordinate.
     * @param y The new location's y coordinate.
     */
    public void updatePopupLocation(int x, int y) {
        PopupWindow popupWindow = this.popupWindow;
        if (popupWindow == null) {
            return;
        }

        // Updating a window whose content is not in a rooted hierarchy is skipped. -1 keeps the
        // current width and height.
        if (popupWindow.isShowing() && isInRootHierarchy(popupWindow.getContentView())) {
            popupWindow.update(x, y, -1, -1);
        }
    }
}
