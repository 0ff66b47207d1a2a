/*
 * Reacts to clicks, scrolls and focus placement in a horizontal BlocksView whose adapter is a
 * LayerAdapter of KnowledgeItem, together with a layer view owned by an enclosing LayerHost.
 * Clicking marks exactly one item selected and ties the layer view's selection to item 0.
 * Scrolling checks for load-more and, once focus reaches position 2 while
 * AlbumBlockUtils.needsLoadMore holds, shows the layer view mirroring item 0's selection.
 * recomputeScrollPlace pins focus to a fixed offset under a similar condition and centres it
 * otherwise.
 */
package com.norlelor.video.lib.share.knowledge.layer;

import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.uikit.actionpolicy.ActionPolicy;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.component.widget.LayoutManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.detail.feature.highlight.widget.LayerAdapter;
import com.norlelor.video.lib.share.detail.feature.highlight.widget.LayerHost;
import com.norlelor.video.lib.share.knowledge.KnowledgeItem;
import com.norlelor.video.lib.share.albumblocks.AlbumBlockUtils;
import com.norlelor.video.lib.share.utils.AnimationUtil;

/**
 * 展开建议图集操作类
 */
public class LayerActionPolicy extends ActionPolicy {
    /**
     * Item counts for which loadMore already ran, so each count triggers it at most once.
     */
    private SparseBooleanArray loadedCounts = new SparseBooleanArray();

    private LayerHost getLayerParent(BlocksView blocksView) {
        // The grandparent is checked before the parent; the result is null when neither is a
        // LayerHost.
        if(blocksView.getParent().getParent() instanceof LayerHost) {
            return (LayerHost) blocksView.getParent().getParent();
        } else if(blocksView.getParent() instanceof LayerHost) {
            return (LayerHost) blocksView.getParent();
        }
        return null;
    }

    private LayerAdapter getKnowledgeAdapter(BlocksView blocksView) {
        BlocksView.Adapter adapter = blocksView.getAdapter();
        return adapter instanceof LayerAdapter ? (LayerAdapter) adapter : null;
    }

    private boolean hasMoreData(BlocksView blocksView) {
        LayerAdapter adapter = getKnowledgeAdapter(blocksView);
        // True only when the adapter is a LayerAdapter that reports isFeatureFilm.
        return adapter == null ? false : adapter.isFeatureFilm();
    }

    private void loadMore(BlocksView blocksView, int currentSize) {
        LogUtils.d("LayerActionPolicy", "loadMore, currentCount = ", currentSize);
        if (blocksView.getAdapter() instanceof LayerAdapter) {
            LayerAdapter adapter = (LayerAdapter)blocksView.getAdapter();

            adapter.release();
        }
    }

    private void tryLoadMore(BlocksView blocksView) {
        int position = blocksView.getFocusPosition();
        int count = 0;
        BlocksView.Adapter adapter = blocksView.getAdapter();
        if(adapter != null) {
             count = adapter.getCount();
        }
        LogUtils.d("LayerActionPolicy", "tryLoadMore, count = ", count, ", position = ", position);
        // load once per item count when focus gets near the end
        if (count > 0 && count - position <= 12 && !this.loadedCounts.get(count, false)) {
            this.loadMore(blocksView, count);
            this.loadedCounts.put(count, true);
        }
    }

    private void updateSelection(BlocksView blocksView, int position, LayerAdapter adapter) {
        // Every item is rewritten so that exactly the clicked position ends up selected; items
        // with no bound view only get their model flag.
        for (int i = 0; i < adapter.getCount(); i++) {
            KnowledgeItem item = adapter.getItem(i);
            View childAtPosition = blocksView.getViewByPosition(i);
            if(i == position) {
                item.selected = true;
                if(childAtPosition != null) {
                    childAtPosition.setSelected(true);
                }
            } else {
                item.selected = false;
                if(childAtPosition != null) {
                    childAtPosition.setSelected(false);
                }
            }
        }
    }

