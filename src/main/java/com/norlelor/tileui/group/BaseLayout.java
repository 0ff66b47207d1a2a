package com.norlelor.tileui.group;

import android.graphics.Rect;

import com.norlelor.tileui.tile.Tile;

/**
 * Define basic data and logic for real layout.
 */
public abstract class BaseLayout implements ILayout {

    /**
     * Tile cache.
     */
    protected final TileRecycler mTileRecycler = new TileRecycler();
    /**
     * Specify group's bounds after layout completed.
     */
    protected final Rect mContentBounds = new Rect();
    /**
     * Group owner, can get group size/padding or set measured size.
     */
    protected final IGroup mGroup;

    /**
     * Layout owned by one group; the tile recycler and content bounds are per-instance state
     * shared by every measure and layout pass of that group.
     */
    public BaseLayout(IGroup group) {
        mGroup = group;
    }

    @Override
    public Tile[] cloneTiles(Tile[] definitions) {
        return mTileRecycler.clone(definitions);
    }

    @Override
    public Rect getContentBounds() {
        return mContentBounds;
    }

    @Override
    public IGroup getGroup() {
        return mGroup;
    }

    /**
     * Hands the tile to this layout's recycler, so cloneTiles on the same layout can reuse it.
     */
    @Override
    public void recycleTile(Tile tile) {
        mTileRecycler.recycle(tile);
    }

    @Override
    public void recycleTiles(Tile[] tiles) {
        mTileRecycler.recycle(tiles);
    }
}
