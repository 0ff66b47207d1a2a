/*
 * Provides the measure, layout and timing loop shared by barrage layout managers: it measures the
 * attached children, stacks them vertically in onLayout and repeatedly scrolls the view upward by
 * getScrollSpace pixels with a linear ValueAnimator. The loop runs through a main-looper Handler:
 * onLayout or activity resume posts MSG_START_ANIM, and startAnimation calls onScrollStart and
 * runs the animator. The animator's update listener scrolls and calls fadeHiddenItems, and its end
 * calls onScrollEnd, which posts the next start after scrollEndDelayMs. Through layoutDone, each
 * start needs a layout pass after the previous one, and stateFlags gates the loop by focus mode,
 * focus and activity state. onViewAttached must run before any start, stop or reset, since it
 * creates the animator.
 */
package com.norlelor.video.core.uicomponent.barrage.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.norlelor.video.core.uicomponent.barrage.BarrageAdapter;
import com.norlelor.video.core.uicomponent.barrage.IQBarrageView;
import com.norlelor.video.core.uicomponent.barrage.ItemDecoration;
import com.norlelor.video.core.uicomponent.barrage.ViewMinSizeCompat;
import com.norlelor.video.widget.util.LogUtils;

import java.util.concurrent.TimeUnit;

public abstract class BarrageLayoutManager extends com.norlelor.video.core.uicomponent.barrage.BarrageLayoutManager {
    private static final int MSG_START_ANIM = 1024;

    /**
     * Animator that scrolls the barrage to show the next item.
     */
    private ValueAnimator scrollAnimator;

    private final String logTag = "IQBarrage/BarrageLayoutManager@" + Integer.toHexString(hashCode());

    private ScrollUpdateListener scrollUpdateListener;

    protected ScrollListener scrollListener;

    /**
     * False until layoutInitialChildren returns true; measureChildren keeps refilling while it is
     * false, and onDataChanged and reset clear it.
     */
    private boolean childrenFilled = false;

    /**
     * Starts true, so onLayout posts no start until stopAnimation has cleared it or pendingStart
     * is set. onScrollEnd schedules the next scroll only while it is true.
     */
    private volatile boolean animating = true;

    /**
     * A start that was asked for but could not run; the next onLayout that has children and an
     * active state consumes it and posts a start after layoutDelayMs.
     */
    private boolean pendingStart = false;

    /**
     * Makes startAnimation return true without scrolling; measureChildren clears it each time it
     * refills the children.
     */
    protected boolean stopped = false;

    /**
     * Speeds up fading in fadeHiddenItems; setScaleFactor keeps it at 1 or above.
     */
    protected float scaleFactor = 1.0f;

    /**
     * Set by onLayout and consumed by startAnimation, so each scroll needs a layout pass after the
     * previous start.
     */
    private volatile boolean layoutDone = false;

    /**
     * Bound to the main looper, so posted starts run startAnimation on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_ANIM:
                    startAnimation();
                default:
                    break;
            }
        }
    };

    /**
     * Bits of stateFlags. FLAG_INACTIVE is set while paused, so the default 0 means active, not
     * focus mode, not scrollable and unfocused.
     */
    private static final int FLAG_FOCUS = 0x1;
    private static final int FLAG_SCROLLABLE = 0x2;
    private static final int FLAG_HAS_FOCUS = 0x4;
    private static final int FLAG_INACTIVE = 0x8;

    private int stateFlags;

    private long layoutDelayMs;
    private long scrollEndDelayMs;
    private long animDurationMs;

    public BarrageLayoutManager(int layoutDelayMs,
                                int scrollEndDelayMs,
                                int animDuration,
                                TimeUnit unit,
                                boolean focusScroll) {
        // Each value is converted to milliseconds with unit, e.g. 2 with TimeUnit.SECONDS becomes
        // 2000.
        this.layoutDelayMs = unit.toMillis(layoutDelayMs);
        this.scrollEndDelayMs = unit.toMillis(scrollEndDelayMs);
        this.animDurationMs = unit.toMillis(animDuration);
        setFocusScroll(focusScroll);
    }

