/*
 * Shows the items of an ActionHost's adapter as one horizontal row of blocks in a grid. onBind
 * registers the view as the host's consumer, attaches or refreshes the host's adapter, routes
 * every grid event to the host's action policy and sizes a single ListLayout to the adapter's
 * count. show and onHide walk the attached positions, loading real images when shown and putting
 * back default images when hidden. Posting work to the view is allowed only when
 * FocusHelper.canPostToView accepts the view.
 */
package com.norlelor.video.lib.share.uikit2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.norlelor.uikit.view.IViewLifecycle;
import com.norlelor.video.component.layout.BlockLayout;
import com.norlelor.video.component.layout.ListLayout;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.component.widget.HorizontalGridView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.card.contract.ActionHost;
import com.norlelor.video.lib.share.card.contract.ActionHostConsumer;
import com.norlelor.video.lib.share.helper.FocusHelper;
import com.norlelor.video.lib.share.utils.ResourceUtil;

import java.util.Collections;

public class IpRecommendView extends HorizontalGridView implements IViewLifecycle<ActionHost>, ActionHostConsumer {

    public IpRecommendView(Context context) {
        this(context, null);
    }

    public IpRecommendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IpRecommendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    /**
     * The same action-policy object from the host receives every kind of grid event: scrolling,
     * clicks, focus, item state, layout and attach changes, border moves and focus search.
     */
    private void bindActionListeners(ActionHost host) {
        setOnScrollListener(host.getActionPolicy());
        setOnItemClickListener(host.getActionPolicy());
        setOnItemFocusChangedListener(host.getActionPolicy());
        setOnItemStateChangeListener(host.getActionPolicy());
        setOnFirstLayoutListener(host.getActionPolicy());
        setOnFocusPositionChangedListener(host.getActionPolicy());
        setOnMoveToTheBorderListener(host.getActionPolicy());
        setOnAttachStateChangeListener(host.getActionPolicy());
        setOnFocusLostListener(host.getActionPolicy());
        setOnLayoutFinishedListener(host.getActionPolicy());
        setOnFocusSearchListener(host.getActionPolicy());
    }

    /**
     * Runs on every bind, so the layout's item count follows the host's current adapter. The count
     * is read from host.getAdapter(), which onBind has just attached.
     */
    private void initLayout(ActionHost host) {
        setHorizontalMargin(ResourceUtil.getPx(48));
        showPositionInfo(false);

        BlockLayout layout = new ListLayout();
        layout.setItemCount(host.getAdapter().getCount());
        // A single-element list means the whole grid uses one list layout for all items.
        getLayoutManager().setLayouts(Collections.singletonList(layout));
    }

    /**
     * Settings that do not depend on a host, applied once from the three-argument constructor that
     * the other two constructors call.
     */
    private void init() {
        setClipToPadding(false);
        setClipChildren(false);
        setFocusMode(1);
        setScrollRoteScale(1.7f, 1.5f, 2.8f);
        setQuickFocusLeaveForbidden(false);
        // Focus looping is set only for the horizontal directions, matching the single-row layout.
        setFocusLoop(View.FOCUS_LEFT | View.FOCUS_RIGHT);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the action-policy listeners that bindActionListeners installed, so a detached
        // view no longer sends events to the host's policy.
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
    }

    @Override
    public boolean post(Runnable action) {
        // When the check fails the runnable is dropped and false is returned, just as a failed
        // post reports it.
        if (FocusHelper.canPostToView(this)) {
            return super.post(action);
        }
        return false;
    }

    @Override
    public boolean postDelayed(Runnable action, long delayMillis) {
        if (FocusHelper.canPostToView(this)) {
            return super.postDelayed(action, delayMillis);
        }
        return false;
    }

    @Override
    public void onBind(ActionHost host) {
        LogUtils.d("IpRecommendView", "onBind");
        // Registering as consumer first lets the host reach this view while the adapter and
        // listeners below are being set up.
        host.setConsumer(this);

        // Re-attaching the same adapter is avoided. For that adapter only a data-changed
        // notification is sent, so the grid rebinds its current items.
        if (getAdapter() == null || getAdapter() != host.getAdapter()) {
            setAdapter(host.getAdapter());
        } else {
            getAdapter().notifyDataSetChanged();
        }

        bindActionListeners(host);
        initLayout(host);
    }

    @Override
    public void onUnbind(ActionHost host) {
        // A null host is tolerated here, unlike onBind, which dereferences its host directly.
        if (host != null) {
            host.setConsumer(null);
        }
    }

    @Override
    public void onShow(ActionHost host) {
        show(host);
    }

    @Override
    public void show(ActionHost host) {
        // With no children there are no attached positions, so the loop is skipped. For example,
        // with positions 3 to 7 attached, images are requested for 3, 4, 5, 6 and 7.
        if (getChildCount() > 0) {
            int firstPos = getFirstAttachedPosition();
            int lastPos = getLastAttachedPosition();

            for (int i = firstPos; i <= lastPos; i++) {
                BlocksView.ViewHolder holder = getViewHolder(i);
                // A position without a view holder is skipped, and so is every position when the
                // host has no adapter.
                if (holder != null && host.getAdapter() != null) {
                    host.getAdapter().loadItemImage(holder, i);
                }
            }
        }
    }

    /**
     * Mirrors show over the same attached range, but binds default images in place of loaded ones.
     */
    @Override
    public void onHide(ActionHost host) {
        if (getChildCount() > 0) {
            int firstPos = getFirstAttachedPosition();
            int lastPos = getLastAttachedPosition();

            for (int i = firstPos; i <= lastPos; i++) {
                BlocksView.ViewHolder holder = getViewHolder(i);
                if (holder != null && host.getAdapter() != null) {
                    host.getAdapter().bindDefaultImage(holder, i);
                }
            }
        }
    }
}
