/*
 * Horizontal grid that, once laid out, puts its focus point over the middle visible item and pads
 * its right side with the leftover width. setCentreItemFocus stores the item margin and registers
 * a layout listener. On the next global layout, the listener measures the grid and its first
 * child, calls setFocusPlace and updateRightPadding, notifies the optional CentreFocusListener,
 * and then unregisters itself. release removes the listener if it is still registered.
 */
package com.norlelor.video.player.feature.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import com.norlelor.video.component.widget.HorizontalGridView;
import com.norlelor.video.widget.util.LogUtils;

import java.lang.ref.WeakReference;

public class PlayerHorizontalGridView extends HorizontalGridView {
    /**
     * The hash suffix tells instances apart in the logs.
     */
    private final String logTag = "Player/ui/PlayerHorizontalGridView@" + Integer.toHexString(hashCode());
    private CentreFocusLayoutListener layoutListener;

    /**
     * Holds both the grid and the callback weakly, so being registered with the view tree keeps
     * neither alive. The caller must keep its own reference to a CentreFocusListener, or the
     * listener may be collected before it is called.
     */
    private static class CentreFocusLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private WeakReference<CentreFocusListener> listener;
        private String logTag;
        private int itemMargin;
        private WeakReference<PlayerHorizontalGridView> gridView;

        public CentreFocusLayoutListener(String logTag, PlayerHorizontalGridView gridView) {
            this.logTag = logTag;
            this.gridView = new WeakReference<>(gridView);
        }

        public void setItemMargin(int itemMargin) {
            this.itemMargin = itemMargin;
        }

        public void setListener(CentreFocusListener listener) {
            this.listener = new WeakReference<>(listener);
        }

        @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
        public void onGlobalLayout() {
            if (gridView != null) {
                PlayerHorizontalGridView gridView = this.gridView.get();
                if (gridView != null) {
                    int viewPartWidth = gridView.getWidth();
                    if (viewPartWidth != 0) {
                        LogUtils.d(logTag, "width = ",viewPartWidth);
                        if (gridView.getChildCount() > 0) {
                            int itemWidth = gridView.getChildAt(0).getWidth();
                            LogUtils.d(logTag, "itemWidth = ",itemWidth);
                            // Example: width 1000, item 200, margin 20. Then 1000 % 220 = 120 and
                            // 1000 / 220 = 4, and the partial item makes 5 visible. The centre
                            // index is 5 / 2 + 1 - 1 = 2, so centrePlace = 2 x 220 + 100 = 540.
                            // With an even count such as 4, the index is 1, the left of the two
                            // middle items.
                            float remainder = viewPartWidth % (itemWidth + itemMargin);
                            int itemVisibleCount = viewPartWidth / (itemMargin + itemWidth);
                            if (remainder > 0) {
                                itemVisibleCount++;
                            }
                            LogUtils.d(logTag, "count = ",itemVisibleCount);
                            int centrePosition = (itemVisibleCount % 2 == 0 ? (itemVisibleCount / 2) : (itemVisibleCount / 2) + 1) - 1;
                            int centrePlace = (centrePosition * (itemMargin + itemWidth)) + (itemWidth / 2);
                            LogUtils.d(logTag, "centrePlace = ", centrePlace);
                            gridView.setFocusPlace(centrePlace, centrePlace);
                            gridView.updateRightPadding(viewPartWidth, itemWidth, itemMargin);
                            if (listener != null && this.listener.get() != null) {
                                this.listener.get().onCentred();
                            }
                        }
                    }

                    // The listener is removed after the first callback that finds the grid alive,
                    // even when the width was 0 or there were no children. Centring then needs
                    // another call to setCentreItemFocus.
                    gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        }
    }

    public PlayerHorizontalGridView(Context context) {
        this(context, null);
    }

    public PlayerHorizontalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerHorizontalGridView(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
        init();
    }

    /**
     * The right padding is the leftover width plus one margin; in the example above, 120 + 20 =
     * 140. The left, top and bottom padding are set to 0.
     */
    private void updateRightPadding(int viewPartWidth, int itemWidth, int itemMargin) {
        int paddingRight = (viewPartWidth % (itemWidth + itemMargin)) + itemMargin;
        LogUtils.d(logTag, "setHorizontalGridViewPadding paddingRight = ", paddingRight);
        setPadding(0, 0, paddingRight, 0);
    }

    private void init() {
        layoutListener = new CentreFocusLayoutListener(logTag, this);
    }

    @Override // com.norlelor.video.component.widget.HorizontalGridView
    public void release() {
        LogUtils.d(logTag, "release()");
        getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
    }

    /**
     * Only stores the margin and registers the listener; the measuring and centring happen on the
     * next global layout.
     */
    public void setCentreItemFocus(int itemMargin) {
        LogUtils.d(logTag, "setFocusLocation itemMargin = ", itemMargin);
        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        layoutListener.setItemMargin(itemMargin);
        viewTreeObserver.addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Sets the callback that runs after centring; it is held weakly.
     */
    public void setLayoutListener(CentreFocusListener layoutListener) {
        this.layoutListener.setListener(layoutListener);
    }

    public interface CentreFocusListener {
        void onCentred();
    }
}
