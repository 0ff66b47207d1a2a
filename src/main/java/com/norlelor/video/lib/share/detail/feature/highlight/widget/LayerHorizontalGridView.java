/*
 * Stacks a HorizontalGridView inside an inner FrameLayout, with a LayerView overlay on the left
 * that starts hidden. setAdapter installs or refreshes the adapter and rebuilds a single
 * ListLayout sized to its item count. setFocusPosition moves focus, refreshes the cells and marks
 * the layer selected only at position 0. From LAYER_SHOW_POSITION onward it also shows the layer,
 * as long as AlbumBlockUtils.needsLoadMore agrees. Showing is refused unless the adapter is a
 * LayerAdapter whose first item is a feature film. An ActionPolicy is registered as all grid
 * listeners through setActionPolicy, and detaching clears them.
 */
package com.norlelor.video.lib.share.detail.feature.highlight.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norlelor.uikit.actionpolicy.ActionPolicy;
import com.norlelor.video.component.layout.BlockLayout;
import com.norlelor.video.component.layout.ListLayout;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.component.widget.HorizontalGridView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.albumblocks.AlbumBlockUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.Collections;

public class LayerHorizontalGridView extends FrameLayout implements LayerHost {
    /**
     * Focus index from which the layer may appear; positions 0 and 1 always hide it.
     */
    public static final int LAYER_SHOW_POSITION = 2;
    /**
     * The layer view's width is layerWidth plus layerOffset, while the grid is inset by layerWidth
     * plus one pixel, so the offset part of the layer overlaps the grid.
     */
    private int layerWidth = ResourceUtil.getDimen(R.dimen.dimen_133dp);
    private int layerOffset = ResourceUtil.getDimen(R.dimen.dimen_66dp);
    private LayerView layerView;
    private FrameLayout gridContainer;
    private HorizontalGridView gridView;
    private Context context;
    /**
     * Read only by its getter; nothing in this view applies it to layout.
     */
    private int leftScreenMargin = ResourceUtil.getDimen(R.dimen.dimen_56dp);
    /**
     * Applied as the grid's right padding and the container's negative right padding when the
     * layer is shown.
     */
    private int rightScreenMargin = ResourceUtil.getDimen(R.dimen.dimen_56dp);
    private int layerTopPadding = ResourceUtil.getDimen(R.dimen.dimen_36dp);
    private int layerBottomPadding = ResourceUtil.getDimen(R.dimen.dimen_36dp);
    /**
     * Applied to the grid once in init, so later setter calls change only what the getter returns.
     */
    private int innerHorizontalMargin = ResourceUtil.getPx(48);

    public LayerHorizontalGridView(Context context) {
        this(context, null);
    }

    public LayerHorizontalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LayerHorizontalGridView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Any adapter that is not a LayerAdapter yields false, which blocks the layer.
     */
    private boolean isFirstItemFeatureFilm() {
        return gridView != null && gridView.getAdapter() != null
                && gridView.getAdapter() instanceof LayerAdapter
                && ((LayerAdapter) gridView.getAdapter()).isFeatureFilm();
    }

    public HorizontalGridView getHorizontalGridView() {
        return gridView;
    }

    public int getInnerHorizontalMargin() {
        return innerHorizontalMargin;
    }

    @Override
    public View getLayerView() {
        return layerView;
    }

    public int getLeftScreenMargin() {
        return leftScreenMargin;
    }

    public int getRightScreenMargin() {
        return rightScreenMargin;
    }

    protected void init() {
        // Clipping is turned off on every level, including the grid canvas, so zoomed items can
        // draw past their parents' bounds.
        setClipToPadding(false);
        setClipChildren(false);

        gridContainer = new FrameLayout(context);
        gridContainer.setClipChildren(false);
        gridContainer.setClipToPadding(false);

        gridView = new HorizontalGridView(context);
        gridView.setClipToPadding(false);
        gridView.setClipChildren(false);
        gridView.setClipCanvas(false);
        gridView.setFocusMode(1);
        gridView.setScrollRoteScale(1.7f, 1.5f, 2.8f);
        gridView.setQuickFocusLeaveForbidden(true);
        gridView.setHorizontalMargin(innerHorizontalMargin);
        gridView.showPositionInfo(false);
        gridView.setPadding(0, 0, 0, 0);

        layerView = new LayerView(context);

        // The layer is added after the container, so it draws above the grid.
        LayoutParams layoutParams = new LayoutParams(layerWidth + layerOffset, LayoutParams.MATCH_PARENT);
        layerView.setVisibility(GONE);

        gridContainer.addView(gridView);
        this.addView(gridContainer);
        this.addView(layerView, layoutParams);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Binding null clears every listener, so after reattachment setActionPolicy must be called
        // again.
        unbindActionPolicy();
    }

