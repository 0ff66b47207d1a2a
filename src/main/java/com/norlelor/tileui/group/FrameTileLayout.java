/*
 * Sizes and places the tiles of a frame-style group. measure takes the spec sizes as the group's
 * measured size and measures each shown, valid tile against that full size. layout then positions
 * each such tile from its measured size, margins and alignContainer bits, and records the union of
 * the placed rectangles in mContentBounds. measureChild re-measures one tile against the group's
 * already measured size, so it relies on measure having run first.
 */
package com.norlelor.tileui.group;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.tileui.tile.Tile;
import com.norlelor.tileui.utils.Config;

/**
 * Layout logic for frame type group.
 */
public class FrameTileLayout extends BaseLayout {

    public static final String TAG = "FrameTileLayout";

    public static final String NAME = "frame";

    public FrameTileLayout(IGroup group) {
        super(group);
    }

    @Override
    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
        final IGroup host = mGroup;

        // The mode part of the spec is dropped and only its size is kept, so the group always
        // takes the full offered width and height whatever the mode.
        int sizeWidth = getExactlySize(widthMeasureSpec);
        int sizeHeight = getExactlySize(heightMeasureSpec);
        host.setMeasuredSize(sizeWidth, sizeHeight);

        // Each child is measured against the whole group size with zero used space, so children
        // overlap rather than stack.
        for (int i = 0; i < host.getTileCount(); i++) {
            Tile tile = host.getTileAt(i);
            // -2 marks a gone tile
            if (tile.getVisibility() != -2 && tile.isValid()) {
                TileGroup.measureChildWithMargins(tile, host, sizeWidth, 0, sizeHeight, 0);
            }
        }
    }

    private int getExactlySize(int measureSpec) {
        return View.MeasureSpec.getSize(measureSpec);
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        // layout child
        layoutChildren(l, t, r, b);
    }

    private void layoutChildren(int l, int t, int r, int b) {
        final IGroup host = mGroup;

        final int paddingStart = host.getPaddingLeft();
        // paddingEnd and paddingBottom are inner edges in local coordinates counted from zero, not
        // from l or t; for example l=100, r=400 and right padding 10 give paddingEnd 290.
        final int paddingEnd = (r - l) - host.getPaddingRight();
        final int paddingTop = host.getPaddingTop();
        final int paddingBottom = (b - t) - host.getPaddingBottom();

        // Cleared on every pass so bounds from an earlier layout never carry into this one.
        mContentBounds.setEmpty();

        for (int i = 0; i < host.getTileCount(); i++) {
            Tile tile = host.getTileAt(i);
            if (tile.getVisibility() == -2 || !tile.isValid()) {
                continue;
            }

            // Each laid-out tile is expected to carry this class's LayoutParams; any other params
            // type makes the cast throw ClassCastException.
            LayoutParams params = (LayoutParams) tile.getLayoutParams();

            final int childWidth = tile.getMeasuredWidth();
            final int childHeight = tile.getMeasuredHeight();

            int childLeft;
            int childTop;

            // horizontal
            int relativeContainer = (params.alignContainer & 0x1f);
            switch (relativeContainer) {
                case 9: // align left
                    childLeft = paddingStart - childWidth + params.leftMargin - params.rightMargin;
                    break;
                case 5: // align right
                    childLeft = paddingEnd - childWidth - params.rightMargin;
                    break;
                case 1: // horizontal center
                    // Example: paddingStart 10, paddingEnd 290, child width 80 and no margins give
                    // (290-10-80)/2+10 = 110, so the child spans 110 to 190.
                    childLeft = (paddingEnd - paddingStart - childWidth) / 2 + paddingStart +
                            params.leftMargin - params.rightMargin;
                    break;
                case 17: // align end
                    childLeft = paddingEnd + params.leftMargin - params.rightMargin;
                    break;
                default:
                    childLeft = paddingStart + params.leftMargin;
                    break;
            }

            // vertical
            relativeContainer = (params.alignContainer & 0x1f00);
            switch (relativeContainer) {
                case 2304: // align top
                    childTop = paddingTop - childHeight + params.topMargin - params.bottomMargin;
                    break;
                case 1280: // align bottom
                    childTop = paddingBottom - childHeight - params.bottomMargin;
                    break;
                case 256: // vertical center
                    childTop = (paddingBottom - paddingTop - childHeight) / 2 + paddingTop +
                            params.topMargin - params.bottomMargin;
                    break;
                case 4352: // align end
                    childTop = paddingBottom + params.topMargin - params.bottomMargin;
                    break;
                default:
                    childTop = paddingTop + params.topMargin;
                    break;
            }

            tile.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);

            // Rect.isEmpty is true for the cleared rect, so the first placed tile seeds the bounds
            // and later tiles only widen them. A tile with zero width or height also leaves the
            // rect empty, so the next tile replaces it rather than joining the union.
            if (mContentBounds.isEmpty()) {
                mContentBounds.set(childLeft, childTop, childLeft + childWidth, childTop +
                        childHeight);
            } else {
                mContentBounds.left = Math.min(mContentBounds.left, childLeft);
                mContentBounds.top = Math.min(mContentBounds.top, childTop);
                mContentBounds.right = Math.max(mContentBounds.right, childLeft + childWidth);
                mContentBounds.bottom = Math.max(mContentBounds.bottom, childTop + childHeight);
            }
        }
    }

    /**
     * Measure child when the group's measured size changed.
     *
     * @param child  target tile.
     * @param parent group owning the tile.
     */
    public static void measureChild(final TileGroup parent, final Tile child) {
        // Only groups laid out by this class may use this method; if Config.throwException returns
        // instead of throwing, the return skips measuring.
        if (!(parent.getLayout() instanceof FrameTileLayout)) {
            Config.throwException(new UnsupportedOperationException("only " +
                    "frame layout support " +
                    "measure child operation !"));
            return;
        }
        // Tiles not flagged for measuring, gone or invalid keep their previous measured size.
        if (child.isNeedMeasure() && child.getVisibility() != -2 &&
                child.isValid()) {
            TileGroup
                    .measureChildWithMargins(child, parent, parent.getMeasuredWidth(), 0, parent
                            .getMeasuredHeight(), 0);
        }

    }

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        // New tiles wrap content in both directions and keep alignContainer at -1, which places
        // them at the start and top padding plus their margins.
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT);
    }

    @Override
    public String getName() {
        return NAME;
    }


    /**
     * Frame layout Layout Parameters.
     */
    public static class LayoutParams extends TileGroup.LayoutParams {

        // container's align mode
        public int alignContainer = -1;

        /**
         * Creates a new set of layout parameters with the specified width and height.
         *
         * @param width  the width, either {@code #MATCH_PARENT},
         *               {@code #WRAP_CONTENT} or a fixed size in pixels
         * @param height the height, either {@code #MATCH_PARENT},
         *               {@code #WRAP_CONTENT} or a fixed size in pixels
         */
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(int width, int height, int alignContainer) {
            super(width, height);
            this.alignContainer = alignContainer;
        }

        @Override
        public void clone(TileGroup.LayoutParams params) {
            super.clone(params);
            // When the source is another params type, only the base fields are copied and this
            // object's alignContainer stays as it was.
            if (params instanceof LayoutParams) {
                alignContainer = ((LayoutParams) params).alignContainer;
            }
        }

    }


}
