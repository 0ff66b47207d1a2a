/*
 * Handles events from the category list of the compound topic page, backed by a CategoryAdapter.
 * Gaining focus zooms the row, reports a size change when the row differs from the selected one,
 * starts the LifecycleCallback, selects the row, schedules a debounced pingback and picks the page
 * background. Losing focus stops the LifecycleCallback and remembers the row. A click moves focus
 * to the right and posts a seat pingback.
 */
package com.norlelor.video.app.compound.listener;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.app.compound.adapter.CategoryAdapter;
import com.norlelor.video.app.compound.callback.LifecycleCallback;
import com.norlelor.video.app.compound.callback.SizeCallback;
import com.norlelor.video.app.compound.utils.TopicPingBack;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.share.utils.AnimationUtil;

public class ItemFocusListener extends BaseBlocksListener {

    private SizeCallback callback;
    private LifecycleCallback policyCallback;

    private Handler handler = new Handler();

    /**
     * Row of the last background decision or focus loss, starting at -1. It is compared with the
     * focused row to decide whether the default background is reset.
     */
    private int lastPosition = -1;
    private boolean firstFocus = true;

    private String source;

    public SizeCallback getCallback() {
        return callback;
    }

    public void setCallback(SizeCallback callback) {
        this.callback = callback;
    }

    public void setPolicyCallback(LifecycleCallback callback) {
        this.policyCallback = callback;
    }
    public void setSource(String s) {
        source = s;
    }

    @Override
    public void onFocusLost(ViewGroup parent, BlocksView.ViewHolder holder) {
        super.onFocusLost(parent, holder);
        if (policyCallback != null) policyCallback.onStop();
        // Storing the row here means that returning focus to the same row does not reset the
        // default background.
        lastPosition = holder.getLayoutPosition();
    }

    @Override
    public View onFocusSearch(ViewGroup parent, View focused, View listFocus, int direction) {
        return super.onFocusSearch(parent, focused, listFocus, direction);
    }

    @Override
    public void onItemClick(ViewGroup parent, BlocksView.ViewHolder holder) {
        CategoryAdapter adapter = (CategoryAdapter) ((BlocksView) parent).getAdapter();
        if (null != adapter) {
            View view = holder.itemView.focusSearch(View.FOCUS_RIGHT);
            if (view != null) view.requestFocus();

            reportClick(adapter);
        }
    }

    private void reportClick(CategoryAdapter adapter) {
        TopicPingBack.postTopicSeatPingBack(source,
                adapter.getSelectedCategory().title,
                "",
                adapter.getSelectedCategory().qipuid + "",
                adapter.getSelectedPosition());
    }

    @Override
    public void onItemFocusChanged(ViewGroup parent, BlocksView.ViewHolder holder, boolean hasFocus) {
        super.onItemFocusChanged(parent, holder, hasFocus);
        CategoryAdapter adapter = (CategoryAdapter) ((BlocksView) parent).getAdapter();
        CategoryAdapter.CategoryViewHolder categoryHolder = (CategoryAdapter.CategoryViewHolder) holder;

        // This local holds the adapter's previously selected row and shadows the field of the same
        // name; the field is reached below through this.lastPosition.
        int lastPosition = adapter.getSelectedPosition();
        adapter.getSelectionHolder().reset();

        if (adapter != null) {
            // The first category's useCover decides, for every row, whether the image layout zooms
            // to 1.2 or the title text zooms to 1.05.
            if (adapter.getCategories().get(0).useCover) {
                AnimationUtil.zoomAnimation(categoryHolder.imageLayout, hasFocus, 1.2f, 300);
            } else {
                AnimationUtil.zoomAnimation(categoryHolder.titleText, hasFocus, 1.05f, 300);
            }

            if (hasFocus) {
                adapter.setAwaitingCover(false);

                // Level 1 is reported only when focus lands on a different row than the one
                // already selected.
                if (callback != null && lastPosition != categoryHolder.getLayoutPosition()) {
                    callback.onSizeChanged(1, categoryHolder.getLayoutPosition());
                }

                if (policyCallback != null) policyCallback.onStart();

                //update current focused category
                adapter.setSelectedPosition(categoryHolder.getLayoutPosition());
                reportFocusDelayed(adapter);

                Drawable drawable = adapter.getFallbackBackground();
                // When neither the row nor the adapter has a background, the default is used, and
                // after the first focus it is also reset whenever the row changed. For example,
                // focus lost at row 2 stores 2, so coming back to row 2 skips
                // resetDefaultBackground, while moving to row 4 runs it and stores 4.
                if (categoryHolder.background == null && drawable == null) {
                    if (firstFocus) {
                        adapter.setOverrideBackground(adapter.getDefaultBackground());
                        firstFocus = false;
                    } else {
                        if (this.lastPosition != categoryHolder.getLayoutPosition()) {
                            adapter.resetDefaultBackground();
                            this.lastPosition = categoryHolder.getLayoutPosition();
                            adapter.setOverrideBackground(adapter.getDefaultBackground());
                        } else {
                            adapter.setOverrideBackground(adapter.getDefaultBackground());
                        }
                    }
                } else {
                    this.lastPosition = categoryHolder.getLayoutPosition();
                    adapter.setOverrideBackground(adapter.getItemBackground());
                }
                adapter.setCurrentBackground(categoryHolder.background);
            }
            adapter.notifyDataSetUpdate();
        }
    }

    private void reportFocusDelayed(CategoryAdapter adapter) {
        // Clears every pending report, so only a row that keeps focus for 500 ms is reported,
        // using the adapter's selected category at the time the Runnable fires.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TopicPingBack.postTopicQpidPingBack(source,
                        adapter.getSelectedCategory().title,
                        "",
                        adapter.getSelectedCategory().qipuid+"");
            }
        }, 500);
    }

    @Override
    public void onMoveToTheBorder(ViewGroup parent, BlocksView.ViewHolder focused, View gridFocus, int direction) {
        super.onMoveToTheBorder(parent, focused, gridFocus, direction);
    }
}
