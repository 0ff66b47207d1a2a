/*
 * Animates between a source size and a destination size with a Scroller, reporting the current
 * size through getActualWidth and getActualHeight and clipping children to it minus the bounds
 * insets. expand and collipse each start a scroll from the current position, reversing mid-way if
 * an animation is running, then call the registered controller's notifyCapsule, so
 * registerController must come first. computeActualSize advances the scroller and must be called
 * for the size to move. The delayed variants share one ExpandToggleTask whose direction is read
 * from expandDelayedPending when it runs.
 */
package com.norlelor.video.lib.share.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.norlelor.video.lib.share.R;

/**
 * Expand Button will get View A and View B,
 * View A expand to View B or View B collipse to View A
 *
 * @see DetailExpandLayout
 */
public class DetailExpandButton extends LinearLayout {
    Rect bounds;
    // Source/Destination Height/Width
    int srcWidth = -1;
    int dstWidth = -1;
    int srcHeight = -1;
    int dstHeight = -1;

    DetailExpandLayout layoutController = null;

    // Button Status
    boolean expanded = false;

    // Expand-Maybe delayed
    boolean expandDelayedPending = false;

    // Last expanded flag reported to the listener
    boolean expandedState = true;

    // Last animating flag reported to the listener
    boolean finishedState = true;

    // whether expand button can expand/collipse or not
    boolean canExpand = true;
    /**
     * False while a scroll started by expand or collipse is still running, as last seen by
     * computeActualSize; getActual methods then return the scroller position.
     */
    boolean capsuleFinished = true;
    CapsuleListener capsuleListener = null;

    // Current Scroller
    Scroller scroller = new Scroller(getContext(), new DecelerateInterpolator());
    /**
     * Scroller duration in milliseconds.
     */
    int expandDuration = 200;
    // Expand/Collipse task, will call Expand or Collipse when timeout
    ExpandToggleTask expandToggleTask = new ExpandToggleTask();

    public DetailExpandButton(Context context) {
        super(context);
        bounds = new Rect(0, 0, 0, 0);
    }