    private void updateLayerSelection(ViewGroup parent, int position) {
        LayerHost hostView = getLayerParent(cast(parent));
        if(hostView != null) {
            View layerView = hostView.getLayerView();

            // The layer view is selected only when item 0 is clicked.
            if(position == 0) {
                layerView.setSelected(true);
            } else {
                layerView.setSelected(false);
            }
        }
    }

    @Override
    public void onItemClick(ViewGroup parent, BlocksView.ViewHolder clickedHolder) {
        BlocksView blocksView = cast(parent);
        int position = clickedHolder.getLayoutPosition();
        LayerAdapter adapter = getKnowledgeAdapter(blocksView);
        if (adapter != null) {
            updateLayerSelection(parent, position);
            updateSelection(blocksView, position, adapter);
            // Runs after the flags are set so that bound views refresh from the new state.
            adapter.notifyDataSetUpdate();
        }
    }


    @Override
    public void onMoveToTheBorder(ViewGroup parent, BlocksView.ViewHolder focusedHolder, View nextFocus, int direction) {
        // Hitting a border shakes the next focus view instead of moving focus.
        AnimationUtil.shakeAnimation(parent.getContext(), nextFocus, direction, 500L, 3.0f, 4.0f);
    }

    @Override
    public void onScroll(ViewGroup parent, int scrollX) {
        BlocksView blocksView = cast(parent);
        // Scroll type 17 skips this check; onScrollStop still performs it.
        if(blocksView.getScrollType() != 17) {
            tryLoadMore(blocksView);
        }
        LayerHost hostView = getLayerParent(blocksView);

        if(hostView != null) {
            View layerView = hostView.getLayerView();
            // Example: item 0 was clicked earlier and focus moves to 3 with needsLoadMore true, so
            // the layer view shows and becomes selected.
            if(blocksView.getFocusPosition() >= 2 && AlbumBlockUtils.needsLoadMore(blocksView)) {
                LayerAdapter adapter = getKnowledgeAdapter(blocksView);
                boolean isSelected = false;
                if(adapter != null) {
                    KnowledgeItem item = adapter.getItem(0);
                    if(item != null) {
                        isSelected = item.selected;
                    }
                }
                if(layerView != null && isSelected != layerView.isSelected()) {
                   layerView.setSelected(isSelected);
                }
                hostView.setLayerViewVisibility(true);
            } else if(blocksView.getFocusPosition() >= 0){
                if(layerView != null && layerView.isSelected()) {
                    layerView.setSelected(false);
                }
                hostView.setLayerViewVisibility(false);
            }
        }
    }

    @Override
    public void onScrollStart(ViewGroup parent) {
        // Pending image loads are dropped while the list moves.
        ImageProviderApi.getImageProvider().stopAllTasks("LayerActionPolicy#onScrollStart");
    }

    @Override
    public void onScrollStop(ViewGroup parent) {
        tryLoadMore(cast(parent));
    }

    @Override
    public void recomputeScrollPlace(ViewGroup parent, BlocksView.ViewHolder holder) {
        final BlocksView blocksView = cast(parent);
        if(hasMoreData(blocksView) && holder.getLayoutPosition() >= 2 && AlbumBlockUtils.needsLoadMore(blocksView)) {
            View childAtPosition = blocksView.getViewByPosition(holder.getLayoutPosition());
            int horizontalMargin = blocksView.getHorizontalMargin();
            int carverWidth = (childAtPosition != null ? childAtPosition.getWidth() : 0);

            LayerHost hostView = getLayerParent(blocksView);
            int layerViewWidthSize = (hostView != null ? hostView.getLayerView().getWidth() : 0);
            // Example: a margin of 20 and a width of 200 give 20+200+20+100 = 340, placing focus
            // at that fixed offset; a child that is not laid out counts as width 0.
            int scrollValue = horizontalMargin + carverWidth + horizontalMargin + carverWidth / 2;

            blocksView.setFocusPlace(scrollValue, scrollValue);
        } else {
            // Any other holder, or an adapter without more data, gets centred focus.
            blocksView.setFocusPlace(LayoutManager.FocusPlace.FOCUS_CENTER);
        }
    }
}
