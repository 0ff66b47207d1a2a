/*
 * Lays adapter-supplied item views in one horizontal row and rebuilds every child on each layout
 * pass. onLayout clears the children, then fill asks the adapter to create and bind a holder for
 * each position. fill places each view at its params' fixed size and moves right by the
 * decoration's right offset, until the row's inner width is used up. Each child's ViewLayoutParams
 * points back to its holder, which ListenerInfo and setSelectedIndex read to turn a view into an
 * adapter position. The adapter, listeners and decoration are read at layout, draw or event time.
 */
package com.norlelor.uikit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norlelor.video.widget.util.LogUtils;

import java.util.ArrayList;

public class ViewLayout extends LinearLayout
{
    /**
     * Class name plus identity hash, so log lines from several instances can be told apart.
     */
    private String TAG;

    private volatile IViewLayoutViewDecoration mDecoration;
    private Rect mDividerRect;
    private ViewLayoutAdapter mAdapter;
    private int mSelectedIndex;

    /**
     * fill never sets mPosition, so the positions that listeners report and setSelectedIndex uses
     * are whatever the adapter stored through setPosition.
     */
    public abstract static class ViewHolder {
        public final View itemView;
        public int mPosition;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public int getPosition() {
            return mPosition;
        }

        public void setPosition(int position) {
            mPosition = position;
        }
    }

    private OnItemClickListener mOnItemClickListener;
    private OnItemFocusChangedListener mOnItemFocusChangeListener;
    /**
     * One instance serves as the click and focus listener for every child that fill attaches.
     */
    private ListenerInfo mListenerInfo = new ListenerInfo();

    public interface OnItemClickListener {
        void onItemClick(ViewGroup parent, View itemView, int pos);
    }

    public interface OnItemFocusChangedListener {
        void onItemFocusChanged(ViewGroup parent, View itemView, int pos, boolean hasFocus);
    }

    public ViewLayout(Context context) {
        this(context, null);
    }

