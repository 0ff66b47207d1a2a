/*
 * A single horizontal row of adapter-backed item views, built on LinearLayout with child clipping
 * turned off. Data changes run updateItems, which reuses, adds or removes children and links
 * left/right focus between neighbours. Focus entering the row returns to the last focused child
 * while that view is still a child. enableBorderShakeAnim can add key listeners that shake an item
 * and consume the key on D-pad up, or on D-pad left at the first item.
 */
package com.norlelor.video.app.epg.home.widget.tabmanager.base;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.ViewUtils;
import com.norlelor.video.lib.share.utils.AnimationUtil;

import java.util.ArrayList;

public class HorFlowLayout extends LinearLayout implements View.OnFocusChangeListener {
    private ListAdapter adapter;
    private DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateItems();
        }
    };
    private View focusedView;
    private OnTabItemClickListener listener;
    private View lastFocusedView;

    public HorFlowLayout(Context context) {
        this(context, null);
    }

    public HorFlowLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorFlowLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configureLayout();
    }

    /**
     * Only key-down events are handled. Up always shakes and is consumed; left does so only at
     * position 0. Any other key returns false, so normal focus handling goes on.
     */
    private boolean handleBorderKey(Context context, View v, int pos, KeyEvent event) {
        boolean ret = false;

        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            AnimationUtil.shakeAnimation(context, v, View.FOCUS_UP);
            ret = true;
        } else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (pos == 0) {
                AnimationUtil.shakeAnimation(context, v, View.FOCUS_LEFT);
                ret = true;
            }
        }

        return ret;
    }

    private void configureLayout() {
        setClipChildren(false);
        setOrientation(HORIZONTAL);
    }

    /**
     * Same reuse scheme as FlowLayout: existing children are rebound in place through
     * adapter.getView, surplus ones are removed from the end and missing ones are appended.
     */
    private void updateItems() {
        final int oldNum = getChildCount();

        if (null == adapter) {
            LogUtils.w("HorFlowLayout", "#startUpdate, adapter == null");
            removeAllViews();
            return;
        }
        final int newNum = adapter.getCount();
        if (oldNum > newNum) {
            for (int i = oldNum - 1; i >= newNum; --i) {
                removeViewAt(i);
            }
            for (int i = 0; i < newNum ; ++i) {
                adapter.getView(i, getChildAt(i), this);
            }
        } else {
            for (int i = 0; i < oldNum; ++i) {
                adapter.getView(i, getChildAt(i), this);
            }
            for (int i = oldNum; i < newNum; ++i) {
                addView(adapter.getView(i, null, this));
            }
        }
        updateFocusLinks();
        requestLayout();
    }

    /**
     * Unlike FlowLayout, the first child's left and the last child's right stay unset, so the
     * normal focus search decides where focus goes past the ends.
     */
    private void updateFocusLinks() {
        final int num = getChildCount();

        for (int i = 0; i < num; ++i) {
            View v = getChildAt(i);

            if (i - 1 >= 0) {
                v.setNextFocusLeftId(getChildAt(i - 1).getId());
            }

            if (i + 1 >  num - 1 ) {
                continue;
            } else {
                v.setNextFocusRightId(getChildAt(i + 1).getId());
            }
        }
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // Reports only the layout itself until a child holds focus, so focus entering the row goes
        // through onRequestFocusInDescendants.
        if (hasFocus()) {
            super.addFocusables(views, direction, focusableMode);
        } else {
            views.add(this);
        }
    }

    /**
     * Each listener binds the position its child has at call time, so this should run after the
     * items are in place; children added later get no listener.
     */
    public void enableBorderShakeAnim() {
        int num = getChildCount();

        for (int i = 0; i < num; ++i) {
            int position = i;
            getChildAt(i).setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    return handleBorderKey(v.getContext(), v, position, event);
                }
            });
        }
    }

    public View getFirstItemView() {
        return getChildAt(0);
    }

    public View getLastItemView() {
        return getChildAt(getChildCount() - 1);
    }

    @Override
    public void onFocusChange(View hasFocusView, boolean hasFocus) {
        focusedView = hasFocusView;
        lastFocusedView = hasFocusView;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // The parent check is needed because onViewRemoved does not clear lastFocusedView, so it
        // may still point to a removed child.
        if (null != lastFocusedView && lastFocusedView.getParent() == this) {
            return lastFocusedView.requestFocus(direction, previouslyFocusedRect);
        }

        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    // The index at click time is used as the adapter position for getItemId.
                    int pos = indexOfChild(child);
                    listener.onItemClick(HorFlowLayout.this, child, pos, adapter.getItemId(pos));
                }
            }
        });
        child.setOnFocusChangeListener(this);
        // A generated id lets updateFocusLinks refer to this child.
        child.setId(ViewUtils.generateViewId());
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        child.setOnClickListener(null);
        child.setOnFocusChangeListener(null);
    }

    public void setAdapter(ListAdapter _adapter) {
        // The previous adapter's observer is removed before the swap; items are then rebuilt for
        // the new adapter, or cleared when it is null.
        if (null != adapter) {
            adapter.unregisterDataSetObserver(adapterObserver);
        }

        adapter = _adapter;

        if (null != adapter) {
            adapter.registerDataSetObserver(adapterObserver);
        }

        updateItems();
    }

    public void setOnItemClickListener(OnTabItemClickListener listener) {
        this.listener = listener;
    }
}