    public DetailExpandButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        bounds = new Rect(0, 0, 0, 0);
        readAttributes(context, attrs);
    }

    public DetailExpandButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bounds = new Rect(0, 0, 0, 0);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DetailExpandButton);
        // Index 2 is read as the source width, index 1 as the destination width and index 0 as
        // canExpand, which defaults to false here although the field starts true; the heights are
        // not read from XML and stay -1 until set.
        srcWidth = ta.getDimensionPixelSize(2, 0);
        dstWidth = ta.getDimensionPixelSize(1, 0);
        canExpand = ta.getBoolean(0, false);
        setCanExpand(canExpand);
        ta.recycle();
    }

    /**
     * State is recorded only when a listener is set, so without one the stored pair keeps its
     * initial values and the first report after registration always compares against them.
     */
    void updateStateAndNotify(boolean expanded, boolean finished) {
        if (expandedState != expanded || finishedState != finished) {
            if (null != capsuleListener) {
                expandedState = expanded;
                finishedState = finished;
                capsuleListener.onCapsuleStateChanged(expanded, this, finished);
            }
        }
    }

    public boolean canExpand() {
        return canExpand;
    }

    public void collipse() {
        // Only when the Expand, the Collipse
        if (!expanded) return;
        // Mid-animation the shrink starts from the current size: with source 100, destination 200
        // and the scroller at x 150, the scroll runs from 150 by -50 back to 100.
        int startWidth = scroller.isFinished() ? dstWidth : scroller.getCurrX();
        int dw = srcWidth - startWidth;
        int startHeight = scroller.isFinished() ? dstHeight : scroller.getCurrY();
        int dh = srcHeight - startHeight;

        // abort scrolling
        if (!scroller.isFinished()) {
            // An interrupted animation is first reported with the unchanged expanded flag and
            // false, then the new direction is reported with true.
            updateStateAndNotify(expanded, false);
            scroller.forceFinished(true);
        }

        updateStateAndNotify(false, true);
        scroller.startScroll(startWidth, startHeight, dw, dh, expandDuration);
        this.capsuleFinished = false;
        layoutController.notifyCapsule();
        // The flag flips only after notifyCapsule returns, so a controller reading isExpand()
        // inside notifyCapsule still sees the old value; clearing the pending flag makes a later
        // collipseDelayed do nothing.
        this.expanded = false;
        this.expandDelayedPending = false;
    }

    /**
     * If expandDelayed(300) is followed by collipseDelayed(100), the expand is cancelled and the
     * task runs after 100 ms with the flag cleared, calling collipse, which returns at once
     * because nothing was expanded.
     */
    public void collipseDelayed(int millis) {
        // Only cancel the Expand
        if (!expandDelayedPending) return;

        // cancel expand
        removeCallbacks(expandToggleTask);
        // call Collipse later
        postDelayed(expandToggleTask, millis);

        this.expandDelayedPending = false;
    }

    public void computeActualSize() {
        // Scroller marks itself finished inside computeScrollOffset, so capsuleFinished turns true
        // on the call after the scroll reaches its end.
        if (!(capsuleFinished = scroller.isFinished())) {
            scroller.computeScrollOffset();
        } else {
            // After expand() has reported true and true, the first call after the scroll ends
            // reports true and false, and later calls report nothing because the state no longer
            // changes.
            updateStateAndNotify(expanded, false);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        // With actual width 150 and left and right bounds of 10, children are clipped from x 10 to
        // 140.
        canvas.clipRect(bounds.left, bounds.top, getActualWidth() - bounds.right, getActualHeight() - bounds.bottom);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    public void expand() {
        // Only when the Collipse, the Expand
        if (expanded) return;

        // Mirrors collipse: the growth starts from the current scroller position if an animation
        // is running.
        int startWidth = scroller.isFinished() ? srcWidth : scroller.getCurrX();
        int dw = dstWidth - startWidth;
        int startHeight = scroller.isFinished() ? srcHeight : scroller.getCurrY();
        int dh = dstHeight - startHeight;

        // abort scrolling
        if (!scroller.isFinished()) {
            updateStateAndNotify(expanded, false);
            scroller.forceFinished(true);
        }

        updateStateAndNotify(true, true);
        scroller.startScroll(startWidth, startHeight, dw, dh, expandDuration);
        this.capsuleFinished = false;
        layoutController.notifyCapsule();
        this.expanded = true;
    }

    public void expandDelayed(int millis) {
        // Only cancel the Collipse
        if (expandDelayedPending) return;

        // cancel Collipse
        removeCallbacks(expandToggleTask);
        // expand later
        postDelayed(expandToggleTask, millis);

        this.expandDelayedPending = true;
    }

    public int getActualHeight() {

        // Checks run in order: disabled expansion, then an unset destination, both falling back to
        // the measured size, then a running scroll, then the settled expanded or collapsed size.
        if(!canExpand) {
            return super.getMeasuredHeight();
        }
        if (dstHeight < 0) {
            return super.getMeasuredHeight();
        }

        if (!capsuleFinished) {
            return scroller.getCurrY();
        }

        if (expanded) {
            return dstHeight;
        }

        return srcHeight;
    }

    public int getActualWidth() {

        if(!canExpand) {
            return super.getMeasuredWidth();
        }
        if (dstWidth < 0) {
            return super.getMeasuredWidth();
        }
        if (!capsuleFinished) {
            return scroller.getCurrX();
        }
        if (expanded) {
            return dstWidth;
        }

        return srcWidth;
    }

    public int getDstWidth() {
        return dstWidth;

    }

    public int getDstheight() {
        return dstHeight;
    }

    public int getSrcHeight() {
        return srcHeight;
    }

    public int getSrcWidth() {
        return srcWidth;
    }

    public boolean isCapsuleFinished() {
        return capsuleFinished;
    }

    public boolean isExpand() {
        return expanded;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // While expansion is disabled the laid-out size is recorded as the source size on every
        // layout.
        if (!canExpand){
            srcWidth =  getMeasuredWidth();
            srcHeight = getMeasuredHeight();
        }
    }

    public void registerController(DetailExpandLayout view) {
        this.layoutController = view;
    }

    public void setBounds(int left, int top, int right, int bottom) {
        bounds.set(left, top, right, bottom);
    }

    public void setCanExpand(boolean canExpand) {
        this.canExpand = canExpand;
    }

    public void setCapsuleListener(CapsuleListener listener) {
        this.capsuleListener = listener;
    }

    public void setDstHeight(int dstHeight) {
        this.dstHeight = dstHeight;

    }

    public void setDstWidth(int dstWidth) {
        this.dstWidth = dstWidth;

    }

    public void setExpandDuration(int duration) {
        this.expandDuration = duration;

    }

    public void setSrcHeight(int srcHeight) {
        this.srcHeight = srcHeight;

    }

    public void setSrcWidth(int srcWidth) {
        this.srcWidth = srcWidth;

    }

    /**
     * expand and collipse both return early when already in the target state, so a task that fires
     * after a direct call changes nothing.
     */
    class ExpandToggleTask implements Runnable {
        @Override
        public void run() {
            if (expandDelayedPending) {
                expand();
            } else {
                collipse();
            }
        }
    }

    /**
     * Will call back from Expand Button
     */
    public interface CapsuleListener {
        /**
         * Called only from updateStateAndNotify, and only when the expanded flag or the finished
         * flag passed in differs from the last one recorded.
         */
        void onCapsuleStateChanged(boolean expanded, DetailExpandButton button, boolean animating);
    }


}
