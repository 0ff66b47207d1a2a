/*
 * Horizontal scrolling row that takes its adapter, listeners and layout from an HScrollItemView on
 * bind, and hands itself back to that object through setItemView. onBind reuses the current
 * adapter when it is the same instance, puts one action-policy object into every listener slot,
 * and builds a single ListLayout over the adapter's items. onHide and onShow walk the attached
 * positions, recycling or rebinding their holders through the data's adapter. Runnables are posted
 * only when FocusHelper allows it.
 */
package com.norlelor.video.app.epg.uikit.view;

import android.content.Context;
import android.util.AttributeSet;

import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.view.IViewLifecycle;
import com.norlelor.video.app.epg.contract.FocusPositionView;
import com.norlelor.video.app.epg.contract.HScrollItemView;
import com.norlelor.video.component.layout.BlockLayout;
import com.norlelor.video.component.layout.ListLayout;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.component.widget.HorizontalGridView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.helper.FocusHelper;

import java.util.Collections;

public class BaseHScrollItemView extends HorizontalGridView implements IViewLifecycle<HScrollItemView>, FocusPositionView {

    public BaseHScrollItemView(Context context) {
        this(context, null);
    }

    public BaseHScrollItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseHScrollItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Both shorter constructors chain here, so init runs once per instance; for subclasses it
        // runs inside this constructor, before their own fields are initialized, so an override
        // must not rely on them.
        init();
    }

    @Override
    public void onBind(HScrollItemView data) {
        LogUtils.d("BaseHScrollItemView", "onBind");
        // Back-reference from the data to this view; onUnbind clears it again.
        data.setItemView(this);
        // With the same adapter instance already attached, only its data is refreshed instead of
        // calling setAdapter again.
        if (getAdapter() != null && getAdapter() == data.getAdapter()) {
            getAdapter().notifyDataSetChanged();
        } else {
            setAdapter(data.getAdapter());
        }
        bindActionPolicy(data);
        applyCardLayout(data);
    }

    /**
     * One action-policy object from data fills every listener slot set here, so a rebind replaces
     * all of them at once.
     */
    private void bindActionPolicy(HScrollItemView data) {
        setOnScrollListener(data.getActionPolicy());
        setOnItemClickListener(data.getActionPolicy());
        setOnItemFocusChangedListener(data.getActionPolicy());
        setOnItemStateChangeListener(data.getActionPolicy());
        setOnFirstLayoutListener(data.getActionPolicy());
        setOnFocusPositionChangedListener(data.getActionPolicy());
        setOnMoveToTheBorderListener(data.getActionPolicy());
        setOnAttachStateChangeListener(data.getActionPolicy());
        setOnFocusLostListener(data.getActionPolicy());
        setOnLayoutFinishedListener(data.getActionPolicy());
        // The focus-search listener is set here and cleared on detach, like the other ten.
        setOnFocusSearchListener(data.getActionPolicy());
    }

    private void applyCardLayout(HScrollItemView data) {
        CardInfoModel cardModel = data.getCardModel();
        // Item spacing comes from the card body's space_h style value; with no card model it falls
        // back to 48.
        setHorizontalMargin(cardModel != null ? cardModel.getBody().getStyle().getSpace_h() : 48);
        showPositionInfo(false);

        // One ListLayout spans all items, with the count read once from the adapter at bind time,
        // so data.getAdapter() must be non-null here.
        ListLayout listLayout = new ListLayout();
        listLayout.setItemCount(data.getAdapter().getCount());
        getLayoutManager().setLayouts(Collections.singletonList((BlockLayout) listLayout));
    }

    protected void init() {
        // Disabling padding and child clipping lets items draw into the row's padding and beyond
        // their own bounds.
        setClipToPadding(false);
        setClipChildren(false);
        setFocusMode(1);
        setScrollRoteScale(1.7f, 1.5f, 2.8f);
        setQuickFocusLeaveForbidden(false);
        setFocusLoop(83);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setOnScrollListener(null);
        setOnItemClickListener(null);
        setOnItemFocusChangedListener(null);
        setOnItemStateChangeListener(null);
        setOnFirstLayoutListener(null);
        setOnFocusPositionChangedListener(null);
        setOnMoveToTheBorderListener(null);
        setOnAttachStateChangeListener(null);
        setOnFocusLostListener(null);
        setOnLayoutFinishedListener(null);
        setOnFocusSearchListener(null);
    }

    @Override
    public boolean post(Runnable action) {
        // When FocusHelper.canPostToView rejects the view, super is never called and false is
        // returned, as for a failed post.
        return FocusHelper.canPostToView(this) && super.post(action);
    }

    @Override
    public boolean postDelayed(Runnable action, long delayMillis) {
        return FocusHelper.canPostToView(this) && super.postDelayed(action, delayMillis);
    }

    @Override
    public void onUnbind(HScrollItemView data) {
        if (data != null) {
            data.setItemView(null);
        }
    }

    @Override
    public void onShow(HScrollItemView data) {
        show(data);
    }

    @Override
    public void onHide(HScrollItemView data) {
        // Walks first to last attached position inclusive: attached positions 3 to 6 hand four
        // holders to the data's adapter for recycling, skipping positions with no holder.
        if (getChildCount() > 0) {
            int lastAttachedPosition = getLastAttachedPosition();
            for (int position = getFirstAttachedPosition(); position <= lastAttachedPosition; position++) {
                BlocksView.ViewHolder h = getViewHolder(position);
                if (h != null && data.getAdapter() != null) {
                    data.getAdapter().recycleViewHolder(h, position);
                }
            }
        }
    }

    /**
     * Counterpart of onHide: rebinds each attached holder through the data's adapter; a row with
     * no children does nothing.
     */
    public void show(HScrollItemView data) {
        if (getChildCount() > 0) {
            int lastAttachedPosition = getLastAttachedPosition();
            for (int position = getFirstAttachedPosition(); position <= lastAttachedPosition; position++) {
                BlocksView.ViewHolder h = getViewHolder(position);
                if (h != null && data.getAdapter() != null) {
                    data.getAdapter().bindViewHolder(h, position);
                }
            }
        }
    }

}