    /**
     * The same policy object receives all eleven callbacks; passing null removes them all.
     */
    private void bindActionPolicy(ActionPolicy actionPolicy) {
        if (gridView == null) {
            return;
        }
        gridView.setOnScrollListener(actionPolicy);
        gridView.setOnItemClickListener(actionPolicy);
        gridView.setOnItemFocusChangedListener(actionPolicy);
        gridView.setOnItemStateChangeListener(actionPolicy);
        gridView.setOnFirstLayoutListener(actionPolicy);
        gridView.setOnFocusPositionChangedListener(actionPolicy);
        gridView.setOnMoveToTheBorderListener(actionPolicy);
        gridView.setOnAttachStateChangeListener(actionPolicy);
        gridView.setOnFocusLostListener(actionPolicy);
        gridView.setOnLayoutFinishedListener(actionPolicy);
        gridView.setOnFocusSearchListener(actionPolicy);
    }

    private void unbindActionPolicy() {
        bindActionPolicy(null);
    }

    public void setActionPolicy(ActionPolicy actionPolicy) {
        bindActionPolicy(actionPolicy);
    }

    /**
     * A single ListLayout holds adapter.getCount items, so the layout must be rebuilt whenever the
     * count changes.
     */
    private void updateLayout(BlocksView.Adapter adapter) {
        if (gridView == null) {
            return;
        }
        BlockLayout mainLayout = new ListLayout();
        mainLayout.setItemCount(adapter.getCount());
        gridView.getLayoutManager().setLayouts(Collections.singletonList(mainLayout));
    }

    public void setAdapter(BlocksView.Adapter adapter) {
        LogUtils.d("LayerHorizontalGridView", "setAdapter");
        if (gridView == null) {
            return;
        }
        // For the same adapter instance it only notifies, without resetting the adapter; the
        // layout is rebuilt either way with the current count. The adapter must be non-null, since
        // updateLayout reads its count.
        if (gridView.getAdapter() != null && gridView.getAdapter() == adapter) {
            gridView.getAdapter().notifyDataSetChanged();
            adapter = gridView.getAdapter();
        } else {
            gridView.setAdapter(adapter);
        }
        updateLayout(adapter);
    }

    public void setFocusPosition(int pos, boolean smooth) {
        LogUtils.d("LayerHorizontalGridView", "setFocusPosition, position = ", pos
                , ", scroll = ", smooth);
        if (gridView != null) {
            gridView.setFocusPosition(pos, smooth);
            // The refresh rebinds every cell so playing states follow the new focus.
            if (gridView.getAdapter() != null) {
                gridView.getAdapter().notifyDataSetChanged();
            }
            getLayerView().setSelected(pos == 0);
            // Example: pos 1 hides the layer; pos 3 shows it when more items need loading and the
            // first item is a feature film.
            if (pos >= LAYER_SHOW_POSITION && AlbumBlockUtils.needsLoadMore(gridView)) {
                setLayerViewVisibility(true);
            } else {
                setLayerViewVisibility(false);
            }
        }
    }

    /**
     * Set inner horizontal margin
     * @param margin inner horizontal margin
     */
    public void setInnerHorizontalMargin(int margin) {
        this.innerHorizontalMargin = margin;
    }

    @Override
    public void setLayerViewVisibility(boolean isVisible) {
        if (isVisible) {
            if (isFirstItemFeatureFilm() && layerView != null) {
                if (gridContainer != null) {
                    // Insets the grid by layerWidth + 1 on the left and pulls the container out by
                    // the top, right and bottom amounts. With clipping on, items are cut off at
                    // the layer's edge.
                    gridContainer.setPadding(layerWidth + 1, -layerTopPadding, -rightScreenMargin, -layerBottomPadding);
                    gridContainer.setClipToPadding(true);
                }
                // The right padding equals the container's negative right padding and is set only
                // when it differs.
                if (gridView != null && gridView.getPaddingRight() != rightScreenMargin) {
                    gridView.setPadding(0, 0, rightScreenMargin, 0);
                }
                layerView.setVisibility(VISIBLE);
            } else {
                LogUtils.w("LayerHorizontalGridView", "setLayerViewVisibility, first item is not feature film, do "
                        , "not show layer view");
            }
        } else {
            // Hiding restores zero padding and no clipping, reversing the show branch; it is
            // skipped when layerView is null.
            if (layerView != null) {
                if (gridContainer != null) {
                    gridContainer.setPadding(0, 0, 0, 0);
                    gridContainer.setClipToPadding(false);
                }
                if (gridView != null && gridView.getPaddingRight() != 0) {
                    gridView.setPadding(0, 0, 0, 0);
                }
                layerView.setVisibility(GONE);
            }
        }
    }

    /**
     * Set left screen margin
     * @param margin left screen margin
     */
    public void setLeftScreenMargin(int margin) {
        this.leftScreenMargin = margin;
    }

    /**
     * Set right screen margin
     * @param margin right screen margin
     */
    public void setRightScreenMargin(int margin) {
        // Used the next time the layer is shown; a layer that is already showing keeps its old
        // padding.
        this.rightScreenMargin = margin;
    }
}
