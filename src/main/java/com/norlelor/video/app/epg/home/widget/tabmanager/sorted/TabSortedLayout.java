package com.norlelor.video.app.epg.home.widget.tabmanager.sorted;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.norlelor.video.app.epg.home.widget.tabmanager.base.HorFlowLayout;
import com.norlelor.video.app.epg.home.widget.tabmanager.base.OnLayoutFocusChangeListener;
import com.norlelor.video.app.epg.home.widget.tabmanager.base.OnTabItemClickListener;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;

import java.util.Collections;
import java.util.List;

/**
 * The row of the user's tabs in the tab manager. OK on a sortable tab picks it up (arrows show
 * where it can go), D-pad left/right then moves it one place, OK or Back puts it down. Tabs that
 * do not support sorting stay before the sortable ones and cannot be picked up or passed.
 */
public class TabSortedLayout extends HorFlowLayout implements OnTabItemClickListener {

    /** Hears that the row's tabs changed: a tab was moved, added or removed. */
    public interface OnItemChangedListener {
        void onItemChanged();
    }

    private TabSortedAdapter adapter;
    private OnLayoutFocusChangeListener layoutFocusListener;
    private TabMovingListener activatedListener;
    private TabSortedMoveListener movingListener;
    private OnItemChangedListener itemChangedListener;
    private HorizontalScrollView scrollView;
    private TabSortedItemView activatedView;
    private String oldSortedResult = "";
    private boolean layoutHasFocus = false;
    private boolean focusFirstItem = false;
    private View frontChild;

    public TabSortedLayout(Context context) {
        this(context, null);
    }

    public TabSortedLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabSortedLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnItemClickListener(this);
        setChildrenDrawingOrderEnabled(true);
    }

    /**
     * A focused tab brings itself to the front (TabSortedItemView); the row's child order is the
     * tabs' order, so the tab is drawn last instead of being moved to the row's end.
     */
    @Override
    public void bringChildToFront(View child) {
        frontChild = child;
        invalidate();
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        int front = indexOfChild(frontChild);
        if (front < 0) {
            return drawingPosition;
        }
        if (drawingPosition == childCount - 1) {
            return front;
        }
        return drawingPosition >= front ? drawingPosition + 1 : drawingPosition;
    }

    public void setAdapter(TabSortedAdapter adapter) {
        this.adapter = adapter;
        super.setAdapter(adapter);
        oldSortedResult = getChildSortedResult();
    }

    public TabSortedAdapter getAdapter() {
        return adapter;
    }

    public void setOnLayoutFocusChangeListener(OnLayoutFocusChangeListener listener) {
        layoutFocusListener = listener;
    }

    public void setActivatedListener(TabMovingListener listener) {
        activatedListener = listener;
    }

    public void setMovingListener(TabSortedMoveListener listener) {
        movingListener = listener;
    }

    public void setOnItemChangedListener(OnItemChangedListener listener) {
        itemChangedListener = listener;
    }

    public void bindScrollView(HorizontalScrollView parent) {
        scrollView = parent;
    }

    public void addItemView(TabModel tabModel) {
        adapter.addTab(tabModel);
        adapter.notifyDataSetChanged();
        notifyItemChanged();
    }

    public void removeItemView(TabModel tabModel) {
        adapter.removeTab(tabModel);
        adapter.notifyDataSetChanged();
        notifyItemChanged();
    }

    /** The tab ids in the row's order, comma separated. */
    public String getChildSortedResult() {
        StringBuilder result = new StringBuilder();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            result.append(i == 0 ? "" : ",").append(adapter.getItem(i).getId());
        }
        return result.toString();
    }

    /** The order the row was given with its adapter. */
    public String getOldChildSortedResult() {
        return oldSortedResult;
    }

    /** The next time focus comes into the row it goes to the first tab, not the last focused one. */
    public void resetLastFocusView() {
        focusFirstItem = true;
    }

    /** Links the row's last tab and the given view as right and left neighbours. */
    public void setNextLineFocus(View next) {
        if (getLastItemView() == null || next == null) {
            return;
        }
        getLastItemView().setNextFocusRightId(next.getId());
        next.setNextFocusLeftId(getLastItemView().getId());
    }

    /** Links the given view and the row's first tab as left and right neighbours. */
    public void setPreLineFocus(View pre) {
        if (getFirstItemView() == null || pre == null) {
            return;
        }
        getFirstItemView().setNextFocusLeftId(pre.getId());
        pre.setNextFocusRightId(getFirstItemView().getId());
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position, long id) {
        TabSortedItemView itemView = (TabSortedItemView) view;
        if (activatedView != null) {
            deactivate();
        } else if (position >= adapter.getFirstSortableIndex() && adapter.getFirstSortableIndex() >= 0) {
            activatedView = itemView;
            itemView.updateStatus(TabSortedState.FOCUS);
            adapter.updateArrowState(itemView, position);
            if (activatedListener != null) {
                activatedListener.startActivation(itemView);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (activatedView != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    move(-1);
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    move(1);
                    return true;
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // a picked-up tab stays in the row
                    return true;
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ESCAPE:
                    deactivate();
                    return true;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /** Moves the picked-up tab one place left (-1) or right (1) within the sortable tabs. */
    private void move(int step) {
        int from = indexOfChild(activatedView);
        int to = from + step;
        if (to < adapter.getFirstSortableIndex() || to > adapter.getCount() - 1) {
            return;
        }
        List<TabModel> tabs = adapter.getTabs();
        TabModel tab = tabs.get(from);
        Collections.swap(tabs, from, to);
        adapter.notifyDataSetChanged();
        if (movingListener != null) {
            if (step < 0) {
                movingListener.moveForward(tab);
            } else {
                movingListener.moveBackward(tab);
            }
        }
        TabSortedItemView target = (TabSortedItemView) getChildAt(to);
        activatedView.updateStatus(TabSortedState.NORMAL);
        target.updateStatus(TabSortedState.FOCUS);
        activatedView = target;
        target.requestFocus();
        adapter.updateArrowState(target, to);
        if (scrollView != null) {
            scrollView.smoothScrollTo(Math.max(0, target.getLeft() - target.getWidth()), 0);
        }
        notifyItemChanged();
    }

    private void deactivate() {
        TabSortedItemView view = activatedView;
        activatedView = null;
        adapter.updateArrowState(view, indexOfChild(view));
        if (activatedListener != null) {
            activatedListener.cancelActivation(view);
        }
    }

    private void notifyItemChanged() {
        if (itemChangedListener != null) {
            itemChangedListener.onItemChanged();
        }
    }

    @Override
    public void onFocusChange(View hasFocusView, boolean hasFocus) {
        super.onFocusChange(hasFocusView, hasFocus);
        if (layoutHasFocus != hasFocus()) {
            layoutHasFocus = hasFocus();
            if (layoutFocusListener != null) {
                layoutFocusListener.onLayoutFocusChange(this, layoutHasFocus);
            }
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        if (focusFirstItem && getFirstItemView() != null) {
            focusFirstItem = false;
            return getFirstItemView().requestFocus(direction, previouslyFocusedRect);
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }
}
