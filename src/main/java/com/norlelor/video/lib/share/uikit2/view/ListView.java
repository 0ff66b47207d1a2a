/*
 * Draws a vertical list of blocks for an ActionAdapterHost. onBind does all the work: it sets
 * focus placement and memory, attaches the host's adapter, lays all items out with a single
 * ListLayout and hands every grid event to the host's action policy. The unbind, show and hide
 * callbacks do nothing.
 */
package com.norlelor.video.lib.share.uikit2.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.norlelor.uikit.view.IViewLifecycle;
import com.norlelor.video.component.layout.BlockLayout;
import com.norlelor.video.component.layout.ListLayout;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.component.widget.LayoutManager;
import com.norlelor.video.lib.share.card.contract.ActionAdapterHost;

import java.util.Collections;

@Deprecated
public class ListView extends BlocksView implements IViewLifecycle<ActionAdapterHost> {
    public ListView(Context context) {
        super(context);
    }
    public ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onBind(ActionAdapterHost host) {
        // Focus is placed at the centre, and focus memory is enabled so the list keeps its focused
        // position across focus changes.
        setFocusPlace(LayoutManager.FocusPlace.FOCUS_CENTER);
        setFocusMode(1);
        setBackgroundColor(Color.GREEN);
        setAdapter(host.getAdapter());
        setFocusMemorable(true);
        BlockLayout layout = new ListLayout();
        // The item count is read from getAdapter(), which the line above has just set to the
        // host's adapter, so the layout covers every adapter item.
        layout.setItemCount(getAdapter().getCount());
        getLayoutManager().setLayouts(Collections.singletonList(layout));

        // All listener slots share one object, the host's action policy, which must implement each
        // listener interface.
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
    }
    @Override
    public void onUnbind(ActionAdapterHost host) {
    }
    @Override
    public void onShow(ActionAdapterHost host) {
    }
    @Override
    public void onHide(ActionAdapterHost host) {
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

}
