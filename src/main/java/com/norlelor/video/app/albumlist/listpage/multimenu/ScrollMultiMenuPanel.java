/*
 * Wraps one MultiMenuPanel, built in the constructor, in a vertical scroll view that can cap its
 * height at maxRow rows. Callers set maxRow, fill the panel, then call resetHeight. Once the cap
 * applies, heightLimited turns on edge fading in dispatchDraw and row centering in the listener
 * proxy. Selecting a row scrolls it to the middle and posts a message that VisibilityHandler turns
 * into a visibility pass over the first and last rows. Focus moving up lands on the scroll view
 * itself first and is then handed to the panel's bottom child.
 */
package com.norlelor.video.app.albumlist.listpage.multimenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ScrollMultiMenuPanel extends ScrollView {
    private MultiMenuPanel panel;
    private MultiMenuPanel.Listener listener;
    private int maxRow;
    private boolean heightLimited;
    private LinearGradient topShade;
    private LinearGradient bottomShade;
    private Paint shadePaint;
    private int fadeHeight;
    private int limitedHeight;
    private boolean reachedBottom;
    private int lastScrollY = -1;
    private Handler handler;

    public ScrollMultiMenuPanel(Context context) {
        this(context, null);
    }

    public ScrollMultiMenuPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollMultiMenuPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPanel();
    }

    /**
     * Treats each panel child as a row, e.g. 5 children with maxRow 2 gives 5 - 3 = 2. With fewer
     * children the result is zero or negative, and the loops in updateChildVisibility then do
     * nothing.
     */
    private int getHideCount() {
        if (panel == null)
            return 0;
        int maxRows = getMaxDisplayRow();
        int rows = panel.getChildCount();
        return rows - maxRows;
    }

    private int getMaxDisplayRow() {
        int maxDisplayCount = (maxRow + 1);
        return maxDisplayCount;
    }

    private void updateChildVisibility() {
        if (panel == null)
            return;
        int scrollY = getScrollY();
        // lastScrollY starts at -1, so the first call always runs; later calls at an unchanged
        // scroll position are skipped.
        if (lastScrollY >= 0 && lastScrollY == scrollY)
            return;
        lastScrollY = scrollY;

        int count = panel.getChildCount();
        int hideCount = getHideCount();
        int height = getMeasuredHeight();

        // Only the first hideCount and last hideCount children are touched; rows in between keep
        // whatever visibility they had.
        for (int i = 0; i < hideCount; i++) {
            View child = panel.getChildAt(i);
            if (child == null)
                continue;
            // Converts to viewport coordinates, e.g. bottom 80 at scrollY 100 gives -20, which
            // lies above the view, so the row becomes INVISIBLE.
            int bottom = child.getBottom() - scrollY;
            if (bottom >= 0 && bottom <= height)
                child.setVisibility(VISIBLE);
            else
                child.setVisibility(INVISIBLE);
        }

        for (int i = count - 1; i >= count - hideCount; i--) {
            View child = panel.getChildAt(i);
            if (child == null)
                continue;
            int top = child.getTop() - scrollY;
            if (top >= 0 && top <= height)
                child.setVisibility(VISIBLE);
            else
                child.setVisibility(INVISIBLE);
        }
    }

    /**
     * The panel is the scroll view's only child.
     */
    private void initPanel() {
        panel = new MultiMenuPanel(getContext());
        panel.setPanelStyle(2);
        panel.setBackgroundResource(R.color.s_share_transparent);
        panel.setMeltiMenuPanelListener(new PanelListenerProxy());
        addView(panel);
        // Gives the view its own offscreen layer, so the MULTIPLY paint in dispatchDraw blends
        // with this view's pixels.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        handler = new VisibilityHandler(this);
    }

    /**
     * Built lazily on the first height-limited draw. Each gradient runs between a colour with
     * alpha 0 and opaque white. Under MULTIPLY, alpha 0 clears the content at the outer edge, and
     * opaque white leaves the content unchanged fadeHeight pixels in.
     */
    private void initShaders() {
        fadeHeight = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_50dp);
        shadePaint = new Paint();
        shadePaint.setStyle(Paint.Style.FILL);
        shadePaint.setDither(true);
        shadePaint.setAntiAlias(true);
        shadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        topShade = new LinearGradient(0, 0, 0, fadeHeight, 0xFFFFFF, 0xFFFFFFFF, Shader.TileMode.CLAMP);
        bottomShade = new LinearGradient(0, 0, 0, fadeHeight, 0xFFFFFFFF, 0xFFFFFF, Shader.TileMode.CLAMP);
    }

    private boolean isAtBottom() {
        // Set only in onScrollChanged, so this is false until the first scroll and the bottom fade
        // is drawn from the start.
        return reachedBottom;
    }

    private boolean isAtTop() {
        return getScrollY() == 0;
    }

    private void applyHeight(int height) {
        // Needs layout params to exist already, so the view must have been added to a parent
        // before resetHeight runs.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = height;
        setLayoutParams(layoutParams);
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // While focus searches upward from outside, only this view is offered, so the search
        // cannot pick a panel row by position; onFocusChanged then redirects focus to the bottom
        // row.
        if (panel != null
                && direction == View.FOCUS_UP
                && panel.getFocusedView() == null
                && !isFocused()) {
            views.add(this);
        } else {
            super.addFocusables(views, direction, focusableMode);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!heightLimited)
            return;
        if (shadePaint == null)
            initShaders();
        // fade out the top and bottom edges while more content can be scrolled into view
        int offset = getScrollY();
        int save = canvas.save();
        // The canvas here is in content coordinates, so shifting by scrollY makes y = 0 the
        // visible top edge.
        canvas.translate(0, offset);
        if (!isAtTop()) {
            shadePaint.setShader(topShade);
            canvas.drawRect(0, 0, panel.getWidth(), fadeHeight, shadePaint);
        }
        if (!isAtBottom()) {
            shadePaint.setShader(bottomShade);
            // Moves to the last fadeHeight pixels of the visible area.
            canvas.translate(0, getHeight() - fadeHeight);
            canvas.drawRect(0, 0, panel.getWidth(), fadeHeight, shadePaint);
        }
        canvas.restoreToCount(save);
    }

    public MultiMenuPanel getPanel() {
        return panel;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        if (panel != null && gainFocus && direction == View.FOCUS_UP) {
            View child = panel.getBottomChild();
            if (child != null) {
                // Made visible first because the visibility pass may have hidden it, and an
                // invisible view cannot take focus.
                child.setVisibility(View.VISIBLE);
                child.requestFocus();
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Computed before super, so listeners see the updated flag, e.g. range 600, height 300 and
        // scrollY 300 gives true.
        reachedBottom = getScrollY() + getHeight() == computeVerticalScrollRange();
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * A maxRow of zero or less returns without changing the height or heightLimited. The first
     * capped call measures the first child after layout and caches rowHeight * maxRow, e.g. 60 * 4
     * = 240. Later calls reuse that cached value.
     */
    public void resetHeight() {
        if (maxRow <= 0)
            return;
        if (panel.getRowCount() > maxRow) {
            if (limitedHeight <= 0) {
                final View firstChild = panel.getChildAt(0);
                firstChild.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (firstChild.getHeight() == 0)
                            return;//有时会读到0高度
                        // Removed only after a non-zero height is read, so the listener stays
                        // registered until a usable measurement arrives.
                        firstChild.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        // Row count is checked again because rows may have changed between
                        // registering the listener and layout.
                        if (panel.getRowCount() > maxRow) {
                            limitedHeight = firstChild.getHeight() * maxRow;
                            applyHeight(limitedHeight);
                            heightLimited = true;
                        } else {
                            applyHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                            heightLimited = false;
                        }
                    }
                });
            } else {
                applyHeight(limitedHeight);
                heightLimited = true;
            }
        } else {
            applyHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            heightLimited = false;
        }
    }

    public void setMaxRow(int maxRow) {
        // Takes effect only on the next resetHeight call.
        this.maxRow = maxRow;
    }

    public void setMeltiMenuPanelListener(MultiMenuPanel.Listener listener) {
        this.listener = listener;
    }

    /** The list's listener goes to the panel itself (its tags checked and focused). */
    public void setMeltiMenuPanelListener(MultiMenuPanel.OnMenuPanelListener listener) {
        // Unlike the other overload, nothing is stored here; the panel already exists because the
        // constructor builds it.
        panel.setMenuPanelListener(listener);
    }

    /**
     * Forwards every callback to the outer listener when one is set; getTitle returns null without
     * one. onRowSelected also scrolls the selected row into view.
     */
    private class PanelListenerProxy implements MultiMenuPanel.Listener {

        /**
         * -1 until the first row is chosen; choosing the same row again skips scrolling.
         */
        private int selectedRow = -1;

        @Override
        public void onItemClicked(View item) {
            if (listener != null) {
                listener.onItemClicked(item);
            }
        }

        @Override
        public void onRowSelected(View item, int row, int column) {
            if (listener != null) {
                listener.onRowSelected(item, row, column);
            }
            // Without the height cap every row fits, so there is no scrolling, and selectedRow is
            // not updated.
            if (!heightLimited)
                return;
            ViewGroup vg = (ViewGroup) item.getParent();
            if (selectedRow >= 0 && row == selectedRow)
                return;
            else
                selectedRow = row;
            int height = ScrollMultiMenuPanel.this.getHeight();
            // Centers the item's parent row, e.g. top 240, bottom 300 and height 240 gives 270 -
            // 120 = 150.
            int middle = (vg.getTop() + vg.getBottom()) / 2 - height / 2;
            ScrollMultiMenuPanel.this.smoothScrollTo(0, middle);

            // Sent as a message, so the pass runs after this callback returns and reads the scroll
            // position at that moment.
            if (handler != null && getHideCount() > 0) {
                Message message = handler.obtainMessage(VisibilityHandler.VISIBILITY_MSG);
                handler.sendMessage(message);
            }
        }

        @Override
        public String getTitle() {
            if (listener != null) {
                return listener.getTitle();
            } else {
                return null;
            }
        }

        @Override
        public void onChildFocusChanged(View before, View after) {
            if (listener != null) {
                listener.onChildFocusChanged(before, after);
            }
        }

        @Override
        public void onPanelChanged() {
            if (listener != null) {
                listener.onPanelChanged();
            }
        }
    }

    /**
     * Holds the view through a weak reference, so a pending message does not keep the view alive;
     * if the view has been collected, the message is dropped.
     */
    private static class VisibilityHandler extends Handler {
        public final static int VISIBILITY_MSG = 1;
        private WeakReference<ScrollMultiMenuPanel> panelRef;

        public VisibilityHandler(ScrollMultiMenuPanel panel) {
            super();
            this.panelRef = new WeakReference<>(panel);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final ScrollMultiMenuPanel panel = panelRef == null ? null : panelRef.get();
            if (panel == null)
                return;
            if (VISIBILITY_MSG == msg.what) {
                panel.updateChildVisibility();
            }
        }
    }
}
