/*
 * Pools TextTile and ImageTile instances so tile arrays can be copied with fewer allocations.
 * clone takes the most recently pooled instance of the source's type, or creates one, and copies
 * the source into it. recycle wipes a tile by copying an empty template over it before returning
 * it to its pool. Pools are unbounded, and other tile types are neither cloned nor pooled.
 */
package com.norlelor.tileui.group;

import com.norlelor.tileui.tile.ImageTile;
import com.norlelor.tileui.tile.TextTile;
import com.norlelor.tileui.tile.Tile;

import java.util.LinkedList;

/**
 * 支持重用tile对象
 *
 */
public class TileRecycler {

    private final String TAG = TileRecycler.class.getSimpleName();

    /*非API*/private final LinkedList<TextTile> mTextPool = new LinkedList<TextTile>();

    /*非API*/private final LinkedList<ImageTile> mImagePool = new LinkedList<ImageTile>();

    /**
     * Blank templates whose copy resets a recycled tile's data.
     */
    private static final TextTile TEXT_EMPTY = new TextTile();
    private static final ImageTile IMAGE_EMPTY = new ImageTile();

    private Tile clone(Tile src) {
        Tile tile = null;

        if (src instanceof TextTile) {
            if (this.mTextPool.isEmpty()) {
                tile = new TextTile();
            }
            else {
                tile = this.mTextPool.removeLast();
            }
        }
        else if (src instanceof ImageTile) {
            if (this.mImagePool.isEmpty()) {
                tile = new ImageTile();
            }
            else {
                tile = this.mImagePool.removeLast();
            }
        }

        // Sources of any other type, or null sources, produce null.
        if (tile == null) {
            return null;
        }

        tile.clone(src);

        return tile;
    }

    public void recycle(Tile src) {

        // Null is ignored; there is no duplicate check, so recycling the same tile twice adds it
        // twice.
        if (src == null) {
            return;
        }

        if (src instanceof TextTile) {
            // 清空数据，防止占用内存
            src.clone(TEXT_EMPTY);
            this.mTextPool.addLast((TextTile) src);
        }
        else if (src instanceof ImageTile) {
            // 清空数据，防止占用内存
            src.clone(IMAGE_EMPTY);
            this.mImagePool.addLast((ImageTile) src);
        }
    }

    public void recycle(Tile[] srcs) {
        if (srcs == null) {
            return;
        }

        for (int i = 0; i < srcs.length; i++) {
            this.recycle(srcs[i]);
        }
    }

    public Tile[] clone(Tile[] srcs) {
        if (srcs == null) {
            return null;
        }

        // The result has the same length as srcs; null or unsupported entries become null slots.
        final Tile[] dest = new Tile[srcs.length];

        for (int i = 0; i < srcs.length; i++) {
            dest[i] = this.clone(srcs[i]);
        }

        return dest;
    }

}
