/*
 * Finds the first and last visible items of a BlocksView by scanning its attached positions from
 * both ends. An item counts as visible when its top or bottom edge falls inside the view's height.
 */
package com.norlelor.video.lib.share.albumlist;

import android.view.View;

import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.widget.util.LogUtils;

/**
 * Utilities for BlocksView operations.
 */
public class BlockViewsUtils {
    private static boolean isItemVisible(BlocksView blocksView, int position) {
        View itemView = blocksView.getViewByPosition(position);
        if (itemView == null) {
            return false;
        }
        // Subtracts the scroll offset so the top is measured relative to the visible area.
        int top = itemView.getTop() - blocksView.getScrollY();
        // Leaves out the item's bottom padding, so an item whose only visible part is padding does
        // not count.
        int bottom = itemView.getBottom() - blocksView.getScrollY() - itemView.getPaddingBottom();
        int height = blocksView.getHeight();

        // With a height of 500, an item with top -100 and bottom 50 passes through the bottom-edge
        // test.
        return (top >= 0 && top < height) || (bottom > 0 && bottom <= height);
    }

    /**
     * Finds the visible items in the BlocksView.
     * 
     * @param blocksView the BlocksView
     * @return the first and last visible item's position, or an empty array if none is found
     */
    public static int[] findVisibleItems(BlocksView blocksView) {
        if (blocksView == null) {
            return new int[0];
        }

        int firstVisible = blocksView.getFirstAttachedPosition();
        int lastVisible = blocksView.getLastAttachedPosition();

        int start = -1, end = -1;
        for (int i = firstVisible; i <= lastVisible; i++) {
            if (isItemVisible(blocksView, i)) {
                start = i;
                break;
            }
        }

        for (int i = lastVisible; i >= firstVisible; i--) {
            if (isItemVisible(blocksView, i)) {
                end = i;
                break;
            }
        }

        if (start < 0 || end < 0 || end < start) {
            LogUtils.e("BlockViewsUtils", "findVisibleItems error, start: " + start + ", end: " + end);
            return new int[0];
        }

        return new int[] {
            start, end
        };
    }
}
