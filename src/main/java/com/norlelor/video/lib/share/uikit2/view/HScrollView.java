/*
 * Horizontal grid that acts as a card body driven by a CardAdapterHost. onBind registers this view
 * as the host's Showable, then takes the adapter, focus position, listeners and a single list
 * layout from the host. The adapter must be set before configureLayout, which reads its item
 * count. onUnbind, onHide and show each walk the currently attached positions and forward unbind,
 * hide or show to every non-null BinderViewHolder.
 */
package com.norlelor.video.lib.share.uikit2.view;

import android.content.Context;
import android.util.AttributeSet;

import com.norlelor.uikit.core.BinderViewHolder;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.view.IViewLifecycle;
import com.norlelor.video.component.layout.BlockLayout;
import com.norlelor.video.component.layout.ListLayout;
import com.norlelor.video.component.widget.HorizontalGridView;
import com.norlelor.video.lib.share.card.contract.CardAdapterHost;
import com.norlelor.video.lib.share.card.contract.Showable;

import java.util.Collections;

public class HScrollView extends HorizontalGridView implements IViewLifecycle<CardAdapterHost>, Showable {


    public HScrollView(Context context) {
        this(context, null);
    }

    public HScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void onBind(CardAdapterHost host) {
        // Lets the host call show() on this view later, which is also what onShow does.
        host.setShowable(this);
        setAdapter(host.getAdapter());
        setFocusPosition(host.getFocusPosition(), false);
        bindListeners(host);
        configureLayout(host);
    }

    @Override
    public void onUnbind(CardAdapterHost host) {
        // With no children the attached positions are not read, so an empty grid does nothing. The
        // range is inclusive at both ends, and every holder found must be a BinderViewHolder or
        // the cast fails.
        if (getChildCount() > 0) {
            int startIndex = getFirstAttachedPosition();
            int endIndex = getLastAttachedPosition();
            for (int i = startIndex; i <= endIndex; i++) {
                BinderViewHolder holder = (BinderViewHolder) getViewHolder(i);
                if (holder != null) {
                    holder.unbind();
                }
            }
        }
    }

    @Override
    public void show() {
        if (getChildCount() > 0) {
            int startIndex = getFirstAttachedPosition();
            int endIndex = getLastAttachedPosition();
            for (int i = startIndex; i <= endIndex; i++) {
                BinderViewHolder holder = (BinderViewHolder) getViewHolder(i);
                if (holder != null) {
                    holder.show();
                }
            }
        }
    }

    @Override
    public void onHide(CardAdapterHost host) {
        if (getChildCount() > 0) {
            int startIndex = getFirstAttachedPosition();
            int endIndex = getLastAttachedPosition();
            for (int i = startIndex; i <= endIndex; i++) {
                BinderViewHolder holder = (BinderViewHolder) getViewHolder(i);
                if (holder != null) {
                    holder.hide();
                }
            }
        }
    }

    @Override
    public void onShow(CardAdapterHost host) {
        show();
    }

    private void init() {
        // Turning off padding and child clipping lets items draw beyond the grid's padding and
        // their own bounds.
        setClipToPadding(false);
        setClipChildren(false);
        setFocusMode(1);
        setScrollRoteScale(1.7f, 1.5f, 2.8f);
        setQuickFocusLeaveForbidden(false);
        setFocusLoop(83);
    }

    private void bindListeners(CardAdapterHost host) {
        // createActionPolicy is called once per listener slot, and each result is installed as
        // that listener.
        setOnScrollListener(host.createActionPolicy(this));
        setOnItemClickListener(host.createActionPolicy(this));
        setOnItemFocusChangedListener(host.createActionPolicy(this));
        setOnItemStateChangeListener(host.createActionPolicy(this));
        setOnFirstLayoutListener(host.createActionPolicy(this));
        setOnFocusPositionChangedListener(host.createActionPolicy(this));
        setOnMoveToTheBorderListener(host.createActionPolicy(this));
        setOnAttachStateChangeListener(host.createActionPolicy(this));
        setOnFocusLostListener(host.createActionPolicy(this));
        setOnLayoutFinishedListener(host.createActionPolicy(this));
        setOnFocusSearchListener(host.createActionPolicy(this));
    }

    private void configureLayout(CardAdapterHost host) {
        CardInfoModel cardModel = host.getCardModel();
        // Without a card model the horizontal spacing falls back to 48; otherwise it comes from
        // the body style's space_h.
        int hMargin = cardModel != null ? cardModel.getBody().getStyle().getSpace_h() : 48;
        setHorizontalMargin(hMargin);
        showPositionInfo(false);
        ListLayout layout = new ListLayout();
        layout.setItemCount(getAdapter().getCount());
        BlockLayout blockLayout = layout;
        // Replaces the layout manager's layouts with this one list layout, sized to the adapter's
        // item count at bind time.
        getLayoutManager().setLayouts(Collections.singletonList(blockLayout));
    }

}
