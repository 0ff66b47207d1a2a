package com.norlelor.tileui.group;

import android.graphics.Rect;
import android.view.ViewGroup;

import com.norlelor.tileui.tile.Tile;

/**
 * Definition for layout implementations.
 */
public interface ILayout {

    /**
     * Measure for children tiles.
     * @param widthMeasureSpec the measure mode in width.
     * @param heightMeasureSpec the measure mode in height.
     */
    void measure(int widthMeasureSpec, int heightMeasureSpec);

    /**
     * Layout for children tiles.
     * @param l the layout left edge.
     * @param t the layout top edge.
     * @param r the layout right edge.
     * @param b the layout bottom edge.
     */
    void layout(int l, int t, int r, int b);

    /**
     * Decide the definition creation methods in layout inflater.
     * @param definitions tiles to clone.
     * @return cloned tiles.
     */
    Tile[] cloneTiles(Tile[] definitions);

    /**
     * Recycle tile info for reusing for specify mark.
     * @param child tile to recycle.
     */
    void recycleTile(Tile child);

    /**
     * Recycle tiles info for reusing for specify mark.
     * @param children tiles to recycle.
     */
    void recycleTiles(Tile[] children);

    /**
     * Get default layout params used in tile instances.
     * @return default layout params.
     */
    ViewGroup.MarginLayoutParams generateDefaultLayoutParams();

    /**
     * Get source owner this layout.
     * @return owning group.
     */
    IGroup getGroup();

    /**
     * Get content bounds of the group that use current layout.
     * @return content bounds.
     */
    Rect getContentBounds();

    /**
     * Get the layout name, use unique name for avoid conflict.
     * @return layout name.
     */
    String getName();
}