    public ViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TAG = ViewLayout.class.getSimpleName() + "@" + Integer.toHexString(hashCode());
        initView ();
    }

    private void initView () {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Clipping is off so children and decoration drawing can reach past this layout's bounds
        // and padding.
        setClipChildren(false);
        setClipToPadding(false);
        setFocusable(true);
        // The layout itself takes focus before any child is tried.
        setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // Notifies the adapter on each focus search, before the default search runs.
        if (mAdapter != null) {
            mAdapter.interceptLeftOrRightKeyEvent();
        }
        return super.focusSearch(focused, direction);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    protected void onAttachedToWindow() {
         super.onAttachedToWindow();
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // While focus is outside, only this layout is offered as a target, so moving into the row
        // lands on the layout; once it holds focus, its children become candidates.
        if (hasFocus()) {
            super.addFocusables(views, direction, focusableMode);
        } else {
            views.add(this);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The decoration paints after the children, so it draws on top of them.
        if (mDecoration != null) {
            mDecoration.onDraw(canvas, this);
        }
    }

    private void resetList() {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // super.onLayout positions the existing children, but they are then discarded and the row
        // is rebuilt from adapter position 0 at the left padding.
        super.onLayout(changed, left, top, right, bottom);
        int start = getPaddingLeft();
        LogUtils.d(TAG, "onLayout l = ", left, ", t = ", top, ", r = ", right,
                ", b = ", bottom, " start = ", start);
        // fill view from start to end
        removeAllViews();
        fill(0, start);
    }

    private void fill(int startPos, int startLeft) {
        if (mAdapter == null) {
            return ;
        }
        int pos = startPos;
        int left = startLeft;
        int count = 0;
        // Right limit in local coordinates: the view's width minus the right padding. An item may
        // start before this limit and still extend past it.
        int end = getRight() - getLeft() - getPaddingRight();
        if (mAdapter != null) {
            count = mAdapter.getCount();
        }
        int top = getPaddingTop();
        // Example: with left padding 20, items 100 wide, a right offset of 10 and a width of 300
        // with no right padding, items start at 20, 130 and 240; the next start, 350, ends the
        // loop.
        while (pos < count && left < end) {
            ViewHolder vh = obtainViewHolder(pos);
            // A missing holder or view skips this position and leaves no gap in the row.
            if (vh == null || vh.itemView == null) {
                LogUtils.d(TAG, "fill viewHolder = null, pos = ", pos);
                pos++;
                continue;
            }
            View view = vh.itemView;
            view.setOnFocusChangeListener(mListenerInfo);
            view.setOnClickListener(mListenerInfo);
            // The cast requires item views to carry ViewLayoutParams; null params also skip the
            // position.
            ViewLayoutParams lp = (ViewLayoutParams) view.getLayoutParams();
            if (lp == null) {
                LogUtils.d(TAG, "fill layoutParams = null, pos = ", pos);
                pos++;
                continue;
            }
            // Linking the params to the holder is what lets getViewHolder map the view back to its
            // holder later.
            lp.mViewHolder = vh;
            mAdapter.onBindViewHolder(vh, pos);
            // The size comes straight from the params with no measure pass, so the view is laid
            // out at lp.width by lp.height pixels.
            int width = lp.width;
            int height = lp.height;
            addView(view, lp);
            view.layout(left, top, left + width, top + height);
            int decorWidth = 0;
            if (mDecoration != null) {
                if (mDividerRect == null) {
                    mDividerRect = new Rect();
                }
                // The rect is reused and cleared for each item; only its right edge is used, as
                // the gap after this item.
                mDividerRect.setEmpty();
                mDecoration.getItemOffsets(mDividerRect, view, this);
                decorWidth = mDividerRect.right;
            }

            LogUtils.d(TAG, "fill mDecoration = ", mDecoration, " width = ", decorWidth);
            pos++;
            // The next item starts at this view's right edge plus the gap.
            left = view.getRight () + decorWidth;
        }
    }

    @SuppressWarnings("unchecked")
    private ViewHolder obtainViewHolder(int pos) {
        if (mAdapter != null) {
            return mAdapter.onCreateViewHolder(pos);
        }
        return null;
    }

    public void setAdapter(ViewLayoutAdapter adapter) {
        this.mAdapter = adapter;
        resetList();
        // The new adapter takes effect only when the next layout pass refills the row.
        requestLayout();
    }

    public void setDecoration(IViewLayoutViewDecoration decoration) {
        LogUtils.d(TAG, "setDecoration decoration = ", decoration);
        // No layout is requested here, so new offsets apply at the next layout pass, while onDraw
        // uses the decoration from the next draw.
        mDecoration = decoration;
    }

    public void setSelectedIndex(int selectedIndex) {
        mSelectedIndex = selectedIndex;
        View child = getChildAt(0);
        if (child == null) {
            return;
        }
        ViewHolder vh = getViewHolder(child);
        if (vh == null) {
            return;
        }
        // Turns the adapter position into a child index relative to the first child's position.
        // Example: first child at position 3 and selectedIndex 5 selects child 2. Every other
        // child is deselected, and an index outside the row deselects all of them.
        int rePos = selectedIndex - vh.mPosition;
        for (int i = 0; i < getChildCount(); i++) {
            child = getChildAt(i);
            if (child == null) {
                continue;
            }
            if (i == rePos) {
                child.setSelected(true);
            } else {
                child.setSelected(false);
            }
        }
    }

    private ViewHolder getViewHolder(View child) {
        if (child == null) {
            return null;
        } else {
            ViewLayoutParams lp = (ViewLayoutParams) child.getLayoutParams();
            // Assumes the child has ViewLayoutParams; the holder returned is the one fill stored
            // there.
            return lp.mViewHolder;
        }
    }

    /**
     * Turns a child's click or focus change into the item listener callbacks with the holder's
     * position; views with no linked holder are ignored, and nothing is called when no listener is
     * set.
     */
    public class ListenerInfo implements OnClickListener, OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (mOnItemFocusChangeListener != null) {
                ViewHolder vh = getViewHolder(v);
                if (vh != null) {
                    mOnItemFocusChangeListener.onItemFocusChanged(ViewLayout.this, v, vh.mPosition, hasFocus);
                }
            }
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                ViewHolder vh = getViewHolder(v);
                if (vh != null) {
                    mOnItemClickListener.onItemClick(ViewLayout.this, v, vh.mPosition);
                }
            }
        }
    }

    public OnItemFocusChangedListener getOnItemFocusChangeListener() {
        return mOnItemFocusChangeListener;
    }

    public void setOnItemFocusChangeListener(OnItemFocusChangedListener mOnItemFocusChangeListener) {
        this.mOnItemFocusChangeListener = mOnItemFocusChangeListener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public ListenerInfo getListenerInfo() {
        return mListenerInfo;
    }

    /**
     * A replacement is attached only to children created by later fill passes.
     */
    public void setListenerInfo(ListenerInfo mListenerInfo) {
        this.mListenerInfo = mListenerInfo;
    }
}
