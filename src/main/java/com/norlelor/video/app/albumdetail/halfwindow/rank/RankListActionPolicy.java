/*
 * Reacts to events of the rank list BlocksView. Focus changes zoom the item and show its play
 * icon, and clicks and focus loss are passed to a RankFloatingLayout.TabEventListener. Moving past
 * an edge shakes the next view, and scrolling pauses and then resumes image loading. The list's
 * RankListAdapter is held to look up clicked items and to load images once scrolling stops. The
 * last focused position is available to callers through getFocusedPosition and setFocusedPosition.
 */
package com.norlelor.video.app.albumdetail.halfwindow.rank;

import android.view.View;
import android.view.ViewGroup;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.video.app.albumdetail.halfwindow.rank.view.RankFloatingLayout;
import com.norlelor.video.app.albumdetail.halfwindow.rank.view.RankItemView;
import com.norlelor.video.component.utils.AnimationUtils;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.component.widget.BlocksView.OnFocusLostListener;
import com.norlelor.video.component.widget.BlocksView.OnItemClickListener;
import com.norlelor.video.component.widget.BlocksView.OnItemFocusChangedListener;
import com.norlelor.video.component.widget.BlocksView.OnMoveToTheBorderListener;
import com.norlelor.video.component.widget.BlocksView.OnScrollListener;
import com.norlelor.video.component.widget.BlocksView.ViewHolder;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utils.AnimationUtil;

/**
 * RankList item 触发的事件
 */
public class RankListActionPolicy extends OnScrollListener
        implements OnItemFocusChangedListener, OnItemClickListener,
        OnMoveToTheBorderListener, OnFocusLostListener {

    private BlocksView blocksView;
    private final RankListAdapter adapter;
    /**
     * Updated only when an item gains focus, so it keeps the last focused index after focus leaves
     * the list.
     */
    private int  focusedPosition = 0;
    /**
     * May be null; every callback checks it before forwarding.
     */
    private RankFloatingLayout.TabEventListener listener;

    public RankListActionPolicy(BlocksView blocksView, int curTabIndex) {
        this.blocksView = blocksView;
        BlocksView.Adapter adapter = this.blocksView.getAdapter();
        // Throws when the view has no adapter or one of another type, since the cast below needs a
        // RankListAdapter.
        if (!(adapter instanceof RankListAdapter)) {
            throw new NullPointerException(this.blocksView + " must have an adapter");
        }
        this.blocksView.setFocusPosition(curTabIndex);
        this.adapter = (RankListAdapter) this.blocksView.getAdapter();
    }

    public int getFocusedPosition() {
        return focusedPosition;
    }

    public void setFocusedPosition(int focusedPosition) {
        this.focusedPosition = focusedPosition;
    }

    public void setListener(RankFloatingLayout.TabEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFocusLost(ViewGroup parent, ViewHolder holder) {
        if (listener != null) {
            listener.onTabItemSelected(parent, holder);
        }
    }

    @Override
    public void onItemClick(ViewGroup parent, ViewHolder holder) {
        int index = holder.getLayoutPosition();
        RankItemData data = null;
        // Only rank rows carry data. The trailing more button, or a position outside the items,
        // reaches the listener with null data.
        if (holder instanceof RankListAdapter.RankItemViewHolder) {
            data = adapter.getItem(index);
        }
        if (listener != null) {
            listener.onListItemClick(parent, holder, data);
        }
    }

    @Override
    public void onItemFocusChanged(ViewGroup parent, ViewHolder itemHolder, boolean hasFocus) {
        int index = itemHolder.getLayoutPosition();
        // Grows the item to 1.1 times its size over 300 ms on focus, and shrinks it back with no
        // delay on focus loss.
        AnimationUtils.zoomAnimation(itemHolder.itemView, hasFocus, 1.1f,
                hasFocus ? 300 : 0, false);
        if (itemHolder instanceof RankListAdapter.RankItemViewHolder) {
            RankListAdapter.RankItemViewHolder rankViewHolder =
                    (RankListAdapter.RankItemViewHolder) itemHolder;
            RankItemView itemView = rankViewHolder.rankItemView;
            itemView.updateTextIcon();
            // The play icon shows only on the focused rank row.
            itemView.setPlayIconVisibility(hasFocus ? View.VISIBLE : View.GONE);
        }
        if (hasFocus) {
            focusedPosition = index;
        }
    }

    @Override
    public void onMoveToTheBorder(ViewGroup parent, ViewHolder holder, View nextFocusView,
            int direction) {
        AnimationUtil.shakeAnimation(parent.getContext(), nextFocusView, direction, 500L, 3.0f, 4.0f);
    }

    @Override
    public void onScrollStart(ViewGroup parent) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("RankListActionPolicy", "onScrollStart");
        }
        // Stops every pending image task while the list moves; onScrollStop then reloads the
        // images of all attached rows.
        ImageProviderApi.getImageProvider().stopAllTasks("RankListActionPolicy#onScrollStart");
    }

    @Override
    public void onScrollStop(ViewGroup parent) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("RankListActionPolicy", "onScrollStop");
        }
        // The parent here is the list itself, so the cast to BlocksView relies on this policy
        // being registered only on a BlocksView.
        adapter.loadVisibleImages((BlocksView) parent);
    }
}
