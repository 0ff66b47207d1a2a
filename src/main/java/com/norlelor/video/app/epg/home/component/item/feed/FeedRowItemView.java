/*
 * Lays out one FeedItemView per item of a bound FeedRowModel in a horizontal LinearLayout. It
 * rebuilds the children only when the item count changes and otherwise just refreshes their layout
 * params. Bind, show, hide and unbind go to the child at the same index for each item that is a
 * FeedItem. Through this view, children read the row's widths, background style and wide position,
 * can move the wide position to themselves, and can start a row animation from themselves to the
 * current wide child. mRowModel is set in onBind and cleared in onUnbind, so those model-backed
 * calls need a bound row.
 */
package com.norlelor.video.app.epg.home.component.item.feed;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;

import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.ItemStyle;
import com.norlelor.uikit.view.IViewLifecycle;
import com.norlelor.video.widget.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal row of FeedItemViews that can run a row animation between two of its children.
 */
public class FeedRowItemView extends LinearLayout implements IViewLifecycle<FeedRowModel> {
    public static final String TAG = "feed/FeedRowItemView";
    private FeedRowModel mRowModel;
    private FeedRowAnimator mRowAnimator;
    /**
     * Index i holds the view for item i of the bound model.
     */
    private List<FeedItemView> mChildViews = new ArrayList<>();
    /**
     * Recomputed in each dispatchDraw before the children are drawn, then read by
     * getChildDrawingOrder.
     */
    private int mFocusedIndex;

    public FeedRowItemView(@NonNull Context context) {
        super(context);
        initView();
    }

    /**
     * Size comes from the item, all four margins from its model style.
     */
    private LayoutParams createLayoutParams(Item item) {
        LayoutParams lp = new LayoutParams(item.getWidth(), item.getHeight());
        ItemStyle style = item.getModel().getStyle();
        lp.leftMargin = style.getMg_l();
        lp.rightMargin = style.getMg_r();
        lp.topMargin = style.getMg_t();
        lp.bottomMargin = style.getMg_b();
        return lp;
    }

    /**
     * Identity search; -1 when the view is not one of this row's children.
     */
    private int indexOfChildView(FeedItemView view) {
        for (int i = 0; i < mChildViews.size(); i++) {
            if (view == mChildViews.get(i)) {
                return i;
            }
        }
        return -1;
    }

    private void initView() {
        setFocusable(true);
        setFocusableInTouchMode(false);
        // The row itself takes focus only when no child takes it.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        // Lets children draw outside their own bounds.
        setClipChildren(false);
        setOrientation(HORIZONTAL);
        // the focused child is drawn last, see getChildDrawingOrder
        setChildrenDrawingOrderEnabled(true);
    }

    private void updateItems(List<Item> items) {
        // Views are recreated only when the count differs; with an equal count the existing views
        // are reused and only get new layout params, and onBind then refreshes their content.
        if (mChildViews.size() != items.size()) {
            mChildViews.clear();
            removeAllViews();
            for (int i = 0; i < items.size(); i++) {
                Item item = items.get(i);
                FeedItemView childNode = new FeedItemView(getContext());
                childNode.assignParent(this);
                mChildViews.add(childNode);
                addView(childNode, createLayoutParams(item));
            }
        } else {
            for (int i = 0; i < items.size(); i++) {
                Item item = items.get(i);
                View itemView = mChildViews.get(i);
                itemView.setLayoutParams(createLayoutParams(item));
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        final int count = getChildCount();
        // Defaults to the last child, which leaves the drawing order unchanged when no child is
        // focused.
        mFocusedIndex = count > 0 ? getChildCount() - 1 : 0;
        for (int i = 0; i < count; i++) {
            if (getChildAt(i).isFocused()) {
                mFocusedIndex = i;
                break;
            }
        }
        super.dispatchDraw(canvas);
    }

    /**
     * Draws the focused child last so that it stays on top of its siblings.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // With 4 children and child 1 focused, draw positions 0, 1, 2, 3 map to children 0, 2, 3,
        // 1.
        if (mFocusedIndex >= 0) {
            if (i == childCount - 1) {
                return mFocusedIndex;
            }
            if (i >= mFocusedIndex) {
                return i + 1;
            }
        }
        return i;
    }

    /**
     * This getter and the ones below read mRowModel without a null check, so they must not be
     * called after onUnbind.
     */
    public int getNarrowWidth() {
        return mRowModel.getNarrowWidth2();
    }

    public int getWideWidth() {
        return mRowModel.getWideWidth2();
    }

    public boolean isBlueBgStyle() {
        return mRowModel.isBlueBgStyle2();
    }

    public boolean isWideItem(FeedItemView child) {
       return indexOfChildView(child) == mRowModel.getWideItemPos2();
    }

    /**
     * Loads the end image on both the given child and the current wide child, which may be the
     * same view.
     */
    public void notifyItemsToLoadAnimationEndImage(FeedItemView child) {
        LogUtils.d(TAG, "notifyItemToloadAnimationEndImage");

        FeedItemView destView = mChildViews.get(mRowModel.getWideItemPos2());
        child.loadAnimationEndImage();
        destView.loadAnimationEndImage();
    }

    /**
     * Does nothing when unbound; a view that is not in this row sets the wide position to -1.
     */
    public void setWideItemPos(FeedItemView view) {
        if (mRowModel == null) {
            return;
        }
        int index = indexOfChildView(view);
        mRowModel.setWideItemPos(index);
    }

    /**
     * Each call stops the previous animator before replacing mRowAnimator.
     */
    public void startRowAnimation(FeedItemView srcView) {
        LogUtils.d(TAG, "startRowAnimation");
        stopRowAnimation();
        // The destination is whichever child holds the wide position; the source may be that same
        // child.
        FeedItemView destView = mChildViews.get(mRowModel.getWideItemPos2());
        mRowAnimator = new FeedRowAnimator(this, srcView, destView);
        mRowAnimator.startAnimation();
    }

    public void stopRowAnimation() {
        if (mRowAnimator != null) {
            mRowAnimator.cancelAnimation();
        }
    }

    @Override
    public void onBind(FeedRowModel rowModel) {
        mRowModel = rowModel;
        List<Item> items = rowModel.getItems();
        updateItems(items);
        // Only FeedItem items are bound; a child whose item is of another type gets no onBind
        // call.
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            if (item instanceof FeedItem) {
                FeedItem feedItem = (FeedItem) item;
                mChildViews.get(i).onBind(feedItem);
            }
        }
    }

    @Override
    public void onHide(FeedRowModel rowModel) {
        // Uses the passed model rather than mRowModel, as onShow and onUnbind do, and relies on
        // the children matching its item count.
        List<Item> items = rowModel.getItems();
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            if (item instanceof FeedItem) {
                FeedItem feedItem = (FeedItem) item;
                mChildViews.get(i).onHide(feedItem);
            }
        }
    }

    @Override
    public void onShow(FeedRowModel rowModel) {
        List<Item> items = rowModel.getItems();
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            if (item instanceof FeedItem) {
                FeedItem feedItem = (FeedItem) item;
                mChildViews.get(i).onShow(feedItem);
            }
        }
    }

    @Override
    public void onUnbind(FeedRowModel rowModel) {
        List<Item> items = rowModel.getItems();
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            if (item instanceof FeedItem) {
                FeedItem feedItem = (FeedItem) item;
                mChildViews.get(i).onUnbind(feedItem);
            }
        }
        // After this, setWideItemPos does nothing and the width getters must not be called.
        mRowModel = null;
    }
}
