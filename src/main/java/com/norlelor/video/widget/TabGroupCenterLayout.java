/*
 * Lays out focusable tab views in a horizontal row, optionally separated by cut-line views, and
 * keeps the focused tab centered by scrolling the layout itself. Tabs live in mTabViews and cut
 * lines in mCutLineViews, and the add and remove methods keep the children in the order tab, line,
 * tab. Each tab gets the shared focus and click listeners: gaining focus scrolls it toward the
 * center through the Scroller and computeScroll, marks it selected, hides its neighboring cut
 * lines and reports it to OnTabListener. Left and right movement stops at the end tabs with a
 * shake through IAnimationCallBack, and after a scroll ends, partly hidden edge tabs implementing
 * IGradientView are shaded.
 */
package com.norlelor.video.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class TabGroupCenterLayout extends LinearLayout {
    private Context mContext;
    /**
     * Static, so each new instance overwrites it with its own hash.
     */
    private static String TAG;
    private List<View> mTabViews;
    private List<View> mCutLineViews;
    private int mSelectedIndex;
    private OnTabListener myOnTabListener;
    private OnScrollEndListener mOnScrollChangeListener;
    private Scroller mScroller;

    /**
     * Scroll animation length in milliseconds passed to Scroller.startScroll.
     */
    private static final int DEFAULT_SCROLL_DURATION = 60;

    /**
     * Horizontal center of the padded content area in this view's coordinates, refreshed in
     * onLayout when bounds change; computeScrollDelta moves tab centers toward it.
     */
    private int mCenterX;

    private int mLayoutWidth;
    private int mCutLineWidth;
    private int mCutLineHeight;
    /**
     * Drawable resource id for cut lines; 0 makes generateCutLine return null, so no cut lines are
     * added and child indices equal tab indices.
     */
    private int mCutLineBg;

    private IAnimationCallBack mAnimationCallBack;

    public TabGroupCenterLayout(Context context) {
        this(context, null);
    }

    public TabGroupCenterLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabGroupCenterLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCutLineBg = 0;
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TAG = "TabGroupCenterLayout@" + this.hashCode();
        mContext = context;
        mTabViews = new ArrayList<>();
        mCutLineViews = new ArrayList<>();
        mScroller = new Scroller(mContext, new LinearInterpolator());
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setFocusable(true);
        setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
    }

    /**
     * Only affects cut lines created afterwards, so call it before adding tabs.
     */
    public void initCutLine(int width, int height, int background) {
        mCutLineWidth = width;
        mCutLineHeight = height;
        mCutLineBg = background;
    }

    public void setAnimationCallBack(IAnimationCallBack animationCallBack) {
        mAnimationCallBack = animationCallBack;
    }

    public void addTabView(View tab, int width, int height) {
        if (mTabViews == null) {
            mTabViews = new ArrayList<>();
        }
        // A cut line precedes every tab except the first, so the children read tab, line, tab.
        if (!mTabViews.isEmpty()) {
            addCutLineView();
        }
        setListener(tab);
        mTabViews.add(tab);
        addView(tab, new LinearLayout.LayoutParams(width, height));
    }

    public void addTabView(View view, int position, int width, int height) {
        if (mTabViews == null) {
            mTabViews = new ArrayList<>();
        }
        // Positions past the end are clamped to an append.
        if (position > mTabViews.size()) {
            position = mTabViews.size();
        }
        // Example with tabs A and B (children A, L0, B) and position 0: the new line goes to child
        // 0, then the new tab X to child 0, giving X, new line, A, L0, B.
        if (position < mTabViews.size()) {
            addCutLineView(position);
        } else if (!mTabViews.isEmpty()) {
            addCutLineView();
        }
        setListener(view);
        mTabViews.add(position, view);
        // Children alternate tab, cut line, tab, so a tab's child index is twice its tab index;
        // without cut lines the child index equals the tab index.
        addView(view, mCutLineViews.isEmpty() ? position : position * 2, new LinearLayout.LayoutParams(width, height));
    }

    /**
     * Appends in list order; a null or empty list adds nothing.
     */
    public void addTabViews(List<View> views, int width, int height) {
        if (mTabViews == null) {
            mTabViews = new ArrayList<>();
        }
        if (views != null && !views.isEmpty()) {
            for (int i = 0; i < views.size(); i++) {
                if (!mTabViews.isEmpty()) {
                    addCutLineView();
                }
                setListener(views.get(i));
                mTabViews.add(views.get(i));
                addView(views.get(i), new LinearLayout.LayoutParams(width, height));
            }
        }
    }

    /**
     * Inserts the list in order starting at position, each view one slot after the previous, with
     * the same cut-line placement as the single-view insert.
     */
    public void addTabViews(List<View> views, int position, int width, int height) {
        if (mTabViews == null) {
            mTabViews = new ArrayList<>();
        }
        if (position > mTabViews.size()) {
            position = mTabViews.size();
        }
        for (int i = 0; i < views.size(); i++) {
            if (position + i < mTabViews.size()) {
                // Inserting before an existing tab, so its cut line goes right after the new tab.
                addCutLineView(position + i);
            } else if (!mTabViews.isEmpty()) {
                addCutLineView();
            }
            setListener(views.get(i));
            mTabViews.add(position + i, views.get(i));
            addView(views.get(i), mCutLineViews.isEmpty() ? position + i : (position + i) * 2,
                    new LinearLayout.LayoutParams(width, height));
        }
    }


    /**
     * Removes the tab and one adjacent cut line: the line after it, or the last line when the tab
     * was last. Example with A, L0, B, L1, C: removing B drops L1 and leaves A, L0, C; removing C
     * also drops L1. Removing the only tab asks for index -1, which is ignored.
     */
    public void removeChild(View child) {
        int index = indexOfTab(child);
        if (index != -1) {
            removeView(child);
            mTabViews.remove(index);
            // mTabViews.size() is read after the removal, so equality means the removed tab was
            // the last one.
            if (index != mTabViews.size()) {
                removeCutLineView(index);
            } else {
                removeCutLineView(mCutLineViews.size() - 1);
            }
        }
    }

    /**
     * Same as removeChild(View) but by tab index; out-of-range indices do nothing.
     */
    public void removeChild(int viewPosition) {
        if (viewPosition >= 0 && viewPosition < mTabViews.size()) {
            removeView(mTabViews.get(viewPosition));
            mTabViews.remove(viewPosition);
            if (viewPosition != mTabViews.size()) {
                removeCutLineView(viewPosition);
            } else {
                removeCutLineView(mCutLineViews.size() - 1);
            }
        }
    }

    /**
     * mSelectedIndex is kept, so getSelectedView returns null until a tab exists at that index
     * again.
     */
    public void clear() {
        removeAllViews();
        if (mTabViews != null) {
            mTabViews.clear();
        }
        if (mCutLineViews != null) {
            mCutLineViews.clear();
        }
    }

    public View getSelectedView() {
        View result = null;
        if (mTabViews != null && mTabViews.size() > mSelectedIndex) {
            result = mTabViews.get(mSelectedIndex);
        }
        return result;
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    /**
     * Out-of-range indices are ignored. requestFocus can re-enter this method through the focus
     * listener; the inner requestFocus then targets the already focused tab and does not trigger
     * the listener again.
     */
    public void setTabSelected(int index) {
        if (mTabViews == null || mTabViews.size() == 0) {
            return;
        }
        if (index >= 0 && index < mTabViews.size()) {
            mSelectedIndex = index;
            mTabViews.get(index).setSelected(true);
            mTabViews.get(index).setFocusable(true);
            mTabViews.get(index).requestFocus();
            for (int i = 0; i < mTabViews.size(); i++) {
                if (i != index) {
                    mTabViews.get(i).setSelected(false);
                }
            }
            // Outside touch mode the focus listener reports the selection, so it is reported here
            // only in touch mode.
            if (isInTouchMode() && myOnTabListener != null) {
                myOnTabListener.onTabSelected(index);
            }
        }
    }

    private void addCutLineView() {
        View cutLine = generateCutLine();
        if (cutLine != null) {
            mCutLineViews.add(cutLine);
            addView(cutLine, new LinearLayout.LayoutParams(mCutLineWidth, mCutLineHeight));
        }
    }

    private void addCutLineView(int position) {
        View cutLine = generateCutLine();
        if (cutLine != null) {
            mCutLineViews.add(position, cutLine);
            // Cut line k sits between tab k and tab k+1. It is placed at child index 2k, and the
            // caller then inserts the new tab at that same index, pushing the line to 2k+1, right
            // after it.
            addView(cutLine, position * 2, new LinearLayout.LayoutParams(mCutLineWidth, mCutLineHeight));
        }
    }

    /**
     * Bounds are checked so callers can pass index - 1 for the first tab.
     */
    private void hideCutLine(int index) {
        if (index >= 0 && index < mCutLineViews.size()) {
            mCutLineViews.get(index).setVisibility(View.INVISIBLE);
        }
    }

    private void showCutLine(int index) {
        if (index >= 0 && index < mCutLineViews.size()) {
            mCutLineViews.get(index).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns null when mCutLineBg is 0, which the add methods treat as no cut line.
     */
    private View generateCutLine() {
        if (mCutLineBg != 0) {
            View view = new View(mContext);
            setBackground(view, this.getContext().getResources().getDrawable(mCutLineBg));
            return view;
        }
        return null;
    }

    private void removeCutLineView(int index) {
        // Indices outside the list are ignored.
        if (mCutLineViews != null && index >= 0 && index < mCutLineViews.size()) {
            View cutLine = mCutLineViews.remove(index);
            if (cutLine != null) {
                removeView(cutLine);
            }
        }
    }

    public void setmOnScrollChangeListener(OnScrollEndListener listener) {
        mOnScrollChangeListener = listener;
    }

    public void setOnTabListener(OnTabListener onTabListener) {
        this.myOnTabListener = onTabListener;
    }

    /**
     * A repeat count above 0 means the key is held. A held left or right moves focus one tab from
     * mSelectedIndex, or shakes the end tab, and that event is consumed so the default focus
     * search does not also move focus on each repeat.
     */
    private boolean interceptLeftOrRightLongPress(KeyEvent event) {
        if (event.getRepeatCount() > 0) {//长按事件
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (mSelectedIndex > 0) {
                    mTabViews.get(mSelectedIndex - 1).requestFocus();
                }
                if (mSelectedIndex == 0 && !mTabViews.isEmpty()) {
                    startShakeAnimation(mTabViews.get(mSelectedIndex), View.FOCUS_LEFT);
                }
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (mSelectedIndex < mTabViews.size() - 1) {
                    mTabViews.get(mSelectedIndex + 1).requestFocus();
                }
                if (mSelectedIndex == mTabViews.size() - 1) {
                    startShakeAnimation(mTabViews.get(mSelectedIndex), View.FOCUS_RIGHT);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return interceptLeftOrRightLongPress(event) || super.dispatchKeyEvent(event);
    }

    /**
     * Shared by every tab. Cut lines index - 1 and index lie left and right of the tab, so both
     * are hidden while it has focus and shown again on loss; the callback gets 1f to 1.1f on gain
     * and the reverse on loss.
     */
    private OnFocusChangeListener mOnFocusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            int index = indexOfTab(v);
            if (index < 0) {
                return;
            }
            if (hasFocus) {
                scroll(v);
                setTabSelected(index);
                hideCutLine(index - 1);
                hideCutLine(index);
                if (mAnimationCallBack != null) {
                    mAnimationCallBack.startAnimation(v, 1, 1f, 1.1f, 0);
                }
                if (myOnTabListener != null) {
                    myOnTabListener.onTabSelected(index);
                }
            } else {
                showCutLine(index - 1);
                showCutLine(index);
                if (mAnimationCallBack != null) {
                    mAnimationCallBack.startAnimation(v, 1, 1.1f, 1f, 0);
                }
            }
        }
    };

    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = indexOfTab(v);
            if (index < 0) {
                return;
            }
            if (myOnTabListener != null) {
                myOnTabListener.onTabClicked(index);
            }
        }
    };

    /**
     * Sets the selected tab's selected state to the given value, so passing true keeps it marked
     * while focus is elsewhere.
     */
    public void setFocusLose(boolean focusLose) {
        if (getSelectedView() != null) {
            getSelectedView().setSelected(focusLose);
        }
    }

    private int indexOfTab(View tab) {
        return mTabViews.indexOf(tab);
    }

    private void setListener(View view) {
        view.setOnFocusChangeListener(mOnFocusChangeListener);
        view.setOnClickListener(mOnClickListener);
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        if (hasFocus()) {
            super.addFocusables(views, direction, focusableMode);
        } else {
            views.add(this);
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // indexOfTab returns -1 for a non-tab, so only a focused end tab moving outward stays put
        // and shakes.
        if ((direction == View.FOCUS_LEFT && indexOfTab(focused) == 0) ||
                (direction == View.FOCUS_RIGHT && indexOfTab(focused) == mTabViews.size() - 1)) {
            startShakeAnimation(focused, direction);
            return focused;
        }
        return super.focusSearch(focused, direction);
    }


    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        // Reachable because FOCUS_BEFORE_DESCENDANTS lets the layout take focus before its tabs.
        if (gainFocus) {
            if (mSelectedIndex >= 0 && mSelectedIndex < mTabViews.size()) {
                if (getSelectedView() != null) {
                    getSelectedView().requestFocus();
                }
            }
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            mLayoutWidth = getWidth();
            mCenterX = getCenterX();
        }
    }

    private void setBackground(View view, Drawable drawable) {
        if (drawable == null) {
            return;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Example: width 1000 with paddings of 20 left and 40 right gives (1000 - 60) / 2 + 20 = 490.
     */
    private int getCenterX() {
        return (mLayoutWidth - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
    }

    /**
     * Subtracting getScrollX turns the child's layout position into its visible position in this
     * view, matching mCenterX.
     */
    private int getCenterXOfView(View view) {
        return view.getLeft() + view.getWidth() / 2 - getScrollX();
    }


    /**
     * 将 view 滚动到中间
     */
    private void scroll(View view) {
        int scrollX = computeScrollDelta(view);
        doScrollX(scrollX);
    }

    /**
     * Example: mCenterX 500, width 1000, scrollX 0, tab center 800 and last child right 1100. The
     * raw delta 300 is capped at 1100 - 0 - 1000 = 100 so the last child ends flush with the right
     * edge, and the lower bound -scrollX stops scrolling before position 0.
     */
    private int computeScrollDelta(View view) {
        if (getChildCount() == 0 || view == null) {
            return 0;
        }

        int centerXOfView = getCenterXOfView(view);// view中心点的位置
        int scrollDelta = centerXOfView - mCenterX;// 换算成距离中心点的偏移量

        int lastRight = getChildAt(getChildCount() - 1).getRight();
        int nLastDelta = lastRight - getScrollX() - getWidth();
        scrollDelta = Math.min(scrollDelta, nLastDelta);// 向右偏移
        scrollDelta = Math.max(scrollDelta, -getScrollX());// 向左偏移
        return scrollDelta;
    }


    /**
     * Starts from the current scroll position; the overridden postInvalidateOnAnimation triggers a
     * redraw, which calls computeScroll to step the animation.
     */
    private void smoothScrollBy(int dx, int dy) {
        mScroller.startScroll(getScrollX(), mScroller.getFinalY(), dx, dy, DEFAULT_SCROLL_DURATION);
        postInvalidateOnAnimation();
    }

    private void doScrollX(int delta) {
        if (delta != 0) {
            smoothScrollBy(delta, 0);
        }

    }

    private void startShakeAnimation(View v, int direction) {
        if (mAnimationCallBack != null) {
            mAnimationCallBack.startAnimation(v, 0, direction);
        }
    }

    /**
     * Each draw pass advances the Scroller and redraws until it finishes. After that, while focus
     * is inside, every later draw pass reports onScrollEnd and, if the last scroll moved
     * horizontally, recomputes edge shading.
     */
    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int oldX = getScrollX();
            int oldY = getScrollY();
            int x = mScroller.getCurrX();
            int y = mScroller.getCurrY();

            if (oldX != x || oldY != y) {
                scrollTo(x, y);
            }
            postInvalidateOnAnimation();
        } else if (findFocus() != null) {
            if (mOnScrollChangeListener != null) {
                mOnScrollChangeListener.onScrollEnd();
            }
            int dx = mScroller.getStartX() - mScroller.getFinalX();
            if (Math.abs(dx) != 0) {
                shadowFirstAndLast();
            }
        }
    }

    @Override
    public void postInvalidateOnAnimation() {
        invalidate();
    }

    /**
     * 处理左右边缘滑动时使用的阴影功能。
     * 1 判断边缘child是否在可视范围内，不在范围内，则设置阴影
     * 2 在范围内的，都需要判断是否是被遮住一部分，不是一个完整的view，则设置阴影，否则reset()阴影。
     */
    public void shadowFirstAndLast() {
        // Only tabs implementing IGradientView are examined. A tab wholly off to the left makes
        // the next tab the left candidate. The first tab wholly off to the right, when no right
        // candidate exists yet, makes the previous tab the right candidate. A visible tab clipped
        // on the left or right becomes that side's candidate, and each unclipped side resets its
        // shading.
        int firstGradient = -1;//第一个view的索引
        int lastGradient = -1;//最后一个view的索引
        int lastViewIndex = mTabViews.size();
        if (lastViewIndex == 0) {
            return;
        }
        for (int i = 0; i < lastViewIndex; i++) {
            View view = mTabViews.get(i);
            if (view instanceof IGradientView) {
                IGradientView g = (IGradientView) view;
                Rect rect = new Rect();
                if (!view.getLocalVisibleRect(rect)) {//view不可见
                    int[] xy = new int[2];
                    view.getLocationOnScreen(xy);
                    int[] partentXy = new int[2];
                    this.getLocationOnScreen(partentXy);
                    if (xy[0] < partentXy[0]) {
                        firstGradient = i == mTabViews.size() - 1 ? -1 : i + 1;
                    } else {
                        lastGradient = lastGradient == -1 ? (i == 0 ? -1 : i - 1) : lastGradient;
                    }

                } else {//view处于可见范围内
                    if (rect.left > 0) {//firstGradient
                        firstGradient = i;
                    } else {
                        g.reset();
                    }
                    if (rect.right < view.getWidth()) {//lastGradient
                        lastGradient = i;
                    } else {
                        g.reset();
                    }
                }
            }
        }
        // The left shade needs the row scrolled away from 0. Neither shade goes on the selected
        // tab, and the right shade never goes on tab 0.
        if (firstGradient != -1 && getScrollX() != 0 && firstGradient != mSelectedIndex) {
            ((IGradientView) mTabViews.get(firstGradient)).setFirstGradient();
        }
        if (lastGradient != -1 && lastGradient != 0 && lastGradient != mSelectedIndex) {
            ((IGradientView) mTabViews.get(lastGradient)).setLastGradient();
        }
    }

    /**
     * Implemented by tabs that can draw edge shading; this class calls setFirstGradient,
     * setLastGradient and reset.
     */
    public interface IGradientView {
        void setTransparent();

        void setFirstGradient();

        void setLastGradient();

        void reset();
    }

    /**
     * Called from computeScroll after a scroll finishes while focus is inside.
     */
    public interface OnScrollEndListener {
        void onScrollEnd();
    }

    /**
     * onTabSelected comes from focus gain and from setTabSelected in touch mode; onTabClicked
     * comes from clicks on a tab.
     */
    public interface OnTabListener {
        void onTabSelected(int index);

        void onTabClicked(int index);
    }
}