    private void setFocusScroll(boolean focusScroll) {
        int updatedFlags = stateFlags;
        if (focusScroll) {
            updatedFlags |= FLAG_FOCUS;
        } else {
            updatedFlags &= ~FLAG_FOCUS;
        }
        stateFlags = updatedFlags;
    }

    protected boolean isScrollAllowed() {
        return (stateFlags & FLAG_SCROLLABLE) != 0;
    }

    /**
     * Listener whose callbacks all do nothing.
     */
    public static class EmptyScrollListener implements BarrageLayoutManager.ScrollListener {
        @Override
        public void onScrollEnded(int position, int range) {

        }

        @Override
        public void onLayoutCompleted(int position, int range) {

        }

        @Override
        public void onFocusChanged(boolean isFocused) {

        }
    }

    /**
     * Drives one scroll: each animator frame moves the view to the animated y and passes the range
     * set by startAnimation on to fadeHiddenItems.
     */
    class ScrollUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private int rangeStart, rangeEnd;
        public void setScrollRange(int start, int end) {
            rangeStart = start;
            rangeEnd = end;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (barrageView != null) {
                int scrollY = (int) animation.getAnimatedValue();
                barrageView.scrollTo(0, scrollY);
                // Only rangeStart, scrollY and rangeEnd carry values; the other arguments are
                // always 0.
                fadeHiddenItems(0, rangeStart, 0, scrollY, 0, rangeEnd);
            }
        }
    }


    /**
     * Returns true when the start is handled or not needed (stopped, inactive or started) and
     * false when it cannot run yet (no holders, no layout since the last start, or a distance of 0
     * or less); onFocusChange sets pendingStart on false.
     */
    private synchronized boolean startAnimation() {
        if (stopped) {
            return true;
        }
        if (getAttachedHolders().size() <= 0) {
            return false;
        }
        if (!isActive()) {
            return true;
        }
        // The distance is read before onScrollStart, which may add holders, so it matches the list
        // as it was laid out.
        int scrollRange = getScrollSpace();
        LogUtils.d(logTag, "startAnim , scrollSpace=", scrollRange);
        // Cancels any running scroll and drops queued starts before the new one begins.
        stopAnimation();
        if (!layoutDone) {
            LogUtils.e(logTag, "can not start , layout is not run!");
            return false;
        }
        layoutDone = false;
        if (scrollRange > 0) {
            onScrollStart();
            // The animator runs from 0 to scrollRange, so each scroll begins at y 0.
            scrollUpdateListener.setScrollRange(0, scrollRange);
            scrollAnimator.setIntValues(0, scrollRange);
            scrollAnimator.start();
            animating = true;
            return true;
        }
        return false;
    }

    /**
     * Clears animating before cancelling, because cancel ends the animator and its end listener
     * calls onScrollEnd(true), which would otherwise post another start. Queued starts are removed
     * last.
     */
    private synchronized void stopAnimation() {
        LogUtils.d(logTag, "stopAnim  isRunning : ", scrollAnimator.isRunning());
        animating = false;
        if (pendingStart) {
            pendingStart = false;
        }
        if (scrollAnimator.isRunning()) {
            scrollAnimator.cancel();
            barrageView.requestLayout();
        }
        if (handler.hasMessages(MSG_START_ANIM)) {
            handler.removeMessages(MSG_START_ANIM);
        }
    }

    /**
     * Pixels that one scroll moves; 0 or less means no scroll starts.
     */
    abstract int getScrollSpace();
    abstract void fadeHiddenItems(int position, int start, int position1, int scrollY, int position2, int lim);
    /**
     * The default returns false, so measureChildren calls this on every pass until a subclass
     * fills children and returns true.
     */
    protected boolean layoutInitialChildren(int widthMode, int widthSize, int heightMode, int heightSize) {
        return false;
    }
    private boolean isFocusScroll() {
        return (stateFlags & FLAG_FOCUS) != 0;
    }
    /**
     * Posts the next start only after a completed scroll while animating; a cancel reaches here
     * with animating already false. The listener gets the first and last visible positions either
     * way.
     */
    public void onScrollEnd(boolean isCompleted) {
        LogUtils.d(logTag, "scroll end : ", barrageView.getScrollY(), "  ", barrageView.getTop(), " ", barrageView.getBottom(), " ,height=", barrageView.getMeasuredHeight());
        if (animating && isCompleted) {
            if (!handler.hasMessages(MSG_START_ANIM)) {
                handler.sendEmptyMessageDelayed(MSG_START_ANIM,
                        scrollEndDelayMs);
            }
        }
        if (scrollListener != null)
            scrollListener.onScrollEnded(getFirstIndex(), getLastVisibleIndex());
    }
    /**
     * Subclasses add items before calling this, and the requested layout positions them.
     */
    public void onScrollStart() {
        barrageView.requestLayout();
        LogUtils.d(logTag, "scroll start : ", barrageView.getScrollY(), "  ", barrageView.getTop(), " ", barrageView.getBottom(), " ,height=", barrageView.getMeasuredHeight());
    }

    void setActive(boolean active) {
        int updatedFlags = stateFlags;
        if (active) {
            updatedFlags &= ~FLAG_INACTIVE;
        } else {
            updatedFlags |= FLAG_INACTIVE;
        }
        stateFlags = updatedFlags;
    }

    boolean isActive() {
        return (stateFlags & FLAG_INACTIVE) == 0;
    }

    public void setScrollAllowed(boolean scrollAllowed) {
        int updatedFlags = stateFlags;
        if (scrollAllowed) {
            updatedFlags |= FLAG_SCROLLABLE;
        } else {
            updatedFlags &= ~FLAG_SCROLLABLE;
        }
        stateFlags = updatedFlags;
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = Math.max(1.0f, scaleFactor);
    }

    boolean hasFocus() {
        return (stateFlags & FLAG_HAS_FOCUS) != 0;
    }
    void setHasFocus(boolean hasFocus) {
        int updatedFlags = stateFlags;
        if (hasFocus) {
            updatedFlags |= FLAG_HAS_FOCUS;
        } else {
            updatedFlags &= ~FLAG_HAS_FOCUS;
        }
        stateFlags = updatedFlags;
    }

    @Override
    public void onViewAttached() {
        scrollAnimator = new ValueAnimator();
        scrollUpdateListener = new ScrollUpdateListener();
        scrollAnimator.setDuration(animDurationMs);
        // Linear interpolation keeps the scroll at a constant speed for the whole of
        // animDurationMs.
        scrollAnimator.setInterpolator(new LinearInterpolator());
        scrollAnimator.addUpdateListener(scrollUpdateListener);
        scrollAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Also reached after cancel, since a cancelled ValueAnimator still reports its
                // end.
                onScrollEnd(true);
            }
        });
    }

    @Override
    public void onDataChanged() {
        // Stops scrolling, makes the next measure refill the children and empties the holder
        // cache. In focus mode with focus held, pendingStart makes the next layout restart the
        // loop.
        stopAnimation();
        childrenFilled = false;
        holderCache.clear();
        if (isFocusScroll() && hasFocus())
            pendingStart = true;
        else
            pendingStart = false;
    }

    @Override
    public void onViewDetached() {
        if (handler.hasMessages(MSG_START_ANIM))
            handler.removeMessages(MSG_START_ANIM);
        if (scrollAnimator.isRunning())
            stopAnimation();
    }
    @Override
    public void onFocusChange(boolean gainFocus) {
        // Focus starts or stops scrolling only in focus mode; the flag is stored either way for
        // onLayout's check.
        setHasFocus(gainFocus);
        if (isFocusScroll()) {
            if (gainFocus) {
                // If the start cannot run yet, the next layout that has children starts it.
                if (!startAnimation())
                    pendingStart = true;
            } else {
                stopAnimation();
            }
        }
    }

    /**
     * Y of the first child; the default stacks children from 0 and subclasses override it.
     */
    public int getStartLayoutY(int top, int bottom) {
        return 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int width, int height, ItemDecoration itemDecor) {
        // Records that a layout ran, which allows the next startAnimation.
        layoutDone = true;
        int x = getContentLeft();
        int startLayoutY = getStartLayoutY(top, height);
        LogUtils.d(logTag, "onLayout changed=", changed, ",left=", x,
                ",top=", startLayoutY,
                ",showListSize=", getAttachedHolders().size(),
                ",childCount=", barrageView.getChildCount(),
                ",listViewScrollY=", barrageView.getScrollY(),
                ",isFocusScroll=", isFocusScroll(),
                ",isRunning=", animating,
                ",hasFocus=", hasFocus());
        // Children are stacked top to bottom at their measured sizes, each followed by its
        // decoration's bottom offset; a holder with a null view takes no space.
        for (int i = 0; i < getAttachedHolders().size(); i++) {
            BarrageAdapter.ViewHolder holder = getAttachedHolders().get(i);
            View child = holder.getItemView();
            if (child != null) {
                int measuredWidth = child.getMeasuredWidth();
                int measuredHeight = child.getMeasuredHeight();
                child.layout(x, startLayoutY, x + measuredWidth, startLayoutY + measuredHeight);
                if (itemDecor != null) {
                    Rect rect = new Rect();
                    itemDecor.getItemOffsets(rect, child, barrageView, -1);
                    startLayoutY += rect.bottom;
                }
                startLayoutY += measuredHeight;
            }
        }
        if (barrageView.getChildCount() > 0 && isActive()) {
            // Starts automatically when not in focus mode, or in focus mode with focus held; a
            // start already queued is replaced, so the delay counts from this layout.
            if (!isFocusScroll() || (isFocusScroll() && hasFocus())) {
                if (!animating) {
                    animating = true;
                    if (handler.hasMessages(MSG_START_ANIM))
                        handler.removeMessages(MSG_START_ANIM);
                    handler.sendEmptyMessageDelayed(MSG_START_ANIM, layoutDelayMs);
                }
            }
            // A pending start is posted even when the focus check above fails.
            if (pendingStart) {
                pendingStart = false;
                if (handler.hasMessages(MSG_START_ANIM))
                    handler.removeMessages(MSG_START_ANIM);
                handler.sendEmptyMessageDelayed(MSG_START_ANIM, layoutDelayMs);
            }
            // getFirstIndex and getLastVisibleIndex return -1 while laidOut is false, so setting
            // it first gives onLayoutCompleted real indexes.
            if (!laidOut) {
                laidOut = true;
                if (scrollListener != null)
                    scrollListener.onLayoutCompleted(getFirstIndex(),getLastVisibleIndex());
            }
        }
    }

    /**
     * Each size is the larger of the spec size and the view's minimum. Children are filled first
     * when needed, so the child count checked below includes the fill.
     */
    @Override
    public void measureChildren(int widthSpec, int heightSpec) {
        int minWidth;
        int minHeight;
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int minWidth2 = ViewMinSizeCompat.getMinWidth(barrageView);
        minWidth = Math.max(widthSize, minWidth2);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int minHeight2 = ViewMinSizeCompat.getMinHeight(barrageView);
        minHeight = Math.max(heightSize, minHeight2);
        if (!childrenFilled) {
            stopped = false;
            childrenFilled = layoutInitialChildren(widthMode, minWidth, heightMode, minHeight);
        }
        LogUtils.d(logTag, "onMeasure , child count is : ", barrageView.getChildCount()
                        , " ,widthMode=", widthMode
                        , ",widthSize=", minWidth
                        , ",heightMode=", heightMode
                        , ",heightSize=", minHeight
        );
        // With no children the view sizes itself from the specs, padding and minimums, and nothing
        // else is measured.
        if (barrageView.getChildCount() == 0) {
            //Get the padding of the barrageView
            int paddingWidth = barrageView.getPaddingLeft() + barrageView.getPaddingRight();
            int paddingHeight = barrageView.getPaddingTop() + barrageView.getPaddingBottom();
            int widthSizeAndState = IQBarrageView.chooseSize(widthSpec, paddingWidth, ViewMinSizeCompat.getMinWidth(barrageView));
            int heightSizeAndState = IQBarrageView.chooseSize(heightSpec, paddingHeight, ViewMinSizeCompat.getMinHeight(barrageView));
            // Report our final dimensions.
            barrageView.measureDimention(widthSizeAndState, heightSizeAndState);
            return;
        }
        int measuredContentWidth = minWidth - barrageView.getPaddingLeft() - barrageView.getPaddingRight();
        int measuredContentHeight = minHeight - barrageView.getPaddingTop() - barrageView.getPaddingBottom();
        // Children may take at most the content area inside the padding.
        int childWidthSpec = View.MeasureSpec.makeMeasureSpec(measuredContentWidth, View.MeasureSpec.AT_MOST);
        int childHeightSpec = View.MeasureSpec.makeMeasureSpec(measuredContentHeight, View.MeasureSpec.AT_MOST);
        for (int i = 0; i < getAttachedHolders().size(); i++) {
            BarrageAdapter.ViewHolder holder = getAttachedHolders().get(i);
            View child = holder.getItemView();
            child.measure(childWidthSpec, childHeightSpec);
        }
        // Report final dimensions so this call to onMeasure is considered complete.
        barrageView.measureDimention(View.MeasureSpec.getSize(widthSpec), View.MeasureSpec.getSize(heightSpec));
    }

    /**
     * Stops scrolling and makes the next measure refill the children; unlike onDataChanged it
     * leaves the holder cache as it is.
     */
    @Override
    public void reset() {
        stopAnimation();
        childrenFilled = false;
        if (scrollAnimator.isRunning())
            scrollAnimator.cancel();
    }

    @Override
    public void attachView(IQBarrageView view) {
        super.attachView(view);
        // Renders the view through a hardware layer while it scrolls and fades.
        if (view != null)
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    @Override
    public void onActivityPause(boolean viewFocus) {
        // Marks the manager inactive first, so a start already queued returns without scrolling.
        // In focus mode a focused view is treated as losing focus, which stops the scroll and
        // clears the focus flag.
        setActive(false);
        if (isFocusScroll()) {
            if (viewFocus)
                onFocusChange(false);
        } else {
            stopAnimation();
        }
    }

    @Override
    public void onActivityResume(boolean viewFocus) {
        // Posts a start after scrollEndDelayMs unless one is queued; in focus mode only when the
        // view is focused. startAnimation does not check the focus flag, so this start runs even
        // though pausing cleared it.
        setActive(true);
        if (isFocusScroll()) {
            if (viewFocus && !handler.hasMessages(MSG_START_ANIM)) {
                handler.sendEmptyMessageDelayed(MSG_START_ANIM,
                        scrollEndDelayMs);
            }
        } else {
            if (!handler.hasMessages(MSG_START_ANIM)) {
                handler.sendEmptyMessageDelayed(MSG_START_ANIM,
                        scrollEndDelayMs);
            }
        }
    }

    public int getFirstIndex() {
        if (getAttachedHolders() != null && !getAttachedHolders().isEmpty() && laidOut) {
            BarrageAdapter.ViewHolder holder = getAttachedHolders().getFirst();
            if (holder != null) {
                return holder.position;
            }
        }
        return -1;
    }

    /**
     * Scans from the last holder and returns the first one whose bottom, minus the scroll, lies
     * above the inner bottom edge. Example: height 300, no padding, scrollY 50: a bottom of 340
     * gives 290 < 300, visible; 360 gives 310, not visible. Returns -1 when the list is empty or
     * not yet laid out.
     */
    public int getLastVisibleIndex() {
        if (getAttachedHolders() != null && !getAttachedHolders().isEmpty() && laidOut) {
            for (int i = getAttachedHolders().size() - 1; i >= 0; i--) {
                BarrageAdapter.ViewHolder holder = getAttachedHolders().get(i);
                if (holder.getItemView() != null) {
                    int itemBottom = holder.getItemView().getBottom();
                    if (itemBottom - barrageView.getScrollY() < (barrageView.getMeasuredHeight() - barrageView.getPaddingBottom())) {
                        return holder.position;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Both index callbacks get getFirstIndex and getLastVisibleIndex, under the names position and
     * range.
     */
    public interface ScrollListener {
        void onScrollEnded(int position, int range);
        void onLayoutCompleted(int position, int range);
        void onFocusChanged(boolean isFocused);
    }

}
